/*
 * Holds company contact texts as constants, each read once from the message resources by its key
 * when the class is first initialized.
 */
package de.eltevio.common;

import de.eltevio.planout.common.language.JPOMessages;

/**
 * Klasse, die für spezielle Definitionen verwendet wird.
 * z.B. Firmenadressen werden hier zentral hinterlegt für weitere Nutzungen im Client
 */
public class OCDefines {

    // Standard      
    public static final String COMPANY_NAME_FULL = JPOMessages.getString(
            "l_company_full_name"); 
    /**
     * These are static final, so reloading the resources after class initialization leaves the
     * values unchanged.
     */
    public static final String COMPANY_NAME_SHORT = JPOMessages.getString(
            "l_company_short_name"); 
    public static final String COMPANY_STREET_NR = JPOMessages.getString(
            "l_company_street"); 
    public static final String COMPANY_ZIP_CITY = JPOMessages.getString(
            "l_company_city"); 
    public static final String COMPANY_PHON = JPOMessages.getString(
            "l_company_phone"); 
    /**
     * The info mail text is read from its own key, separate from the support mail text below.
     */
    public static final String COMPANY_MAIL_INFO = JPOMessages.getString(
            "l_company_info_emails");
    public static final String COMPANY_WEBSITE = JPOMessages.getString(
            "l_company_website");
    public static final String COMPANY_MAIL_SUPPORT = JPOMessages.getString(
            "l_company_support_email"); 

}
