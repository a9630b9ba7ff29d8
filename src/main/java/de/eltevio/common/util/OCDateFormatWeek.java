/*
 * Formats a date as its week of year and a week-based year, passes both as strings to
 * Printf.format and appends the result. Parsing is not supported.
 */
package de.eltevio.common.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

/**
 * Formatter for week numbers
 * 
 */
public class OCDateFormatWeek extends DateFormat {

   @Override
   public StringBuffer format( Date poDate, StringBuffer toAppendTo, FieldPosition fieldPosition ) {

      Calendar loCal  = Calendar.getInstance();
      loCal.setTime( poDate );
      int      lnYear = loCal.get( Calendar.YEAR );
      int      lnWeek = loCal.get( Calendar.WEEK_OF_YEAR );
      int      lnMonth = loCal.get( Calendar.MONTH );

      // A late-December date already in week 1 is shown with the next year, and an early-January
      // date in week 52 or 53 with the previous year.
      if (( lnWeek == 1 ) && ( lnMonth == Calendar.DECEMBER )) {
      	lnYear++;
      } else if (( lnWeek >= 52 ) && ( lnMonth == Calendar.JANUARY )) {
      	lnYear--;
      }
      toAppendTo.append( Printf.format( "%.2d/%.4d", new String[] { Integer.toString( lnWeek ), Integer.toString( lnYear ) } ) );

      return toAppendTo;
   }

   @Override
    public Date parse(String lstrDate, ParsePosition loPP) {
        throw new UnsupportedOperationException("Method 'parseObject' not implementes");
    }
}
