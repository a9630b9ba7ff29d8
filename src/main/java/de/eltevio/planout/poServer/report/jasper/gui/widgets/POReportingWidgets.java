package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import java.util.Map;

/**
 * A parameter widget of a Jasper report dialog (a JPanel): it is set up from the stored string
 * parameters, hands its report parameters out and gives back the strings it can be rebuilt from.
 */
public interface POReportingWidgets {

	/**
	 * Sets the widget up from the stored parameter strings of the report definition.
	 */
	public void setValues(Map<String, String> poValueMap);

	/**
	 * Puts the report parameters the widget holds into the map.
	 */
	public void getValues(Map<String, Object> poReturnMap);

	/**
	 * Puts the strings that setValues needs to rebuild the widget's state into the map.
	 */
	public void getValuesMapForReInit(Map<String, String> poReturnMap);

}
