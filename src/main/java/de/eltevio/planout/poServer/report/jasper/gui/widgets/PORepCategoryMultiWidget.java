package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Category;

/**
 * Ein Widget, das eine Mehrfachauswahl von Task Kategorien ermöglicht<br>
 * und die ausgewählten Kategorien dem DBAbfrage Feature zur Verfügung stellt
 * 
 * 
 */
public class PORepCategoryMultiWidget extends JPanel implements POReportingWidgets {

	/** Klassen Log4J Category */
	private static Category LOG = OCLogCategory
			.getInstance(PORepCategoryMultiWidget.class);

	
	/**Der Key für das Reporting*/
	private static final String REPORTKEY = "reportKey";
	

	/** Der Text für die Selektions Headline */
	private static final String HEADLINE = "headLine";

	/**
	 * Der Key im getValuesMapForReInit und setValues Feld zur abfrage ob der Wert nicht leer sein darf
	 */
	private static final String PARAMMUSTRETURNVALUE = "paramMustReturnValue";	

	/** Der Key Für den Default Wert */
	private static final String DEFAULTVALUE = "defaultValue";



	/** Kategorien auswahl */
	private Vector<Object> mlCategorySelections = new Vector<Object>();

	/**
	 * Filled with task type names by initCategoryVector; it is shown in the list through
	 * setListData.
	 */
	private Vector<String> loCategories = new Vector<String>();
	
	private Vector<String> loAllUsers = new Vector<String>();

	/** Komponenten für die auswahl der Kategorien */
	private JList loSelectCat = new JList();
	
	private JList loSelectRespons = new JList();
	



	

	/** Eine Main Headline */
	private JLabel moHeadLine = new JLabel();

	/**
	 * Wenn "true" dann muss die Liste der Kategorien mindestens einen Eintag
	 * enthalten ansonsten wird keiner gesetzt
	 */
	private boolean mbMustReturnValue = false;

	/** Die Default Auswahl aus dem Key defaultValue, z.B. 'A','B' */
	private String mstrDefaultValue = "";

	/** Der Key für das Reporting */
	private String mstrReportKey = "Categories";




	

	/**
	 * Konstruktor für das POReportingPanel
	 */
	public PORepCategoryMultiWidget() {
		// The list is built while the category vector is still empty; setValues loads the
		// categories and builds it again.
		init();
	}

	private void init() {
		moHeadLine.setFont(new JLabel().getFont().deriveFont(
				new JLabel().getFont().getSize2D() + 2));
		moHeadLine.setText("Choose Category");
		setLayout(new GridBagLayout());		
		initSelectors();
		
		
	}

	/**
	 *  Holt sich alle Task Kategorien von der Server Seite<br>
	 *  und fügt diese der Liste hinzu
	 */
	private void initCategoryVector() {
		try {
			//Alle vorhandenen Task Kategorien holen
			PODBInterfaceNativeCommon loDB = (PODBInterfaceNativeCommon)JPOGetDBInterface.getDBInstance();
			// addAll appends without clearing, so calling setValues twice lists each category
			// twice. On error the list stays empty and the failure is only logged.
			loCategories.addAll(loDB.getAllTaskTypes());
		} catch (Exception ex) {
			LOG.error(ex,ex);
		}
	}
	
	
	/**
	 * Setzt die Kategorien als Listeninhalt und baut die Oberfläche neu auf
	 */
	private void initSelectors() {
		// setListData takes a reference to this Vector; entries added later may not show until the
		// data is set again.
		loSelectCat.setListData(loCategories);
		
		initGUI();
	}	
	

