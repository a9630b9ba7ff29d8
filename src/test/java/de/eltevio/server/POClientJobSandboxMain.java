/*
 * Runs a client program in this JVM by calling its main method by reflection. Before that,
 * user.home and java.io.tmpdir are moved into the given folder and a login is stored. A daemon
 * thread meanwhile polls for the program's main window and runs the chosen job. Each job triggers
 * actions through invokeLater, polls Window.getWindows for the dialog they open, finds its fields
 * and buttons by recursive search and works them on the event thread. Success or failure is
 * printed as PO-JOB lines, and exitApp ends the program either way.
 */
package de.eltevio.server;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionSaveProject;
import de.eltevio.planout.common.beans.POSelectDurationPanel;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.gui.dialog.PO2DialogTask;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.workcalendar.PODialogWorkcalendarProperties;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarTree;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionEditWorkcalendar;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionNewWorkcalendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Test start of a Swing client in a process of its own (as POClientSandboxMain) that, once its
 * main window shows, does one job through the program's own actions and dialogs, prints
 * "PO-JOB ..." lines and ends the program through exitApp.
 * Arguments: home folder, job (calendars: resource manager, new work calendar Werk1 renamed to
 * Werk2; viewer: opens project 1 and its first task's dialog), user, password, program class,
 * program arguments.
 */
public class POClientJobSandboxMain {

	/**
	 * Arguments by position: 0 home folder, 1 job, 2 user, 3 password, 4 program class, 5 onwards
	 * program arguments; fewer than five gives a negative array size below.
	 */
	public static void main(String[] pstrArgs) throws Exception {
		File loHome = new File(pstrArgs[0]).getAbsoluteFile();
		// Set before the program's main runs, so everything it writes under the user folder or the
		// temp folder lands in the given home folder.
		System.setProperty("user.home", loHome.getAbsolutePath());
		File loTmp = new File(loHome, "tmp");
		loTmp.mkdirs();
		System.setProperty("java.io.tmpdir", loTmp.getAbsolutePath());
		System.setProperty("HIDE_PO_LOGIN", "true");
		POClientSandboxMain.saveLogin(pstrArgs[2], pstrArgs[3]);
		final String lstrJob = pstrArgs[1];
		// The job runs beside the program's own startup, because the program's main call below may
		// not return while its windows are open.
		Thread loJob = new Thread(() -> {
			try {
				waitForMainWindow();
				// Any job name other than "calendars" runs the viewer job.
				if ("calendars".equals(lstrJob)) {
					calendars();
				} else {
					viewer();
				}
				System.out.println("PO-JOB done");
			} catch (Throwable ex) {
				ex.printStackTrace();
				System.out.println("PO-JOB failed " + ex);
			}
			System.out.flush();
			// exitApp is called on the event thread after success and failure alike.
			SwingUtilities.invokeLater(() -> JPOInterface.getInstance().exitApp());
		}, "po-test-job");
		// As a daemon the job thread does not keep the JVM alive if the program ends first.
		loJob.setDaemon(true);
		loJob.start();
		String[] lstrRest = new String[pstrArgs.length - 5];
		System.arraycopy(pstrArgs, 5, lstrRest, 0, lstrRest.length);
		// The (Object) cast passes the array as the single String[] argument of main instead of
		// spreading it as varargs.
		Class.forName(pstrArgs[4]).getMethod("main", String[].class).invoke(null, (Object) lstrRest);
	}

	/**
	 * Polls every 500 ms, 240 times (about two minutes), for a showing frame whose class name ends
	 * in Frame and does not contain Splash.
	 */
	private static void waitForMainWindow() throws Exception {
		for (int i = 0; i < 240; i++) {
			Thread.sleep(500);
			for (Frame loFrame : Frame.getFrames()) {
				if (loFrame.isShowing() && loFrame.getClass().getName().endsWith("Frame") && !loFrame.getClass().getName().contains("Splash")) {
					// the programs load their first view after the window shows
					Thread.sleep(5000);
					// An empty invokeAndWait returns only after all events queued before it have
					// run.
					SwingUtilities.invokeAndWait(() -> { });
					return;
				}
			}
		}
		throw new IllegalStateException("no main window");
	}

	/** Work calendar tab: the toolbar actions "new work calendar" and "work calendar properties", as a click runs them. */
	private static void calendars() throws Exception {
		// The work calendar tab is selected before either calendar action runs.
		SwingUtilities.invokeAndWait(() -> PORessourceManagerFrame.getInstance().getTreeTabs().setSelectedComponent(PORessourceManagerFrame.CALTREETAB));
		runWithDialog(new POActionNewWorkcalendar(new POIdentifier("Test", "new")), "Werk1");
		SwingUtilities.invokeAndWait(() -> {
			POWorkcalendarTree loTree = PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getTree();
			// Selects row by row until the selected object is a PO2WorkCalendar2 named Werk1;
			// return leaves that row selected, and with no match the selection is cleared.
			for (int i = 0; i < loTree.getRowCount(); i++) {
				loTree.setSelectionRow(i);
				Object loSel = loTree.getSelectetUserObject();
				if (loSel instanceof PO2WorkCalendar2 && "Werk1".equals(((PO2WorkCalendar2) loSel).getShortName())) {
					return;
				}
			}
			loTree.clearSelection();
		});
		// The edit action runs on the row left selected above and renames the calendar to Werk2.
		runWithDialog(new POActionEditWorkcalendar(new POIdentifier("Test", "edit")), "Werk2");
	}

	/** Runs the action as a click does and fills the short name of the properties dialog it opens, then OK. */
	private static void runWithDialog(Action poAction, String pstrShortName) throws Exception {
		// invokeLater keeps this thread free while the action runs, so it can go on to look for
		// the dialog the action opens.
		SwingUtilities.invokeLater(() -> poAction.actionPerformed(null));
		PODialogWorkcalendarProperties loDialog = waitForDialog(PODialogWorkcalendarProperties.class);
		SwingUtilities.invokeAndWait(() -> {
			// The first POTextField in depth-first order is taken as the short name field.
			find(loDialog, POTextField.class).get(0).setText(pstrShortName);
			for (AbstractButton loButton : find(loDialog, AbstractButton.class)) {
				if ("OK".equals(loButton.getText())) {
					// doClick(0) clicks without the usual pressed delay; every button labelled OK
					// in the dialog is clicked.
					loButton.doClick(0);
				}
			}
		});
		// A fixed pause for the work set off by OK, then an empty invokeAndWait to drain the
		// events queued by then.
		Thread.sleep(3000);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Project 1 read as the viewer opens it, the properties dialog of its first task. */
	private static void viewer() throws Exception {
		// The viewer job reads project ID 1 and collects its tasks.
		JPOInterfaceProject loProject = JPOInterface.getInstance().getProject(1L);
		List<JPOInterfaceProcess> loTasks = new ArrayList<JPOInterfaceProcess>();
		for (Object loObj : loProject.getSubProcessesRecursive()) {
			// The recursive list is checked by identity so the project itself is not counted as a
			// task.
			if (loObj instanceof JPOInterfaceProcess && loObj != loProject) {
				loTasks.add((JPOInterfaceProcess) loObj);
			}
		}
		System.out.println("PO-JOB tasks " + loTasks.size());
		System.out.println("PO-JOB save-licensed " + JPOInterface.getInstance().getLicenseManager().isLicensed(JPODjtActionSaveProject.class));
		// With no tasks, get(0) throws, which the job thread turns into a PO-JOB failed line.
		SwingUtilities.invokeLater(() -> loTasks.get(0).showOptionDialog());
		PO2DialogTask loDialog = waitForDialog(PO2DialogTask.class);
		SwingUtilities.invokeAndWait(() -> {
			POSelectDurationPanel loDuration = find(loDialog, POSelectDurationPanel.class).get(0);
			boolean lbEnabled = false;
			for (Component loComp : find(loDuration, Component.class)) {
				// True as soon as any enabled text component sits inside the duration panel.
				lbEnabled |= loComp.isEnabled() && loComp instanceof javax.swing.text.JTextComponent;
			}
			System.out.println("PO-JOB duration-enabled " + lbEnabled);
			// True if an enabled POTextField shows exactly the first task's name.
			System.out.println("PO-JOB name-enabled " + find(loDialog, POTextField.class).stream().anyMatch(f -> f.isEnabled() && f.getText().equals(loTasks.get(0).getName())));
			loDialog.dispose();
		});
	}

	@SuppressWarnings("unchecked")
	private static <T extends Window> T waitForDialog(Class<T> poClass) throws Exception {
		// Polls every 500 ms, 60 times (about 30 seconds), for a showing window of the given
		// class.
		for (int i = 0; i < 60; i++) {
			Thread.sleep(500);
			for (Window loWin : Window.getWindows()) {
				// The unchecked cast holds because isInstance was checked just before.
				if (loWin.isShowing() && poClass.isInstance(loWin)) {
					return (T) loWin;
				}
			}
		}
		throw new IllegalStateException("no " + poClass.getSimpleName());
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> find(Container poParent, Class<T> poClass) {
		List<T> loList = new ArrayList<T>();
		for (Component loComp : poParent.getComponents()) {
			if (poClass.isInstance(loComp)) {
				loList.add((T) loComp);
			}
			if (loComp instanceof Container) {
				loList.addAll(find((Container) loComp, poClass));
			}
		}
		return loList;
	}
}
