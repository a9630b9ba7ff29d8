/*
 * Writes one task's CSV line into a string through PODispExport.writeProcess and checks the four
 * schedule-date columns by their position.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Export for MS Project (CSV): the earliest and latest dates of a process land under the header
 * columns Frühester_Anfang, Frühestes_Ende, Spätester_Anfang and Spätestes_Ende.
 */
class PODispExportTest {

	@Test
	void scheduleDatesAreWrittenUnderTheirOwnColumns() throws Exception {
		new JPOInterface(new PO2AppExtension());
		PO2Project loKueche = new PO2Project();
		loKueche.setProjectID(1);
		PO2Task loFliesen = new PO2Task();
		loFliesen.setID(2);
		loFliesen.setName("Fliesen legen");
		loFliesen.setParentProcess(loKueche);
		loKueche.addProcess(loFliesen);
		// FAZ day 10, FEZ day 12, SAZ day 14, SEZ day 16, all four flagged as set
		loFliesen.setFaz(10);
		loFliesen.setFez(12);
		loFliesen.setSaz(14);
		loFliesen.setSez(16);
		loFliesen.setScheduleCalcType(0x10L | 0x20L | 0x40L | 0x80L);

		PODispExport loExport = new PODispExport(null, loKueche);
		StringWriter loOut = new StringWriter();
		// The writer field is set directly so that writeProcess writes to memory; the flush
		// afterwards is needed before the StringWriter is read.
		loExport.mBufferedWriter = new BufferedWriter(loOut);
		loExport.writeProcess(loFliesen);
		loExport.mBufferedWriter.flush();

		// Columns are tab-separated; indices 10 to 13 hold FAZ, FEZ, SAZ and SEZ.
		String[] loColumns = loOut.toString().split("\t");
		SimpleDateFormat loFormat = new SimpleDateFormat("EEE dd.MM.yy");
		// Day d becomes the instant d × MILLISECPERDAY, formatted in the default zone and locale
		// as weekday and dd.MM.yy, followed by " 12:00 " with its trailing space.
		List<String> loExpected = List.of(10, 12, 14, 16).stream()
				.map(d -> loFormat.format(new Date(d * JPOInterfaceObject.MILLISECPERDAY)) + " 12:00 ").toList();
		assertEquals(loExpected, List.of(loColumns[10], loColumns[11], loColumns[12], loColumns[13]));
	}
}
