/*
 * Defines a fixed set of view colouring modes as a type-safe enumeration. The private constructor
 * makes the sixteen public constants the only instances. Each constant carries an internal name, a
 * numeric ID and a POApplicationProperties value. toString and intValue expose the name and the
 * ID, and parseString and parseInt map them back to the same constant object, so callers can
 * compare modes with ==. The two parsers differ on unknown input: parseString throws, while
 * parseInt logs a warning and falls back to STATUS.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;

import org.apache.log4j.Category;

public class POEnumViewColor {

   /**
    * Logger used only by the fallback branch of parseInt.
    */
   private static Category LOG = OCLogCategory.getInstance(POEnumViewColor.class);

   /**
    * IDs are not in declaration order and must stay distinct, because parseInt returns the first
    * constant whose ID matches. The IDs in use are 0, 1 and 3 to 16, so no constant has ID 2.
    */
   public static final POEnumViewColor STATUS = new POEnumViewColor("STATUS", 0, POApplicationProperties.PROPVAL_INITVIEW_COLOR_STATUS);
   /**
    * Internal names can differ from field names: ENDANGERMENT is "ENDANGER", USER is
    * "VIEWCOLOR_USER" and the BURD_VIEW constants use a "BV_" prefix. Only these internal strings
    * are accepted by parseString.
    */
   public static final POEnumViewColor ENDANGERMENT = new POEnumViewColor("ENDANGER", 1, POApplicationProperties.PROPVAL_INITVIEW_COLOR_ENDANGER);
   public static final POEnumViewColor CPM = new POEnumViewColor("CPM", 14, POApplicationProperties.PROPVAL_INITVIEW_COLOR_CPM);
   public static final POEnumViewColor FORECAST = new POEnumViewColor("FORECAST", 3, POApplicationProperties.PROPVAL_INITVIEW_COLOR_FORECAST);
   public static final POEnumViewColor USER = new POEnumViewColor("VIEWCOLOR_USER", 4, POApplicationProperties.PROPVAL_INITVIEW_COLOR_USER);
   public static final POEnumViewColor USER_FILTER = new POEnumViewColor("VIEWCOLOR_USER_FILTER", 16, POApplicationProperties.PROPVAL_INITVIEW_COLOR_USER_FILTER);
   public static final POEnumViewColor TI = new POEnumViewColor("TI", 5, POApplicationProperties.PROPVAL_INITVIEW_COLOR_TI);
   public static final POEnumViewColor TI_ENDANGERMENT = new POEnumViewColor("TI_ENDANGERMENT", 9, POApplicationProperties.PROPVAL_INITVIEW_COLOR_TI_ENDANGERMENT);
   public static final POEnumViewColor BURD_VIEW_PROJECT = new POEnumViewColor("BV_PROJECT", 6, POApplicationProperties.PROPVAL_INITVIEW_COLOR_BBURDVIEW_PROJECT);
   public static final POEnumViewColor BURD_VIEW_TASK = new POEnumViewColor("BV_TASK", 7, POApplicationProperties.PROPVAL_INITVIEW_COLOR_BBURDVIEW_TASK);
   public static final POEnumViewColor BURD_VIEW_RANDOM = new POEnumViewColor("BV_RANDOM", 8, POApplicationProperties.PROPVAL_INITVIEW_COLOR_BBURDVIEW_RANDOM);
   public static final POEnumViewColor PLAN_DEMAND_COMPARE = new POEnumViewColor("PLAN_DEMAND_COMPARE", 10, POApplicationProperties.PROPVAL_INITVIEW_COLOR_PLANDEMAND_COMPARE);
   public static final POEnumViewColor RES_COLOR_BY_ENDAN = new POEnumViewColor("RES_COLOR_BY_ENDAN", 11, POApplicationProperties.PROPVAL_INITVIEW_RES_COLOR_BY_ENDAN);
   public static final POEnumViewColor BURD_VIEW_RES_COLOR = new POEnumViewColor("BV_RES_COL", 12, POApplicationProperties.PROPVAL_INITVIEW_COLOR_BBURDVIEW_RES_COL);
   public static final POEnumViewColor RES_COLOR = new POEnumViewColor("RES_COLOR", 13, POApplicationProperties.PROPVAL_INITVIEW_COLOR_RES_COL);
   public static final POEnumViewColor BURD_VIEW_STATUS = new POEnumViewColor("BV_STATUS", 15, POApplicationProperties.PROPVAL_INITVIEW_COLOR_BURDVIEW_STATUS);

   

   /**
    * Text returned by toString and matched by parseString.
    */
   private String mstrInternalName;
   /**
    * POApplicationProperties value given in the constant's declaration, returned by
    * getNameProperty.
    */
   private String mstrNameProperty;
   /**
    * Number returned by both getID and intValue and matched by parseInt.
    */
   private int miID;

   /**
    * Private, so no instances exist beyond the constants above; this lets the parsers return
    * shared objects that callers compare by identity.
    */
   private POEnumViewColor(String pstrName, int piID, String pstrNameProperty){
      this.mstrInternalName = pstrName;
      this.miID = piID;
      this.mstrNameProperty = pstrNameProperty;
   }
   
   public int getID(){
      return miID;
   }
   
   /**
    * Returns the internal name, so parseString(c.toString()) yields c again for every constant.
    */
   public String toString(){
      return this.mstrInternalName;
   }

   /**
    * Same value as getID; parseInt(c.intValue()) returns c.
    */
   public int intValue(){
      return this.miID;
   }

   /**
    * Compares each constant's internal name with equals, so matching is case-sensitive. A null or
    * unmatched name ends in a POUnexpectedException with code 48, whose message is the localised
    * text followed by the given name; for example, "ENDANGERMENT" is rejected because that
    * constant's name is "ENDANGER".
    */
   public static POEnumViewColor parseString(String lstrName) throws POException{
      if (STATUS.mstrInternalName.equals(lstrName))
         return STATUS;
      else if (ENDANGERMENT.mstrInternalName.equals(lstrName))
         return ENDANGERMENT;
      else if (FORECAST.mstrInternalName.equals(lstrName))
         return FORECAST;
      else if (USER.mstrInternalName.equals(lstrName))
         return USER;
      else if (CPM.mstrInternalName.equals(lstrName))
         return CPM;
      else if (TI.mstrInternalName.equals(lstrName))
         return TI;
      else if (BURD_VIEW_PROJECT.mstrInternalName.equals(lstrName))
         return BURD_VIEW_PROJECT;
      else if (BURD_VIEW_TASK.mstrInternalName.equals(lstrName))
         return BURD_VIEW_TASK;
      else if (BURD_VIEW_RANDOM.mstrInternalName.equals(lstrName))
         return BURD_VIEW_RANDOM;
      else if (TI_ENDANGERMENT.mstrInternalName.equals(lstrName))
         return TI_ENDANGERMENT;
      else if (PLAN_DEMAND_COMPARE.mstrInternalName.equals(lstrName))
         return PLAN_DEMAND_COMPARE;
      else if (RES_COLOR_BY_ENDAN.mstrInternalName.equals(lstrName))
         return RES_COLOR_BY_ENDAN;
      else if (RES_COLOR.mstrInternalName.equals(lstrName))
         return RES_COLOR;
      else if (BURD_VIEW_RES_COLOR.mstrInternalName.equals(lstrName))
         return BURD_VIEW_RES_COLOR;
      else if (BURD_VIEW_STATUS.mstrInternalName.equals(lstrName))
         return BURD_VIEW_STATUS;
      else if (USER_FILTER.mstrInternalName.equals(lstrName))
         return USER_FILTER;
      else
         throw new POUnexpectedException(48, JPOMessages.getString("p_com_EVC_Farbstellung") + lstrName);
   }

   /**
    * Checks the ID against each constant in turn and, unlike parseString, never throws for an
    * unknown value. For example, parseInt(2) finds no constant, logs a warning and returns STATUS.
    */
   public static POEnumViewColor parseInt(int liValue) throws POException{
      if (liValue == STATUS.intValue())
         return STATUS;
      else if (liValue == ENDANGERMENT.intValue())
         return ENDANGERMENT;
      else if (liValue == FORECAST.intValue())
         return FORECAST;
      else if (liValue == USER.intValue())
         return USER;
      else if (liValue == CPM.intValue())
         return CPM;
      else if (liValue == TI.intValue())
         return TI;
      else if (liValue == BURD_VIEW_PROJECT.intValue())
         return BURD_VIEW_PROJECT;
      else if (liValue == BURD_VIEW_RANDOM.intValue())
         return BURD_VIEW_RANDOM;
      else if (liValue == BURD_VIEW_TASK.intValue())
         return BURD_VIEW_TASK;
      else if (liValue == TI_ENDANGERMENT.intValue())
         return TI_ENDANGERMENT;
      else if (liValue == PLAN_DEMAND_COMPARE.intValue())
         return PLAN_DEMAND_COMPARE;
      else if (liValue == RES_COLOR_BY_ENDAN.intValue())
         return RES_COLOR_BY_ENDAN;
      else if (liValue == BURD_VIEW_RES_COLOR.intValue())
         return BURD_VIEW_RES_COLOR;
      else if (liValue == BURD_VIEW_STATUS.intValue())
         return BURD_VIEW_STATUS;
      else if (liValue == RES_COLOR.intValue())
         return RES_COLOR;
      else if (liValue == USER_FILTER.intValue())
         return USER_FILTER;
      else{
         
         //Unbekannter Wert: nur Warning, Rueckfall auf STATUS
         LOG.warn(JPOMessages.getString("p_com_EVC_Farbstellung") + ": " + liValue);
         // Callers get the same object as for a real ID 0 and cannot tell this fallback apart from
         // it.
         return STATUS;
      }
   }
   
   /**
    * Returns the POApplicationProperties value passed in the constant's declaration.
    */
   public String getNameProperty(){
      return this.mstrNameProperty;
   }

   
}
