package de.eltevio.planout.poServer.report.jasper.reporting;

import de.eltevio.common.util.OCLogCategory;

import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.apache.log4j.Category;

/**
 * Die Klasse {@link POReportHandler} fuellt Reports mit JasperReports aus
 * einem kompilierten Reporttemplate, den Parametern und einer Datenbankverbindung
 * bzw. einer Datenquelle.
 * <br /> <br /> Der erstellte Report kann ausgegeben oder gedruckt werden.
 */
public class POReportHandler {

	private static Category LOG = OCLogCategory.getInstance(POReportHandler.class);

	private JasperPrint moPrintableReport = null;

	Map moParameter  = new HashMap();

	/**
	 * This keeps the caller's map itself, not a copy. Later add or clear calls change the caller's
	 * map. A null argument keeps the current parameters.
	 */
	public void setReportParameters(Map poParameters){
		if(null != poParameters){
			// This clears the previously held map before the new one replaces it. If that map came
			// from an earlier caller, its entries are emptied too.
			moParameter.clear();
			moParameter = poParameters;
		}
	}
	
	public void clearReportParameters(){
		moParameter.clear();
	}
	
	/**
	 * Fuegt einen Parameter zum Parameterdictionary hinzu. 
	 * Achtung Leerstrings keys werden ignoriert.
	 * @param pstrKey
	 * @param poValue
	 */
	public void addReportParameter(String pstrKey, Object poValue) {
		// A null or empty key, or a null value, is ignored without any notice.
		if (null != pstrKey && !pstrKey.equals("") && null != poValue) {
			moParameter.put(pstrKey, poValue);
		}
	}

	/**
	 * Erstellt einen Report aus einem designten Reporttemplate.
	 * @param pstrCompiledDesingnFilePath Der Stream des kompilierten Reports.
	 * @param poParameters HashMap oder Map der Parameter.
	 * @param poDBConnection Eine SQLDatenbankverbindung.
	 * @return boolean Erstellung erfolgreich.
	 * @throws JRException
	 */
	public boolean fillPrintableReport(InputStream pstrCompiledDesingnFilePath, Map poParameters, Connection poDBConnection) throws JRException {
		boolean lbReportCreated = false;
		// A null map keeps the current parameters, so anything added earlier is passed to the
		// fill.
		if(null != poParameters){
			moParameter.clear();
			moParameter = poParameters;
		}
		System.out.println(System.getProperty("java.class.path"));
		// This reads the compiled report from the stream. The result is stored as the current
		// report used by the single-argument print and export methods.
		moPrintableReport = JasperFillManager.fillReport(pstrCompiledDesingnFilePath, moParameter, poDBConnection);
		if(null != moPrintableReport){
			lbReportCreated = true;
		}
		return lbReportCreated;
	}

	/**
	 * Erstellt einen Report aus einem designten Reporttemplate.
	 * @param pstrCompiledDesingnFilePath Der Stream des kompilierten Reports.
	 * @param poParameters HashMap oder Map der Parameter.
	 * @param poSource Ein Datasource mit allen Datensaetzen.
	 * @return boolean Erstellung erfolgreich.
	 * @throws JRException
	 */
	public boolean fillPrintableReport(InputStream pstrCompiledDesingnFilePath, Map poParameters, JRDataSource poSource) throws JRException {
		boolean lbReportCreated = false;
		// Unlike the connection variant, a null map here discards the earlier parameters and
		// starts with a fresh map.
		if(null != poParameters){
			moParameter.clear();
			moParameter = poParameters;
		}
		else{
			moParameter = new HashMap();
		}
		// The data source is also put into the caller's map under "DATASOURCE", so the report can
		// reach it as a parameter.
		moParameter.put("DATASOURCE", poSource);
		moPrintableReport = JasperFillManager.fillReport(pstrCompiledDesingnFilePath, moParameter , poSource);
		if(null != moPrintableReport){
			lbReportCreated = true;
		}
		
		return lbReportCreated;
	}

	public JasperPrint getPrintableReport() {
		return moPrintableReport;
	}

	/**
	 * Druckt den Bericht in eine PDF-Datei.
	 * @param pstrReportOutputFilePath Der Pfad der PDF-Datei.
	 * @param poReportToPrint Der auszugebende Report.
	 * @return boolean Erfolgreich gedruckt
	 */
	public boolean printReportToPDF(String pstrReportOutputFilePath, JasperPrint poReportToPrint) {
		boolean lbReportPrinted = false;
		// A null report gives false without exporting anything. An export failure is logged and
		// also gives false.
		if(null != poReportToPrint){
			try {
				JasperExportManager.exportReportToPdfFile(poReportToPrint, pstrReportOutputFilePath);
				lbReportPrinted = true;
			} catch (JRException e) {
				LOG.error(e);
				lbReportPrinted = false;
			}
		}
		else{
			lbReportPrinted = false;
		}

		return lbReportPrinted;
	}

