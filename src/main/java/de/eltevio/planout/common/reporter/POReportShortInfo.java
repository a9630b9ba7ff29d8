package de.eltevio.planout.common.reporter;

import java.io.Serializable;

/**
 * ServerReport: Defines functions that the shortinfo has to have.
 */
public interface POReportShortInfo extends Serializable {
	/**
	 * The report name is shown as the report's label in the chooser tree.
	 */
	public String getReportName();

	public String getDescription();

	/**
	 * A comma-separated list of start points, which the chooser tree splits and trims.
	 */
	public String getStartPoint();

	public String getIdentifier();

	public boolean isListedReport();

	public boolean isContextReport();

	public boolean getAllowExecuteOnView();
}
