/*
 * A Swing panel that combines three mutually exclusive radio buttons with a POStatusSelect to
 * choose how a report filters projects by status. getValues writes the chosen mode under
 * "statustype" as "all", "onlyWith" or "allWithout", and it writes the selector's raw status under
 * "status" whichever mode is active. setValues and getValuesMapForReInit are empty, so the widget
 * always starts with the first button selected and can't be restored from a map.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.beans.POStatusSelect;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PORepStatusWidgetProderm extends JPanel implements POReportingWidgets {
      
	private static final long serialVersionUID = -7939604900241933100L;

	private POStatusSelect 	moStatus 		= 	new POStatusSelect(JPOInterface.getAppExt().getStatusMapping());
	private JRadioButton moRadioAllProjects 	=	new JRadioButton(JPOMessages.getString("PORepStatusWidgetProderm.0"));
	private JRadioButton moRadioOnlyWithStatus 	=	new JRadioButton(JPOMessages.getString("PORepStatusWidgetProderm.allProjectsStatus"));
	private JRadioButton moRadioAllWithoutStatus=	new JRadioButton(JPOMessages.getString("PORepStatusWidgetProderm.allProjectsNoStatus"));

	public static final String STATUS = "status";
	
	/**
	 * Key and values that getValues uses for the filter mode.
	 */
	public static final String STATUS_TYPE = "statustype";
	public static final String STATUS_ALL = "all";
	public static final String STATUS_ONLY = "onlyWith";
	public static final String STATUS_ALLWITHOUT = "allWithout";
	
	public PORepStatusWidgetProderm() {
		initGUI();
		
	}
	
	private void initGUI(){
		// Grouping the buttons means selecting one deselects the others, so getValues sees at most
		// one selected.
		ButtonGroup loGroup = new ButtonGroup();
		loGroup.add(this.moRadioAllProjects); 
		loGroup.add(this.moRadioOnlyWithStatus); 
		loGroup.add(this.moRadioAllWithoutStatus);
		
		this.setLayout(new GridBagLayout());
		// With a button preselected, getValues always finds one of its three cases unless the
		// selection is cleared in code.
		this.moRadioAllProjects.setSelected(true);
		

		JLabel loLab = new JLabel(JPOMessages.getString("PORepStatusWidgetProderm.label")); //$NON-NLS-1$
		loLab.setFont(loLab.getFont().deriveFont(new JLabel().getFont().getSize2D()+2));
		this.add(loLab, new GridBagConstraints( 0, 0, 2, 1, 0.0, 0.0,	GridBagConstraints.CENTER, 
				GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		
		// The buttons take rows 1 to 3 of column 0; the selector is placed at column 1, row 2,
		// next to the "only with status" button.
		this.add(moRadioAllProjects,new GridBagConstraints( 0, 1, 1, 1, 0, 0,	GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		
		this.add(moRadioOnlyWithStatus,new GridBagConstraints( 0, 2, 1, 1, 0, 0,	GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		
		this.add(moRadioAllWithoutStatus,new GridBagConstraints( 0, 3, 1, 1, 0, 0,	GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		
		this.add( moStatus, new GridBagConstraints( 1, 2, 1, 1, 0, 0,	GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		
		
	}
	
	public void getValues(Map<String, Object> poReturnMap) {
		if (this.moRadioAllProjects.isSelected()) {
			poReturnMap.put(STATUS_TYPE, STATUS_ALL);
		} else if (this.moRadioOnlyWithStatus.isSelected()) {
			poReturnMap.put(STATUS_TYPE, STATUS_ONLY);
		} else if (this.moRadioAllWithoutStatus.isSelected()) {
			poReturnMap.put(STATUS_TYPE, STATUS_ALLWITHOUT);
		}
		// The status is written even in the "all" and "allWithout" modes, so readers of the map
		// must check statustype first.
		poReturnMap.put(STATUS, moStatus.getStatus());		
	}

	public void setValues(Map<String, String> poValueMap) {
	}

	public void getValuesMapForReInit(Map<String, String> poReturnMap) {
	}
}
