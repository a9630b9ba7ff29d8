package de.eltevio.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Adjusts start and end times of a day, e.g. after the time zone of a calendar has changed.
 */
public class OCDayTimeAdjuster {

   /**
    * Returns an adjusted time for the given calendar. 23:59:59 and 00:00:00 are handled
    * specially, any other time is moved 8 hours up or down.
    * 
    * @param poCal given start or end calendar object
    * @param pbChangeUpwards if true, the new time is counted upwards from the old time, otherwise
    *           counted downwards
    * @return the adjusted time
    */
    public static Date getAdjustedDateValue( Calendar poCal, boolean pbChangeUpwards ) {

        // Works on a clone so the caller's calendar is never changed.
        Calendar loCal = (Calendar) poCal.clone();
        // 23:59:59 is treated as an end of day; the milliseconds decide whether it is the .000 or
        // the .999 form.
        if (( loCal.get( Calendar.HOUR_OF_DAY ) == 23 ) && ( loCal.get( Calendar.MINUTE ) == 59 ) && ( loCal.get( Calendar.SECOND ) == 59 )) {
            // Check whether the milliseconds match 0 or 999
            if ( loCal.get( Calendar.MILLISECOND ) == 0 ) {
                // From 0: upwards set the milliseconds to 999, downwards go back 8 hours
                if (pbChangeUpwards) {
                    loCal.set( Calendar.MILLISECOND, 999 );
                } else {
                   loCal.add (Calendar.HOUR, -8 );
                }
            } else {
                // From non-zero milliseconds: upwards keep the time, downwards set them to 0
                if (pbChangeUpwards) {
                    // Already 23:59:59 with non-zero milliseconds: the original time is returned
                    // unchanged.
                    return poCal.getTime();
                } else {
                    loCal.set( Calendar.MILLISECOND, 0 );
                }
            }
         // Check 00:00:00 (start of day)
        } else if (( loCal.get( Calendar.HOUR_OF_DAY ) == 0 ) && ( loCal.get( Calendar.MINUTE ) == 0 ) && ( loCal.get( Calendar.SECOND ) == 0 )) {
            // Downwards no change is made
            if (!pbChangeUpwards) {
                return poCal.getTime();
            } else {
                // Only upwards moves a start of day; downwards keeps midnight.
                loCal.add (Calendar.HOUR, 8 );
            }
        } else {
            if (pbChangeUpwards) {
                // Any other time moves 8 hours, and the result may fall on the neighbouring day.
                loCal.add (Calendar.HOUR, 8 );
            } else {
                loCal.add (Calendar.HOUR, -8 );
            }
        }

        return loCal.getTime();
    }
}
