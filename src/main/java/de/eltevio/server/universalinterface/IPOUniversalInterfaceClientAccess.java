package de.eltevio.server.universalinterface;

import java.util.List;

import org.w3c.dom.Document;

/**
 * What the clients use of the universal interface: import of a document, export of data as XML
 * text and the export of saved projects to the export user exit.
 */
public interface IPOUniversalInterfaceClientAccess {

	/**
	 * Parsed with DOCTYPE declarations refused; text that does not parse imports nothing.
	 */
	public void runImport(String pstrDocument) throws Exception;

	/**
	 * Same as importDocument, run in a transaction.
	 */
	public void runImport(Document poDocument) throws Exception;

	/**
	 * Exports the given users, calendars, resources, projects and characteristic bar definitions
	 * (internal IDs; null lists are left out) in one document.
	 */
	public String exportAllData(List<Long> poUsers, List<Long> poCalendars, List<Long> poResources, List<Long> poProjects,
			List<Long> poCBDefs) throws Exception;

	/**
	 * Exports the given views (internal IDs) as XML text.
	 */
	public String exportViewData(List<Long> poViewIDs) throws Exception;

	/**
	 * Hands saved projects to the export user exit.
	 */
	public void exportProject(List<Long> poProjectIDs) throws Exception;
}
