package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * Report parameter widget with one checkbox; its result is stored as a Boolean under the
 * configurable report key, "condition" by default.
 */
public class PORepBooleanWidget extends JPanel implements POReportingWidgets {

	/** Klassen Log4J Category */
	private static Category LOG = OCLogCategory.getInstance(PORepBooleanWidget.class);

	//GUI components
	/**Eine Main Headline*/
	private JLabel moHeadLine = new JLabel();	
	
	/**Das Inputfeld*/
	private JCheckBox moCheckBox = new JCheckBox();
	
	//possible keys in reInit Map for de/serialization
	/**Der Key für den default Values im getValuesMapForReInit und setValues*/
	private static final String DEFAULTVALUE = "defaultValue"; 
	
	/**Der Key für die reportKey im getValuesMapForReInit und setValues*/
	private static final String REPORTKEY = "reportKey"; 
	
	/**Der Key für die Headline im getValuesMapForReInit und setValues*/
	private static final String HEADLINE = "headLine"; 
	
	/**Der Key für die Label Box*/
	private static final String LABELBOX = "label"; 	
	
	/**Der Key für das Reporting*/
	private String mstrReportKey = "condition";
	
	/**
	 * Konstruktor für das POReportingPanel
	 */
	public PORepBooleanWidget() {
		initGUI();
	}
	
	/**
	 * Setzt das Layout und fügt die Komponenten dem Fenster hinzu
	 */
	private void initGUI() {
		setLayout(new GridBagLayout());
		
		GridBagConstraints loConstraints = new GridBagConstraints();
		loConstraints.insets = new Insets(5,5,5,5);
		
		loConstraints.gridx = 0;
		loConstraints.gridy = 0;
		// Headline font is the default label font enlarged by 2 points, e.g. 12 becomes 14.
		moHeadLine.setFont(new JLabel().getFont().deriveFont(new JLabel().getFont().getSize2D()+2));		
		moHeadLine.setText(JPOMessages.getString("l_Bedingung_auswaehlen"));
		moCheckBox.setText(JPOMessages.getString("l_Bedingung"));
		moCheckBox.setSelected(false);		
		add(moHeadLine, loConstraints);
		// The checkbox goes one row below the headline and is stretched horizontally to fill the
		// panel width.
		loConstraints.gridy++;
		loConstraints.fill = GridBagConstraints.HORIZONTAL;
		loConstraints.weightx = 1.0;
		add(moCheckBox, loConstraints);
	}
	
	
	
	
	
	/**
	 * Fügt in die Übergebene Map alle Key/Value Paare hinzu, die
	 * vom Panel als Ergebis verarbeitet werden müssen.<br>
	 * 
	 * @param poReturnMap Die zu befüllende Map. Die Keys der Map sind die Keys die später vom ReportingServer 
	 * ausgewertet werden und die Voraussetzung für den erfolgreichen Start des Reports sind
	 */
	@Override
	public void getValues(Map<String, Object> poReturnMap) {
		// The value is an autoboxed Boolean, not a String, so the report side receives a real
		// boolean.
		poReturnMap.put(mstrReportKey, moCheckBox.isSelected());		
	}

	
	
	
	
	
	/**
	 * Konfiguriert das Panel mit den übergebenen Parametern,
	 * so dass das Panel vom Kunden gesteuert wird.
	 * 
	 * @param poValueMap Eine HashMap mit den Keys:
	 * 					"reportKey" = Der Key für den Wert der CheckBox (muss immer genaue einen Wert haben)
	 * 					"headLine" = Ein Text für die Überschrift, sollte gesetzt sein
	 * 					"label" = Ein Text für die CheckBox, optional
	 * 					"defaultValue" = Der Default TRUE/FALSE Wert der CheckBox, optionaL
	 * 
	 */
	@Override
	public void setValues(Map<String, String> poValueMap) {
		//valuecheck
		if (poValueMap.containsKey(HEADLINE)) {
			// A headline that is present but empty is still applied, which clears the default
			// text.
			moHeadLine.setText(poValueMap.get(HEADLINE));
		} else
		{
			LOG.debug(JPOMessages.getString("PORepBooleanWidget.Der_Key")+HEADLINE+JPOMessages.getString("PORepBooleanWidget.fuer_ein_Widget")+JPOMessages.getString("PORepBooleanWidget.nicht_ermittelt"));
		}
		
		// The label is applied only when it is non-empty; otherwise the text from initGUI stays. A
		// key mapped to null would throw here.
		if (poValueMap.containsKey(LABELBOX) && poValueMap.get(LABELBOX).length() > 0) {
			moCheckBox.setText(poValueMap.get(LABELBOX));
		} else
		{
			LOG.debug(JPOMessages.getString("PORepBooleanWidget.Der_Key")+LABELBOX+JPOMessages.getString("PORepBooleanWidget.fuer_ein_Widget")+JPOMessages.getString("PORepBooleanWidget.nicht_ermittelt"));
		}
				
		// Boolean.parseBoolean gives true only for "true" in any case; any other non-empty text
		// turns the box off.
		if (poValueMap.containsKey(DEFAULTVALUE) && poValueMap.get(DEFAULTVALUE).length() > 0) {
			moCheckBox.setSelected(Boolean.parseBoolean(poValueMap.get(DEFAULTVALUE)));			
		}
					
		// Without a usable report key the result is still stored under the previous key,
		// "condition" by default; only an error is logged.
		if (poValueMap.containsKey(REPORTKEY) && poValueMap.get(REPORTKEY).length() > 0) {
			mstrReportKey = poValueMap.get(REPORTKEY);
		} else
		{
			LOG.error(JPOMessages.getString("PORepBooleanWidget.Der_Key")+REPORTKEY+JPOMessages.getString("PORepBooleanWidget.fuer_ein_Widget")+JPOMessages.getString("PORepBooleanWidget.nicht_ermittelt"));
		}	
	}
	
	
	
	/**
	 * Gebraucht für Reaktivierung der SelectReportCritierionNode. 
	 * diese FUnktion Liefert die Values des Wiedgets 
	 * als Map wieder zurück. 
	 * 
	 *	Returnkeys für die Reinitialisierung.<br>
	 * 
	 *	REPORTKEY = "reportKey"; Das Reportkey Feld<br>
	 * 	HEADLINE = "headLine"; Der Überschriften Text<br>
	 * 	LABELBOX = "label"; Das Label für die Checkbox<br>
	 * 	DEFAULTVALUE = "defaultValue"; Der Zustand der Checkbox<br>
	 * 
	 * @param poReturnMap : Die Serialisierung des Options Panels wird in die Map geschrieben
	 */
	@Override
	public void getValuesMapForReInit(Map<String, String> poReturnMap){
		//Die Werte aus dem Eingabefeld
		poReturnMap.put(HEADLINE, moHeadLine.getText());
		// The default value is written as the current selection state, "true" or "false", so
		// setValues restores the last choice.
		poReturnMap.put(LABELBOX, moCheckBox.getText());
		poReturnMap.put(DEFAULTVALUE, Boolean.valueOf(moCheckBox.isSelected()).toString());
		poReturnMap.put(REPORTKEY, mstrReportKey);	
	}
	
	
		
}
