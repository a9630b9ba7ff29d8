/*
 * Builds and maintains a two-level matrix view of a Gantt project. Base elements are found by
 * walking down the task tree until a task qualifies, either by the PlanningConfigMatrixView user
 * exit or by its task_type, and are then sorted by sort number. Leaf tasks under each base element
 * are grouped into POStructureTask rows to form a master structure. fillMatrixSheet then builds
 * header buttons: one H1 button per distinct parent of a base element, and one H2 button per base
 * element with a start and an end column. Row values are filled per diagram entry, and reloadSheet
 * reruns the whole analysis and rebuild.
 */
package de.eltevio.planout.common.util;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.table.DjtCategory;

import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCopyMatrixH1;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCopyMatrixH2;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDeleteMatrixH1;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDeleteMatrixH2;
import de.eltevio.planout.common.Visualisierung.Actions.POActionFindTaskInProjectView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowProperties;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCreateViewColor;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOSimpleProject;
import de.eltevio.planout.common.Visualisierung.POMatrixProject;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POStructureTask;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.Visualisierung.djt.PODjtDataCategory;
import de.eltevio.planout.common.Visualisierung.djt.PODjtMatrixTable;
import de.eltevio.planout.common.Visualisierung.djt.PODjtToggleButton;
import de.eltevio.planout.common.Visualisierung.djt.POFormattedTableValue;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.Visualisierung.djt.POVisitorMatrixSelectEntries;
import de.eltevio.planout.common.beans.POTableInputMatrixEnd;
import de.eltevio.planout.common.beans.POTableInputMatrixStart;
import de.eltevio.planout.common.beans.POTableInputTaskMark;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.dataObjects.PyTask;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.PlanningConfigMatrixView;
import de.eltevio.planout.python.userexit.PlanningCreateMatrixSorting;
import de.eltevio.planout.python.userexit.PlanningCreateMatrixStructure;
import de.eltevio.planout.python.userexit.PlanningCreateMatrixView;
import de.eltevio.planout.python.userexit.TaskFormatGanttTableValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;

/**
 * The instance listens to its own H2 toggle buttons; actionPerformed only acts once
 * fillMatrixSheet has set moSheet.
 */
public class PODirectorMatrixView implements ActionListener {

	private static Category LOG = OCLogCategory.getInstance(PODirectorMatrixView.class);
	/**
	 * Shared by all instances; fillFormattedValue calls it for every date cell.
	 */
	private static TaskFormatGanttTableValue moValueReplacementScript = new TaskFormatGanttTableValue();

	private JPOGanttProject moProject;
	/**
	 * Null until fillMatrixSheet runs; actionPerformed checks for this, and the popups and
	 * reloadSheet depend on it being set.
	 */
	private POMatrixSheet moSheet;
	private JPOSimpleProject moMasterStructure;
	/**
	 * Base elements in sort-number order; the H2 buttons and their column pairs follow this order.
	 */
	private Vector moBaseElements;

	/**
	 * Analyses at once, so the base elements and master structure exist before fillMatrixSheet is
	 * called.
	 */
	public PODirectorMatrixView(JPOGanttProject poProject) {
		moProject = poProject;
		analyseProject();
	}

	public JPOGanttProject getProject() {
		return moProject;
	}

	private void analyseProject() {
		moBaseElements = new Vector();
		findBaseElements(moProject,moProject,moBaseElements);
		((POProjectAdapter)moProject).refreshSortNumbers(null,0);
		// Sorting only comes after refreshSortNumbers, so the comparator sees the current numbers
		// rather than stale ones.
		Collections.sort(moBaseElements,new POComparatorProcsBySortNr());
		moMasterStructure = createMasterStructure(moProject,moBaseElements);
	}

