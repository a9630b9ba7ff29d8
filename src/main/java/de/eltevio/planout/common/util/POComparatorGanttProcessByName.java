package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

import java.util.Comparator;

/**
 * Comparator zum Vergleich von zwei Prozessen anhand ihren Namen.
 */
public class POComparatorGanttProcessByName implements Comparator
{
  /**
   * The defaults give an ascending, case-insensitive comparison.
   */
  private boolean mbAscending     = true;
  private boolean mbCaseSensitive = false;

  public POComparatorGanttProcessByName()
  {
  }

  public POComparatorGanttProcessByName( boolean pbAscending, boolean pbCaseSensitive )
  {
    mbAscending     = pbAscending;
    mbCaseSensitive = pbCaseSensitive;
  }

  // Function compare
  // Returns a negativ integer, zero or a positive integer as first argument is less than, equal to,
  // or greater than second.
  public int compare( Object po1, Object po2 )
  {
    int liComp;
    JPOGanttProcess lo1 = (JPOGanttProcess)po1;
    JPOGanttProcess lo2 = (JPOGanttProcess)po2;
    if( mbCaseSensitive )
    {
      // Throws a NullPointerException if either name is null.
      liComp = lo1.getName().compareTo( lo2.getName() );
    }
    else
    {
      liComp = lo1.getName().compareToIgnoreCase( lo2.getName() );
    }
    if( !mbAscending )
    {
      // Negation reverses the order; this assumes compareTo never returns Integer.MIN_VALUE.
      liComp = -liComp;
    }
    return liComp;

  }
}
