/*
 * A Swing panel with a headline and a centred text field that passes the typed text to a report.
 * setValues takes the headline, default text and report key from a configuration map and logs any
 * that are missing. getValues stores the field's text under the report key, and
 * getValuesMapForReInit writes the same three keys back so setValues can restore the widget.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Category;

public class PORepStringWidget extends JPanel implements POReportingWidgets {

	private static Category LOG = OCLogCategory.getInstance(PORepStringWidget.class);
	
	private JLabel moHeadLine = new JLabel();
	private JTextField moTFTitle = new JTextField();
	
	private static final String DEFAULTVALUE = "defaultValue";
	private static final String REPORTKEY = "reportKey";
	private static final String HEADLINE = "headLine";
	/**
	 * Default report key, used until setValues supplies a non-empty reportKey.
	 */
	private String mstrReportKey = "string";
	
	
	public PORepStringWidget() {
		initGUI();
		
	}
	
	private void initGUI(){
		this.setLayout(new GridBagLayout());
		GridBagConstraints loConstraints = new GridBagConstraints();
		loConstraints.insets = new Insets(5,5,5,5);
		loConstraints.gridx= 0;
		loConstraints.gridy= 0;
		moHeadLine.setFont(new JLabel().getFont().deriveFont(new JLabel().getFont().getSize2D()+2));
		moHeadLine.setText(JPOMessages.getString("l_Text_eingeben")); //$NON-NLS-1$
		moTFTitle.setText(""); //$NON-NLS-1$
		moTFTitle.setHorizontalAlignment(JTextField.CENTER);
		moTFTitle.setMargin(new Insets(0,3,0,3));
		this.add(moHeadLine, loConstraints);
		loConstraints.gridy++;
		loConstraints.fill= GridBagConstraints.HORIZONTAL;
		loConstraints.weightx= 1;
		this.add(moTFTitle, loConstraints);
		
	}

	public void getValues(Map<String, Object> poReturnMap) {
		// The text is stored as is, including an empty string when nothing was typed.
		poReturnMap.put(this.mstrReportKey, this.moTFTitle.getText());
		
	}

	/**
	 * Headline and default text are optional; a missing one is logged only at debug level and the
	 * current value stays.
	 */
	public void setValues(Map<String, String> poValueMap) {
		if (poValueMap.containsKey(HEADLINE)){
			moHeadLine.setText(poValueMap.get(HEADLINE));
		} else {
			LOG.debug(JPOMessages.getString("PORepStringWidget.Der_Key") + //$NON-NLS-1$
					HEADLINE + 
					JPOMessages.getString("PORepStringWidget.Boolean_Widget") + //$NON-NLS-1$
					JPOMessages.getString("PORepStringWidget.nicht_ermittelt")); //$NON-NLS-1$
		}
		if (poValueMap.containsKey(DEFAULTVALUE)){
			moTFTitle.setText(poValueMap.get(DEFAULTVALUE));
		}else{
			LOG.debug(JPOMessages.getString("PORepStringWidget.Der_Key") + //$NON-NLS-1$
					DEFAULTVALUE + 
					JPOMessages.getString("PORepStringWidget.Boolean_Widget") + //$NON-NLS-1$
					JPOMessages.getString("PORepStringWidget.nicht_ermittelt")); //$NON-NLS-1$
		}
		// A missing or empty reportKey keeps the previous key, so getValues still writes under
		// "string" or an earlier key; this case is logged as an error.
		if (poValueMap.containsKey(REPORTKEY) && poValueMap.get(REPORTKEY).length()> 0){
			mstrReportKey  = poValueMap.get(REPORTKEY);
		} else {
			LOG.error(JPOMessages.getString("PORepStringWidget.Der_Key") + //$NON-NLS-1$
					REPORTKEY + 
					JPOMessages.getString("PORepStringWidget.Boolean_Widget") + //$NON-NLS-1$
					JPOMessages.getString("PORepStringWidget.nicht_ermittelt")); //$NON-NLS-1$
		}
		
	}

	/**
	 * Writes the same three keys that setValues reads, so passing this map back to setValues
	 * restores the headline, the text and the key.
	 */
	public void getValuesMapForReInit(Map<String, String> poReturnMap) {
		poReturnMap.put(HEADLINE, this.moHeadLine.getText());
		poReturnMap.put(DEFAULTVALUE, this.moTFTitle.getText());
		poReturnMap.put(REPORTKEY,mstrReportKey);
	}
	
}
