package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * <p>
 * View class for POViews, only included codes are possible<br>
 * </p>
 * 
 */
public class POEnumViewClass {

  /** View class Project Progress is presented in a Gantt chart */
  public static final POEnumViewClass GANTT = new POEnumViewClass("GC");
  /** View class Project detail data for one Project is presented in project dash board or in a tabbed panel */
  public static final POEnumViewClass SINGLE_PROJECT = new POEnumViewClass("PR");
  /** View class Project versions in matrix display: comparison of target and actual execution as well as versions */
  public static final POEnumViewClass TARGET_ACTUAL = new POEnumViewClass("SI");
  /** View class Resage histogram is designed based on a chart */
  public static final POEnumViewClass RESOURCE = new POEnumViewClass("RS");
  /** View class Burdon Element is presented in project dash board or in a panel */
  public static final POEnumViewClass BURDON_ELEMENT = new POEnumViewClass("BE");
  /** View class Sheet is for Templates, there is no general use for this code yet */
  public static final POEnumViewClass TEMPLATE_SHEET = new POEnumViewClass("TS");

  private String name;

  /**
   * The constructor is private, so these six constants are the only instances and can be compared
   * with ==.
   */
  private POEnumViewClass(String pstrName) {
    name = pstrName;
  }

  /**
   * Converts String 2 ENumVC
   * 
   * @param lstrClassString code of the view class
   * @return POEnumViewClass enum wrapped object
   * @throws POException if the code is no known view class
   */
  public static POEnumViewClass parseString(String lstrClassString) throws POException {
    // Matching is exact and case-sensitive; null matches none and leads to the exception.
    if (GANTT.name.equals(lstrClassString)) {
      return GANTT;
    } else if (TARGET_ACTUAL.name.equals(lstrClassString)) {
      return TARGET_ACTUAL;
    } else if (RESOURCE.name.equals(lstrClassString)) {
      return RESOURCE;
    } else if (SINGLE_PROJECT.name.equals(lstrClassString)) {
      return SINGLE_PROJECT;
    } else if (BURDON_ELEMENT.name.equals(lstrClassString)) {
      return BURDON_ELEMENT;
    } else if (TEMPLATE_SHEET.name.equals(lstrClassString)) {
      return TEMPLATE_SHEET;
    }

    // if nothing fits, exception appears
    throw new POUnexpectedException(42L,
                                    JPOMessages.getString("p_com_EVC_AnsichtsklUngueltig"));
  }

  /**
   * String repraesentation of object
   */
  public String toString() {
    // Returns the short code, the same string parseString accepts, so the two convert into each
    // other.
    return name;
  }

}
