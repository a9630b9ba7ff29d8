/*
 * Returns the JPOMessages text for the holiday that falls on a date, or null. Checks run in a
 * fixed order and the first match returns. Fixed dates come first, then Easter Sunday and days
 * offset from it, then the dates Datum.getFeiertag gives for the same year. The date is read in
 * the default time zone.
 */
package de.eltevio.server.calendarmanager;

import de.eltevio.common.util.Datum;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Calendar;
import java.util.Date;

/**
 * Diese Klasse berechnet anhand eines Datums, ob es sich bei diesem um einen
 * Feiertag handelt. Alle Feiertage mit festem Datum werden direkt geprüft,
 * die Feiertage mit bewegtem Datum werden über das Osterdatum bzw.
 * die Feiertagsberechnung von Datum ermittelt.
 *
 */
public class POCalendarHolidayCalculator
{
    /** 
     * Diese Methode liefert im Fall eines Feiertags die Bezeichnung des 
     * Feiertags, sonst null.
     * 
     * @return Bezeichnung des Feiertags oder null
     */
    public static String isHoliday(Date poDate)
    {

        // Calendar.getInstance uses the default time zone, so one Date can fall on different days
        // on servers in different zones.
        Calendar loCal = Calendar.getInstance();
        loCal.setTime(poDate);
        
        // Day of year 1 is 1 January and day 6 is 6 January in every year, because no leap day
        // comes before them.
        if (loCal.get(Calendar.DAY_OF_YEAR) == 1)
        {
            return JPOMessages.getString("str_Neujahr");
        }
        if (loCal.get(Calendar.DAY_OF_YEAR) == 6)
        {
            return JPOMessages.getString("str_Hl_drei_K_nige");
        }
        // Calendar.MONTH is zero-based, so the named constants are compared; AUGUST is 7.
        if (loCal.get(Calendar.MONTH) == Calendar.AUGUST  && loCal.get(Calendar.DAY_OF_MONTH) == 15)
        {
            return JPOMessages.getString("str_Mari_Himmelfahrt");
        }
        if (loCal.get(Calendar.MONTH) == Calendar.OCTOBER && loCal.get(Calendar.DAY_OF_MONTH) == 31)
        {
            return JPOMessages.getString("str_Reformationstag");
        }
        if (loCal.get(Calendar.MONTH) == Calendar.NOVEMBER && loCal.get(Calendar.DAY_OF_MONTH) == 1)
        {
            return JPOMessages.getString("str_Allerheiligen");
        }
        if (loCal.get(Calendar.MONTH) == Calendar.DECEMBER && loCal.get(Calendar.DAY_OF_MONTH) == 25)
        {
            return JPOMessages.getString("str_1Weihnachtsfeiertag");
        }
        if (loCal.get(Calendar.MONTH) == Calendar.DECEMBER && loCal.get(Calendar.DAY_OF_MONTH) == 26)
        {
            return JPOMessages.getString("str_2Weihnachtsfeiertag");
        }
        if (loCal.get(Calendar.MONTH) == Calendar.DECEMBER && loCal.get(Calendar.DAY_OF_MONTH) == 31)
        {
            return JPOMessages.getString("str_Silvester");
        }
        
        int liYear = loCal.get(Calendar.YEAR);
        // Easter and the other movable dates are computed only for the year of poDate.
        Date loEaster = Datum.getOstern(liYear);
       
        Calendar loEasterCalen = Calendar.getInstance();
        loEasterCalen.setTime(loEaster);

        if (loCal.get(Calendar.YEAR) == loEasterCalen.get(Calendar.YEAR) &&   
            loCal.get(Calendar.MONTH) == loEasterCalen.get(Calendar.MONTH) &&
            loCal.get(Calendar.DAY_OF_YEAR) == loEasterCalen.get(Calendar.DAY_OF_YEAR))
        {
            return JPOMessages.getString("str_Ostersonntag");
        }

        // Offsets apply to DAY_OF_YEAR in the same year, e.g. Easter Sunday on day 100 gives
        // Easter Monday on day 101.
        if (loCal.get(Calendar.YEAR) == loEasterCalen.get(Calendar.YEAR) &&   
            loCal.get(Calendar.DAY_OF_YEAR) == loEasterCalen.get(Calendar.DAY_OF_YEAR) + 1)
        {
            return JPOMessages.getString("str_Ostermontag");
        }
        // Two days before Easter Sunday, e.g. day 98 when Easter is day 100.
        if (loCal.get(Calendar.YEAR) == loEasterCalen.get(Calendar.YEAR) &&   
            loCal.get(Calendar.DAY_OF_YEAR) == loEasterCalen.get(Calendar.DAY_OF_YEAR) - 2)
        {
            return JPOMessages.getString("str_Karfreitag");
        }
        
        Calendar loAscension = Calendar.getInstance();
        // Whatever date Datum.getFeiertag returns for argument 2 is matched exactly under the
        // str_Christi_Himmelfahrt key.
        loAscension.setTime(Datum.getFeiertag(2, liYear));
        
        if (loCal.get(Calendar.YEAR) == loAscension.get(Calendar.YEAR) &&   
            loCal.get(Calendar.MONTH) == loAscension.get(Calendar.MONTH) &&
            loCal.get(Calendar.DAY_OF_YEAR) == loAscension.get(Calendar.DAY_OF_YEAR))
        {
            return JPOMessages.getString("str_Christi_Himmelfahrt");
        }
        
        Calendar loCorpusChristi = Calendar.getInstance();
        // The date returned for argument 3 is matched under the str_Fronleichnam key.
        loCorpusChristi.setTime(Datum.getFeiertag(3, liYear));
        
        if (loCal.get(Calendar.YEAR) == loCorpusChristi.get(Calendar.YEAR) &&   
            loCal.get(Calendar.MONTH) == loCorpusChristi.get(Calendar.MONTH) &&
            loCal.get(Calendar.DAY_OF_YEAR) == loCorpusChristi.get(Calendar.DAY_OF_YEAR))
        {
            return JPOMessages.getString("str_Fronleichnam");
        }

        Calendar loPentecost = Calendar.getInstance();
        // The date for argument 0 is matched under str_Pfingstsonntag, and the day after it under
        // str_Pfingstmontag.
        loPentecost.setTime(Datum.getFeiertag(0, liYear));
        
        if (loCal.get(Calendar.YEAR) == loPentecost.get(Calendar.YEAR) &&   
            loCal.get(Calendar.MONTH) == loPentecost.get(Calendar.MONTH) &&
            loCal.get(Calendar.DAY_OF_YEAR) == loPentecost.get(Calendar.DAY_OF_YEAR))
        {
            return JPOMessages.getString("str_Pfingstsonntag");
        }
        
        if (loCal.get(Calendar.YEAR) == loPentecost.get(Calendar.YEAR) &&   
            loCal.get(Calendar.DAY_OF_YEAR) == loPentecost.get(Calendar.DAY_OF_YEAR) + 1)
        {
            return JPOMessages.getString("str_Pfingstmontag");
        }
        
        
        // Any date not matched above, weekends included, yields null.
        return null;
    }    
    
}
