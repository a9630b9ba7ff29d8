package de.eltevio.server.universalinterface;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;

/**
 * The XML universal interface of the server (bean "POUniversalInterface"): exports objects as
 * PLANOUT documents and imports such documents. Internal IDs are the database IDs, external IDs
 * the keys of the outside system.
 */
public interface IPOUniversalInterface {

	/**
	 * Fails when the root is not PLANOUT. Sections are imported in dependency order, and sections
	 * that are not imported are only logged.
	 */
	public void importDocument(Document poDocument) throws Exception;

	/**
	 * IDs without an object are logged and left out; the document then still holds an empty USERS
	 * section.
	 */
	public Document exportUsers(List<Long> poUserIDs) throws Exception;
	public Document exportUsersByExternalID(List<String> poExternalIDs) throws Exception;

	public Document exportUserGroups(List<Long> poGroupIDs) throws Exception;
	public Document exportUserGroupsByExternalID(List<String> poExternalIDs) throws Exception;

	/**
	 * Long entries are internal project IDs, String entries external project IDs.
	 */
	public Document exportProjects(Collection<?> poProjectIDs) throws Exception;

	public Document exportResources(List<Long> poResourceIDs) throws Exception;
	public Document exportResourcesByExternalIDs(List<String> poExternalIDs) throws Exception;
	public Document exportResourceRolesByExternalIDs(List<String> poExternalIDs) throws Exception;
	public Document exportResourceCompanies(List<Long> poCompanyIDs) throws Exception;
	public Document exportResourceCompaniesByExternalIDs(List<String> poExternalIDs) throws Exception;

	/**
	 * Shorthand for exportWorkcalendarByInternalID with this one ID. Each calendar is written with
	 * its days.
	 */
	public Document exportWorkcalendar(long plCalendarID) throws Exception;
	public Document exportWorkcalendarByInternalID(List<Long> poCalendarIDs) throws Exception;
	public Document exportWorkcalendarByExternalID(List<String> poExternalIDs) throws Exception;

	/**
	 * Project views (VIEW_CLASS PR) are never exported.
	 */
	public Document exportViews(List<Long> poViewIDs) throws Exception;
	public Document exportViewsByExternalID(List<String> poExternalIDs) throws Exception;

	public Document exportCBDefsByExternalId(List<String> poExternalIDs) throws Exception;
}
