/*
 * Builds the right-click menu for a task row in the planning view, with each entry backed by one
 * action object. The items are created as protected fields, so their initializers run before the
 * constructor calls jbInit. jbInit then places them, and POProcessTemplatePopup overrides it to
 * hide entries. After construction, the create user exit gets the finished menu once. Each later
 * init call first runs the superclass setup, then the shared init user exit when the row carries a
 * data object.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeToPrecisionPlanning;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeToRoughPlanning;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCopyClipboard;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCopyTaskPeriodically;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCopyTaskResources;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCutClipboard;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDecreaseLevel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDeleteElement;
import de.eltevio.planout.common.Visualisierung.Actions.POActionEditUsercomment;
import de.eltevio.planout.common.Visualisierung.Actions.POActionIncreaseLevel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionInsertClipboard;
import de.eltevio.planout.common.Visualisierung.Actions.POActionMovePredNSuccessors;
import de.eltevio.planout.common.Visualisierung.Actions.POActionMovePredecessors;
import de.eltevio.planout.common.Visualisierung.Actions.POActionMoveSuccessors;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPasteTaskResources;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowPredSuccRelations;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowProperties;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSplitProcess;
import de.eltevio.planout.common.Visualisierung.Actions.POActionStudyPlanning;
import de.eltevio.planout.common.Visualisierung.Actions.POActionTICopyOverBurdenToBurden;
import de.eltevio.planout.common.Visualisierung.Actions.POActionTIDeleteOverBurden;
import de.eltevio.planout.common.Visualisierung.Actions.POActionTISetCalculatedEndDate;
import de.eltevio.planout.common.Visualisierung.Actions.POActionTermSubProject;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.util.POMenu;
import de.eltevio.planout.common.gui.POMenuItem;
import de.eltevio.planout.python.userexit.TaskCreatePopupMenu;
import de.eltevio.planout.python.userexit.TaskInitPopupMenu;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Category;

/**
 * Kontextmenue eines Vorgangs in der Planungsansicht. Nach dem Aufbau darf der Userexit
 * TaskCreatePopupMenu das Menue erweitern, bei jedem Oeffnen TaskInitPopupMenu es anpassen.
 */
public class POProcessPopup extends POTableEntryPopup {
	private static Category LOG = OCLogCategory.getInstance(POProcessPopup.class);

	/**
	 * One static instance serves every popup of this class; it gets the current diagram and popup
	 * as arguments on each call, so it must not keep per-popup state.
	 */
	private static TaskInitPopupMenu moInitExit = new TaskInitPopupMenu();

	/**
	 * The cast on null chooses which POActionShowProperties constructor overload is called. These
	 * fields are protected because subclasses reach them after super.jbInit(), for example to call
	 * setVisible(false). Hiding an entry keeps its place in the menu, so the separators stay where
	 * they are.
	 */
	protected JMenuItem moMenuProperties = new POMenuItem(new POActionShowProperties((JPODjtFrame) null));

	protected JMenuItem moUserComment = new POMenuItem(new POActionEditUsercomment(null));

	protected JMenuItem moMenuCut = new POMenuItem(new POActionCutClipboard(null));

	protected JMenuItem moMenuCopy = new POMenuItem(new POActionCopyClipboard(null));

	protected JMenuItem moMenuInsert = new POMenuItem(new POActionInsertClipboard(null));

	protected JMenuItem moMenuDelete = new POMenuItem(new POActionDeleteElement(new POIdentifier("Projektplanung.Aktionen", "Vorgang löschen"), null));

	protected JMenuItem moMenuIncreaseLevel = new POMenuItem(new POActionIncreaseLevel(null));

	protected JMenuItem moMenuDecreaseLevel = new POMenuItem(new POActionDecreaseLevel(null));

	protected JMenuItem moMenuSplit = new POMenuItem(new POActionSplitProcess(null));

	protected JMenuItem moMenuCopyPeriodically = new POMenuItem(new POActionCopyTaskPeriodically());

	protected JMenuItem moMenuTermSubProject = new POMenuItem(new POActionTermSubProject());

	protected JMenuItem moMenuPredSucc = new POMenuItem(new POActionShowPredSuccRelations(null));

