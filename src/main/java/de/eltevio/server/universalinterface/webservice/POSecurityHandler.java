/*
 * Authenticates inbound SOAP requests before they reach the endpoint. handleMessage lets outbound
 * messages through, reads the username and password elements from the header in the service
 * namespace and checks them with the IPOUsermanager bean from the server application context. If
 * the header is missing, an element is absent or the check fails, the body is replaced by a fault
 * with code 401 and false is returned, which stops processing so the endpoint is not called.
 */
package de.eltevio.server.universalinterface.webservice;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.server.usermanager.IPOUsermanager;

import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.log4j.Category;

public class POSecurityHandler implements SOAPHandler<SOAPMessageContext>
{

	private static Category LOG = OCLogCategory.getInstance(POSecurityHandler.class);

	@Override
	public void close(MessageContext poContext)
	{
	}

	@Override
	public boolean handleFault(SOAPMessageContext poContext)
	{
		// Faults pass through unchanged, including the 401 faults created in handleMessage.
		return true;
	}

	@Override
	public boolean handleMessage(SOAPMessageContext poContext)
	{
		Boolean outbound = (Boolean) poContext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		// Responses are not checked, so only requests need credentials.
		if (outbound)
		{
			// ausgehende Nachrichten werden nicht geprüft
			return true;
		}
		
	
		try
		{
			SOAPMessage soapMessage = poContext.getMessage();
	
			SOAPPart soapPart = soapMessage.getSOAPPart();
			SOAPEnvelope soapEnvelope = soapPart.getEnvelope();
	
			// auth
			SOAPHeader soapHeader = soapEnvelope.getHeader();
	
			// Returning false with a fault as the only content of the body stops the chain and
			// sends that fault back in place of calling the endpoint.
			if (soapHeader == null)
			{
				poContext.getMessage().getSOAPBody().removeContents();
				SOAPFault soapFault = poContext.getMessage().getSOAPBody().addFault();
				soapFault.setFaultCode("401");
				soapFault.setFaultString("missing authentication header");
				return false;
			}
	
	
			// item(0) returns null when no such element exists, which the null check below
			// catches; only the first match of each name is used.
			SOAPElement passwordElement = (SOAPElement) soapHeader.getElementsByTagNameNS("http://webservice.universalinterface.server.eltevio.de/", "password").item(0);
	
			SOAPElement usernameElement = (SOAPElement) soapHeader.getElementsByTagNameNS("http://webservice.universalinterface.server.eltevio.de/", "username").item(0);
	
			if (passwordElement == null || usernameElement == null)
			{
				poContext.getMessage().getSOAPBody().removeContents();
				SOAPFault soapFault = poContext.getMessage().getSOAPBody().addFault();
				soapFault.setFaultCode("401");
				soapFault.setFaultString("missing username/password ");
				return false;
			}
	
			String password = passwordElement.getValue();
			String username = usernameElement.getValue();
	
			PO2ServerApplication application = (PO2ServerApplication)POSInterface.getInstance();
			// The handler is created by the web service runtime from the handler chain file, so
			// the user manager is looked up from the application context on every request.
			IPOUsermanager loUsermanager = application.getApplicationContext().getBean(IPOUsermanager.class);
			// Any false result leads to the same unauthorized fault, without saying whether the
			// user or the password was wrong.
			if (false == loUsermanager.checkPassword(password, username, true))
			{
				poContext.getMessage().getSOAPBody().removeContents();
				SOAPFault soapFault = poContext.getMessage().getSOAPBody().addFault();
				soapFault.setFaultCode("401");
				soapFault.setFaultString("unauthorized");
				return false;
			}
			
			
		return true;
		}catch(Exception ex){
			// An exception here returns false without adding a fault, so the request is stopped
			// with the body left as it was.
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	public Set<QName> getHeaders()
	{
		// No header names are declared as processed by this handler.
		return new HashSet<QName>();
	}

}
