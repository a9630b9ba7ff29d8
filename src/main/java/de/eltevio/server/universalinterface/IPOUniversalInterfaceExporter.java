package de.eltevio.server.universalinterface;

import java.util.List;

/**
 * Hands changed objects to the export user exit as universal interface documents, per export
 * type and only when the user exit wants that type.
 */
public interface IPOUniversalInterfaceExporter {
	public void exportWorkcalendar(long plInternalID) throws Exception;
	public void exportSingleUser(long plSingleUserID) throws Exception;
	public void exportSingleUser(List<Long> poUsers) throws Exception;
	public void exportGroupUser(long plGroupUserID) throws Exception;
	public void exportGroupUser(List<Long> poUsers) throws Exception;
	public void exportResourceCompany(long plCompany) throws Exception;
	public void exportResourceCompany(List<Long> poCompanies) throws Exception;
	public void exportResource(long plResource) throws Exception;
	public void exportResource(List<Long> poResource) throws Exception;
	/**
	 * The client's exportProject hands its list here unchanged, and only when an exporter bean
	 * exists.
	 */
	public void exportProject(List<Long> poProjects) throws Exception;
}
