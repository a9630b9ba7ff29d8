package de.eltevio.planout.poServer.report.jasper.parse;

import java.io.Serializable;

/**
 * Die Klasse {@link POReportHeaderObject} ist die Datenhaltungsklasse fuer die 
 * im XML-File definerten Reportinformationen.
 */
public class POReportHeaderObject implements Serializable {
	
	/**
	 * Der Name des Reports.
	 */
	public String mstrReportName = "";
	/**
	 * Der Identifikator des Reports.
	 */
	public String mstrReportIdentifier = "";
	/**
	 * Die Beschreibung des Reports.
	 */
	public String mstrReportDescription = "";
	/**
	 * Der Startpunkt des Reports.
	 */
	public String mstrStartPoint = "";
	/**
	 * Die DataSource des Reports.
	 */
	public String mstrDataSource = null;
	/**
	 * Ist der Report als Report auswaehlbar.
	 */
	public String mstrIsListedRep = "true";
	/**
	 * Ist der Report im Kontext auswaehlbar.
	 */
	public String mstrIsContextRep = "true";
	/**
	 * Ist der Report in einer View ausfuehrbar.
	 */
	public String mstrAllowExecuteOnView = "false";
}
