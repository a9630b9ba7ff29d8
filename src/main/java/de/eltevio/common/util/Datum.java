/*
 * Computes Easter Sunday for a year and derives four movable feast days from it by fixed day
 * offsets. getOstern caches each computed Date in a static map keyed by year. getFeiertag copies
 * that Date into its own Calendar before shifting it, so the cached Date is not changed.
 */
package de.eltevio.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

 
public class Datum
{
	private static Map osterCache = new HashMap(); 
	
	public static final int PFINGSTEN = 0;
	
	public static final int ASCHERMITTWOCH = 1;
	
	public static final int CHRISTI_HIMMELFAHRT = 2;
	
	public static final int FRONLEICHNAM = 3;
	
	/**
	 * Example: Easter 2024 is 31 March, so PFINGSTEN adds 49 days to give 19 May; any other code
	 * than the four constants throws IllegalArgumentException.
	 */
	public static Date getFeiertag(int piFeiertag, int piJahr)
	{
		Calendar loKal = Calendar.getInstance();
		loKal.setTime(getOstern(piJahr));
		loKal.set(Calendar.YEAR, piJahr);
		switch (piFeiertag)
		{
		    case(PFINGSTEN)	:	
		    	loKal.add(Calendar.DAY_OF_MONTH, 49);
		    	break;
		    case(ASCHERMITTWOCH)	:
		    	loKal.add(Calendar.DAY_OF_MONTH, -46);
		    	break;
		    case(CHRISTI_HIMMELFAHRT)	:
		    	loKal.add(Calendar.DAY_OF_MONTH, 39);
		    	break;
		    case(FRONLEICHNAM)	:
		    	loKal.add(Calendar.DAY_OF_MONTH, 60);
		    	break;
		    default:
		    	throw new IllegalArgumentException("piFeiertag muss eines von PFINGSTEN, ASCHERMITTWOCH, " +
		    			"CHRISTI_HIMMELFAHRT, FRONLEICHNAM sein");
		}
		return loKal.getTime();
	}
	
	public static Date getOstern(int piJahr) 
	{
		Object ostern = osterCache.get(piJahr);
		if (ostern != null) return (Date)ostern;
		else
		{
	   		 // Traced for 2024: K=20, M=24, S=-13, A=10, D=4, R=0, OG=25, SZ=3, OE=6, so day 31 of
	   		 // March.
	   		 int K = piJahr / 100;
	   		 int M = 15 + (3 * K + 3) / 4 - (8 * K + 13) / 25;
			 int S = 2 - (3 * K + 3) / 4;
			 int A = piJahr % 19;
			 int D = (19 * A + M) % 30;
			 int R = (D / 29 + D / 28 - D / 29) 
				* (A / 11);
			 int OG = 21 + D - R;
			 int SZ = 7 - (piJahr + piJahr / 4 + S) 
				% 7;
			 int OE = 7 - (OG - SZ) % 7;
			 Calendar cal = Calendar.getInstance();
			 cal.set(Calendar.MONTH, Calendar.MARCH);
			 // A day above 31 rolls over into April because Calendar is lenient by default.
			 cal.set(Calendar.DAY_OF_MONTH, OE + OG);
			 cal.set(Calendar.YEAR, piJahr);
			 if (cal.get(Calendar.MONTH) == Calendar.APRIL && cal.get(Calendar.DAY_OF_MONTH) == 26)
			 	cal.set(Calendar.DAY_OF_MONTH, 19);
			 if (cal.get(Calendar.MONTH) == Calendar.APRIL && cal.get(Calendar.DAY_OF_MONTH) == 25 
			 		&& D == 28 && A > 10) cal.set(Calendar.DAY_OF_MONTH, 18);
			 Object key = cal.get(Calendar.YEAR);
			 osterCache.put(key, cal.getTime());
			 return cal.getTime();
		}
	}
}
