/*
 * Settings and test access for the SMTP mail service.
 */
package de.eltevio.server.mail;

public interface IPOMailManager {

	POSMTPConfiguration getSMTPConfiguration();

	void setSMTPConfiguration(POSMTPConfiguration poConfig);

	void testConfiguration(String pstrMail, POSMTPConfiguration poConfig) throws Exception;

}
