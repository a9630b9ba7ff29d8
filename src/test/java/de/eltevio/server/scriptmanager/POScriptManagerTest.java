/*
 * Pins the JVM's default time zone to Europe/Berlin around each test and checks the first start of
 * a daily script. A script with an interval of eight hours must first start at 08:00 local time,
 * within the next day.
 */
package de.eltevio.server.scriptmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Start times of the server scripts on a server whose JVM runs in Central European time.
 */
class POScriptManagerTest {

	private TimeZone moZone;

	@BeforeEach
	void setUp() {
		// The previous default is kept so that tearDown can restore it, since TimeZone.setDefault
		// changes the zone for the whole JVM.
		moZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
	}

	@AfterEach
	void tearDown() {
		TimeZone.setDefault(moZone);
	}

	@Test
	void aDailyScriptStartsAtItsTimeOfDay() {
		POServerscript loScript = new POServerscript();
		loScript.setIntervalType(POServerscript.TYPE_DAYLY_AT);
		loScript.setInterval(8 * 60 * 60 * 1000L);
		long llNow = System.currentTimeMillis();
		Date loFirst = new POScriptManager().getFirstTime(loScript);
		ZonedDateTime loAt = loFirst.toInstant().atZone(ZoneId.of("Europe/Berlin"));
		assertEquals(8, loAt.getHour(), loAt.toString());
		assertEquals(0, loAt.getMinute(), loAt.toString());
		// The first start may lie up to a minute before now and at most 24 hours after it, so the
		// check holds at any time of day.
		assertTrue(loFirst.getTime() > llNow - 60 * 1000L && loFirst.getTime() <= llNow + 24 * 60 * 60 * 1000L, loAt.toString());
	}
}
