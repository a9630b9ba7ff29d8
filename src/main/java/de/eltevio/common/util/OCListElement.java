/*
 * Read-only contract for list entries: a numeric ID, a user identification and three name
 * variants.
 */
package de.eltevio.common.util;

public interface OCListElement {

   public abstract String getName();

   public abstract long getID();
   
   public abstract String getShortName();
   
   public abstract String getLongName();
   
   /**
    * @return Any user identification
    */
   public abstract String getIDNo();  
}
