package de.eltevio.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Kalenderwochenformat. Liegt ein Januardatum in einer Kalenderwoche groesser 51, wird das
 * Vorjahr ausgegeben; liegt ein Dezemberdatum in einer Kalenderwoche kleiner 5, das Folgejahr.
 * 
 */
public class OCKWFormatter {

   public String format( final Date poDate ) {

      Calendar cal=Calendar.getInstance();
      cal.setTime( poDate );
      int year = cal.get( Calendar.YEAR );

      if ( cal.get( Calendar.MONTH ) == Calendar.JANUARY ) {
         // e.g. 1 January in week 52 or 53 is printed with the previous year.
         if ( cal.get( Calendar.WEEK_OF_YEAR ) > 51 ) {
            year -= 1;
         }
      }
      else if ( cal.get( Calendar.MONTH ) == Calendar.DECEMBER ) {
         // e.g. 30 December in week 1 is printed with the following year.
         if ( cal.get( Calendar.WEEK_OF_YEAR ) < 5 ) {
            year += 1;
         }
      }

      return String.format( "%02d. KW %04d", cal.get( Calendar.WEEK_OF_YEAR ), year );
   }
}
