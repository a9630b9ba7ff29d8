package de.eltevio.server.reportmanager;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODBInterfaceZ;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.reporter.POReportParameterInfo;
import de.eltevio.planout.common.reporter.POReportShortInfo;
import de.eltevio.planout.common.reporter.POReportShortInfo_impl;
import de.eltevio.planout.common.util.POResourceFinderUtil;
import de.eltevio.planout.poServer.report.jasper.data.interfaces.POReportDataSource;
import de.eltevio.planout.poServer.report.jasper.parse.POReportHeaderObject;
import de.eltevio.planout.poServer.report.jasper.parse.POReporterXMLParser;
import de.eltevio.planout.poServer.report.jasper.reporting.POReportHandler;
import de.eltevio.server.common.POBaseService;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.annotation.PostConstruct;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Category;
import org.springframework.stereotype.Service;

@Service
public class POReportManager extends POBaseService implements IPOReportManager{
	
	private static Category LOG = OCLogCategory.getInstance(POReportManager.class);
	
	/**
	 * The whole list is replaced at the end of each initTheService run. Being a Vector, its clear
	 * and addAll calls are each synchronized.
	 */
	private List<POReportShortInfo> mstrReportShortInfoList = new Vector<>();
	/**
	 * Keyed by the jasper file name with its extension, e.g. "Sales.jasper". It is filled as a
	 * side effect of getShortInfoObjectForReport.
	 */
	private Map<String,POReportParameterInfo> moReportsMap = new HashMap<> ();	
	
	@PostConstruct
	private void initTheService(){
		try{			
			List<POReportShortInfo> loTmpShortInfoList = new ArrayList<>();
			List<URL> loFoundJaspers = POResourceFinderUtil.findResources("classpath*:/reporttemplates/*.jasper");
			List<URL> loXMLFiles =  POResourceFinderUtil.findResources("classpath*:/reporttemplates/*.xml");
	
			for (URL loUrl : loFoundJaspers) {
				// Takes the text after the last slash and turns %20 into a space. For example,
				// ".../reporttemplates/Sales%20Q1.jasper" gives "Sales Q1.jasper".
				String lstrJasperName = loUrl.toExternalForm().substring(
						loUrl.toExternalForm().lastIndexOf("/") + 1, loUrl.toExternalForm().length()).replace("%20", " ");
			
				for (URL loXMLUrl : loXMLFiles) {
					String lstrXMLName = loXMLUrl.toExternalForm().substring(
							loXMLUrl.toExternalForm().lastIndexOf("/") + 1,
							loXMLUrl.toExternalForm().length()).replace("%20", " ");
									
					// Pairs are matched by base name, so "Sales Q1.jasper" pairs with "Sales
					// Q1.xml". The first match wins, and a jasper file without a matching XML is
					// not listed.
					if(cutFileExtension(lstrJasperName).equals(cutFileExtension(lstrXMLName))){
						loTmpShortInfoList.add(getShortInfoObjectForReport(
								lstrJasperName, loUrl, loXMLUrl, null));
						LOG.info("report found @ "+loUrl.toExternalForm());
						break;
					}
				}
			}
			
			
			// Checks each map key against the new list. A key is removed when the last list entry
			// is reached without a matching identifier.
			synchronized (moReportsMap) {
				//now update the list map(du to orphan objects)
				Set<String> lstrKeys = moReportsMap.keySet();
				for (String lstrSingleReportIdentifier : lstrKeys) {
					Iterator<POReportShortInfo> loIter = loTmpShortInfoList.iterator();
					while(loIter.hasNext()){
						POReportShortInfo loSingleInfo = loIter.next();
						if(loSingleInfo.getIdentifier().equals(lstrSingleReportIdentifier))
							break; 
						else
						{
							if (loIter.hasNext() == false)
								lstrKeys.remove(lstrSingleReportIdentifier);
						}
					}				
				}	
			}
			
			// The new list is swapped in only after the whole scan succeeds. If an exception
			// occurs anywhere, the catch only logs it and the previous list stays as it was.
			mstrReportShortInfoList.clear();
			mstrReportShortInfoList.addAll(loTmpShortInfoList);
		}
		catch (Exception e) {
			LOG.error(e);
		}
	}
	
