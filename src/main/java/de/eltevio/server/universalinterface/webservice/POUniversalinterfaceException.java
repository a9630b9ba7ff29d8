/*
 * Unchecked fault carrying only a message, thrown by every endpoint operation; @WebFault marks it
 * for mapping to a SOAP fault.
 */
package de.eltevio.server.universalinterface.webservice;

import javax.xml.ws.WebFault;
import javax.xml.ws.WebServiceException;

@WebFault
public class POUniversalinterfaceException extends WebServiceException
{

	public POUniversalinterfaceException()
	{
		super();
	}

	public POUniversalinterfaceException(String mess)
	{
		super(mess);
	}

}