	/**
	 * Static and separate from any view instance: it rebuilds the structure, then writes each
	 * structure row's sort number into the matrix_pos property of its real tasks. A task whose
	 * value differs from before is marked changed. For example, a task that held "3" and now sits
	 * in the row with sort number 2 gets "2" and is flagged; a task that stays null in both passes
	 * is not flagged.
	 */
	public static void createMatrixPositions(JPOGanttProject poProject) {
		Vector loBaseElements = new Vector();
		findBaseElements(poProject,poProject,loBaseElements);
		((POProjectAdapter)poProject).refreshSortNumbers(null,0);
		Collections.sort(loBaseElements,new POComparatorProcsBySortNr());
		POMatrixProject loMasterStructure = createMasterStructure(poProject,loBaseElements);

		// Alte matrix_pos auf den real tasks merken
		HashMap loOldMatrixPos = new HashMap();
		Vector loRealTasks = poProject.getvProcesses();
		for(int i=0;loRealTasks != null && i<loRealTasks.size();i++) {
			JPOGanttProcess loRealTask = (JPOGanttProcess)loRealTasks.get(i);
			loOldMatrixPos.put(loRealTask,loRealTask.getProperty("matrix_pos"));
			// Clearing first means a task that lands in no structure row ends with null, not its
			// old position.
			loRealTask.setProperty("matrix_pos",null);
		}

		// Neue matrix_pos setzen
		Vector loMatrixTasks = new Vector(loMasterStructure.getvProcesses());
		// A real task found under several structure rows keeps the number of the last row visited.
		for(int j=0;loMatrixTasks != null && j<loMatrixTasks.size();j++) {
			POStructureTask loMatrixTask = (POStructureTask)loMatrixTasks.get(j);
			loRealTasks = new Vector(loMatrixTask.getRealTasks());
			for(int i=0;loRealTasks != null && i<loRealTasks.size();i++) {
				JPOGanttProcess loRealTask = (JPOGanttProcess)loRealTasks.get(i);
				loRealTask.setProperty("matrix_pos",String.valueOf(loMatrixTask.getSortNumber()));
			}
		}

		// Pruefen ob neue matrix_pos auf den real tasks erzeugt wurde
		// Wenn ja fuer den real task changed setzen
		loRealTasks = poProject.getvProcesses();
		// Compares against the snapshot taken before clearing, so tasks that only passed through
		// null are not flagged when the final value is unchanged.
		for(int i=0;loRealTasks != null && i<loRealTasks.size();i++) {
			JPOGanttProcess loRealTask = (JPOGanttProcess)loRealTasks.get(i);
			if(!isMatrixPosEqual((String)loOldMatrixPos.get(loRealTask),loRealTask.getProperty("matrix_pos")))
				loRealTask.setChanged(true);
		}
	}

	/**
	 * Null-safe equality: null matches only null, otherwise String.equals decides.
	 */
	private static boolean isMatrixPosEqual(String pstrA, String pstrB) {
		if(pstrA == null) {
			if(pstrB == null) return true;
			else return false;
		}

		return pstrA.equals(pstrB);
	}

	/**
	 * Depth-first search that stops descending at the first base element on each path, so base
	 * elements nested under another base element are never collected. The first call passes the
	 * project itself as the task, so the search starts from its direct sub-processes.
	 */
	private static void findBaseElements(JPOGanttProject poProject, JPOGanttProcess poTask, Vector poBaseTasks) {
		Vector loSubTasks = poProject.getSubProcesses(poTask.getID());
		Iterator loIter = loSubTasks.iterator();
		while(loIter.hasNext()) {
			JPOGanttProcess loTask = (JPOGanttProcess)loIter.next();
			if(isBaseElement(loTask)) {
				poBaseTasks.add(loTask);
			} else {
				findBaseElements(poProject,loTask,poBaseTasks);
			}
		}
	}

	/**
	 * The user exit decides. Only a POExpectedException falls back to comparing the task_type
	 * property with the localized text for l_com_DMV_version; other exceptions propagate to the
	 * caller.
	 */
	private static boolean isBaseElement(JPOGanttProcess poTask) {
		try {
			return new PlanningConfigMatrixView().isBaseElement(poTask.getPyWrapper());
		} catch(POExpectedException ex) {
			LOG.debug(ex,ex);
			if(JPOMessages.getString("l_com_DMV_version").equals(poTask.getProperty("task_type"))) return true;
			else return false;
		}
	}

