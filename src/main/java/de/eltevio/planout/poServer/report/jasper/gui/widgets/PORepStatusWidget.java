/*
 * A Swing panel that shows a headline and a POStatusSelect and passes the chosen status to a
 * report. getValues converts the selection into its external form through the application's status
 * mapper and stores it under the "status" key. setValues and getValuesMapForReInit do nothing, so
 * this widget can't be configured from a map or restored from one.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.beans.POStatusSelect;
import de.eltevio.planout.common.dataObject.POStatusMapper;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

public class PORepStatusWidget extends JPanel implements POReportingWidgets {

	private static Category LOG = OCLogCategory.getInstance(PORepTasksWidget.class);
	
	private JLabel  moHeadline = new JLabel();

	private static final String DEFAULTVALUE = "defaultValue";
	private static final String REPORTKEY = "reportKey";
	private String mstrReportKey = "string";
	/**
	 * Both the mapper and the selector are fetched from the application interface while the object
	 * is being built, so that interface and its extension must already be set up before
	 * construction.
	 */
	private POStatusMapper statusMapper = JPOInterface.getInstance().getAppExtension().getStatusMapping();
	
	private POStatusSelect  	moStatus = new POStatusSelect( JPOInterface.getAppExt().getStatusMapping());

	public static final String STATUS = "status";

	public PORepStatusWidget() {
		initGUI();
		
	}
	
	private void initGUI(){
		ButtonGroup loGroup = new ButtonGroup();
		
		this.setLayout(new GridBagLayout());
		JLabel loLab = new JLabel(JPOMessages.getString("PORepStatusWidget.labelText")); 
		loLab.setFont(loLab.getFont().deriveFont(new JLabel().getFont().getSize2D()+2));
		this.add(loLab, new GridBagConstraints( 0, 0, 2, 1, 0.0, 0.0,	GridBagConstraints.CENTER, 
				GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		
		// The selector goes in column 1, row 2; row 1 and column 0 below the headline stay empty.
		this.add( moStatus, new GridBagConstraints( 1, 2, 1, 1, 0, 0,	GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		
	}

	public void getValues(Map<String, Object> poReturnMap) {
		// Stores the mapper's external form of the selected status, not the selector's own value.
		poReturnMap.put(STATUS, statusMapper.getExternalStatus(moStatus.getStatus()));
	}

	public void setValues(Map<String, String> poValueMap) {
	}

	public void getValuesMapForReInit(Map<String, String> poReturnMap) {
	}
}
