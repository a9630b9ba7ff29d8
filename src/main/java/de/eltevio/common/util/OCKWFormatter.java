package de.eltevio.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Kalenderwochenformat. Liegt ein Januardatum in einer Kalenderwoche groesser 51, wird das
 * Vorjahr ausgegeben; liegt ein Dezemberdatum in einer Kalenderwoche kleiner 5, das Folgejahr.
 * 
 */
public class OCKWFormatter {

   /**
    * The shared SimpleDateFormat is not thread-safe; concurrent calls to format can give wrong
    * output.
    */
   private static final DateFormat moDF		= new SimpleDateFormat( "ww'. KW 'yyyy" );

   public String format( final Date poDate ) {

      Calendar cal=Calendar.getInstance();
      cal.setTime( poDate );

      if ( cal.get( Calendar.MONTH ) == Calendar.JANUARY ) {
         // e.g. 1 January in week 52 or 53 is printed with the previous year.
         if ( cal.get( Calendar.WEEK_OF_YEAR ) > 51 ) {
            cal.add( Calendar.YEAR, -1 );
         }
      }
      else if ( cal.get( Calendar.MONTH ) == Calendar.DECEMBER ) {
         // e.g. 30 December in week 1 is printed with the following year.
         if ( cal.get( Calendar.WEEK_OF_YEAR ) < 5 ) {
            cal.add( Calendar.YEAR, 1 );
         }
      }

      return moDF.format( cal.getTime() );
   }
}
