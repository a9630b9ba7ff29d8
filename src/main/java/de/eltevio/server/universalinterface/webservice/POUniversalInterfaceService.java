/*
 * Implements the SOAP endpoint of the universal interface behind the security handler chain
 * configured in handlers.xml. Each operation fetches the POUniversalInterface bean from the server
 * application context, passes the ID array to it as a list or the parsed document for an import,
 * and serializes the returned DOM Document to an indented XML string with UTF-8 declared. Every
 * exception, including a null ID array, is logged and rethrown as POUniversalinterfaceException
 * carrying the original message and stack trace, so callers only ever see that fault.
 */
package de.eltevio.server.universalinterface.webservice;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.server.universalinterface.IPOUniversalInterface;
import de.eltevio.server.universalinterface.POUniversalInterface;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.HandlerChain;
import javax.jws.WebService;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.WebServiceContext;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

@WebService(name = "POUniversalInterfaceService", endpointInterface = "de.eltevio.server.universalinterface.webservice.IPOUniversalInterfaceService", targetNamespace = "http://planout.de")
@HandlerChain(file = "handlers.xml")
public class POUniversalInterfaceService implements IPOUniversalInterfaceService
{
	/**
	 * Logs under the POUniversalInterface category, so endpoint errors appear in that class's log
	 * output.
	 */
	private static Category LOG = OCLogCategory.getInstance(POUniversalInterface.class);

	@Resource
	private WebServiceContext moCtx;

	/**
	 * Das Dokument wird als String erzeugt.
	 * 
	 * @param poDoc
	 *          das Quelldokument
	 * @return den String
	 */
	private String createExportString(Document poDoc) throws Exception
	{
		// A new factory and Transformer are built per call; Transformer instances are not
		// thread-safe, and concurrent requests each get their own.
		TransformerFactory tff = TransformerFactory.newInstance();

		Transformer tf = tff.newTransformer();
		// This sets the encoding written in the XML declaration; the returned Java string itself
		// is not encoded bytes.
		tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		tf.setOutputProperty(OutputKeys.INDENT, "yes");

		Writer out = new StringWriter();
		tf.transform(new DOMSource(poDoc), new StreamResult(out));
		return out.toString();

	}

	private IPOUniversalInterface getService()
	{
		// The bean is looked up by the name "POUniversalInterface" on every request rather than
		// held in a field.
		IPOUniversalInterface loService = (IPOUniversalInterface)((PO2ServerApplication) PO2ServerApplication.getInstance()).getApplicationContext().getBean("POUniversalInterface");
		return loService;
	}

	/**
	 * Declared to return String so export methods can write return throwException(e) and compile;
	 * it never returns normally.
	 */
	private String throwException(Exception ex) throws POUniversalinterfaceException
	{

		LOG.error(ex, ex);
		POUniversalinterfaceException e = new POUniversalinterfaceException(ex.getMessage());
		// The new exception gets the original stack trace but no cause, so the original exception
		// type is only visible in the log.
		e.setStackTrace(ex.getStackTrace());
		throw e;
	}

	@Override
	public void importDocumentAsString(String pstrDocument) throws POUniversalinterfaceException
	{

		try
		{
			// externe Entitäten im eingehenden Dokument nicht auflösen
			DocumentBuilderFactory loFactory = DocumentBuilderFactory.newInstance();
			loFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			loFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Also stops the parser from fetching an external DTD, which the two entity features
			// alone do not prevent.
			loFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			loFactory.setExpandEntityReferences(false);
			DocumentBuilder loBuilder = loFactory.newDocumentBuilder();
			// A null string fails in StringReader and malformed XML fails in parse; both end in
			// the fault below.
			getService().importDocument(loBuilder.parse(new InputSource(new StringReader(pstrDocument))));
		} catch (Exception ex)
		{
			throwException(ex);
		}

	}

	@Override
	public String getUser(String[] pstrExternalIDs) throws POUniversalinterfaceException
	{
		try
		{
			// Arrays.asList wraps the array without copying; an empty array becomes an empty list
			// and is passed on as such.
			Document loDoc = getService().exportUsersByExternalID(Arrays.asList(pstrExternalIDs));
			return createExportString(loDoc);
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getUserByInternalID(Long[] plID) throws POUniversalinterfaceException
	{
		try
		{
			List<Long> loIDs = new ArrayList<Long>();
			// Copied into an ArrayList, so the service receives a resizable list here, unlike the
			// fixed-size view the other operations pass.
			loIDs.addAll(Arrays.asList(plID));
			Document loDoc = getService().exportUsers(loIDs);
			return createExportString(loDoc);
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getProjectsByExternalID(String[] pstrIds) throws POUniversalinterfaceException
	{
		try
		{
			// The raw Collection cast lets the list of external string IDs be handed to
			// exportProjects, the same method the internal-ID variant calls with Long values.
			Document loDoc = getService().exportProjects((Collection) Arrays.asList(pstrIds));
			return createExportString(loDoc);
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getProjectsByInternalID(Long[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			// The internal IDs are passed directly as a fixed-size List of Long.
			Document loDoc = getService().exportProjects(Arrays.asList(plIds));
			return createExportString(loDoc);
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getResourcesByExternalID(String[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			return createExportString(getService().exportResourcesByExternalIDs(Arrays.asList(plIds)));
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getResourcesByInternalID(Long[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			return createExportString(getService().exportResources(Arrays.asList(plIds)));
		} catch (Exception e)
		{
			return throwException(e);
		}

	}

	@Override
	public String getCalendarByExternalID(String[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			// Calendars by external ID go to their own export method, not the single-ID calendar
			// export used by the exporter service.
			return createExportString(getService().exportWorkcalendarByExternalID(Arrays.asList(plIds)));
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getCalendarByInternalID(Long[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			return createExportString(getService().exportWorkcalendarByInternalID(Arrays.asList(plIds)));
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getResourcesCompanyByExternalID(String[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			return createExportString(getService().exportResourceCompaniesByExternalIDs(Arrays.asList(plIds)));
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getResourceRolesByExternalID(String[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			// Roles are exported through the resource-role method, so the result is resource-role
			// XML.
			return createExportString(getService().exportResourceRolesByExternalIDs(Arrays.asList(plIds)));
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getResourcesCompanyByInternalID(Long[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			return createExportString(getService().exportResourceCompanies(Arrays.asList(plIds)));
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getUserGroupsByExternalID(String[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			return createExportString(getService().exportUserGroupsByExternalID(Arrays.asList(plIds)));
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getUserGroupsByInternalID(Long[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			return createExportString(getService().exportUserGroups(Arrays.asList(plIds)));
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getOverviewByExternalID(String[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			return createExportString(getService().exportViewsByExternalID(Arrays.asList(plIds)));
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

	@Override
	public String getOverviewByInternalID(Long[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			// Overview requests are served by the views export of the service.
			return createExportString(getService().exportViews(Arrays.asList(plIds)));
		} catch (Exception e)
		{
			return throwException(e);
		}
	}
	
	@Override
	public String getCbDefsByExternalID(String[] plIds) throws POUniversalinterfaceException
	{
		try
		{
			// The same serialization applies, so CB definitions come back as indented XML text
			// like every other lookup.
			return createExportString(getService().exportCBDefsByExternalId(Arrays.asList(plIds)));
		} catch (Exception e)
		{
			return throwException(e);
		}
	}

}
