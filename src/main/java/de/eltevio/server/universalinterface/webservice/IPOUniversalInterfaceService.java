/*
 * Defines the SOAP contract of the universal interface: one operation imports an XML document sent
 * as a string, and the others look up users, projects, resources, companies, roles, user groups,
 * calendars, overviews and CB definitions by internal numeric or external string IDs, returning
 * the exported XML as a string. Every operation reports failure as a
 * POUniversalinterfaceException.
 */
package de.eltevio.server.universalinterface.webservice;

import javax.jws.WebMethod;
import javax.jws.WebService;

@WebService
public interface IPOUniversalInterfaceService
{

	  
	 /**
	  * The whole document travels as one string and is parsed on the server; a parse error comes
	  * back as the declared fault.
	  */
	 @WebMethod public void importDocumentAsString(String pstrDocument) throws POUniversalinterfaceException;
	 
	 @WebMethod public String getUserByInternalID(Long[] plID) throws POUniversalinterfaceException; 

	 public String getUser(String[] pstrExternalIDs) throws POUniversalinterfaceException;

	 public String getProjectsByInternalID(Long[] plIds) throws POUniversalinterfaceException;

	 public String getProjectsByExternalID(String[] pstrIds) throws POUniversalinterfaceException;

	 public String getResourcesByInternalID(Long[] plIds) throws POUniversalinterfaceException;

	 public String getResourcesByExternalID(String[] plIds) throws POUniversalinterfaceException;

	 public String getResourcesCompanyByInternalID(Long[] plIds) throws POUniversalinterfaceException;

	 public String getResourcesCompanyByExternalID(String[] plIds) throws POUniversalinterfaceException;
	 
	 /**
	  * Roles can only be requested by external ID; there is no internal-ID variant.
	  */
	 public String getResourceRolesByExternalID(String[] plIds) throws POUniversalinterfaceException;

	 public String getUserGroupsByExternalID(String[] plIds) throws POUniversalinterfaceException;

	 public String getUserGroupsByInternalID(Long[] plIds) throws POUniversalinterfaceException;

	 public String getCalendarByInternalID(Long[] plIds) throws POUniversalinterfaceException;

	 public String getCalendarByExternalID(String[] plIds) throws POUniversalinterfaceException;

	 public String getOverviewByInternalID(Long[] plIds) throws POUniversalinterfaceException;

	 public String getOverviewByExternalID(String[] plIds) throws POUniversalinterfaceException;
	 
	 /**
	  * CB definitions likewise exist only as an external-ID lookup.
	  */
	 public String getCbDefsByExternalID(String[] plIds) throws POUniversalinterfaceException;
	 
}
