package de.eltevio.planout.common.language.translationtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tool reads the German and English translation files of its working directory, edits a text and saves both
 * (needs a display, e.g. Xvfb).
 */
class POTranslationtoolTest {

	private static final String LANG = "de/eltevio/planout/common/language/";

	/**
	 * Runs in a JVM started in the folder of the files: ticks "Fehlende Values", sets one English text of the rows
	 * left and clicks "Speichern".
	 */
	public static void main(String[] args) throws Exception {
		// The frame is built on the event thread. A checked exception is rethrown unchecked so
		// that invokeAndWait passes it on to main.
		SwingUtilities.invokeAndWait(() -> {
			try {
				new POTranslationtool();
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		// The first visible JFrame is taken as the tool's frame. get() throws if the constructor
		// showed none.
		JFrame loFrame = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof JFrame && f.isVisible()).findFirst().get();
		TableModel loModel = findTable(loFrame.getContentPane()).getModel();
		SwingUtilities.invokeAndWait(() -> ((JCheckBox) find(loFrame.getContentPane(), JCheckBox.class)).doClick());
		// the filter chain recalculates on a thread of its own
		for (int liWait = 0; liWait < 100 && loModel.getRowCount() != 3; liWait++) {
			Thread.sleep(100);
		}
		if (loModel.getRowCount() != 3) {
			System.out.println("rows after the filter: " + loModel.getRowCount());
			// Exit code 2 tells the test that the filter gave the wrong rows. The printed count
			// ends up in tool.log.
			System.exit(2);
		}
		SwingUtilities.invokeAndWait(() -> {
			for (int liRow = 0; liRow < loModel.getRowCount(); liRow++) {
				if ("str_Ja".equals(loModel.getValueAt(liRow, 0))) {
					loModel.setValueAt("Yes, sure", liRow, 2);
				}
			}
			// The first item of the first menu is taken as "Speichern". It runs on the event
			// thread before the JVM exits.
			loFrame.getJMenuBar().getMenu(0).getItem(0).doClick();
		});
		// System.exit ends the child JVM even though the Swing frame keeps the event thread alive.
		System.exit(0);
	}

	private static JTable findTable(Container poParent) {
		return (JTable) find(poParent, JTable.class);
	}

	/**
	 * Depth-first search. Returns the first component of the type, or null if there is none.
	 */
	private static Component find(Container poParent, Class<?> poType) {
		for (Component loComp : poParent.getComponents()) {
			if (poType.isInstance(loComp)) {
				return loComp;
			}
			if (loComp instanceof Container) {
				Component loFound = find((Container) loComp, poType);
				if (null != loFound) {
					return loFound;
				}
			}
		}
		return null;
	}

	@Test
	void editsAndSavesTheTranslationFiles(@TempDir Path poDir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the tool is a Swing frame");
		// LANG mirrors the package path, so the files lie where the tool looks for them relative
		// to its working directory.
		Path loLang = Files.createDirectories(poDir.resolve(LANG));
		// as the bundle holds them: umlauts of texts as \\u escapes, the one of a key as it is (UTF-8)
		Files.writeString(loLang.resolve("JPOTranslation.properties"),
				"str_Ja=Ja\nstr_Nein=Nein, danke\nstr_Abbrechen=Abbrechen\nl_abschließen=Abschlie\\u00DFen\n");
		Files.writeString(loLang.resolve("JPOTranslation_en.properties"), "str_Nein=No, thanks\n");

		// The tool opens the files relative to its working directory.
		Process loProc = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				POTranslationtoolTest.class.getName()).directory(poDir.toFile()).redirectErrorStream(true)
				.redirectOutput(new File(poDir.toFile(), "tool.log")).start();
		assertTrue(loProc.waitFor(90, TimeUnit.SECONDS), "the tool did not finish");
		// The tool's log is the failure message, so an exit code of 2 shows the row count.
		assertEquals(0, loProc.exitValue(), Files.readString(poDir.resolve("tool.log")));

		Properties loDE = load(loLang.resolve("JPOTranslation.properties"));
		Properties loEN = load(loLang.resolve("JPOTranslation_en.properties"));
		assertEquals("Ja", loDE.getProperty("str_Ja"));
		assertEquals("Nein, danke", loDE.getProperty("str_Nein"));
		assertEquals("Abschließen", loDE.getProperty("l_abschließen"));
		assertEquals("Yes, sure", loEN.getProperty("str_Ja"));
		assertEquals("No, thanks", loEN.getProperty("str_Nein"));
		// A text missing in English is saved as an empty one.
		assertEquals("", loEN.getProperty("str_Abbrechen"));
		// The German file keeps exactly its four keys, so saving adds nothing to it.
		assertEquals(4, loDE.size());
	}

	/** as JPOMessages reads the bundle */
	private static Properties load(Path poFile) throws Exception {
		Properties loProps = new Properties();
		// Read as UTF-8 so that the unescaped key l_abschließen compares equal.
		try (Reader loIn = Files.newBufferedReader(poFile, StandardCharsets.UTF_8)) {
			loProps.load(loIn);
		}
		return loProps;
	}
}
