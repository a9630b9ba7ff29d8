package de.eltevio.server.reportmanager;

import de.eltevio.planout.common.reporter.POReportParameterInfo;
import de.eltevio.planout.common.reporter.POReportShortInfo;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Report catalogue and generation built from report templates found on the classpath.
 */
public interface IPOReportManager {

	/**
	 * Listet alle m&ouml;glichen Reports auf (egal zu welchem CMS Element
	 * @return
	 * @throws RemoteException
	 */
	public List<POReportShortInfo> listReports() throws RemoteException;

	/**
	 * Holt zu einem Report Identifier das ReportParametersObjekt
	 * @param pstrReportIdentifier
	 * @return
	 * @throws Exception
	 */
	public POReportParameterInfo getReportParameterInfo(String pstrReportIdentifier)
			throws Exception;

	/**
	 * Returns parameter info keyed by report name.
	 */
	public Map<String, POReportParameterInfo> getAllReportParameterInfos() throws Exception;

	/**
	 * reportName must be a key that listReports made known, or no parameter info is found.
	 */
	public JasperPrint createReport(String reportName, Map<String,Object> localStrings )
	throws Exception;

}