	/**
	 * Submenu only; its three move entries are attached in jbInit before the submenu itself is
	 * added to the popup.
	 */
	protected JMenu moMenuMove = new POMenu(new POIdentifier("Projektplanung.Aktionen", "Verschieben"), "Verschieben");

	protected JMenuItem moMenuMovePred = new POMenuItem(new POActionMovePredecessors(null));

	protected JMenuItem moMenuMoveSucc = new POMenuItem(new POActionMoveSuccessors(null));

	protected JMenuItem moMenuMovePredSucc = new POMenuItem(new POActionMovePredNSuccessors(null));

	protected JMenuItem moMenuCopyRes = new POMenuItem(new POActionCopyTaskResources(null));

	protected JMenuItem moMenuPasteRes = new POMenuItem(new POActionPasteTaskResources(null));

	protected JMenuItem moMenuPrecision = new POMenuItem(new POActionChangeToPrecisionPlanning());

	protected JMenuItem moMenuRough = new POMenuItem(new POActionChangeToRoughPlanning());

	protected JMenuItem moMenuStudy = new POMenuItem(new POActionStudyPlanning());

	/**
	 * Submenu holding the three actual-data entries; POProcessTemplatePopup hides it as a whole.
	 */
	protected JMenu moMenuTI = new POMenu(new POIdentifier("Projektplanung.Aktionen", "Istdaten"), "Istdaten");

	protected JMenuItem moMenuTICopy = new POMenuItem(new POActionTICopyOverBurdenToBurden(null));

	protected JMenuItem moMenuTIDelete = new POMenuItem(new POActionTIDeleteOverBurden(null));

	protected JMenuItem moMenuTIEndDate = new POMenuItem(new POActionTISetCalculatedEndDate(null));

	/**
	 * Fehler beim Aufbau werden nur protokolliert; das Menue kann dann unvollstaendig sein.
	 */
	public POProcessPopup() {
		try {
			// jbInit is an overridable method called from this constructor. An override runs
			// before the subclass's own field initializers, so it may only use fields declared
			// here or in superclasses.
			jbInit();
			// Runs after jbInit so the user exit can add to or rearrange a complete menu. If
			// jbInit throws, the catch below skips this step and the exit never runs.
			new TaskCreatePopupMenu(this).execute();
		} catch (Exception e) {
			// The exception is logged as both message and throwable; construction still completes,
			// so callers always get a popup object.
			LOG.error(e, e);
		}
	}

	@Override
	public void init(DjtDiagram poDiag) {
		// Superclass setup runs first, so the user exit sees the menu as the superclass has
		// already prepared it for this diagram.
		super.init(poDiag);
		// Diagrams of another type, or data diagrams whose data object is null, skip the exit and
		// keep the superclass state.
		if (poDiag instanceof JPODjtDataDiagram && null != ((JPODjtDataDiagram) poDiag).getDataObject()) {
			moInitExit.execute((JPODjtDataDiagram) poDiag, this);
		}
	}

	/** Reihenfolge der Aufrufe = Reihenfolge im Menue; Unterklassen rufen zuerst super. */
	protected void jbInit() throws Exception {
		add(moMenuProperties);
		add(moUserComment);
		addSeparator();
		add(moMenuCut);
		add(moMenuCopy);
		add(moMenuInsert);
		add(moMenuDelete);
		addSeparator();
		add(moMenuIncreaseLevel);
		add(moMenuDecreaseLevel);
		add(moMenuSplit);
		add(moMenuCopyPeriodically);
		add(moMenuTermSubProject);
		addSeparator();
		add(moMenuPredSucc);
		// The order of these add calls sets the order inside the submenu: predecessors,
		// successors, then both.
		moMenuMove.add(moMenuMovePred);
		moMenuMove.add(moMenuMoveSucc);
		moMenuMove.add(moMenuMovePredSucc);
		add(moMenuMove);
		addSeparator();
		add(moMenuCopyRes);
		add(moMenuPasteRes);
		addSeparator();
		add(moMenuPrecision);
		add(moMenuRough);
		add(moMenuStudy);
		// Same pattern as the move submenu: fill it with its three entries, then append it as the
		// last top-level item.
		moMenuTI.add(moMenuTICopy);
		moMenuTI.add(moMenuTIDelete);
		moMenuTI.add(moMenuTIEndDate);
		add(moMenuTI);
	}
}
