package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProjectSearch;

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

import org.apache.log4j.Category;

/**
 * Ein Widget, das eine Mehrfachauswahl der Kategorien (Vorgangsarten) der Projekte ermöglicht<br>
 * und die ausgewählten Kategorien dem DBAbfrage Feature zur Verfügung stellt
 * 
 * 
 */
public class PORepCategoryMultiWidgetProjects extends JPanel implements POReportingWidgets {

	/** Klassen Log4J Category */
	private static Category LOG = OCLogCategory
			.getInstance(PORepCategoryMultiWidgetProjects.class);

	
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
	 * Holds unique, non-null project category (Vorgangsart) names collected from the project list.
	 */
	private Vector<String> loCategories = new Vector<String>();
	/** Komponenten für die auswahl der Kategorien */
	private JList loSelectCat = new JList();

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
	public PORepCategoryMultiWidgetProjects() {
		// Builds the list while it is still empty; categories are loaded only from setValues.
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
	 *  Holt sich die Projekte von der Server Seite<br>
	 *  und übernimmt deren Kategorien in die Liste
	 */
	private void initCategoryVector() {
		
		Vector<JPOGanttProject> loProjects = new Vector<JPOGanttProject>();
		Vector<String> loProjectNames = new Vector<String>();
		
		
		try {
			JPODataInterface db = JPOGetDBInterface.getDBInstance();
			PDProjectSearch search = new PDProjectSearch();
			// getProjectList is declared to return JPOGanttProject entries; only elements that are
			// also JPOProjectShortInfo contribute categories.
			loProjects  = db.getProjectList(search, 0);
			
		} catch (Exception e) {
			// The exception is not logged, only a fixed message; the loop then runs over the empty
			// vector.
			LOG.error("Fehler beim Laden der Kategorien");
		}		
		
		//Jetzt die Kategorien (Vorgangsart) aller Projekte übernehmen
		for(Object obj : loProjects){			
			if (obj instanceof JPOProjectShortInfo){
				JPOProjectShortInfo loInfo = (JPOProjectShortInfo)obj;
				String loType  = ((JPOProjectShortInfo)obj).mVorgArt;
				// contains keeps the entries unique, so calling this again adds no duplicates,
				// unlike the task category widget.
				if(loType != null && !loCategories.contains(loType) ){
					loCategories.add(loType);
				}			
			}			
		}		
		// Sets the list data again and rebuilds the layout so the newly collected categories
		// appear.
		initSelectors();
	}
	
	
	/**
	 * Setzt die Kategorien als Listeninhalt und baut die Oberfläche neu auf
	 */
	private void initSelectors() {			
		loSelectCat.setListData(loCategories);		
		initGUI();
	}	
	

	/**
	 * Setzt das Layout und fügt die Komponenten dem Fenster hinzu
	 */
	private void initGUI() {		
		// The panel is rebuilt on every load, so old components are removed first.
		removeAll();
		GridBagConstraints loConstraints = new GridBagConstraints();
		loConstraints.insets = new Insets(5, 5, 5, 5);

		loConstraints.gridx = 0;
		loConstraints.gridy = 0;
		add(moHeadLine, loConstraints);		
		loConstraints.gridy++;
		loConstraints.fill = GridBagConstraints.HORIZONTAL;
		loConstraints.weightx = 1.0;	
		// The list is added without a scroll pane, so a long category list grows the panel instead
		// of scrolling.
		add(loSelectCat,loConstraints);
		// Resets the selection to the first entry every time the panel is rebuilt.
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
		
		// With nothing selected the value is the default selection if mbMustReturnValue is set,
		// else "".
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
		// Selected values are collected in list order.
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

		// Example: X and Y give 'X','Y'; an empty vector gives "".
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

			// Values other than true or false, in any case, only log a warning and leave the flag
			// as it was.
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

		// Die gespeicherte Auswahl wiederherstellen
		PORepCategoryMultiWidget.selectSavedCategories(loSelectCat, loCategories, poValueMap.get(DEFAULTVALUE));

		
		
	}

	/**
	 * Hilfsfunktion mit Exception Handling
	 * 
	 * @param pstrSeparatedString
	 * @return
	 */
	private List<Long> getTaskIDs(String pstrSeparatedString) {
		List<Long> loReturn = new Vector<Long>();
		// Example: " 5, ,7" gives [5, 7]; a part that is not a number is logged and skipped.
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
	 * The selection is stored as the default value in quoted form; an empty selection stores the
	 * default selection given to setValues.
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
		// Writes the effective flag, not the configured text.
		poReturnMap.put(PARAMMUSTRETURNVALUE,	Boolean.valueOf(mbMustReturnValue).toString());
	}



}
