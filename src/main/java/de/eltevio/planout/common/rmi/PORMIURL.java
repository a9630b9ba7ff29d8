package de.eltevio.planout.common.rmi;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;

import org.apache.log4j.Category;

/**
 * This class stores the data for an RMI URL.
 * 
 */
public class PORMIURL {

	private static Category LOG = OCLogCategory.getInstance( PORMIURL.class );

	protected String mstrFullURL;

	protected String mstrDescription;

	protected String mstrHostName;

	/**
	 * Constructor
	 * 
	 */
	public PORMIURL( String lstrURL, String pstrHostName ) {
		mstrHostName = pstrHostName;
		try {
			String lstrServerName = lstrURL
					.substring( lstrURL.lastIndexOf( "/" ) + 1 ); //$NON-NLS-1$
			// Takes the text between "//" and the last ':', giving "h" for the example above. With
			// no port, lastIndexOf(':') finds "rmi:" and substring throws, so the description
			// falls back to the full URL.
			String lstrHost = lstrURL.substring( lstrURL.indexOf( "//" ) + 2, //$NON-NLS-1$
					lstrURL.lastIndexOf( ":" ) ); //$NON-NLS-1$
			mstrDescription = Printf.format( "%s (%s)", new String[] {
					lstrServerName, lstrHost } ); //$NON-NLS-1$
		} catch ( Exception ex ) {
			mstrDescription = lstrURL;
		}
		mstrFullURL = lstrURL;
	}

	/**
	 * return the URL
	 * 
	 */
	public String getURL() {
		return mstrFullURL;
	}

	/**
	 * return the description
	 */
	public String toString() {
		return mstrDescription;
	}

	/**
	 * return the hostname
	 */
	public String getHostName() {
		return mstrHostName;
	}
}
