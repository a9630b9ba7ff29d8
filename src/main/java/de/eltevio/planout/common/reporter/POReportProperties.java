package de.eltevio.planout.common.reporter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Pairs the parameter map sent to the server with the widget info needed to rebuild the parameter
 * dialog.
 */
public class POReportProperties implements Serializable {
	private POReportParameterInfo moRebuildInfo = new POReportParameterInfo();
	// All parameters are initialized. So create Maps of
	// Parameter for server cals and maps of widgets for rebuilding of gui
	// The order is important for the rebuilding so go through
	// the list given by the jrxml-file
	private Map<String, Object> moReportParameter = new HashMap<String, Object>();

	/**
	 * A fresh instance starts with an empty rebuild info and an empty map, never null.
	 */
	public POReportParameterInfo getRebuildInfo() {
		return moRebuildInfo;
	}

	public void setRebuildInfo(POReportParameterInfo poRebuildInfo) {
		moRebuildInfo = poRebuildInfo;
	}

	public Map<String, Object> getReportParameter() {
		return moReportParameter;
	}

	public void setReportParameter(Map<String, Object> poReportParameter) {
		moReportParameter = poReportParameter;
	}
}
