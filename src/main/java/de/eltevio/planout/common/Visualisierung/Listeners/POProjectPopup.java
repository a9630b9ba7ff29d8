/*
 * Builds the right-click menu for a project row in a Gantt diagram. The constructor lays out all
 * entries once through jbInit and then hands the finished menu to a user-exit script that may
 * extend it. Each later call to init adapts the menu to the diagram it is shown for. It shows or
 * hides the pass-through submenu depending on whether the diagram has children, and binds the
 * reporting action to that diagram. When the diagram holds a project, it also runs a second
 * user-exit script. Most actions are created here with a null argument.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.ActionShowCPM;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionAddProcess;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionInsertProcess;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionSaveProject;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionTermProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAttachProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAttachProjectAtEnd;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResources;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDeleteElement;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDispatchProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionEditUsercomment;
import de.eltevio.planout.common.Visualisierung.Actions.POActionExport;
import de.eltevio.planout.common.Visualisierung.Actions.POActionFixProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionLockProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionMpxjExport;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPass;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPassStatus;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPassThroughCategory;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPassThroughColor;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPassThroughFixed;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPassThroughIDNumber;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPassThroughProgress;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPassThroughResponsible;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPassThroughShortName;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPassThroughUseCapacity;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReleaseProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowProperties;
import de.eltevio.planout.common.Visualisierung.Actions.POActionStartProjectReporting;
import de.eltevio.planout.common.Visualisierung.Actions.POActionUnlockProject;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POStatusElement;
import de.eltevio.planout.common.gui.POCheckBoxMenuItem;
import de.eltevio.planout.common.gui.POMenuItem;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POMenu;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.ProjectCreatePopupMenu;
import de.eltevio.planout.python.userexit.ProjectInitPopupMenu;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Category;

/**
 * Entry fields are protected so subclasses such as POProjectTemplatePropup can hide or relabel
 * them after the layout is built.
 */
public class POProjectPopup extends POTableEntryPopup {
	private static Category LOG = OCLogCategory.getInstance(POProjectPopup.class);
	protected JMenuItem moMenuShowCPM = new POMenuItem(new ActionShowCPM(null));

	/**
	 * Must stay declared above the pass-through items: field initializers run in textual order,
	 * and each item below receives this menu cast to POMenu, so moving it lower would hand them
	 * null.
	 */
	protected JMenu moMenuPassThroughValues = new POMenu(new POIdentifier("Projektplanung.Aktionen", "Durchreichen"),
			JPOMessages.getString("m_Pass_Through_Values"));
	protected JMenuItem moMenuPassThroughColor = new POMenuItem(
			new POActionPassThroughColor(null, (POMenu) moMenuPassThroughValues));
	protected JMenuItem moMenuPassThroughIDNumber = new POMenuItem(
			new POActionPassThroughIDNumber(null, (POMenu) moMenuPassThroughValues));
	protected JMenuItem moMenuPassThroughCategory = new POMenuItem(
			new POActionPassThroughCategory(null, (POMenu) moMenuPassThroughValues));
	protected JMenuItem moMenuPassThroughShortName = new POMenuItem(
			new POActionPassThroughShortName(null, (POMenu) moMenuPassThroughValues));
	protected JMenuItem moMenuPassThroughFixing = new POMenuItem(
			new POActionPassThroughFixed(null, (POMenu) moMenuPassThroughValues));
	protected JMenuItem moMenuPassThroughRespo = new POMenuItem(
			new POActionPassThroughResponsible(null, (POMenu) moMenuPassThroughValues));
	protected JMenuItem moMenuPassThroughProgress = new POMenuItem(
			new POActionPassThroughProgress(null, (POMenu) moMenuPassThroughValues));
	protected JMenuItem moMenuPassThroughUseCapacity = new POMenuItem(
			new POActionPassThroughUseCapacity(null, (POMenu) moMenuPassThroughValues));
	/**
	 * Filled in jbInit with one entry per status mapping value and nested inside the pass-through
	 * submenu.
	 */
	private POMenu moMenuPassThrougStatus = new POMenu("Status");

