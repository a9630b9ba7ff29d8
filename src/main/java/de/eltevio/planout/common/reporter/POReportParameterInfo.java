/*
 * Holds a report's header object and its ordered widget list; the report factory fills one from
 * the parameter dialog so the widgets can be rebuilt later.
 */
package de.eltevio.planout.common.reporter;

import de.eltevio.planout.poServer.report.jasper.parse.POReportHeaderObject;
import de.eltevio.planout.poServer.report.jasper.parse.POReportWidgetObject;

import java.io.Serializable;
import java.util.List;

public class POReportParameterInfo implements Serializable {

	private POReportHeaderObject moHeader;
	/**
	 * Null until setWidgets is called.
	 */
	private List<POReportWidgetObject> moWidgets;

	public List<POReportWidgetObject> getWidgets() {
		return moWidgets;
	}

	public void setWidgets(List<POReportWidgetObject> poWidgets) {
		moWidgets = poWidgets;
	}

	/**
	 * False on a new instance or after setHeader(null).
	 */
	public boolean hasHeader() {
		return null != moHeader;
	}

	public POReportHeaderObject getHeader() {
		return moHeader;
	}

	public void setHeader(POReportHeaderObject poHeader) {
		moHeader = poHeader;
	}
}
