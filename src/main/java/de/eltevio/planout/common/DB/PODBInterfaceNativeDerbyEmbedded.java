/*
 * Inherits all database behaviour from the DB2 native interface and declares its own log4j
 * category.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCLogCategory;

import org.apache.log4j.Category;

public class PODBInterfaceNativeDerbyEmbedded extends PODBInterfaceNativeDB2 {
    private static Category LOG = OCLogCategory.getInstance(PODBInterfaceNativeDerbyEmbedded.class);

}