	protected JMenuItem moMenuScheduling = new POMenuItem(new JPODjtActionTermProject(null));
	protected JMenuItem moMenuAddProc = new POMenuItem(new JPOActionAddProcess(null));
	protected JMenuItem moMenuAttachProc = new POMenuItem(new JPOActionInsertProcess(null));
	protected JMenuItem moMenuSave = new POMenuItem(new JPODjtActionSaveProject(null));
	/**
	 * Unlike the other actions, the delete action gets an explicit POIdentifier for its
	 * translation key.
	 */
	protected JMenuItem moMenuDelete = new POMenuItem(new POActionDeleteElement(
			new POIdentifier("Projektplanung.Aktionen", "Projekt löschen"), null));
	/**
	 * The cast on null selects the constructor taking a JPODjtFrame.
	 */
	protected JMenuItem moMenuProperties = new POMenuItem(new POActionShowProperties((JPODjtFrame) null));
	protected JMenuItem moUserComment = new POMenuItem(new POActionEditUsercomment(null));
	
	protected JCheckBoxMenuItem moMenuFix = new POCheckBoxMenuItem(new POActionFixProject(null));
	protected JCheckBoxMenuItem moMenuDispatch =  new POCheckBoxMenuItem(new POActionDispatchProject(null));
	/**
	 * Created without an argument; init sets its source diagram each time the popup is prepared.
	 */
	protected  JMenuItem moReportMenu = new POMenuItem(new POActionStartProjectReporting());
	

	protected JMenuItem moMenuRelease = new POMenuItem(new POActionReleaseProject(null));
	protected JMenuItem moMenuExport = new POMenuItem(new POActionExport(null));
	protected JMenuItem moMenuMpxjExport = new POMenuItem(new POActionMpxjExport(null));
	protected JMenuItem moAttaceProject = new POMenuItem(new POActionAttachProject(null));
	protected JMenuItem moAttachProjectEnd = new POMenuItem(new POActionAttachProjectAtEnd(null));
	protected JMenuItem moChangeResource = new POMenuItem(new POActionChangeResources(null));
	protected JMenuItem moUnlockProject = new POMenuItem(new POActionUnlockProject((JPODjtFrame) null));
	protected JMenuItem moLockProject = new POMenuItem(new POActionLockProject((JPODjtFrame) null));

	/**
	 * jbInit runs first so the user-exit script sees the complete menu. An exception from either
	 * step is only logged, which can leave the popup partly built. Because jbInit is overridable,
	 * a subclass's version runs here as well.
	 */
	public POProjectPopup() {
		try {
			jbInit();
			// Let the user exit extend the popup.
			new ProjectCreatePopupMenu(this).execute();
		} catch (Exception e) {
			LOG.error(e, e);
		}
	}

	@Override
	public void init(DjtDiagram diag) {
		super.init(diag);
		// True exactly when getChildren() returns a non-null, non-empty array. For example, a
		// diagram with three children shows the pass-through entries, while a diagram returning
		// null or an empty array hides them. Entries added only inside the submenu, such as the
		// status and free-field items, are hidden together with their parent.
		if (diag.getChildren() != null && (diag.getChildren() == null || diag.getChildren().length != 0)) {
			moMenuPassThroughValues.setVisible(true);
			moMenuPassThroughIDNumber.setVisible(true);
			moMenuPassThroughColor.setVisible(true);
			moMenuPassThroughCategory.setVisible(true);
			moMenuPassThroughShortName.setVisible(true);
			moMenuPassThroughFixing.setVisible(true);
			moMenuPassThroughRespo.setVisible(true);
			moMenuPassThroughUseCapacity.setVisible(true);
			moMenuPassThroughProgress.setVisible(true);
		} else {
			moMenuPassThroughValues.setVisible(false);
			moMenuPassThroughIDNumber.setVisible(false);
			moMenuPassThroughColor.setVisible(false);
			moMenuPassThroughCategory.setVisible(false);
			moMenuPassThroughShortName.setVisible(false);
			moMenuPassThroughFixing.setVisible(false);
			moMenuPassThroughRespo.setVisible(false);
			moMenuPassThroughProgress.setVisible(false);
			moMenuPassThroughUseCapacity.setVisible(false);
		}
		((POActionStartProjectReporting)moReportMenu.getAction()).setSourceDiagram(diag);
		
		try {

			// The init script runs only for project data objects. Its POScriptException is logged
			// so the popup still opens, but other exceptions propagate to the caller.
			if (diag instanceof JPODjtDataDiagram
					&& ((JPODjtDataDiagram) diag).getDataObject() instanceof JPOGanttProject) {
				new ProjectInitPopupMenu((JPOGanttProject) ((JPODjtDataDiagram) diag).getDataObject(), this).execute();
			}
		} catch (POScriptException ex) {
			LOG.error( ex, ex);
		}
	}

