package de.eltevio.planout.poServer.report.jasper.parse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Die Klasse {@link POReportWidgetObject} ist die Datenhaltungsklasse der
 * im XML-File beschriebenen-Reportobjekt-Parametern.
 */
public class POReportWidgetObject implements Serializable {
	
	/**
	 * Die Klasse des Widgets.
	 */
	public Class<?> moClass = null;
	
	/**
	 * Hier werden saemtliche anderen Parameter des Widgets gespeichert.
	 */
	public Map<String,String> moParameterMap = new HashMap<String,String>();
}
