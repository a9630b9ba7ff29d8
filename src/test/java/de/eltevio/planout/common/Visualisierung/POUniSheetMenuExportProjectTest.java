/*
 * Starts an application from a minimal ini in a temporary home and sets an admin user. It then
 * builds a planning frame with two project diagrams and looks up the XML export action in the
 * frame's first menu. Asked with no selection, that action must return the projects of both
 * diagrams in the order they were added. The static helpers project and diagram are also used by
 * other tests to build a named project and to wrap it in a project diagram.
 */
package de.eltevio.planout.common.Visualisierung;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.planout.common.Visualisierung.Actions.POActionExportProject;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.po2.dataObject.PO2Project;

import java.awt.GraphicsEnvironment;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Datei > XML export of a planning frame works on the projects of that frame's view.
 */
public class POUniSheetMenuExportProjectTest {

	@TempDir
	static Path moDir;

	@Test
	void exportActionOfTheFileMenuTakesTheProjectsOfItsFramesView() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the menu belongs to a Swing frame");
		// The home folder is redirected so the program folder, the log and the default ini land in
		// the temporary directory.
		System.setProperty("user.home", moDir.toString());
		Files.write(moDir.resolve("server.ini"), "[SERVER]\nRMIPORT = 9090\n".getBytes(StandardCharsets.UTF_8));
		// The ini path is given without ".ini", as in the server start-up test.
		JPOInterface.mstrArgs = new String[] {"-ini", moDir.resolve("server").toString()};
		JPOInterface loApp = new JPOInterface(null);
		loApp.postInitialize();
		// An active user is set before any frame is built.
		loApp.setActUser(new POSingleUser("admin", "Admin", true, true, false, null, null, null, "admin", null, null));
		// The static application type is set to the planning client and is not reset by this test.
		JPOInterface.mstrApplication = OCApplicationType.PO2;

		PO2Project loKueche = project(1, "Küche"), loBad = project(4, "Bad");
		List<?>[] loExported = new List<?>[1];
		SwingUtilities.invokeAndWait(() -> {
			JPODjtFrame loFrame = new JPODjtFrame();
			POUniSheet loSheet = new POUniSheet("Planungsansicht");
			loFrame.getGanttChart().addSheet(loSheet);
			loSheet.addDiagram(diagram(loKueche));
			loSheet.addDiagram(diagram(loBad));
			// The first menu of the bar is taken as the file menu.
			JMenu loFile = loFrame.getJMenuBar().getMenu(0);
			for (int i = 0; i < loFile.getItemCount(); i++) {
				// JMenu.getItem returns null for entries that are not menu items, such as
				// separators, hence the null check.
				if (null != loFile.getItem(i) && loFile.getItem(i).getAction() instanceof POActionExportProject) {
					// no selection: the projects of the view
					loExported[0] = ((POActionExportProject) loFile.getItem(i).getAction()).getProjectObjects(null);
				}
			}
			loFrame.dispose();
		});
		// This fails with the message when no item carries the export action.
		assertNotNull(loExported[0], "no XML export in the file menu");
		// Küche comes before Bad because that is the order in which the diagrams were added to the
		// sheet.
		assertEquals(Arrays.asList(loKueche, loBad), loExported[0]);
	}

	public static PO2Project project(int piID, String pstrName) {
		PO2Project loProject = new PO2Project();
		loProject.setProjectID(piID);
		loProject.setName(pstrName);
		return loProject;
	}

	/**
	 * The diagram is named after the project and carries the project as its data object.
	 */
	public static JPODjtDataDiagram diagram(PO2Project poProject) {
		JPODjtDataDiagram loDiag = new JPODjtProjectDiagram(poProject.getName());
		loDiag.setDataObject(poProject);
		return loDiag;
	}
}