	/**
	 * Setzt das Layout und fügt die Komponenten dem Fenster hinzu
	 */
	private void initGUI() {		
		// Removing all components first lets this method run more than once without adding the
		// headline and list twice.
		removeAll();
		GridBagConstraints loConstraints = new GridBagConstraints();
		loConstraints.insets = new Insets(5, 5, 5, 5);

		loConstraints.gridx = 0;
		loConstraints.gridy = 0;
		add(moHeadLine, loConstraints);		
		loConstraints.gridy++;
		loConstraints.fill = GridBagConstraints.HORIZONTAL;
		loConstraints.weightx = 1.0;	
		
		
		// The 20 and 30 are the ScrollPaneConstants values for a vertical scrollbar as needed and
		// a horizontal scrollbar never.
		JScrollPane scrollableList = new JScrollPane(loSelectCat,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollableList.getViewport().setViewSize(new Dimension(10, 3));
		loSelectCat.setFixedCellHeight(loSelectCat.getFont().getSize()+6);
		add(scrollableList,loConstraints);
		// Preselects the first entry; on an empty list nothing is selected.
		loSelectCat.setSelectedIndex(0);
		loConstraints.gridy++;
	
		

		
		revalidate();		
		
	}
	
	
	/**
	 * Fügt in die Übergebene Map alle Key/Value Paare hinzu, die vom Panel als
	 * Ergebis verarbeitet werden müssen.<br>
	 * 
	 * @param poReturnMap
	 *            Die zu befüllende Map. Die Keys der Map sind die Keys die
	 *            später vom ReportingServer ausgewertet werden und die
	 *            Voraussetzung für den erfolgreichen Start des Reports sind
	 */
	@Override
	public void getValues(Map<String, Object> poReturnMap) {
		//Die geänderten Werte Ermitteln
		readValuesFromInput();		

		//Aufbau des Return werts
		String lstrReturn = "";
		
		// Any selection is returned as a quoted list; with none selected the value is the default
		// selection if mbMustReturnValue is set, else "".
		if (mlCategorySelections.size() > 0) {
			lstrReturn = createcatIDString(mlCategorySelections);
		} else if (mbMustReturnValue && mstrDefaultValue.length() > 0) {
			//Der Wert darf nicht leer sein
			
			lstrReturn = mstrDefaultValue;
		}

		poReturnMap.put(mstrReportKey, lstrReturn);
	}


	
	/**
	 * Ließt alle Werte der Einagbefelder aus und legt diese unter den Membervariablen ab
	 */
	private void readValuesFromInput()
	{
		//Erstelle eine Liste der selektierten Kategorien
		mlCategorySelections.clear();
		// getSelectedValues returns the selection in list index order, so the output order follows
		// the list and not the click order.
		Object [] loSelections = loSelectCat.getSelectedValues();
		for (int i = 0; i <= loSelections.length-1; i++) {
			mlCategorySelections.add(loSelections[i]);
		}	
	}

	/**
	 * Setzt die Liste von Kategorien zu dem String mit '1','2','3'
	 * 
	 * @param poCategorySelections
	 * @return
	 */
	public static String createcatIDString(Vector<Object> poCategorySelections) {
		String lstrReturn = "";

		// Example: selections A, B and C give 'A','B','C'. Values are quoted but quotes inside
		// them are not escaped.
		for (int i = 0; i <= poCategorySelections.size() - 1; i++) {
			if (lstrReturn.length() > 0) {
				lstrReturn = lstrReturn + ",'"
						+ poCategorySelections.get(i).toString() + "'";
			} else {
				lstrReturn = "'" + poCategorySelections.get(i).toString() + "'";
			}
		}
		return lstrReturn;

	}

	/**
	 * Konfiguriert das Panel mit den übergebenen Parametern, so dass das Panel
	 * vom Kunden gesteuert wird.
	 * 
		REPORTKEY = "reportKey";
		HEADLINE = "headLine";
		PARAMMUSTRETURNVALUE = "paramMustReturnValue";
	 * 
	 * @param poValueMap
	 *            Eine HashMap mit den Keys:
	 * 
	 */
	@Override
	public void setValues(Map<String, String> poValueMap) {

		// Die Keys und Werte que der Map in den WidgetsVariablen ablegen
		if (poValueMap.containsKey(REPORTKEY)
				&& poValueMap.get(REPORTKEY).length() > 0) {
			mstrReportKey = poValueMap.get(REPORTKEY);
		} 
		
		if (poValueMap.containsKey(HEADLINE)) {
			moHeadLine.setText(poValueMap.get(HEADLINE));
		} 
		
		if (poValueMap.containsKey(DEFAULTVALUE)) {
			mstrDefaultValue = poValueMap.get(DEFAULTVALUE);
		}

		// "true" is only taken when a default selection is given; without one it falls into the
		// error branch.
		if (poValueMap.containsKey(PARAMMUSTRETURNVALUE)) {
			String lstrTemp = poValueMap.get(PARAMMUSTRETURNVALUE);

			// Lowercase damit die Eingabe TRUE wird auch von true geparsed
			// wird!
			lstrTemp = lstrTemp.toLowerCase(Locale.ENGLISH);

			// Comparison is case-insensitive after lowercasing; any other value logs a warning and
			// leaves mbMustReturnValue unchanged.
			if (lstrTemp.equals("true") == false && lstrTemp.equals("false") == false) {
				LOG.warn(JPOMessages.getString("PORepTasksWidget.Wert_des_Key")
						+ PARAMMUSTRETURNVALUE
						+ JPOMessages.getString("PORepTasksWidget.fuer_ein")
						+ JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
			} else {
				// Wert ist entweder true/false
				if (lstrTemp.equals("true")) {
					// Muss TRUE zurückliefern
					// Den Wert als Boolean übernehmen
					if (mstrDefaultValue.length() > 0) {
						mbMustReturnValue = true;
					}
					// Error
					else {
						// Keine Exception werfen, nur loggen
						mbMustReturnValue = false;
						LOG.error(
										JPOMessages.getString("PORepTasksWidget.Wert_des_Key")
												+ PARAMMUSTRETURNVALUE
												+ JPOMessages.getString("PORepTasksWidget.fuer_ein")
												+ JPOMessages.getString("PORepTasksWidget.Widget_nicht_gesetzt_value")
												+ JPOMessages.getString("PORepTasksWidget.Value_fehlt"));
					}

				} else {
					// darf leer sein
					mbMustReturnValue = false;
				}
			}
		} else {
			LOG.debug(JPOMessages.getString("PORepTasksWidget.Der_Key")
					+ PARAMMUSTRETURNVALUE
					+ JPOMessages.getString("PORepTasksWidget.fuer_ein")
					+ JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
		}

		//Jetzt noch die Kategorien laden
		initCategoryVector();
		initSelectors();

		// Die gespeicherte Auswahl wiederherstellen
		selectSavedCategories(loSelectCat, loCategories, poValueMap.get(DEFAULTVALUE));

		
		
	}

	/**
	 * Selects in poList the categories of a saved selection "'A','B'" as createcatIDString writes it;
	 * categories no longer in poCategories are skipped.
	 */
	static void selectSavedCategories(JList poList, Vector<String> poCategories, String pstrSaved) {
		if (pstrSaved != null && pstrSaved.length() > 1
				&& pstrSaved.startsWith("'") && pstrSaved.endsWith("'")) {
			String[] lstrCats = pstrSaved.substring(1, pstrSaved.length() - 1).split("','", -1);
			Vector<Integer> loIndices = new Vector<Integer>();
			for (String lstrCat : lstrCats) {
				int liIndex = poCategories.indexOf(lstrCat);
				if (liIndex >= 0) {
					loIndices.add(liIndex);
				}
			}
			if (loIndices.size() > 0) {
				int[] liIndices = new int[loIndices.size()];
				for (int i = 0; i < liIndices.length; i++) {
					liIndices[i] = loIndices.get(i);
				}
				poList.setSelectedIndices(liIndices);
			}
		}
	}

	/**
	 * Hilfsfunktion mit Exception Handling
	 * 
	 * @param pstrSeparatedString
	 * @return
	 */
	private List<Long> getTaskIDs(String pstrSeparatedString) {
		List<Long> loReturn = new Vector<Long>();
		// Blank parts are skipped and parts that are not numbers are logged and dropped, so
		// "1,,x,3" gives [1, 3].
		String[] lstrIDs = pstrSeparatedString.split(",");
		if (lstrIDs.length > 0) {
			for (String lstrSingleID : lstrIDs) {
				if (lstrSingleID.trim().length() > 0) {
					try {
						loReturn.add(Long.parseLong(lstrSingleID.trim()));
					} catch (NumberFormatException e) {
						LOG.error(JPOMessages.getString("PORepTasksWidget.Die_Task_ID")
								+ JPOMessages.getString("PORepTasksWidget.nicht_in_long_geparst")+e);
					}
				}
			}
		}

		return loReturn;
	}

	/**
	 * An empty selection saves the default selection given to setValues under the default value
	 * key, so a required value keeps its default.
	 */
	@Override
	public void getValuesMapForReInit(Map<String, String> poReturnMap) {
		
		//Die geänderten Werte Ermitteln
		readValuesFromInput();
		
		
		//Defaultwert setzen
		if (createcatIDString(mlCategorySelections).length()>0) {
			poReturnMap.put(DEFAULTVALUE, createcatIDString(mlCategorySelections));
		} else {
			poReturnMap.put(DEFAULTVALUE, mstrDefaultValue);
		}
		
		poReturnMap.put(REPORTKEY, mstrReportKey);
		poReturnMap.put(HEADLINE, moHeadLine.getText());
		// Saves the effective flag, which is false if "true" was configured without a default
		// selection, as shown in setValues.
		poReturnMap.put(PARAMMUSTRETURNVALUE,	Boolean.valueOf(mbMustReturnValue).toString());
	}



}