	private String cutFileExtension(String pstrFileNameString){
		// Cuts at the last dot, so "a.b.jasper" becomes "a.b".
		return pstrFileNameString.substring(0, pstrFileNameString.lastIndexOf("."));
	}
	
	private POReportShortInfo getShortInfoObjectForReport(String name,URL poJasper, URL poXML, String pstrReportFileName) throws IOException{
		POReportShortInfo_impl loReturnShortInfo = new POReportShortInfo_impl();
		
		if(null != poJasper && null != poXML ){
			//open streams to the FS
			String lstrXMLContent = IOUtils.toString(poXML.openStream());
			
			//assign report name
			loReturnShortInfo.setReportName(name);
			
			// ab diesem Zeitpunkt können nur die im XML angegebenen Parameter im
			// Reportdialog angezeigt werden
			POReportParameterInfo loReportDescription = new POReportParameterInfo();
			
			//parse the XML-Parameters to a Parmeter list
			moReportsMap.put(loReturnShortInfo.getReportName(), (new POReporterXMLParser()).parseFile(lstrXMLContent));
			
			//now ask 
			loReportDescription = moReportsMap.get(loReturnShortInfo.getReportName());
			
			// Header in Kurzinfoobjekt verarbeiten
			POReportHeaderObject loReportHeader = null;
			if (loReportDescription.hasHeader ()){
				loReportHeader = loReportDescription.getHeader ();
				//set the Identifier of the header
				loReportHeader.mstrReportIdentifier = loReturnShortInfo.getReportName();
			}else{
				LOG.warn(JPOMessages.getString("POReportDelegate_impl.Fehler_Parsen") + JPOMessages.getString("POReportDelegate_impl.Header_nicht_lesbar")); 
			}
			
			if(null != loReportHeader ){
				
				if(null != loReportHeader.mstrReportDescription){
					loReturnShortInfo.mstrDescription = loReportHeader.mstrReportDescription;
				}
				
				if(null != loReportHeader.mstrStartPoint ){
					loReturnShortInfo.mstrStartPoint = loReportHeader.mstrStartPoint;
				}
				
				if(null != loReportHeader.mstrReportIdentifier ){
					loReturnShortInfo.mstrReportIdentifier = loReportHeader.mstrReportIdentifier;
				}
				
				// The header's name replaces the file name in the short info only. The map key set
				// above stays the file name.
				if(null != loReportHeader.mstrReportName ){
					loReturnShortInfo.mstrReportName = loReportHeader.mstrReportName;
				}
				
				// Any non-empty value other than "false", in any case, makes this a context
				// report, and the listed flag below follows the same rule. A null or empty value
				// leaves the default.
				if(null != loReportHeader.mstrIsContextRep && loReportHeader.mstrIsContextRep.length () > 0){
					if (loReportHeader.mstrIsContextRep.toLowerCase (Locale.ENGLISH).equals ("false")){
						loReturnShortInfo.mbIsContextReport = false;
					}else{
						loReturnShortInfo.mbIsContextReport = true;
					}
				}
				
				if(null != loReportHeader.mstrIsListedRep && loReportHeader.mstrIsListedRep.length () > 0){
					if(loReportHeader.mstrIsListedRep.toLowerCase (Locale.ENGLISH).equals ("false")){
						loReturnShortInfo.mbIsListedReport = false;
					}else{
						loReturnShortInfo.mbIsListedReport = true;
					}
				}
				
				// Here the rule is the other way round: only "true" allows execution on view, and
				// any other non-empty value turns it off.
				if(null != loReportHeader.mstrAllowExecuteOnView && loReportHeader.mstrAllowExecuteOnView.length () > 0){
					if(loReportHeader.mstrAllowExecuteOnView.toLowerCase (Locale.ENGLISH).equals ("true")){
						loReturnShortInfo.mbAllowExecuteOnView = true;
					}else{
						loReturnShortInfo.mbAllowExecuteOnView = false;
					}
				}
			}
			
		}else{
			// Reached only when a URL is null. The literal string "null" then serves as the report
			// name.
			loReturnShortInfo.setReportName("null");
			LOG.error(JPOMessages.getString("POReportDelegate_impl.Reportfile_not_found"));
		}
		
		return loReturnShortInfo;
	}
	
	
	@Override
	public JasperPrint createReport(String pstrReportIdentifier, Map<String,Object> poPropertiesMap) throws Exception {
		try{
			POReportHandler loHandler = new POReportHandler();	
			
			loHandler.clearReportParameters();
			
			// The identifier is the jasper file name, so it finds the compiled template under
			// reporttemplates. Only the first match is used.
			List<URL> loRepRes = POResourceFinderUtil.findResources("classpath*:/reporttemplates/"+pstrReportIdentifier);

			// For an identifier not in the map, get returns null. The exception that follows is
			// caught below and rethrown as RemoteException.
			String lstrDataSource = moReportsMap.get(pstrReportIdentifier).getHeader().mstrDataSource;

			if(null != loRepRes && loRepRes.size() > 0){
				
				// falls eine DataSource definiert wurde wird diese verwendet
				if(lstrDataSource != null){							
								
					Class loClass = this.getClass().getClassLoader().loadClass( lstrDataSource );

					// getInterfaces lists only the interfaces this class declares directly. A
					// class that gets POReportDataSource through a superclass or a subinterface is
					// therefore rejected.
					Class[] loInterfaces = loClass.getInterfaces();

					boolean lbHasInterface = false;
					for (int i=0; loInterfaces != null && i < loInterfaces.length; i++){
						if (loInterfaces[i].equals(POReportDataSource.class)){
							lbHasInterface = true;
						}
					}

					if (lbHasInterface){

						// newInstance needs an accessible no-argument constructor. The report
						// properties are passed to the source before the report is filled.
						POReportDataSource loSource = (POReportDataSource)loClass.newInstance();
						loSource.setProperties(poPropertiesMap);

						if(loHandler.fillPrintableReport(loRepRes.get(0).openStream(), poPropertiesMap, loSource)){
							return loHandler.getPrintableReport();
						}
					}
					else{
						LOG.error(JPOMessages.getString("POReportDelegate_impl.Datenquelle_ungueltig") + JPOMessages.getString("POReportDelegate_impl.nicht_implementiert") );
					}
				}
				else if(null != ((JPODBInterfaceZ) JPOGetDBInterface.getDBInstance()).getConnection() ){
					if(loHandler.fillPrintableReport(loRepRes.get(0).openStream(),poPropertiesMap,((JPODBInterfaceZ) JPOGetDBInterface.getDBInstance()).getConnection())){
						return loHandler.getPrintableReport();
					}
				}
				else{
					LOG.error(JPOMessages.getString("POReportDelegate_impl.DB_Verbindung_nicht_ermittelt"));
				}
			}
			
			// Every path that does not return a filled report ends here with a logged error and
			// null, including a failed fill.
			LOG.error(JPOMessages.getString("POReportDelegate_impl.Fehler_Report"));
			return null;
		}
		catch (Exception ex) {
			LOG.error(ex, ex);
			// Any failure, including class loading and filling, reaches the caller as a
			// RemoteException that carries the original cause.
			throw new RemoteException(ex.getMessage(),ex);
		}
	}


