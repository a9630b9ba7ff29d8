/*
 * Shared formatter instances plus one static default. Subclasses turn an OCListElement into a
 * display object through format.
 */
package de.eltevio.common.util;

/**
 * Formatiert OCListElemente
 *
 */
public abstract class OCListElementFormatter {
	
	public static final OCListElementFormatter FORMAT_ID_NAME = new OCComboBoxFormatIDName();
	public static final OCListElementFormatter FORMAT_NAME = new OCComboBoxFormatName();
	public static final OCListElementFormatter FORMAT_IDNO_NAME = new OCComboBoxFormatIDNoName();
	public static final OCListElementFormatter FORMAT_IDNO_LONGNAME = new OCComboBoxFormatIDNoLongName();
	public static final OCListElementFormatter FORMAT_NAME_LONGNAME = new OCComboBoxFormatShortNameLongName();
	/**
	 * Process-wide default, starting as FORMAT_NAME_LONGNAME. setDefaultFormatter replaces it for
	 * every later caller of getDefaultFormatter.
	 */
	protected static OCListElementFormatter moDefaultFormat = FORMAT_NAME_LONGNAME;
	
	public static void setDefaultFormatter(OCListElementFormatter loFormat) {
		moDefaultFormat = loFormat;
	}
	
	public static OCListElementFormatter getDefaultFormatter()  {
		return moDefaultFormat;
	}
	
	public abstract Object format( OCListElement poElement );
}
