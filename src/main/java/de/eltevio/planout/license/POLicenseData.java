/*
 * Wraps a Properties map holding address details, per-application license counts, expiry, license
 * model and option flags under the string keys declared as constants. Both constructors end in
 * checkDataValid, which parses the version as a float and the expiry as a long, so a missing or
 * malformed value of either throws during construction. Most count getters read one key and parse
 * it as an int, treating a missing or blank value as zero. getApplikationsListe filters the keys
 * down to those naming an application type.
 */
package de.eltevio.planout.license;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.common.util.OCLogCategory;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Category;

public class POLicenseData implements Serializable {
	
	private static Category					LOG								= OCLogCategory.getInstance(POLicenseData.class);
	
	private static final long 				serialVersionUID 				= 1L;

	/**
	 * Starts empty so the field-by-field constructor can put into it; the Properties constructor
	 * replaces it with the caller's object itself.
	 */
	private Properties						moLicenseProperties 			= new Properties();
	public static final String				LIZ_PRODUKT_PO2					= OCApplicationType.PO2.getName();
	public static final String				LIZ_PRODUKT_VIEWER			  	= OCApplicationType.PO2_VIEWER.getName();
	public static final String				LIZ_PRODUKT_VISUALIZER		  	= OCApplicationType.PO2_VISUALIZER.getName();
	// LIZENZ PROPERTIES
	public static final String				LIZ_ADRESSINFO_FRIMA		  	= "Firma";
	public static final String				LIZ_ADRESSINFO_STRASSE		  	= "Strasse";
	public static final String				LIZ_ADRESSINFO_ORT 			  	= "Ort/PLZ";
	public static final String				LIZ_ADRESSINFO_TELEFON 		  	= "Telefon";
	public static final String				LIZ_ADRESSINFO_MAIL 		  	= "EMail";
	public static final String				LIZ_ADRESSINFO_CONTACTPERSON 	= "Kontaktperson";
	/**
	 * Counts are stored as decimal strings under these keys and read back by the matching int
	 * getters.
	 */
	public static final String				LIZ_LIZENZINFOS_POUSER		  	= "PlanoutUser";
	public static final String				LIZ_LIZENZINFOS_PORECHNER	  	= "PlanoutRechner";
	public static final String				LIZ_LIZENZINFOS_VIEWERUSER		= "ViewerUser";
	public static final String				LIZ_LIZENZINFOS_VIEWERRECHNER 	= "ViewerRechner";
	public static final String				LIZ_LIZENZINFOS_VISUALIZER 		= "Visualizer";
	public static final String				LIZ_LIZENZINFOS_EXCHANGE_CLIENTS 		= "ExchangeClients";
	public static final String				LIZ_LIZENZINFOS_ACKNOWLEDGMENT_CLIENT 	= "AcknowledgmentClients";
	public static final String				LIZ_LIZENZINFOS_BUEROWARE 		= "Büroware";

	public static final String				LIZ_LIZENZINFOS_POFLOATING		= "PlanoutFloating";
	public static final String				LIZ_LIZENZINFOS_VIEWERFLOATING	= "ViewerFloating";
	public static final String              LIZ_LIZENZINFOS_SECOND_DEMO_LICENSE = "SECOND_DEMO_LICENSE";
	public static final String				LIZ_FREEWARE_LICENSE			= "LicenseIsFreeware";
	


	
	
	/**
	 * Holds the decimal string of a long, written by the second constructor through String.valueOf
	 * and read back by getAblauf.
	 */
	public static final String				LIZ_LIZENZINFOS_ABLAUFDATUM 	= "Ablaufdatum";
	public static final String				LIZ_LIZENZINFOS_LIZENZMODEL 	= "Lizenzmodel";
	// OPTIONEN
	public static final String				LIZ_OPTIONEN_JYTHON 			= "Jython";
	public static final String				LIZ_MODULE 						= "Module";
	public static final String				LIZ_VERSION 					= "Version";
	
	// fuer LIZ_LIZENZINFOS_LIZENZMODEL
	public final static String				moDEF_DESKTOP 					= "Desktop";
	public final static String				moDEF_WORKGROUP 				= "Workgroup";
	public final static String				moDEF_ENTERPRISE 				= "Enterprise";
	public final static String				moDEF_INDIVIDUELL 				= "Individuell";
	public final static String				moDEF_DEMO 						= "Demo";
	
	
	
	
	
	/**
	 * A null argument makes checkDataValid throw NullPointerException, because getVersion calls
	 * getProperty on the map.
	 */
	public POLicenseData( Properties poProp){
		this.moLicenseProperties = poProp;
		checkDataValid();
	}
	
