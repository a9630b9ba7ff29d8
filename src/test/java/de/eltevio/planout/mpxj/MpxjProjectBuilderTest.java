package de.eltevio.planout.mpxj;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.mpxj.ProjectFile;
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
			loBuilder.saveToFile(loFile);
			ProjectFile loRead = new UniversalProjectReader().read(loFile);
			assertEquals("Haus", loRead.getProjectProperties().getName());
			assertEquals("PLANOUT Export", loRead.getProjectProperties().getProjectTitle());
		} finally {
			loFile.delete();
		}
	}
}
