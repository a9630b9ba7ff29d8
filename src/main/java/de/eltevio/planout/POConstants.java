/*
 * Holds maximum lengths, each 80, for the SHORTNAME, LONGNAME and IDNO fields of tasks and CBDEF
 * entries.
 */
package de.eltevio.planout;

/**
 * Konstantenklasse für planout
 *
 */
public class POConstants
{

  public static int FIELDLEN_TASK_SHORTNAME   = 80;
  public static int FIELDLEN_TASK_LONGNAME    = 80;
  public static int FIELDLEN_TASK_IDNO        = 80;

  public static int FIELDLEN_CBDEF_SHORTNAME  = 80;
  public static int FIELDLEN_CBDEF_LONGNAME   = 80;
  public static int FIELDLEN_CBDEF_IDNO   = 80;

}