	/**
	 * A non-null result from the PlanningCreateMatrixStructure user exit is used as is. A null
	 * result or any exception falls through to the built-in grouping: only leaf tasks under each
	 * base element count, and leaves with an equal criteria key share one POStructureTask.
	 */
	private static POMatrixProject createMasterStructure(JPOGanttProject project, Vector<JPOGanttProcess> baseTasks) {
		try {
			POMatrixProject execute = new PlanningCreateMatrixStructure().execute(project, baseTasks);
			if(null != execute) return execute; 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		POMatrixProject structure = new POMatrixProject(project);

		HashMap loStElementMap = new HashMap();
		ArrayList<POStructureTask> structureElementList = new ArrayList<>();
		for(JPOGanttProcess baseTask : baseTasks){
			List subTasks = project.getSubProcessesRecursive(baseTask.getID());
			// Sorted before grouping because the position of each new structure row depends on
			// which leaf came before it.
			subTasks.sort(new POComparatorProcsBySortNr(true));
			Iterator loTaskIter = subTasks.iterator();

			POStructureTask structureElement = null;
			while(loTaskIter.hasNext()) {
				JPOGanttProcess task = (JPOGanttProcess)loTaskIter.next();
				if(project.hasSubProcesses(task.getID())){
					continue; // Nur Tasks ohne Unterprozesse beruecksichtigen
				}
				Comparable key = getStructureCriteria(task);
				POStructureTask loLastStructureElement = structureElement;
				structureElement = (POStructureTask)loStElementMap.get(key);
				// Trace: leaves with keys x then y under one base task give [x], then y is
				// inserted at the index of x, giving [y, x]. A reused key becomes the new anchor.
				// structureElement restarts at null for each base task, so that base task's first
				// new key goes to the front.
				if(null == structureElement) {
					structureElement = new POStructureTask(key.toString());

					loStElementMap.put(key,structureElement);
					// entweder an bisheriger Stelle in Liste einfuegen oder am Anfang
					if(null != loLastStructureElement) structureElementList.add(structureElementList.indexOf(loLastStructureElement),structureElement);
					else structureElementList.add(0,structureElement);
				}

				structureElement.addRealTask(task);
			}
		}

		// Sort numbers are 1-based list positions; createMatrixPositions copies them into
		// matrix_pos.
		for (int i = 0; i < structureElementList.size(); i++) {
			POStructureTask structureElement = structureElementList.get(i);
			
			structureElement.setSortNumber(i+1);
			structureElement.setParentProcess(structure);
			structure.addProcess(structureElement);
		}
		
		// Runs after numbering on the same list. A failure is only logged, and the structure is
		// still returned.
		try {
			new PlanningCreateMatrixSorting(project, structureElementList).execute();
		} catch (Exception e) {
			LOG.error(e,e);
		}
		return structure;
	}

	/**
	 * The key falls back to the task name when the user exit throws POExpectedException or returns
	 * an empty string. Keys are grouped by HashMap equality.
	 */
	private static Comparable getStructureCriteria(JPOGanttProcess task) {
		String criteria = "";
		try {
			criteria = new PlanningConfigMatrixView().getStructureCriteria(task.getPyWrapper());
		} catch (POExpectedException e) { LOG.debug(e,e); }
		if(criteria.length() == 0) criteria = task.getName();
		return criteria;
	}

	/**
	 * Keeps the sheet's first category and rebuilds everything after it. Each base element gets an
	 * H2 button owning a start and an end column, and each H2 button sits under the H1 button of
	 * its parent process. Example: a parent with two base elements yields an H1 span of 4 and two
	 * H2 spans of 2.
	 */
	public void fillMatrixSheet(POMatrixSheet poSheet) {
		moSheet = poSheet;
		// Must equal the number of categories added per base element below (start and end); the H1
		// and H2 spans are derived from it.
		final int liCatsPerH2 = 2;
		HashMap loH1Buttons = new HashMap();

		PODjtMatrixTable loTable = (PODjtMatrixTable)poSheet.getTable();

		Vector loH1 = new Vector();
		// Used when the user exit throws POExpectedException.
		int liDateColumnWidth = 60;
		try {
			liDateColumnWidth = new PlanningConfigMatrixView().getDateColumnWidth();
		}
		catch(POExpectedException ex) {
			LOG.debug(ex,ex);
		}

		// The copy leaves out the first existing category, so the list holds the remaining ones
		// followed by the new date columns.
		Vector loTableCats = new Vector(Arrays.asList(loTable.getCategories()));
		loTableCats.remove(0);

		// Parallel arrays indexed like moBaseElements: the button and its column span.
		AbstractButton[] loH2 = new AbstractButton[moBaseElements.size()];
		int[] liH2 = new int[moBaseElements.size()];
		for(int i=0;i<moBaseElements.size();i++) {
			JPOGanttProcess loTask = (JPOGanttProcess)moBaseElements.get(i);

			PODjtToggleButton loButton = createH2Button(loTask,loTable);
			// Buttons start selected; toggling one goes to actionPerformed.
			loButton.setSelected(true);
			loButton.addActionListener(this);
			loH2[i] = loButton;
			liH2[i] = liCatsPerH2;

			// One H1 button per distinct parent, created on first sight, so H1 order follows the
			// first base element of each parent.
			PODjtToggleButton loH1Button = (PODjtToggleButton)loH1Buttons.get(loTask.getParentProcess());
			if(null == loH1Button) {
				loH1Button = createH1Button((JPOGanttProcess)loTask.getParentProcess(),loTable);
				loH1Buttons.put(loTask.getParentProcess(),loH1Button);
				loH1.add(loH1Button);
			}
			loH1Button.addChild(loButton);

			// The data object links the column back to its base task; findRealDataEntry and
			// fillSheetCategories resolve cells through it.
			PODjtDataCategory loCategory = new PODjtDataCategory(JPOMessages.getString("b_com_DMV_start"),true,false);
			loCategory.setPreferredWidth(liDateColumnWidth);
			loCategory.setEditor(new POTableInputMatrixStart());
			loCategory.setDataObject(loTask);
			loTableCats.add(loCategory);
			((PODjtToggleButton)loH2[i]).addChild(loCategory);

			loCategory = new PODjtDataCategory(JPOMessages.getString("b_com_DMV_ende"),true,false);
			loCategory.setPreferredWidth(liDateColumnWidth);
			loCategory.setEditor(new POTableInputMatrixEnd());
			loCategory.setDataObject(loTask);
			loTableCats.add(loCategory);
			((PODjtToggleButton)loH2[i]).addChild(loCategory);
		}

		// The first category's width comes from POUniSheet.COLUMNS after the new set is applied.
		loTable.setCategories((DjtCategory[])loTableCats.toArray(new DjtCategory[0]));
		loTable.getCategories()[0].setPreferredWidth(((Integer)POUniSheet.COLUMNS[0][2]).intValue());

		int[] liH1 = new int[loH1.size()];
		// Each H1 span covers all columns of its H2 children.
		for(int i=0;i<loH1.size();i++) {
			liH1[i] = ((PODjtToggleButton)loH1.get(i)).getChilds().size() * liCatsPerH2;
		}

		loTable.setButtonsH1((AbstractButton[])loH1.toArray(new AbstractButton[0]),liH1);
		loTable.setButtonsH2(loH2,liH2);

		// Layout and divider placement share the try with the view user exit, so a
		// POScriptException skips them as well.
		try {
			new PlanningCreateMatrixView(poSheet).execute();
			poSheet.getTable().doLayout();
			poSheet.setDividerLocation(poSheet.getTable().getPreferredSize().width);
		}
		catch(POScriptException ex) {
			LOG.error(ex,ex);
		}

		// The director is registered before the project is added and the diagram opened.
		poSheet.setMatrixDirector(this);
		DjtDiagram loDiag = poSheet.addProject(moMasterStructure);
		poSheet.getTable().open(loDiag);
		((PODjtMatrixTable)poSheet.getTable()).setPosNrOrdering();
	}

	/**
	 * Label from the getLabelH2 user exit, or the task name if it is empty or fails with
	 * POExpectedException. A right-click opens a popup bound to moSheet as it is at click time.
	 */
	private PODjtToggleButton createH2Button(JPOGanttProcess poTask, PODjtMatrixTable poTable) {
		String lstrTemp = "";
		try {
			lstrTemp = new PlanningConfigMatrixView().getLabelH2(poTask.getPyWrapper());
		}
		catch(POExpectedException e1) {
			LOG.debug(e1,e1);
		}
		if(lstrTemp.length() == 0) lstrTemp = poTask.getName();
		PODjtToggleButton loButton = poTable.createHierarchyButton(lstrTemp);
		loButton.setToolTipText(lstrTemp);
		loButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					((JComponent) e.getSource()).requestFocus();
					JPopupMenu loPopup = new POMatrixPopupH2((PODjtToggleButton) e.getSource(), moSheet);
					loPopup.show((JComponent) e.getSource(), e.getX(), e.getY());
				}
			}
		});
		loButton.setDataObject(poTask);
		return loButton;
	}

	/**
	 * Same labelling rule as createH2Button, using getLabelH1 and the H1 popup.
	 */
	private PODjtToggleButton createH1Button(JPOGanttProcess poTask, PODjtMatrixTable poTable) {
		String lstrTemp = "";
		try {
			lstrTemp = new PlanningConfigMatrixView().getLabelH1(poTask.getPyWrapper());
		}
		catch(POExpectedException e1) {
			LOG.debug(e1,e1);
		}
		if(lstrTemp.length() == 0) lstrTemp = poTask.getName();
		PODjtToggleButton loH1Button = poTable.createHierarchyButton(lstrTemp);
		loH1Button.setToolTipText(lstrTemp);
		loH1Button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if(SwingUtilities.isRightMouseButton(e)) {
					((JComponent)e.getSource()).requestFocus();
					JPopupMenu loPopup = new POMatrixPopupH1((PODjtToggleButton)e.getSource(),moSheet);
					loPopup.show((JComponent)e.getSource(),e.getX(),e.getY());
				}
			}
		});
		loH1Button.setDataObject(poTask);
		return loH1Button;
	}

	/**
	 * For each H2 button, its two child categories map to value slots at their category index
	 * minus one, and both are preset to "-". The first diagram entry whose parent collection holds
	 * the base task fills them; later entries are ignored because of the break.
	 */
	public void fillSheetCategories(POMatrixSheet poSheet, Object[] poValues, DjtDiagram poDiag) {
		final PODjtMatrixTable loTable = (PODjtMatrixTable)poSheet.getTable();
		POTableInputTaskMark loMarkGetter = new POTableInputTaskMark();

		DjtDiagramEntry[] loEntries = poDiag.getEntries();
		AbstractButton[] loButtons = loTable.getButtonsH2();
		for(int i=0;i<loButtons.length;i++) {
			PODjtToggleButton loButton = (PODjtToggleButton)loButtons[i];
			JPOGanttProcess loSumTask = (JPOGanttProcess)loButton.getDataObject();
			DjtCategory loCat = (DjtCategory)loButton.getChilds().get(0);
			int liCat1Pos = loTable.getCategoryIndex(loCat)-1;
			loCat = (DjtCategory)loButton.getChilds().get(1);
			int liCat2Pos = loTable.getCategoryIndex(loCat)-1;
			poValues[liCat1Pos] = "-";
			poValues[liCat2Pos] = "-";
			for(int j=0;j<loEntries.length;j++) {
				if(loEntries[j] instanceof IPODjtDataEntry) {
					JPOGanttProcess loSubTask = ((IPODjtDataEntry)loEntries[j]).getDataObject();
					Collection loParents = loSubTask.getParentProcess(true);
					if(loParents.contains(loSumTask)) {
						String lstrTemp = OCDateInputField.getGUIFormat().format(new Date(loSubTask.getStartDate()));
						fillFormattedValue(poValues,lstrTemp,loSubTask,liCat1Pos);

						// Ende nur setzen, wenn task nicht meilenstein ist
						if(loSubTask.isMileStone() == 0) {
							lstrTemp = OCDateInputField.getGUIFormat().format(new Date(loSubTask.getEndDate()));
							fillFormattedValue(poValues,lstrTemp,loSubTask,liCat2Pos);
						}
						// poValues[0] is shared by all H2 columns, so a mark from a later matching
						// button overwrites an earlier one; a null mark leaves it as is.
						Object loMark = loMarkGetter.getEditorValue(loSubTask);
						if(null != loMark) poValues[0] = loMark;
						break;
					}
				}
			}
		}
	}

	/**
	 * The TaskFormatGanttTableValue user exit may wrap the value. A null result falls back to a
	 * plain wrapper, so the cell always receives a POFormattedTableValue. Needs moSheet set, since
	 * the view colour is read from its frame.
	 */
	private void fillFormattedValue(Object[] poValues,Object poOriginalValue,JPOGanttProcess poTask,int piCatPos) {
		POFormattedTableValue loValueReplacer = moValueReplacementScript.formatReplacementObject(poOriginalValue,(PyTask)poTask.getPyWrapper());
		if(loValueReplacer == null) loValueReplacer = new POFormattedTableValue(poOriginalValue);

		// Hier nun noch auf ViewColor pruefen und evtl Farbe setzen ...
		if(moSheet.getFrame().getViewColor() == POEnumViewColor.USER) loValueReplacer.setColor(poTask.getColorForIndex(-1));

		poValues[piCatPos] = loValueReplacer;
	}

	/**
	 * Selects or deselects the Gantt entries under the toggled button's task to match its
	 * selection state, then repaints. Any exception is logged, not rethrown.
	 */
	public void actionPerformed(ActionEvent e) {
		if(null != moSheet) {
			try {
				PODjtToggleButton loToggle = (PODjtToggleButton)e.getSource();
				moSheet.executeVisitorOnGanttDiagram(new POVisitorMatrixSelectEntries((JPOGanttProcess)loToggle.getDataObject(),loToggle.isSelected()));
				moSheet.getGanttChart().repaint(0);
			}
			catch(Exception ex) {
				LOG.error(ex,ex);
			}
		}
	}

	/**
	 * Copy and delete entries are added but disabled. The properties action reloads the whole
	 * sheet after a successful edit and takes the frame from the outer moSheet.
	 */
	private class POMatrixPopupH2 extends JPopupMenu {

		public POMatrixPopupH2(PODjtToggleButton poButton, POMatrixSheet poSheet) {
			super();

			JMenuItem loCopy = add(new POActionCopyMatrixH2(poButton,poSheet));
			JMenuItem loDelete = add(new POActionDeleteMatrixH2(poButton,poSheet));

			loCopy.setEnabled(false);		// zur Zeit nicht ausfuehrbar
			loDelete.setEnabled(false);	// zur Zeit nicht ausfuehrbar
			addSeparator();
			add(new POActionFindTaskInProjectView(poButton,poSheet));
			POActionShowProperties loProperAction = new POActionShowProperties((JPOInterfaceObject)poButton.getDataObject(),moSheet.getFrame());
			loProperAction.setSuccessListerner(new OCSuccessListener() {
				public void success(EventObject obj) {
					reloadSheet();
				}
			});
			add(loProperAction);
		}

	}

	/**
	 * Same menu as POMatrixPopupH2, with the H1 copy and delete actions.
	 */
	private class POMatrixPopupH1 extends JPopupMenu {

		private PODjtToggleButton moButton;

		public POMatrixPopupH1(PODjtToggleButton poButton, POMatrixSheet poSheet) {
			super();

			moButton = poButton;
			JMenuItem loCopy = add(new POActionCopyMatrixH1(poButton,poSheet));
			JMenuItem loDelete = add(new POActionDeleteMatrixH1(poButton,poSheet));

			loCopy.setEnabled(false);		// zur Zeit nicht ausfuehrbar
			loDelete.setEnabled(false);	// zur Zeit nicht ausfuehrbar
			addSeparator();
			add(new POActionFindTaskInProjectView(poButton,poSheet));
			POActionShowProperties loProperAction = new POActionShowProperties((JPOInterfaceObject)poButton.getDataObject(),moSheet.getFrame());
			loProperAction.setSuccessListerner(new OCSuccessListener() {
				public void success(EventObject obj) {
					reloadSheet();
				}
			});
			add(loProperAction);
		}

	}

	/**
	 * Analysis runs first so the rebuild reflects the current project. Repainting stays off while
	 * the view is cleared and refilled. The view colour is reapplied afterwards to the new
	 * entries.
	 */
	public void reloadSheet() {
		analyseProject();
		moSheet.setRepaintable(false);
		moSheet.clearView();
		PODjtMatrixTable loTable = (PODjtMatrixTable)moSheet.getTable();
		loTable.removeButtonsNCategories();
		fillMatrixSheet(moSheet);
		moSheet.setRepaintable(true);

		new PODispCreateViewColor(moSheet.getFrame(),moSheet.getFrame().getViewColor()).executeAction();
	}

	/**
	 * Column indices are offset by one against the table's categories; for example, piColIndex 0
	 * reads category 1. Returns null for a non-data category or when no entry falls under its base
	 * task. Otherwise it returns the first matching entry, the same rule fillSheetCategories uses.
	 */
	public static IPODjtDataEntry findRealDataEntry(DjtDiagram poDiagram, int piColIndex) {
		DjtDiagramEntry[] loEntries = poDiagram.getEntries();
		DjtCategory loTempCat = poDiagram.getTable().getCategories()[piColIndex+1];
		if(!(loTempCat instanceof PODjtDataCategory)) return null;

		PODjtDataCategory loCat = (PODjtDataCategory)loTempCat;
		JPOGanttProcess loSumTask = (JPOGanttProcess)loCat.getDataObject();
		for(int j=0;j<loEntries.length;j++) {
			if(loEntries[j] instanceof IPODjtDataEntry) {
				IPODjtDataEntry loEntry = (IPODjtDataEntry)loEntries[j];
				JPOGanttProcess loSubTask = loEntry.getDataObject();
				Collection loParents = loSubTask.getParentProcess(true);
				if(loParents.contains(loSumTask)) return loEntry;
			}
		}
		return null;
	}

}
