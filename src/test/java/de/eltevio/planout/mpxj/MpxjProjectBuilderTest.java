/*
 * Two checks of the MPXJ export: a builder holding only project metadata saves a file that
 * UniversalProjectReader reads back with the same name and title, and TaskDateHelper gives a
 * calendar-day task a duration that counts both end days.
 */
package de.eltevio.planout.mpxj;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;
import org.mpxj.ProjectFile;
import org.mpxj.Task;
import org.mpxj.reader.UniversalProjectReader;

/**
 * The MPXJ export writes MS Project XML (MSPDI, through jakarta JAXB) that MPXJ reads back.
 */
class MpxjProjectBuilderTest {

	@Test
	void savedFileReadsBack() throws Exception {
		MpxjProjectBuilder loBuilder = new MpxjProjectBuilder();
		loBuilder.setProjectMeta("Haus", "PLANOUT Export");
		File loFile = Files.createTempFile("mpxj", ".xml").toFile();
		try {
			// Only the metadata is set, so this also shows that a project without tasks can be
			// saved.
			loBuilder.saveToFile(loFile);
			ProjectFile loRead = new UniversalProjectReader().read(loFile);
			assertEquals("Haus", loRead.getProjectProperties().getName());
			assertEquals("PLANOUT Export", loRead.getProjectProperties().getProjectTitle());
		} finally {
			// Deleted in the finally block, so the temp file goes even when reading or an
			// assertion fails.
			loFile.delete();
		}
	}

	@Test
	void calendarDayTaskCountsBothEndDays() {
		ProjectFile loFile = new ProjectFile();
		Task loTask = loFile.addTask();
		// Monday 12.01.2026 to Friday 16.01.2026
		new TaskDateHelper(loFile).applyDates(loTask, LocalDateTime.of(2026, 1, 12, 8, 0), LocalDateTime.of(2026, 1, 16, 16, 0), false, false);
		// The 12th to the 16th counted inclusive gives five days; the hours on the end days do not
		// shorten it.
		assertEquals(5.0, loTask.getDuration().getDuration());
	}
}