	/**
	 * Properties is a Hashtable, so put throws NullPointerException if any of these string
	 * arguments is null.
	 */
	public POLicenseData( String pstrFirma, String pstrStrasse,
			String pstrOrt, String pstrTelefon, String pstrEmail,
			String pstrVersion, long plAblauf, Properties pstrLizenzen)
			throws Exception {

		moLicenseProperties.put(LIZ_ADRESSINFO_FRIMA, pstrFirma);
		moLicenseProperties.put(LIZ_ADRESSINFO_STRASSE, pstrStrasse);
		moLicenseProperties.put(LIZ_ADRESSINFO_ORT, pstrOrt);
		moLicenseProperties.put(LIZ_LIZENZINFOS_ABLAUFDATUM, String.valueOf(plAblauf));
		moLicenseProperties.put(LIZ_ADRESSINFO_TELEFON, pstrTelefon);
		moLicenseProperties.put(LIZ_ADRESSINFO_MAIL, pstrEmail);

		moLicenseProperties.put(LIZ_VERSION, pstrVersion);
		
		// Runs after the fixed entries, so a key in pstrLizenzen with the same name, such as
		// Version, overrides the argument.
		moLicenseProperties.putAll(pstrLizenzen);
		checkDataValid();
	}

	public int getLizenzAnzahl(String pstrApplication) {
		
		// Unlike the specific getters, a blank value is not turned into zero here: "4" gives 4, a
		// missing key 0, and "" makes parseInt throw NumberFormatException.
		if (pstrApplication != null &&
				moLicenseProperties != null &&
				moLicenseProperties.containsKey(pstrApplication)){ 
			return Integer.parseInt(moLicenseProperties
					.getProperty(pstrApplication));
		}
		else{
			return 0;
		}
	}

	public Enumeration getApplikationsListe(){
		// Used as a set: each qualifying key maps to an empty string and only the keys are
		// returned, in no defined order.
		Properties loLizenzen = new Properties();
		Enumeration loEnum = moLicenseProperties.keys();
		while (loEnum.hasMoreElements()){
			// Assumes every key is a String; any other key type would throw ClassCastException.
			String loName = (String) loEnum.nextElement();
			// NUR SCHLUESSEL, DIE EIN OCApplicationType SIND
			if (null!=OCApplicationType.getType(loName)){
				loLizenzen.put(loName,"");
			}
		}
		return loLizenzen.keys();
	}
	
	/**
	 * Returns the live map, so changes made by the caller show up in every getter.
	 */
	public Properties getLicenseProperties() {
		return moLicenseProperties;
	}

	public String getFirma() {
		
		return (String) moLicenseProperties.getProperty(LIZ_ADRESSINFO_FRIMA);
	}

	public String getStrasse() {

		return (String) moLicenseProperties.getProperty(LIZ_ADRESSINFO_STRASSE);
	}

	public String getOrt() {
		
		return (String) moLicenseProperties.getProperty(LIZ_ADRESSINFO_ORT);
	}

	public String getTelefon() {
		
		return (String) moLicenseProperties.getProperty(LIZ_ADRESSINFO_TELEFON);
	}

	public String getEmail() {
		
		return (String) moLicenseProperties.getProperty(LIZ_ADRESSINFO_MAIL);
	}

	public String getRechnername() throws Exception {
		//GIBT ES NICHT MEHR
		throw new Exception("GIBT ES NICHT MEHR");
	}
	
	/**
	 * A missing entry passes null to parseLong and throws NumberFormatException; "42" gives 42L,
	 * which checkDataValid treats as milliseconds for a Date.
	 */
	public long getAblauf() {
		return Long.parseLong((String) moLicenseProperties.getProperty(LIZ_LIZENZINFOS_ABLAUFDATUM));
	}

	
	public int getViewerUserLicenses() {
		// Missing or blank gives 0, but the untrimmed value is parsed, so " 5" passes the blank
		// check and then makes parseInt throw.
		String lstrProper =moLicenseProperties.getProperty(LIZ_LIZENZINFOS_VIEWERUSER);
		if(null==lstrProper || lstrProper.trim().length()==0){
			return 0;
		}
		return Integer
				.parseInt((String) moLicenseProperties.getProperty(LIZ_LIZENZINFOS_VIEWERUSER));
	}
	
	/**
	 * Same blank-as-zero rule; this one parses the value it already read instead of looking it up
	 * again.
	 */
	public int getFloatingViewer() {
		String lstrProper =moLicenseProperties.getProperty(LIZ_LIZENZINFOS_VIEWERFLOATING);
		if(null==lstrProper || lstrProper.trim().length()==0){
			return 0;
		}
		return Integer.parseInt(lstrProper);
	}
	