	@Override
	public Map<String, POReportParameterInfo> getAllReportParameterInfos()
			throws Exception {
		Map<String, POReportParameterInfo> loReturnMap = new HashMap<>();
		
		// Copies the entries while holding the map lock, so callers get a stable snapshot. The
		// parameter-info values themselves are shared, not copied.
		synchronized (moReportsMap) {	
			Set<String> loKeys = moReportsMap.keySet();
			for (String lstrSingleKey : loKeys) {
				loReturnMap.put(lstrSingleKey, moReportsMap.get(lstrSingleKey));
			}
		}	
		
		
		return loReturnMap;
	}


	@Override
	public POReportParameterInfo getReportParameterInfo(String pstrReportIdentifier) throws Exception {
		POReportParameterInfo loTempParamList = null;
		synchronized (moReportsMap) {	
			// Returns null for an unknown identifier.
			loTempParamList = moReportsMap.get(pstrReportIdentifier);		
		}	
		return loTempParamList;
	}


	@Override
	public List<POReportShortInfo> listReports() throws RemoteException {
				
		List<POReportShortInfo> loReturnList = new ArrayList<>(0);
		
		// The copy is taken while holding the Vector's own monitor, so callers can change their
		// list without touching the shared one.
		synchronized (mstrReportShortInfoList) {
			loReturnList.addAll(mstrReportShortInfoList);
		}
		
		return loReturnList;
	}
	
}
