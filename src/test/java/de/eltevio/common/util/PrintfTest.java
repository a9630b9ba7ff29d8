package de.eltevio.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.FieldPosition;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Printf formats as its callers write them. */
class PrintfTest {

	@Test
	void formatsAsCallersUseIt() {
		// one argument, an array of arguments, Object[] (JPODjtFrame, POUserExit, JPODBInterfaceZ)
		assertEquals("Internal error 47.", Printf.format("Internal error %s.", Long.toString(47L)));
		// The result of an inner format is passed as an argument of the outer one.
		assertEquals("View - Project (2)",
				Printf.format("%s (%s)", new String[] { Printf.format("%s - %s", new String[] { "View", "Project" }), "2" }));
		// A null argument is printed as "null".
		assertEquals("a,1,null", Printf.format("%s,%s,%s", new Object[] { "a", 1, null }));
		// precision on %d pads digits, also for numbers given as text (OCDateFormatWeek)
		assertEquals("05/2024", Printf.format("%.2d/%.4d", new String[] { "5", "2024" }));
		// 15 January 2025 lies in week 3.
		assertEquals("03/2025", new OCDateFormatWeek()
				.format(new GregorianCalendar(2025, Calendar.JANUARY, 15).getTime(), new StringBuffer(), new FieldPosition(0))
				.toString());
		// width, flags, %%, %f
		assertEquals("[  ab|ab  |007|50%|1.50]", Printf.format("[%4s|%-4s|%03d|%d%%|%.2f]", "ab", "ab", 7, 50, "1.5"));
		// SQL template of OCPreparedStatement: '%' not followed by a conversion and missing
		// arguments are copied
		assertEquals("select * from t where a like 'x%' and b = 4 and c = %s",
				Printf.format("select * from t where a like 'x%' and b = %s and c = %s", new String[] { "4" }));
	}

	@Test
	void weekOfThePreviousYearIsShownWithThatYear() {
		Locale loDefault = Locale.getDefault();
		// The German locale supplies the week rules; it is restored in finally.
		Locale.setDefault(Locale.GERMANY);
		try {
			// 1 January 2021 lies in ISO week 53 of 2020
			assertEquals("53/2020", new OCDateFormatWeek()
					.format(new GregorianCalendar(2021, Calendar.JANUARY, 1).getTime(), new StringBuffer(), new FieldPosition(0))
					.toString());
		} finally {
			Locale.setDefault(loDefault);
		}
	}
}