	public int getFloatingFull() {
		String lstrProper =moLicenseProperties.getProperty(LIZ_LIZENZINFOS_POFLOATING);
		if(null==lstrProper || lstrProper.trim().length()==0){
			return 0;
		}
		return Integer.parseInt(lstrProper);	
	}
	
	public int getViewerComputerLicenses() {
		String lstrProper =moLicenseProperties.getProperty(LIZ_LIZENZINFOS_VIEWERRECHNER);
		if(null==lstrProper || lstrProper.trim().length()==0){
			return 0;
		}
		return Integer
				.parseInt((String) moLicenseProperties.getProperty(LIZ_LIZENZINFOS_VIEWERRECHNER));
	}
	/**
	 * Same pattern as the other count getters: a missing or blank entry gives 0, anything else
	 * goes to parseInt.
	 */
	public int getVisualizerLicenses() {
		String lstrProper =moLicenseProperties.getProperty(LIZ_LIZENZINFOS_VISUALIZER);
		if(null==lstrProper || lstrProper.trim().length()==0){
			return 0;
		}
		return Integer
				.parseInt((String) moLicenseProperties.getProperty(LIZ_LIZENZINFOS_VISUALIZER));
	}
	public int getExchangeClients() {
		String lstrProper =moLicenseProperties.getProperty(LIZ_LIZENZINFOS_EXCHANGE_CLIENTS);
		if(null==lstrProper || lstrProper.trim().length()==0){
			return 0;
		}
		return Integer
				.parseInt((String) moLicenseProperties.getProperty(LIZ_LIZENZINFOS_EXCHANGE_CLIENTS));
	}
	public int getAcknowledgmentClients() {
		String lstrProper =moLicenseProperties.getProperty(LIZ_LIZENZINFOS_ACKNOWLEDGMENT_CLIENT);
		if(null==lstrProper || lstrProper.trim().length()==0){
			return 0;
		}
		return Integer
				.parseInt((String) moLicenseProperties.getProperty(LIZ_LIZENZINFOS_ACKNOWLEDGMENT_CLIENT));
	}
	
	public int getBueroware() {
		String lstrProper =moLicenseProperties.getProperty(LIZ_LIZENZINFOS_BUEROWARE);
		if(null==lstrProper || lstrProper.trim().length()==0){
			return 0;
		}
		return Integer
				.parseInt((String) moLicenseProperties.getProperty(LIZ_LIZENZINFOS_BUEROWARE));
	}
	

	/**
	 * "12" gives 12, "" or a missing key gives 0, and "12 " throws NumberFormatException.
	 */
	public int getFullUserLicenses() {
		String lstrProper = moLicenseProperties.getProperty(LIZ_LIZENZINFOS_POUSER);
		if(null==lstrProper || lstrProper.trim().length()==0){
			return 0;
		}
		return Integer
				.parseInt((String) moLicenseProperties.getProperty(LIZ_LIZENZINFOS_POUSER));
	}

	public int getFullComputerLicenses() {
		String lstrProper = moLicenseProperties.getProperty(LIZ_LIZENZINFOS_PORECHNER);
		if(null==lstrProper || lstrProper.trim().length()==0){
			return 0;
		}
		return Integer
				.parseInt((String) moLicenseProperties.getProperty(LIZ_LIZENZINFOS_PORECHNER));
	}

	/**
	 * Returns the raw model string, or null when the key is absent.
	 */
	public String getLicenseType() {
		return (String) moLicenseProperties.getProperty(LIZ_LIZENZINFOS_LIZENZMODEL);
	}

	public boolean isSecondDemoLicense() {
	    // Boolean.valueOf is true only for "true" in any letter case, so "yes" or an absent key
	    // both give false.
	    String lstrMark = moLicenseProperties.getProperty(POLicenseData.LIZ_LIZENZINFOS_SECOND_DEMO_LICENSE);
	    return null == lstrMark ? false : Boolean.valueOf(lstrMark).booleanValue();
	}
	
	public String getVersion() {
		return (String) moLicenseProperties.getProperty(LIZ_VERSION);
	}

	/**
	 * Reads any key as a flag: "TRUE" gives true, while "1", "yes" or a missing key give false.
	 */
	public boolean getToolLicense(String pstrInternalOptionName) {
		String lstr = (String) moLicenseProperties.getProperty(pstrInternalOptionName);
		if(null!=lstr){
			return Boolean.valueOf(lstr);
		}
		return false;
	}
	
	
	
	/**
	 * Only checks that the two values parse; the Date is built and thrown away.
	 */
	private void checkDataValid() {

		//CHECKE grobe Daten
		Float.parseFloat((String) getVersion());
		// Any long makes a valid Date, so this step can only fail through the parsing inside
		// getAblauf.
		new Date(getAblauf());
	}
	
}
