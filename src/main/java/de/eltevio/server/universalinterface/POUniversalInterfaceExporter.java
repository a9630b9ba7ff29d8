/*
 * Exports planning data of one kind through a server user-exit handler, but only when that handler
 * says the kind is wanted. Each export first passes a type string to
 * ServerExportHandler.exportType, then has the injected IPOUniversalInterface build a DOM Document
 * for the given IDs and passes that Document to ServerExportHandler.execute. Single-ID overloads
 * for groups, companies and resources wrap the ID in a one-element list and delegate to the list
 * overload, so the type check runs exactly once per call. All exports except the project export
 * are synchronized on the instance; the Java monitor is reentrant, so a synchronized overload
 * calling another one does not deadlock.
 */
package de.eltevio.server.universalinterface;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.ServerExportHandler;

import java.util.List;
import java.util.Vector;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;

@Service
public class POUniversalInterfaceExporter implements IPOUniversalInterfaceExporter
{
	/**
	 * Only written to by the startup and shutdown debug messages below.
	 */
	private static Category LOG = OCLogCategory.getInstance(POUniversalInterfaceExporter.class);

	/**
	 * Each type string is the key handed to ServerExportHandler.exportType to decide whether that
	 * kind of object is exported at all.
	 */
	private static final String TYPE_USER = "USER";

	private static final String TYPE_USER_GROUP = "USER_GROUP";

	private static final String TYPE_RESOURCE = "RESOURCE";

	private static final String TYPE_RESOURCE_COMPANY = "RESOURCE_COMPANY";

	private static final String TYPE_CALENDAR = "CALENDAR";

	private static final String TYPE_PROJECT = "PROJECT";

	@Autowired
	private IPOUniversalInterface moUniversalInterface;

	@PostConstruct
	public void initService()
	{
		// The message text comes from JPOMessages under this key, so its wording changes with the
		// message resources, not here.
		LOG.debug(JPOMessages.getString("POUniversalInterfaceExporter.PO_UI_exporter_erz"));
	}

	@PreDestroy
	public void destroy()
	{
		LOG.debug(JPOMessages.getString("POUniversalInterfaceExporter.PO_UI_exporter_beendet"));
	}

	/**
	 * Es wird geprüft, ob der Typ exportiert werden soll.
	 * 
	 * @param pstrType
	 *          der Exporttyp
	 * @return True, wenn exportiert werden soll, ansonsten false
	 */
	private synchronized boolean checkExportNeeded(String pstrType)
	{
		// A fresh handler is created for every check, so no handler state carries over between
		// checks or between exports.
		ServerExportHandler loScript = new ServerExportHandler();
		return (loScript.exportType(pstrType));
	}

	/**
	 * Dieses Dokument wird weitergegeben.
	 * 
	 * @param poDocument
	 *          das Exportdokument
	 */
	private synchronized void executeScript(Document poDocument)
	{
		// This is a different handler instance from the one that did the check, so nothing learned
		// during the check is available here.
		ServerExportHandler loScript = new ServerExportHandler();
		loScript.execute(poDocument);
	}

	@Override
	public synchronized void exportWorkcalendar(long plInternalID) throws Exception
	{

		// Calendars are exported by one internal ID only; there is no list overload for them in
		// this class.
		if (checkExportNeeded(TYPE_CALENDAR))
		{
			Document loDoc = moUniversalInterface.exportWorkcalendar(plInternalID);
			executeScript(loDoc);
		}
	}

	@Override
	public synchronized void exportSingleUser(long plSingleUserID) throws Exception
	{
		if (checkExportNeeded(TYPE_USER))
		{
			// exportUsers takes a list, so the single ID is wrapped; for ID 42 the list is [42].
			List<Long> loList = new Vector<Long>();
			loList.add(plSingleUserID);
			Document loDoc = moUniversalInterface.exportUsers(loList);
			executeScript(loDoc);

		}
	}

	@Override
	public synchronized void exportGroupUser(long plGroupUserID) throws Exception
	{
		List<Long> loList = new Vector<Long>();
		loList.add(plGroupUserID);
		// Resolves to the List overload, which performs the USER_GROUP check, so this method does
		// none itself.
		exportGroupUser(loList);

	}

	@Override
	public synchronized void exportResourceCompany(long plCompany) throws Exception
	{
		List<Long> loList = new Vector<Long>();
		loList.add(plCompany);
		exportResourceCompany(loList);
	}

	@Override
	public synchronized void exportSingleUser(List<Long> poUsers) throws Exception
	{
		if (checkExportNeeded(TYPE_USER))
		{
			Document loDoc = moUniversalInterface.exportUsers(poUsers);
			executeScript(loDoc);

		}
	}

	@Override
	public synchronized void exportResourceCompany(List<Long> poCompanies) throws Exception
	{
		if (checkExportNeeded(TYPE_RESOURCE_COMPANY))
		{
			Document loDoc = moUniversalInterface.exportResourceCompanies(poCompanies);
			executeScript(loDoc);
		}
	}

	@Override
	public synchronized void exportResource(long plResource) throws Exception
	{
		List<Long> loList = new Vector<Long>();
		loList.add(plResource);
		exportResource(loList);

	}

	@Override
	public synchronized void exportResource(List<Long> poResource) throws Exception
	{
		if (checkExportNeeded(TYPE_RESOURCE))
		{
			Document loDoc = moUniversalInterface.exportResources(poResource);
			executeScript(loDoc);
		}

	}

	@Override
	public synchronized void exportGroupUser(List<Long> poUsers) throws Exception
	{
		if (checkExportNeeded(TYPE_USER_GROUP))
		{
			Document loDoc = moUniversalInterface.exportUserGroups(poUsers);
			executeScript(loDoc);
		}
	}

	@Override
	public void exportProject(List<Long> poProjects) throws Exception
	{
		// This method takes no lock of its own; the check and the script call each lock the
		// instance separately, one after the other.
		if (checkExportNeeded(TYPE_PROJECT))
		{
			Document loDoc = moUniversalInterface.exportProjects(poProjects);
			executeScript(loDoc);
		}
	}

}
