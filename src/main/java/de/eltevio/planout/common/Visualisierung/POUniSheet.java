package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSummaryEntry;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.license.OCNotLicensedException;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveView;
import de.eltevio.planout.common.beans.IPOTableCategoryEditor;
import de.eltevio.planout.common.beans.POTableInputAmount;
import de.eltevio.planout.common.beans.POTableInputAmountUnit;
import de.eltevio.planout.common.beans.POTableInputCategory;
import de.eltevio.planout.common.beans.POTableInputCostsCumulativ;
import de.eltevio.planout.common.beans.POTableInputDemand;
import de.eltevio.planout.common.beans.POTableInputDemandCumulativ;
import de.eltevio.planout.common.beans.POTableInputDemandOfElement;
import de.eltevio.planout.common.beans.POTableInputDuration;
import de.eltevio.planout.common.beans.POTableInputElement;
import de.eltevio.planout.common.beans.POTableInputEndActual;
import de.eltevio.planout.common.beans.POTableInputEndPlan;
import de.eltevio.planout.common.beans.POTableInputEnddate;
import de.eltevio.planout.common.beans.POTableInputFreeCat;
import de.eltevio.planout.common.beans.POTableInputFreeField;
import de.eltevio.planout.common.beans.POTableInputID;
import de.eltevio.planout.common.beans.POTableInputIDNo;
import de.eltevio.planout.common.beans.POTableInputLongName;
import de.eltevio.planout.common.beans.POTableInputPlanRef;
import de.eltevio.planout.common.beans.POTableInputProgress;
import de.eltevio.planout.common.beans.POTableInputResID;
import de.eltevio.planout.common.beans.POTableInputResourceLabel;
import de.eltevio.planout.common.beans.POTableInputResponsible;
import de.eltevio.planout.common.beans.POTableInputStartActual;
import de.eltevio.planout.common.beans.POTableInputStartPlan;
import de.eltevio.planout.common.beans.POTableInputStartdate;
import de.eltevio.planout.common.beans.POTableInputStatusText;
import de.eltevio.planout.common.beans.POTableInputTIData;
import de.eltevio.planout.common.beans.POTableInputUserDef;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.dataObject.POViewColumnInfo;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POComparatorProjectsByViewSortNr;
import de.eltevio.planout.common.visitor.POVisitorCheckSaveChanges;
import de.eltevio.planout.common.visitor.POVisitorFindUnsavedProjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Planungsansicht fuer beliebig viele Projekte (Multiprojektansicht). Die Spalten der Tabelle
 * sind in {@link #COLUMNS} festgelegt; jede Spalte liest ihren Wert ueber ihren Editor
 * (IPOTableCategoryEditor) aus dem Datenobjekt der Zeile. Die Reihenfolge der Projekte ist je
 * Ansicht in der Projekteigenschaft "view_sort_nr@&lt;hashCode der Ansicht&gt;" abgelegt.
 */
public class POUniSheet extends JPODjtGanttSheet {

	/**
	 * Logger for this view.
	 */
	private static Category LOG = OCLogCategory.getInstance(POUniSheet.class);

	/**
	 * Spalten der Ansicht: { Editorklasse, Spaltenname, Breite, Initialisierungsparameter des
	 * Editors, anfangs sichtbar }. Zeile 0 ist die Schluesselspalte (Kurzbezeichnung) der
	 * Tabelle, Zeile n die Kategorie n der Tabelle. Gespeicherte Ansichten finden ihre Spalten
	 * ueber den Namen (JPODjtSheet.writeConfigToSheet), deshalb muss die Reihenfolge hier der
	 * Reihenfolge der Kategorien entsprechen.
	 */
	public static final Object[][] COLUMNS = {
			{ null, JPOMessages.getString("l_ShortNameUniSheet"), Integer.valueOf(180), null, Boolean.TRUE },
			{ POTableInputID.class, JPOMessages.getString("l_ID"), Integer.valueOf(50), null, Boolean.TRUE },
			{ POTableInputPosNr.class, JPOMessages.getString("l_Position"), Integer.valueOf(40), null, Boolean.TRUE },
			{ POTableInputIDNo.class, JPOMessages.getString("l_IDNoTask"), Integer.valueOf(60), null, Boolean.FALSE },
			{ POTableInputLongName.class, JPOMessages.getString("l_Bezeichnung_task"), Integer.valueOf(150), null, Boolean.FALSE },
			{ POTableInputShortName.class, JPOMessages.getString("l_ShortNameTask"), Integer.valueOf(100), null, Boolean.FALSE },
			{ POTableInputStatusText.class, JPOMessages.getString("l_Status"), Integer.valueOf(30), null, Boolean.TRUE },
			{ POTableInputResponsible.class, JPOMessages.getString("str_com_PS_verantw"), Integer.valueOf(60), null, Boolean.TRUE },
			{ POTableInputResID.class, JPOMessages.getString("l_BE"), Integer.valueOf(45), null, Boolean.FALSE },
			{ POTableInputResourceLabel.class, JPOMessages.getString("l_Ressource"), Integer.valueOf(60), null, Boolean.FALSE },
			{ POTableInputDemand.class, JPOMessages.getString("l_Bedarf"), Integer.valueOf(45), null, Boolean.FALSE },
			{ POTableInputPlanedDemand.class, JPOMessages.getString("l_Plankapazitaet"), Integer.valueOf(45), null, Boolean.FALSE },
			{ POTableInputPlanedDemandSum.class, JPOMessages.getString("POUniSheet.col_PlanedDemandSum"), Integer.valueOf(45), null, Boolean.FALSE },
			{ POTableInputDemandCumulativ.class, JPOMessages.getString("l_Bedarf_Stunden"), Integer.valueOf(45), null, Boolean.FALSE },
			{ POTableInputDemandOfElement.class, JPOMessages.getString("l_Bedarf_Pro_Element"), Integer.valueOf(45), null, Boolean.FALSE },
			{ POTableInputTIData.class, JPOMessages.getString("l_Istdatenerfassung"), Integer.valueOf(45), null, Boolean.FALSE },
			{ POTableInputStartdate.class, JPOMessages.getString("l_Startdatum"), Integer.valueOf(70), null, Boolean.FALSE },
			{ POTableInputEnddate.class, JPOMessages.getString("l_Enddatum"), Integer.valueOf(70), null, Boolean.FALSE },
			{ POTableInputStartPlan.class, JPOMessages.getString("POUniSheet.col_StartPlan"), Integer.valueOf(70), null, Boolean.FALSE },
			{ POTableInputEndPlan.class, JPOMessages.getString("POUniSheet.col_EndPlan"), Integer.valueOf(70), null, Boolean.FALSE },
			{ POTableInputStartActual.class, JPOMessages.getString("POUniSheet.col_StartActual"), Integer.valueOf(70), null, Boolean.FALSE },
			{ POTableInputEndActual.class, JPOMessages.getString("POUniSheet.col_EndActual"), Integer.valueOf(70), null, Boolean.FALSE },
			{ POTableInputDuration.class, JPOMessages.getString("l_Dauer"), Integer.valueOf(45), null, Boolean.FALSE },
			{ POTableInputProgress.class, JPOMessages.getString("POUniSheet.col_Progress"), Integer.valueOf(40), null, Boolean.FALSE },
			{ POTableInputAmount.class, JPOMessages.getString("POUniSheet.col_Amount"), Integer.valueOf(45), null, Boolean.FALSE },
			{ POTableInputAmountUnit.class, JPOMessages.getString("POUniSheet.col_AmountUnit"), Integer.valueOf(40), null, Boolean.FALSE },
			{ POTableInputElement.class, JPOMessages.getString("l_Element"), Integer.valueOf(60), null, Boolean.FALSE },
			{ POTableInputCostsCumulativ.class, JPOMessages.getString("POUniSheet.col_Costs"), Integer.valueOf(60), null, Boolean.FALSE },
			{ POTableInputCategory.class, JPOMessages.getString("l_Klassifizierung_1"), Integer.valueOf(60), null, Boolean.FALSE },
			{ POTableInputTaskClass.class, JPOMessages.getString("POUniSheet.col_TaskClass"), Integer.valueOf(50), null, Boolean.FALSE },
			{ POTableInputTaskMark.class, JPOMessages.getString("POUniSheet.col_TaskMark"), Integer.valueOf(50), null, Boolean.FALSE },
			{ POTableInputPlanRef.class, JPOMessages.getString("POUniSheet.col_PlanRef"), Integer.valueOf(60), null, Boolean.FALSE },
			{ POTableInputUserDef.class, JPOMessages.getString("POUniSheet.col_UserDef"), Integer.valueOf(60), null, Boolean.FALSE },
			{ POTableInputFreeField.class, JPOMessages.getString("l_free1_Task"), Integer.valueOf(60), new Object[] { Integer.valueOf(1) }, Boolean.FALSE },
			{ POTableInputFreeField.class, JPOMessages.getString("l_free2_Task"), Integer.valueOf(60), new Object[] { Integer.valueOf(2) }, Boolean.FALSE },
			{ POTableInputFreeField.class, JPOMessages.getString("l_free3_Task"), Integer.valueOf(60), new Object[] { Integer.valueOf(3) }, Boolean.FALSE },
			{ POTableInputFreeField.class, JPOMessages.getString("l_free4_Task"), Integer.valueOf(60), new Object[] { Integer.valueOf(4) }, Boolean.FALSE },
			{ POTableInputFreeField.class, JPOMessages.getString("l_free5_Task"), Integer.valueOf(60), new Object[] { Integer.valueOf(5) }, Boolean.FALSE },
			{ POTableInputFreeCat.class, JPOMessages.getString("l_freecat1_Task"), Integer.valueOf(60), new Object[] { Integer.valueOf(1) }, Boolean.FALSE },
			{ POTableInputFreeCat.class, JPOMessages.getString("l_freecat2_Task"), Integer.valueOf(60), new Object[] { Integer.valueOf(2) }, Boolean.FALSE },
			{ POTableInputFreeCat.class, JPOMessages.getString("l_freecat3_Task"), Integer.valueOf(60), new Object[] { Integer.valueOf(3) }, Boolean.FALSE },
			{ POTableInputFreeCat.class, JPOMessages.getString("l_freecat4_Task"), Integer.valueOf(60), new Object[] { Integer.valueOf(4) }, Boolean.FALSE },
			{ POTableInputFreeCat.class, JPOMessages.getString("l_freecat5_Task"), Integer.valueOf(60), new Object[] { Integer.valueOf(5) }, Boolean.FALSE } };

	/** Index der Positionsspalte in COLUMNS (= Index in getTable().getCategories()). */
	private static final int POSITION_COLUMN = 2;

	/**
	 * The name is passed to the sheet; the view info and sort state start empty.
	 */
	public POUniSheet(String pstrName) {
		super(pstrName);
	}

	/**
	 * Ansicht nach gespeicherter Konfiguration; Name und Art der Ansicht kommen aus der Info.
	 */
	public POUniSheet(POViewShortInfo poViewInfo) {
		super(poViewInfo.mIdentifier);
		// The view info is set after the super constructor, so anything the super constructor does
		// runs without this info.
		setViewShortInfo(poViewInfo);
	}

	@Override
	public int getPositionColumnNumber() {
		// This must stay the index of the POTableInputPosNr row in COLUMNS. Inserting a row before
		// it shifts that index.
		return POSITION_COLUMN;
	}

	/**
	 * Legt die Kategorien nach COLUMNS an; jede bekommt eine eigene Instanz ihres Editors.
	 */
	@Override
	protected void createCategories() {
		// Row 0 has no editor and is not built here, so the array is one shorter than COLUMNS. Row
		// i goes to index i-1.
		DjtCategory[] loCats = new DjtCategory[COLUMNS.length - 1];
		for (int i = 1; i < COLUMNS.length; i++) {
			DjtCategory loCat = new DjtCategory((String) COLUMNS[i][1]);
			loCat.setPreferredWidth(((Integer) COLUMNS[i][2]).intValue());
			loCat.setVisible(((Boolean) COLUMNS[i][4]).booleanValue());
			// Each category gets a new editor instance. Editors are never shared between
			// categories or between sheets.
			DjtCategoryEditor loEditor = factoryEditor(i);
			// If there is no editor (missing class or construction failure), the category keeps
			// the table's default editing.
			if (null != loEditor) {
				loCat.setEditor(loEditor);
			}
			loCats[i - 1] = loCat;
		}
		getTable().setCategories(loCats);
		// Only the width of row 0 is applied, to category 0 of the table. Its visibility flag in
		// COLUMNS is not read.
		getTable().getCategories()[0].setPreferredWidth(((Integer) COLUMNS[0][2]).intValue());
	}

	/**
	 * Erzeugt den Editor der Spalte piColumn; null, wenn die Spalte keinen hat oder er sich nicht
	 * erzeugen laesst.
	 */
	protected static DjtCategoryEditor factoryEditor(int piColumn) {
		// Row 0 and any row with a null class have no editor.
		Class<?> loClass = (Class<?>) COLUMNS[piColumn][0];
		if (null == loClass) {
			return null;
		}
		try {
			// The editor class needs a no-argument constructor that can be called from here.
			// Otherwise the exception is logged and the column has no editor.
			Object loEditor = loClass.getDeclaredConstructor().newInstance();
			// Only the free fields and free categories carry parameters, their number 1 to 5. All
			// other editors are used without initComponent.
			if (loEditor instanceof IPOTableCategoryEditor && null != COLUMNS[piColumn][3]) {
				((IPOTableCategoryEditor) loEditor).initComponent((Object[]) COLUMNS[piColumn][3]);
			}
			// If the class is not a DjtCategoryEditor, the cast fails inside the try, and the
			// result is null.
			return (DjtCategoryEditor) loEditor;
		} catch (Exception ex) {
			LOG.error(ex, ex);
			return null;
		}
	}

	/**
	 * Schreibt die Werte aller Spalten in die Zeile; Wert i gehoert zur Kategorie i+1 (Kategorie 0
	 * ist die Schluesselspalte).
	 */
	@Override
	public void fillCategories(JPODjtDataDiagram poDiag) {
		if (null == poDiag) {
			return;
		}
		DjtCategory[] loCats = getTable().getCategories();
		JPOInterfaceObject loData = poDiag.getDataObject();
		// Category 0 is the key column and is skipped. Columns whose editor is not an
		// IPOTableCategoryEditor keep their current value. A failure in one column is logged and
		// does not stop the others.
		for (int i = 1; loCats != null && i < loCats.length; i++) {
			if (loCats[i].getEditor() instanceof IPOTableCategoryEditor) {
				try {
					poDiag.setValueAt(i - 1, ((IPOTableCategoryEditor) loCats[i].getEditor()).getEditorValue(loData));
				} catch (Exception ex) {
					LOG.error(ex, ex);
				}
			}
		}
	}

	/**
	 * Wechselt die Art der Ansicht (z.B. auf Einzelprojekt) und passt Menue, Werkzeugleiste und
	 * Statuszeile des Rahmens an.
	 */
	public void changeViewClass(POEnumViewClass poViewClass) {
		// The view class is stored even when the sheet has no frame yet. Menu, toolbar and status
		// line are then left alone.
		getViewShortInfo().setViewClass(poViewClass);
		JPODjtFrame loFrame = getFrame();
		if (null == loFrame) {
			return;
		}
		loFrame.checkMenuBar(this);
		// A single-project view gets the single-project toolbar even when the sheet is a
		// POTemplateSheet.
		if (POEnumViewClass.SINGLE_PROJECT.equals(poViewClass)) {
			loFrame.factoryToolbarSingleProjectSheet(this);
		} else if (this instanceof POTemplateSheet) {
			loFrame.factoryToolBarTemplateSheet(this);
		} else {
			loFrame.factoryToolbarUniSheet(this);
		}
		// Die Werkzeugleiste zeigt die eben neu gesetzten Actions erst nach einem Update
		if (null != loFrame.getGanttToolBar()) {
			loFrame.getGanttToolBar().update();
		}
		loFrame.initStatusLine(poViewClass);
	}

	// ---------------------------------------------------------------------------------------
	// Projekte

	private String getViewSortKey() {
		// The key includes this sheet's hashCode(). The same project therefore carries a separate
		// number for each open view. POComparatorProjectsByViewSortNr is given the same hashCode()
		// and must read the same key.
		return JPOGanttProject.PROP_VIEW_SORTNR + hashCode();
	}

	/** @return die Sortiernummer des Objektes in dieser Ansicht, 0 wenn keine gesetzt ist */
	protected int getViewSortNr(JPOInterfaceObject poObject) {
		// A null object, a missing property or a non-Integer value all count as 0.
		Object loTemp = null == poObject ? null : poObject.getPropertyObject(getViewSortKey());
		return loTemp instanceof Integer ? ((Integer) loTemp).intValue() : 0;
	}

	protected void setViewSortNr(JPOInterfaceObject poObject, int piSortNr) {
		// The cast selects the setProperty overload that takes an Object, so the value is stored
		// as an Integer, which getViewSortNr requires. poObject must not be null.
		poObject.setProperty(getViewSortKey(), (Object) Integer.valueOf(piSortNr));
	}

	/** @return die Diagramme der obersten Ebene (Projekte) */
	protected List<JPODjtDataDiagram> getTopLevelDiagrams() {
		// Only the direct children of the root that are data diagrams count. Without a root, the
		// list is empty.
		List<JPODjtDataDiagram> loRet = new ArrayList<JPODjtDataDiagram>();
		DjtTableEntry loRoot = getTable().getRoot();
		DjtTableEntry[] loChildren = null == loRoot ? null : loRoot.getChildren();
		for (int i = 0; loChildren != null && i < loChildren.length; i++) {
			if (loChildren[i] instanceof JPODjtDataDiagram) {
				loRet.add((JPODjtDataDiagram) loChildren[i]);
			}
		}
		return loRet;
	}

	/** @return die hoechste Sortiernummer der Projekte dieser Ansicht, 0 ohne Projekte */
	public int getMaxSortNrTopLevel() {
		// Starting from 0 means an empty view yields 0, and the next project gets number 1.
		// Negative numbers never raise the maximum.
		int liMax = 0;
		for (JPODjtDataDiagram loDiag : getTopLevelDiagrams()) {
			liMax = Math.max(liMax, getViewSortNr(loDiag.getDataObject()));
		}
		return liMax;
	}

	/**
	 * Nummeriert die Projekte der Ansicht in der Reihenfolge ihrer Sortiernummern lueckenlos ab 1
	 * und sortiert die Tabelle neu.
	 */
	public void sortTopElements() {
		// Diagrams without a data object are not renumbered and keep whatever number they had.
		List<JPOInterfaceObject> loObjects = new ArrayList<JPOInterfaceObject>();
		List<JPODjtDataDiagram> loDiags = getTopLevelDiagrams();
		for (JPODjtDataDiagram loDiag : loDiags) {
			if (null != loDiag.getDataObject()) {
				loObjects.add(loDiag.getDataObject());
			}
		}
		Collections.sort(loObjects, new POComparatorProjectsByViewSortNr(hashCode()));
		// The numbers become gapless in comparator order. For example, 3, 7, 12 become 1, 2, 3.
		for (int i = 0; i < loObjects.size(); i++) {
			setViewSortNr(loObjects.get(i), i + 1);
		}
		// The row values are read again after renumbering and before the table is reordered.
		for (JPODjtDataDiagram loDiag : loDiags) {
			fillCategories(loDiag);
		}
		((JPODjtTable) getTable()).reoder();
	}

	/** Fuegt das Projekt hinter den bisherigen Projekten ein. */
	public JPODjtDataDiagram addProject(JPOGanttProject poProject) {
		// The project is added after the current maximum, without selecting it. The projects are
		// re-sorted, and the expanded rows are taken over from the project.
		return addProject(poProject, getMaxSortNrTopLevel() + 1, false, true, true);
	}

	/** Fuegt das Projekt hinter den bisherigen Projekten ein. */
	public JPODjtDataDiagram addProject(JPOGanttProject poProject, boolean pbShow, boolean pbSort, boolean pbInitVisuState) {
		return addProject(poProject, getMaxSortNrTopLevel() + 1, pbShow, pbSort, pbInitVisuState);
	}

	/**
	 * Stellt das Projekt in der Ansicht dar.
	 *
	 * @param poProject
	 *          das Projekt; ist es schon in der Ansicht, wird sein Diagramm geliefert
	 * @param piSortNr
	 *          Position in der Ansicht; Projekte ab dieser Position ruecken eins nach hinten
	 * @param pbShow
	 *          das neue Diagramm auswaehlen und dorthin blaettern
	 * @param pbSort
	 *          die Projekte danach neu sortieren (beim Laden vieler Projekte erst am Ende)
	 * @param pbInitVisuState
	 *          auf-/zugeklappte Zeilen aus dem Projekt uebernehmen
	 * @return das Diagramm des Projektes, null wenn es nicht dargestellt werden konnte
	 */
	public JPODjtDataDiagram addProject(JPOGanttProject poProject, int piSortNr, boolean pbShow, boolean pbSort,
			boolean pbInitVisuState) {
		if (null == poProject) {
			return null;
		}
		// Matching is by identity. A project already shown is returned unchanged, with no
		// renumbering.
		for (JPODjtDataDiagram loDiag : getTopLevelDiagrams()) {
			if (loDiag.getDataObject() == poProject) {
				return loDiag;
			}
		}
		// Nachfolgende Projekte nach hinten schieben
		for (JPODjtDataDiagram loDiag : getTopLevelDiagrams()) {
			// For example, numbers 1, 2, 3 with piSortNr 2 become 1, 3, 4, and the new project
			// gets 2.
			int liNr = getViewSortNr(loDiag.getDataObject());
			if (liNr >= piSortNr) {
				setViewSortNr(loDiag.getDataObject(), liNr + 1);
			}
		}
		// The number is set before visualising. If visualising fails, the shifted numbers stay as
		// they are until sortTopElements closes the gap.
		setViewSortNr(poProject, piSortNr);

		JPODjtDataDiagram loDiag;
		try {
			loDiag = poProject.visualize(this, null);
		} catch (Exception ex) {
			LOG.error(ex, ex);
			JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("e_ProjektVisualisierung") + " " + poProject.getID(),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		if (null == loDiag) {
			return null;
		}
		// The values are filled before the visual state and the sort, so the sort sees complete
		// rows.
		fillCategories(loDiag);
		if (pbInitVisuState && poProject instanceof JPOInterfaceProject) {
			((JPOInterfaceProject) poProject).initVisuState(this, loDiag);
		}
		// Callers that add many projects pass false here and sort once at the end, as addProjects
		// does.
		if (pbSort) {
			sortTopElements();
		}
		if (pbShow) {
			getTable().scrollTo(loDiag);
			getTable().selectEntry(loDiag);
		}
		return loDiag;
	}

	/**
	 * Stellt mehrere Projekte dar, durchnummeriert ab piFirstSortNr in der Reihenfolge der Liste.
	 */
	public Collection<JPODjtDataDiagram> addProjects(List<? extends JPOGanttProject> poProjects, int piFirstSortNr, boolean pbShow,
			boolean pbSort, boolean pbInitVisuState) {
		List<JPODjtDataDiagram> loRet = new ArrayList<JPODjtDataDiagram>();
		int liNr = piFirstSortNr;
		// A null list adds nothing. A project that is already shown also receives a number. A
		// failed project does not consume one, although its shift of the others remains. With
		// pbShow set, the last added project ends up selected.
		for (int i = 0; poProjects != null && i < poProjects.size(); i++) {
			JPODjtDataDiagram loDiag = addProject(poProjects.get(i), liNr, pbShow, false, pbInitVisuState);
			if (null != loDiag) {
				loRet.add(loDiag);
				liNr++;
			}
		}
		if (pbSort) {
			sortTopElements();
		}
		return loRet;
	}

	/**
	 * Baut die Darstellung des Projektes neu auf (nach Aenderungen an seiner Struktur); die
	 * Position in der Ansicht und die aufgeklappten Zeilen bleiben erhalten.
	 */
	public JPODjtDataDiagram reAddProject(JPOGanttProject poProject) {
		if (null == poProject) {
			return null;
		}
		// The search covers the whole tree by ID, not just the top level.
		JPODjtDataDiagram loOld = getProcDiagram(poProject.getID());
		// The number is read before removal, so the project returns to the same position.
		int liSortNr = getViewSortNr(poProject);
		if (null != loOld) {
			// The expanded state is written into the data object before removal, so that
			// addProject(..., true) can restore it.
			if (poProject instanceof JPOInterfaceProject) {
				((JPOInterfaceProject) poProject).writeVisuState2DataObject(this, loOld);
			}
			removeDiagram(loOld);
			// das Entfernen gibt die Referenz der alten Darstellung nicht frei
			poProject.removeReference();
		}
		// A project that has no number yet is appended at the end.
		if (liSortNr <= 0) {
			liSortNr = getMaxSortNrTopLevel() + 1;
		}
		// The others are shifted and then renumbered. For example, 1, 2, 3 with the second project
		// re-added gives 1, 3 after removal, then 1, 4 after the shift, with the project set to 2,
		// and finally 1, 2, 3 after the sort.
		return addProject(poProject, liSortNr, false, true, true);
	}

	/**
	 * @return das Diagramm des Objektes mit der ID (Projekt oder Vorgang, auf jeder Ebene), null
	 *         wenn es nicht in der Ansicht ist
	 */
	public JPODjtDataDiagram getProcDiagram(long plID) {
		// The search is depth-first, and the first match wins.
		return findDiagram(getTable().getRoot(), plID, null);
	}

	/** Sucht rekursiv nach ID (poObject == null) oder nach dem Objekt selbst. */
	private static JPODjtDataDiagram findDiagram(DjtTableEntry poParent, long plID, JPOInterfaceObject poObject) {
		// When poObject is set, plID is ignored and matching is by identity. A parent is tested
		// before its children. Only data diagrams are descended into, including those without a
		// data object.
		DjtTableEntry[] loChildren = null == poParent ? null : poParent.getChildren();
		for (int i = 0; loChildren != null && i < loChildren.length; i++) {
			if (loChildren[i] instanceof JPODjtDataDiagram) {
				JPODjtDataDiagram loDiag = (JPODjtDataDiagram) loChildren[i];
				JPOInterfaceObject loData = loDiag.getDataObject();
				if (null != loData && (null == poObject ? loData.getID() == plID : loData == poObject)) {
					return loDiag;
				}
				JPODjtDataDiagram loFound = findDiagram(loDiag, plID, poObject);
				if (null != loFound) {
					return loFound;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// Vorgaenge

	/**
	 * Gleicht die Unterdiagramme des Diagramms mit den Untervorgaengen seines Datenobjektes ab
	 * (nach einer Aenderung der Hierarchie): Diagramme von Vorgaengen, die nicht mehr darunter
	 * liegen, werden entfernt, die neuen aus ihrem bisherigen Elterndiagramm hierher umgehaengt,
	 * und der Sammelbalken wird neu aufgebaut. null wird ignoriert.
	 */
	public void refreshSubDiags(JPODjtDataDiagram poDiag) {
		// The search starts at the root, because moved sub-diagrams can hang anywhere in the
		// table.
		refreshSubDiags(poDiag, getTable().getRoot());
		if (null != poDiag) {
			fillCategories(poDiag);
		}
	}

	/**
	 * Arbeit von refreshSubDiags; die Diagramme der Untervorgaenge werden unterhalb von
	 * poSearchRoot (der Tabellenwurzel) gesucht.
	 */
	static void refreshSubDiags(JPODjtDataDiagram poDiag, DjtTableEntry poSearchRoot) {
		// A project is itself a JPOGanttProcess and serves as its own project. Any other data
		// object is ignored.
		if (null == poDiag || !(poDiag.getDataObject() instanceof JPOGanttProcess)) {
			return;
		}
		JPOGanttProcess loProc = (JPOGanttProcess) poDiag.getDataObject();
		JPOGanttProject loProject = loProc instanceof JPOGanttProject ? (JPOGanttProject) loProc : loProc.getProjectRef();
		if (null == loProject) {
			return;
		}
		// The subprocesses are copied so they can be sorted locally, in ascending sort number.
		List loSubProcs = new ArrayList(loProject.getSubProcesses(loProc.getID()));
		Collections.sort(loSubProcs, (o1, o2) -> ((JPOGanttProcess) o1).getSortNumber() - ((JPOGanttProcess) o2).getSortNumber());

		List<JPODjtDataDiagram> loWanted = new ArrayList<JPODjtDataDiagram>();
		for (Object loSub : loSubProcs) {
			// Subprocesses that have no diagram in this table are left out.
			JPODjtDataDiagram loSubDiag = findDiagram(poSearchRoot, 0, (JPOInterfaceObject) loSub);
			if (null != loSubDiag) {
				loWanted.add(loSubDiag);
			}
		}

		// Kinder entfernen, die nicht mehr darunter liegen (Feinplanungszeilen bleiben); sie kommen
		// gleich unter das Diagramm ihres neuen Elternvorgangs, damit sie in der Tabelle bleiben
		DjtTableEntry[] loChildren = poDiag.getChildren();
		for (int i = 0; loChildren != null && i < loChildren.length; i++) {
			if (loChildren[i] instanceof JPODjtDataDiagram && !(loChildren[i] instanceof POProcessResourceDiagram)
					&& !loWanted.contains(loChildren[i])) {
				poDiag.removeChild(loChildren[i]);
				JPODjtDataDiagram loNewParent = findParentDiagram((JPODjtDataDiagram) loChildren[i], poSearchRoot);
				// A diagram whose new parent diagram cannot be found leaves the table. The check
				// against poDiag and existing children prevents it being added twice.
				if (null != loNewParent && loNewParent != poDiag && !isChildOf(loNewParent, loChildren[i])) {
					loNewParent.addChild(loChildren[i]);
				}
			}
		}

		// neue Kinder umhaengen
		for (JPODjtDataDiagram loSubDiag : loWanted) {
			DjtTableEntry loOldParent = loSubDiag.getParentEntry();
			if (loOldParent != poDiag) {
				if (null != loOldParent && isChildOf(loOldParent, loSubDiag)) {
					// The child is removed from its old parent only if it is actually listed
					// there.
					loOldParent.removeChild(loSubDiag);
				}
				poDiag.addChild(loSubDiag);
			}
		}

		rebuildSummaryEntry(poDiag, loProc, loWanted);
	}

	/** @return das Diagramm des (neuen) Elternvorgangs der Zeile, null wenn es keines gibt */
	private static JPODjtDataDiagram findParentDiagram(JPODjtDataDiagram poDiag, DjtTableEntry poSearchRoot) {
		if (!(poDiag.getDataObject() instanceof JPOGanttProcess)) {
			return null;
		}
		Object loParent = ((JPOGanttProcess) poDiag.getDataObject()).getParentProcess();
		return loParent instanceof JPOInterfaceObject ? findDiagram(poSearchRoot, 0, (JPOInterfaceObject) loParent) : null;
	}

	private static boolean isChildOf(DjtTableEntry poParent, DjtTableEntry poChild) {
		DjtTableEntry[] loChildren = poParent.getChildren();
		for (int i = 0; loChildren != null && i < loChildren.length; i++) {
			if (loChildren[i] == poChild) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Der Balken eines Diagramms mit Unterdiagrammen fasst deren Balken zusammen; ohne
	 * Unterdiagramme wird er wieder ein einfacher Balken des Vorgangs.
	 */
	private static void rebuildSummaryEntry(JPODjtDataDiagram poDiag, JPOGanttProcess poProc, List<JPODjtDataDiagram> poSubDiags) {
		DjtDiagramEntry loEntry = poDiag.getEntry();
		if (poSubDiags.isEmpty()) {
			if (loEntry instanceof DjtSummaryEntry && !(poProc instanceof JPOGanttProject)) {
				// Only ordinary processes fall back to a plain bar. A project keeps its summary
				// bar even with no children.
				DjtDiagramEntry loNewEntry = poProc.createEntry();
				// The enclosing summaries are captured before removal, so the new bar can take the
				// old bar's place in them.
				DjtSummaryEntry[] loSums = loEntry.getSummaryEntries();
				poDiag.removeEntry(loEntry);
				poDiag.addEntry(loNewEntry);
				// Relations are moved to the new bar before the process data is written to it.
				if (poDiag.getSheet() instanceof JPODjtGanttSheet) {
					((JPODjtGanttSheet) poDiag.getSheet()).changeRelsToNewEntry(loEntry, loNewEntry);
				}
				for (int i = 0; loSums != null && i < loSums.length; i++) {
					loSums[i].removeEntry(loEntry);
					loSums[i].addEntry(loNewEntry);
				}
				poProc.writeDataToEntry(loNewEntry);
			}
			return;
		}
		// The summary is cleared first, so re-adding all the wanted sub-diagrams leaves no
		// duplicates.
		if (loEntry instanceof DjtSummaryEntry) {
			((DjtSummaryEntry) loEntry).removeAllEntries();
		}
		for (JPODjtDataDiagram loSubDiag : poSubDiags) {
			poDiag.addSubDiagram(loSubDiag, true);
		}
	}

	/**
	 * Haengt einen (neuen oder wiederhergestellten) Vorgang in die Ansicht ein.
	 *
	 * @param poProc
	 *          der Vorgang
	 * @param poRefProc
	 *          der Vorgang, vor dem eingefuegt wird (nur zur Information, kann null sein)
	 * @param poParent
	 *          der kuenftige Elternvorgang (Vorgang oder Projekt)
	 * @param piSortNr
	 *          Sortiernummer unter dem Elternvorgang
	 * @param poProject
	 *          das Projekt des Vorgangs
	 * @param poParentDiag
	 *          das Elterndiagramm; null: es wird ueber die ID des Elternvorgangs gesucht
	 * @param pbShiftFollowing
	 *          nachfolgende Geschwister eine Position weiter schieben
	 * @return das neue Diagramm, null wenn der Vorgang nicht dargestellt werden konnte
	 */
	public JPODjtDataDiagram addNewProcess(POProcessAdapter poProc, JPOInterfaceProcess poRefProc, JIPOGanttProcess poParent, int piSortNr,
			POProjectAdapter poProject, DjtDiagram poParentDiag, boolean pbShiftFollowing) {
		if (null == poProc) {
			return null;
		}
		// Parent and sort number are set before visualising, so the diagram is drawn in the right
		// place.
		placeProcess(poProc, poParent, piSortNr, pbShiftFollowing);

		JPODjtDataDiagram loParentDiag = null;
		// The parent is looked up in this order: the given diagram, then the parent's ID, then the
		// project's ID. A given diagram that is not a data diagram is ignored.
		if (poParentDiag instanceof JPODjtDataDiagram) {
			loParentDiag = (JPODjtDataDiagram) poParentDiag;
		} else if (null != poParent) {
			loParentDiag = getProcDiagram(poParent.getID());
		} else if (null != poProject) {
			loParentDiag = getProcDiagram(poProject.getID());
		}

		JPODjtDataDiagram loDiag;
		try {
			loDiag = poProc.visualize(this, loParentDiag);
		} catch (Exception ex) {
			LOG.error(ex, ex);
			return null;
		}
		// postVisualize runs even when visualize returns null, but not when it throws.
		poProc.postVisualize();
		if (null == loDiag) {
			return null;
		}
		if (null == loParentDiag) {
			// The diagram becomes a top-level diagram only if visualize did not already attach it
			// somewhere.
			if (null == loDiag.getParentEntry()) {
				addDiagram(loDiag);
			}
		} else if (loDiag.getParentEntry() != loParentDiag) {
			loParentDiag.addSubDiagram(loDiag, true);
		}
		loDiag.setWorkCalendar(getWorkCalendar());
		poProc.refreshVisualObjects(loDiag);
		fillCategories(loDiag);
		// The parent row is refilled too, since it has gained a subprocess.
		if (null != loParentDiag) {
			fillCategories(loParentDiag);
		}
		((JPODjtTable) getTable()).reoder();
		return loDiag;
	}

	/**
	 * Stellt den Vorgang an Position piSortNr unter poParent; mit pbShiftFollowing ruecken die
	 * Geschwister ab dieser Position eins weiter (der Vorgang muss dazu schon im Projekt stehen).
	 */
	static void placeProcess(POProcessAdapter poProc, JIPOGanttProcess poParent, int piSortNr, boolean pbShiftFollowing) {
		// A null parent leaves the current parent unchanged.
		if (null != poParent && poProc.getParentProcess() != poParent) {
			poProc.setParentProcess(poParent);
		}
		poProc.setSortNumber(piSortNr);
		// Without a project reference, no siblings are shifted, even when pbShiftFollowing is set.
		if (pbShiftFollowing && null != poProc.getProjectRef()) {
			poProc.calculateSortNrsAfter();
		}
	}

	/**
	 * Legt einen neuen Vorgang an: vor dem ausgewaehlten Vorgang, bzw. am Ende seiner Ebene
	 * (pbInsertAtEnd) oder am Ende des ausgewaehlten Projektes.
	 *
	 * @return das Diagramm des neuen Vorgangs, null wenn nichts angelegt wurde
	 */
	public JPODjtDataDiagram createNewProcess(boolean pbInsertAtEnd) {
		DjtDiagram[] loSel = getSelectedDiagrams();
		// Only the first selected diagram counts. An empty selection leads to the message below.
		JPOInterfaceObject loSelObj = (null != loSel && loSel.length > 0 && loSel[0] instanceof JPODjtDataDiagram)
				? ((JPODjtDataDiagram) loSel[0]).getDataObject()
				: null;
		if (!(loSelObj instanceof JPOGanttProcess)) {
			JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("POUniSheet.selectProjectOrTask"), JOptionPane.INFORMATION_MESSAGE);
			return null;
		}

		POProjectAdapter loProject;
		JIPOGanttProcess loParent;
		JPOInterfaceProcess loRefProc = null;
		int liSortNr;
		boolean lbShift = false;
		// When a project is selected, the new process is appended at the end of the project's top
		// level.
		if (loSelObj instanceof POProjectAdapter) {
			loProject = (POProjectAdapter) loSelObj;
			loParent = loProject;
			liSortNr = loProject.getMaxSortNrFromSubProcs() + 1;
		} else {
			JPOGanttProcess loSelProc = (JPOGanttProcess) loSelObj;
			loProject = (POProjectAdapter) loSelProc.getProjectRef();
			loParent = loSelProc.getParentProcess();
			if (pbInsertAtEnd) {
				// The new process is appended after the highest number among the selected
				// process's siblings.
				liSortNr = ((JPOGanttProcess) loParent).getMaxSortNrFromSubProcs() + 1;
			} else {
				// The new process takes the selected process's number. The selected process and
				// those after it move back by one.
				liSortNr = loSelProc.getSortNumber();
				lbShift = true;
				if (loSelProc instanceof JPOInterfaceProcess) {
					loRefProc = (JPOInterfaceProcess) loSelProc;
				}
			}
		}

		// This check comes before anything is created. A process without a project is also
		// rejected.
		if (null == loProject || loProject.isReadOnly() || !loProject.isWriteable()) {
			String lstrTemp = JPOMessages.getString("mb_einfuegen_verboten") + "\n" + JPOMessages.getString("mb_projekt_read_only");
			LOG.error(lstrTemp);
			JOCErrorHandler.showMessageDialog(this, lstrTemp, JOptionPane.INFORMATION_MESSAGE);
			return null;
		}

		JPOInterface loInterface = JPOInterface.getInstance();
		JPOInterfaceProcess loNewProc = loInterface.factoryProcess();
		// Zeitraum: ein Tag, vier Tage nach dem sichtbaren Beginn
		long llStartDay = getTimeLine().getCurrentTime().getTime().getTime() / 86400000L + 4;
		// The day is counted in whole UTC days since the epoch, because the integer division
		// truncates. For example, day 19000 at noon gives a start of 19004 at 00:00 and an end of
		// 19005 at 00:00. The duration is 8*60 = 480.
		loNewProc.setStartDate(llStartDay * 86400000L);
		loNewProc.setEndDate((llStartDay + 1) * 86400000L);
		loNewProc.setDuration(8 * 60);
		try {
			// If the user cannot be determined, the process is created without a responsible
			// person.
			loNewProc.setVerantwortl(loInterface.getActUserID());
		} catch (Exception ex) {
			LOG.fatal(JPOMessages.getString("i_Verantwortlicher"), ex);
		}
		if (JPOInterface.getPropertyInstance().checkValue("pro_InitTaskSchedulingHandicap", "pro_EqualBurdon")) {
			// Bit 0x100 is added while the other bits of the type are kept.
			loNewProc.setScheduleCalcType(loNewProc.getScheduleCalcType() | 0x100L);
		}
		loNewProc.setParentProcess(loParent);
		// der Dialog rechnet schon mit dem Projekt (Bedarfssumme der Ressourcen), wie POPrecisionPlanning
		loNewProc.setProjectRef(loProject);
		// On cancel, nothing has been placed in the view yet, and the project is not marked as
		// changed.
		if (!loNewProc.showOptionDialog(this, false, false)) {
			return null;
		}
		if (!loNewProc.initNewObject(loParent, liSortNr, loProject)) {
			return null;
		}
		// The shift happens here, after initNewObject has placed the process in the project.
		// addNewProcess therefore gets false, so the siblings are not shifted twice.
		if (lbShift) {
			loNewProc.calculateSortNrsAfter();
		}
		JPODjtDataDiagram loDiag = addNewProcess(loNewProc, loRefProc, loParent, liSortNr, loProject, null, false);
		// The project is marked as changed even when the diagram could not be built.
		loProject.setChanged(true);
		return loDiag;
	}

	/**
	 * Loescht den Vorgang des Diagramms samt Untervorgaengen aus seinem Projekt und aus der
	 * Ansicht.
	 */
	public void deleteProcess(JPODjtDataDiagram poDiag) {
		if (null == poDiag || !(poDiag.getDataObject() instanceof JPOGanttProcess)) {
			return;
		}
		JPOGanttProcess loProc = (JPOGanttProcess) poDiag.getDataObject();
		JPOGanttProject loProject = loProc.getProjectRef();
		// The process and all subprocesses at every depth are removed in one call, each only once.
		// Without a project, only the view is changed.
		if (null != loProject && loProc instanceof JPOInterfaceProcess) {
			List<JPOInterfaceProcess> loToRemove = new ArrayList<JPOInterfaceProcess>();
			loToRemove.add((JPOInterfaceProcess) loProc);
			for (Object loSub : loProject.getSubProcessesRecursive(loProc.getID())) {
				if (loSub instanceof JPOInterfaceProcess && !loToRemove.contains(loSub)) {
					loToRemove.add((JPOInterfaceProcess) loSub);
				}
			}
			loProject.removeProcs(loToRemove);
		}

		// The parent is taken before the entries are destroyed, because it is needed afterwards.
		DjtTableEntry loParent = poDiag.getParentEntry();
		destroyEntries(poDiag);
		if (loParent instanceof JPODjtDataDiagram) {
			if (isChildOf(loParent, poDiag)) {
				loParent.removeChild(poDiag);
			}
			// Rebuilding the parent updates its summary bar. An ordinary parent left with no
			// children gets a plain bar again.
			refreshSubDiags((JPODjtDataDiagram) loParent);
		} else {
			// A top-level diagram is removed from the sheet itself.
			removeDiagram(poDiag);
		}
		setChanged(true);
	}

	/** Entfernt die Balken (samt Verbindungen) des Diagramms und seiner Unterdiagramme. */
	private static void destroyEntries(DjtDiagram poDiag) {
		// Children are destroyed first. Each bar leaves its summaries before it is destroyed.
		DjtTableEntry[] loChildren = poDiag.getChildren();
		for (int i = 0; loChildren != null && i < loChildren.length; i++) {
			if (loChildren[i] instanceof DjtDiagram) {
				destroyEntries((DjtDiagram) loChildren[i]);
			}
		}
		DjtDiagramEntry[] loEntries = poDiag.getEntries();
		for (int i = 0; loEntries != null && i < loEntries.length; i++) {
			DjtSummaryEntry[] loSums = loEntries[i].getSummaryEntries();
			for (int j = 0; loSums != null && j < loSums.length; j++) {
				loSums[j].removeEntry(loEntries[i]);
			}
			loEntries[i].destroy();
		}
	}

	/** Stellt eine neue Verbindung dar. */
	public void addRelation(JPOInterfaceRelation poRelation) {
		if (null == poRelation) {
			return;
		}
		// The new-relation check is suspended only while visualising. The previous setting is
		// restored even on failure, not forced to true.
		boolean lbCheck = m_bcheckNewRelations;
		setNewRelationCheck(false);
		try {
			poRelation.visualize(this);
		} catch (Exception ex) {
			LOG.error(ex, ex);
			JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("e_Zeichnen_Bezeihung"), JOptionPane.ERROR_MESSAGE);
		} finally {
			setNewRelationCheck(lbCheck);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Feinplanung

	/** Fuegt unter dem Vorgangsdiagramm die Zeile fuer eine Prozessressource an. */
	public void addPrecisionPlanningProcResLine(JPODjtDataDiagram poTaskDiag, PCCProcessResource poProcRes) {
		if (null == poTaskDiag || null == poProcRes || !(poTaskDiag.getDataObject() instanceof JPOInterfaceProcess)) {
			return;
		}
		JPOInterfaceProcess loTask = (JPOInterfaceProcess) poTaskDiag.getDataObject();
		// Rows are added only for tasks in precision planning. The row comes from refreshing the
		// task's visual objects, and the task row is then opened.
		if (!loTask.getPrecisionPlanning()) {
			return;
		}
		loTask.refreshVisualObjects(poTaskDiag);
		fillCategories(poTaskDiag);
		getTable().open(poTaskDiag);
		setChanged(true);
	}

	/** Nimmt den Balken einer geloeschten Feinplanungsaufgabe aus der Ansicht. */
	public void removePrecisionPlanningTask(JPODjtActivityEntry poEntry) {
		if (null == poEntry) {
			return;
		}
		// The bar leaves its summaries and its diagram before it is destroyed.
		DjtDiagram loDiag = poEntry.getDiagram();
		DjtSummaryEntry[] loSums = poEntry.getSummaryEntries();
		for (int i = 0; loSums != null && i < loSums.length; i++) {
			loSums[i].removeEntry(poEntry);
		}
		if (null != loDiag) {
			loDiag.removeEntry(poEntry);
		}
		poEntry.destroy();
		setChanged(true);
		repaint();
	}

	// ---------------------------------------------------------------------------------------
	// Speichern

	/**
	 * Speichert die geaenderten Projekte der Ansicht.
	 *
	 * @param pbResetChanged
	 *          die Ansicht danach als unveraendert markieren
	 * @return true, wenn alle Projekte gespeichert wurden
	 */
	public boolean writePlaningData(boolean pbResetChanged) {
		boolean lbOk = true;
		POVisitorFindUnsavedProjects loVisi = new POVisitorFindUnsavedProjects();
		try {
			// If collecting the projects fails, nothing is saved and the method returns false.
			executeVisitorOnGanttDiagram(loVisi);
		} catch (Exception ex) {
			LOG.error(ex, ex);
			return false;
		}
		for (JPOGanttProject loProject : loVisi.getCollectedProjects()) {
			if (!(loProject instanceof JPOInterfaceProject)) {
				continue;
			}
			// Each project commits on its own. A failure is reported and the loop continues, so
			// projects already saved stay saved.
			try {
				((JPOInterfaceProject) loProject).writeDataToDB_WCommit();
			} catch (Exception ex) {
				lbOk = false;
				LOG.error(JPOMessages.getString("e_Fehler_beim_Speichern"), ex);
				JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("e_Aenderungen_nicht_speicherbar") + " " + loProject.getName()
						+ ": " + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
			}
		}
		// The changed flag is cleared only when every project was saved.
		if (lbOk && pbResetChanged) {
			setChanged(false);
		}
		repaint();
		return lbOk;
	}

	/**
	 * Speichert die Ansicht: Kopf (Name, Zeitraster, Filter ...), die Projekte in ihrer
	 * Reihenfolge, die Spalten und, wenn gewuenscht, die Ressourcen der abhaengigen
	 * Ressourcenansicht - alles in einer Transaktion. Die Projekte selbst speichert
	 * writePlaningData.
	 */
	@Override
	public boolean writeDataToDB(boolean pbClose, boolean pbResetChangeFlag, boolean pbSaveResView) {
		// The license check comes first and throws, rather than returning false.
		if (!JPOInterface.getInstance().getLicenseManager().isLicensed(POActionSaveView.class)) {
			throw new OCNotLicensedException();
		}
		POViewShortInfo loSheetInfo = getViewShortInfo();
		// The current configuration is written into the info before naming, so the stored columns
		// match the screen.
		writeConfigToInfoObject(loSheetInfo);

		JPODataInterface loDB;
		try {
			loDB = JPOGetDBInterface.getDBInstance();
		} catch (Exception ex) {
			LOG.error(ex, ex);
			return false;
		}
		// Abbruch des Namensdialogs gilt als erledigt, nicht als Fehler
		if (!acquireViewName(loSheetInfo)) {
			return true;
		}
		// An ID of 0 marks a view not yet stored. On rollback, the ID is reset to 0 so that the
		// next save creates the view again.
		boolean lbIsNewView = loSheetInfo.getID() == 0;

		HashMap loResources = new HashMap();
		// Resources are collected only when requested and a dependent resource sheet exists. An
		// empty map skips writeViewRes.
		JPODjtResourceSheet loResSheet = hasDependentResourceSheet();
		if (pbSaveResView && null != loResSheet) {
			loResSheet.getAllResources(null, loResources, false);
		}
		List<JPOInterfaceObject> loProjects = new ArrayList<JPOInterfaceObject>();
		for (JPODjtDataDiagram loDiag : getTopLevelDiagrams()) {
			if (loDiag.getDataObject() instanceof JPOGanttProject) {
				loProjects.add(loDiag.getDataObject());
			}
		}
		// Only top-level projects are stored, in this view's order. They are stored as 1..n
		// without gaps, so for example 2, 5, 9 are written as 1, 2, 3.
		Collections.sort(loProjects, new POComparatorProjectsByViewSortNr(hashCode()));

		try {
			loDB.openTransaction();
			// The view, its projects, resources and columns are all written in one transaction,
			// using the ID returned here.
			long llNewID = loDB.writeMultiProject(loSheetInfo, true);
			for (int i = 0; i < loProjects.size(); i++) {
				JPOProjectShortInfo loChild = new JPOProjectShortInfo();
				loChild.mDpiid = loProjects.get(i).getID();
				loChild.mnSortNr = i + 1;
				loDB.addMultiProjectChild(llNewID, loChild);
			}
			if (!loResources.isEmpty()) {
				loDB.writeViewRes(loResources, llNewID);
			}
			for (int l = 0; l < loSheetInfo.mColumnInfo.size(); l++) {
				POViewColumnInfo loColumn = loSheetInfo.mColumnInfo.elementAt(l);
				loDB.writeViewColumns((int) llNewID, loColumn.mDescription, loColumn.mVisible, loColumn.mWidth, loColumn.mColumnSort);
			}
			loDB.commit();
			// erst nach dem Commit gilt der neue Aenderungszeitpunkt
			loSheetInfo.moProperties.put(POViewShortInfo.PROP_UPDATEDON, loSheetInfo.moProperties.get(POViewShortInfo.PROP_UPDATEDON_TEMP));
			// The sheet takes the name only after a successful commit.
			setName(loSheetInfo.mIdentifier);
		} catch (Exception ex) {
			String lstrTemp = JPOMessages.getString("p_com_errorSaveAnsicht") + ex.getMessage();
			LOG.error(lstrTemp, ex);
			JOCErrorHandler.showMessageDialog(this, lstrTemp, JOptionPane.ERROR_MESSAGE);
			try {
				loDB.rollback();
				if (lbIsNewView) {
					// If the rollback itself fails, this is logged, and the ID keeps the value set
					// during writing.
					loSheetInfo.mId = 0;
				}
			} catch (Exception ex2) {
				LOG.error(ex2, ex2);
			}
			return false;
		}
		// The super implementation runs only after this view has been stored successfully.
		return super.writeDataToDB(pbClose, pbResetChangeFlag, pbSaveResView);
	}

	/**
	 * Vor dem Schliessen: jedes geaenderte Projekt fragt, ob es gespeichert werden soll; ein
	 * Abbruch beendet die Pruefung mit false.
	 */
	@Override
	public boolean checkSaveChanges(boolean pbSuppressUserInteraction, boolean pbSaveNewView) {
		POVisitorCheckSaveChanges loVisi = new POVisitorCheckSaveChanges(pbSuppressUserInteraction);
		try {
			executeVisitorOnGanttDiagram(loVisi);
		} catch (Exception ex) {
			LOG.error(ex, ex);
			return false;
		}
		// The super check runs only when every project's save question succeeded.
		return loVisi.hasVisitorSucceeded() && super.checkSaveChanges(pbSuppressUserInteraction, pbSaveNewView);
	}
}