	/**
	 * Druckt den Bericht in eine PDF-Datei.
	 * @param pstrReportOutputFilePath Der Pfad der PDF-Datei.
	 * @return boolean Erfolgreich gedruckt.
	 */
	public boolean printReportToPDF(String pstrReportOutputFilePath) {
		boolean lbReportPrinted = false;
		// This falls back to the report from the last successful fill, and gives false if none has
		// been filled yet.
		if(null != moPrintableReport){
			lbReportPrinted = printReportToPDF(pstrReportOutputFilePath, moPrintableReport);
		}
		else{
			lbReportPrinted = false;
		}
		return lbReportPrinted;
	}

	/**
	 * Druckt den Bericht in eine HTML-Datei.
	 * @param pstrReportOutputFilePath Der Pfad der HTML-Datei.
	 * @param poReportToPrint Der auszugebende Report.
	 * @return boolean Erfolgreich gedruckt
	 */
	public boolean printReportToHTML(String pstrReportOutputFilePath, JasperPrint poReportToPrint) {
		boolean lbReportPrinted = false;
		if(null != poReportToPrint){
			try {
				JasperExportManager.exportReportToHtmlFile(poReportToPrint, pstrReportOutputFilePath);
				lbReportPrinted = true;
			} catch (JRException e) {
				LOG.error(e);
				lbReportPrinted = false;
			}
		}
		else{
			lbReportPrinted = false;
		}

		return lbReportPrinted;
	}

	/**
	 * Druckt den Bericht in eine HTML-Datei.
	 * @param pstrReportOutputFilePath Der Pfad der HTML-Datei.
	 * @return boolean Erfolgreich gedruckt.
	 */
	public boolean printReportToHTML(String pstrReportOutputFilePath) {
		boolean lbReportPrinted = false;
		if(null != moPrintableReport){
			lbReportPrinted = printReportToHTML(pstrReportOutputFilePath, moPrintableReport);
		}
		else{
			lbReportPrinted = false;
		}
		return lbReportPrinted;
	}

	/**
	 * Druckt den Bericht in eine XML-Datei.
	 * @param pstrReportOutputFilePath Der Pfad der XML-Datei.
	 * @param poReportToPrint Der auszugebende Report.
	 * @return boolean Erfolgreich gedruckt
	 */
	public boolean printReportToXML(String pstrReportOutputFilePath, JasperPrint poReportToPrint) {
		boolean lbReportPrinted = false;
		if(null != poReportToPrint){
			try {
				// The true flag makes the exporter embed images in the XML file instead of writing
				// them separately.
				JasperExportManager.exportReportToXmlFile(poReportToPrint, pstrReportOutputFilePath, true);
				lbReportPrinted = true;
			} catch (JRException e) {
				LOG.error(e);
				lbReportPrinted = false;
			}
		}
		else{
			lbReportPrinted = false;
		}

		return lbReportPrinted;
	}

	/**
	 * Druckt den Bericht in eine XML-Datei.
	 * @param pstrReportOutputFilePath Der Pfad der XML-Datei.
	 * @return boolean Erfolgreich gedruckt.
	 */
	public boolean printReportToXML(String pstrReportOutputFilePath) {
		boolean lbReportPrinted = false;
		if(null != moPrintableReport){
			lbReportPrinted = printReportToXML(pstrReportOutputFilePath, moPrintableReport);
		}
		else{
			lbReportPrinted = false;
		}
		return lbReportPrinted;
	}
	
	/**
	 * Druckt den Bericht gleich Ueber den lokalen Drucker
	 * @param poReportToPrint Der auszugebende Report.
	 * @param pbWithPrintDialog Mit Druckdialog.
	 * @return boolean Erfolgreich gedruckt.
	 */
	public boolean printReport(JasperPrint poReportToPrint, boolean pbWithPrintDialog) {
		boolean lbReportPrinted = false;
		if(null != poReportToPrint){
			try {
				// The result comes from the print manager itself; with a dialog, cancelling it can
				// give false.
				lbReportPrinted = JasperPrintManager.printReport(poReportToPrint, pbWithPrintDialog);
			} catch (JRException e) {
				LOG.error(e);
				lbReportPrinted = false;
			}
		}
		else{
			lbReportPrinted = false;
		}
		
		return lbReportPrinted;
	}
	
	/**
	 * Druckt den Bericht gleich Ueber den lokalen Drucker
	 * @param pbWithPrintDialog Mit Druckdialog.
	 * @return boolean Erfolgreich gedruckt.
	 */
	public boolean printReport(boolean pbWithPrintDialog) {
		boolean lbReportPrinted = false;
		if(null != moPrintableReport){
			lbReportPrinted = printReport(moPrintableReport, pbWithPrintDialog);
		}
		else{
			lbReportPrinted = false;
		}
		return lbReportPrinted;
	}

}