	/**
	 * The order of the add calls is the order in which the entries appear in the menu. The
	 * pass-through submenu is filled completely before it is attached.
	 */
	protected void jbInit() throws Exception {
		add(moMenuProperties);
		add(moUserComment);
		moMenuPassThroughValues.add(moMenuPassThroughIDNumber);
		moMenuPassThroughValues.add(moMenuPassThroughColor);
		moMenuPassThroughValues.add(moMenuPassThroughCategory);
		moMenuPassThroughValues.add(moMenuPassThroughShortName);
		// POActionPass copies one process field through a getter/setter pair on JPOGanttProcess.
		// These entries are not kept in fields, so subclasses cannot hide them individually.
		moMenuPassThroughValues.add(new POActionPass<>(JPOGanttProcess::getLongName, JPOGanttProcess::setLongName,
				JPOMessages.getString("m_Pass_Through_description")));
		moMenuPassThroughValues.add(moMenuPassThroughFixing);
		moMenuPassThroughValues.add(moMenuPassThroughUseCapacity);
		moMenuPassThroughValues.add(moMenuPassThroughRespo);
		moMenuPassThroughValues.add(moMenuPassThroughProgress);
		moMenuPassThroughValues.add(moMenuPassThrougStatus);
		// Each status map value is cast to POStatusElement and gets its own entry; an empty map
		// leaves the Status submenu empty.
		for(Object o:JPOInterface.getInstance().getAppExtension().getStatusMapping().getStatusMap().values()) {
			moMenuPassThrougStatus.add(new POActionPassStatus(null,(POStatusElement)o));
		}
		
		
		// The same pattern is repeated for free fields 1 to 5, free categories 1 to 5 and the
		// element field, each with a localized label.
		moMenuPassThroughValues.add(new POActionPass<>(JPOGanttProcess::getFreeField1, JPOGanttProcess::setFreeField1,
				JPOMessages.getString("l_free1")));
		moMenuPassThroughValues.add(new POActionPass<>(JPOGanttProcess::getFreeField2, JPOGanttProcess::setFreeField2,
				JPOMessages.getString("l_free2")));
		moMenuPassThroughValues.add(new POActionPass<>(JPOGanttProcess::getFreeField3, JPOGanttProcess::setFreeField3,
				JPOMessages.getString("l_free3")));
		moMenuPassThroughValues.add(new POActionPass<>(JPOGanttProcess::getFreeField4, JPOGanttProcess::setFreeField4,
				JPOMessages.getString("l_free4")));
		moMenuPassThroughValues.add(new POActionPass<>(JPOGanttProcess::getFreeField5, JPOGanttProcess::setFreeField5,
				JPOMessages.getString("l_free5")));
		moMenuPassThroughValues.add(new POActionPass<>(JPOGanttProcess::getFreeCat1, JPOGanttProcess::setFreeCat1,
				JPOMessages.getString("l_free1_cat")));
		moMenuPassThroughValues.add(new POActionPass<>(JPOGanttProcess::getFreeCat2, JPOGanttProcess::setFreeCat2,
				JPOMessages.getString("l_free2_cat")));
		moMenuPassThroughValues.add(new POActionPass<>(JPOGanttProcess::getFreeCat3, JPOGanttProcess::setFreeCat3,
				JPOMessages.getString("l_free3_cat")));
		moMenuPassThroughValues.add(new POActionPass<>(JPOGanttProcess::getFreeCat4, JPOGanttProcess::setFreeCat4,
				JPOMessages.getString("l_free4_cat")));
		moMenuPassThroughValues.add(new POActionPass<>(JPOGanttProcess::getFreeCat5, JPOGanttProcess::setFreeCat5,
				JPOMessages.getString("l_free5_cat")));
		moMenuPassThroughValues.add(new POActionPass<>(JPOGanttProcess::getElement, JPOGanttProcess::setElement,
				JPOMessages.getString("element")));
		add(moMenuPassThroughValues);
		// Separators group the entries as properties, state, process editing, saving and output,
		// attaching and resources, and locking.
		addSeparator();
		add(moMenuFix);
		add(moMenuDispatch);
		add(moMenuRelease);
		addSeparator();
		add(moMenuAddProc);
		add(moMenuAttachProc);
		add(moMenuScheduling);
		add(moMenuShowCPM);
		addSeparator();
		add(moMenuSave);
		add(moReportMenu);
		add(moMenuExport);
		add(moMenuMpxjExport);
		add(moMenuDelete);
		addSeparator();
		add(moAttaceProject);
		add(moAttachProjectEnd);
		add(moChangeResource);
		addSeparator();
		add(moUnlockProject);
		add(moLockProject);
	}

}
