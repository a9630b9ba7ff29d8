package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.dataObject.IPOScheduleObject;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2TaskTracking;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public abstract class JPOGanttProject extends JPOGanttProcess implements OCComboBoxElement
{
	private static Category LOG = Category.getInstance(JPOGanttProject.class);

	public static final String PROP_POS_NR = "pos_nr";
	public static final String PROP_VIEW_SORTNR = "view_sort_nr@";

	protected HashMap m_mProcs = new HashMap(); // Store mapping for parent/child a vector of all child objects
	protected Vector m_vProcesses = new Vector(); // all processes
	protected Vector m_vRelations = new Vector(); // all relations
	protected String m_strName;
	private int m_nReferenceCounter = 0;
	protected Vector m_vDeletedProcs = new Vector();
	protected Vector<JPOInterfaceProcess> moPrecisionTasks = new Vector<>();

	protected boolean mbUseTemplateScheduling = false;
	private boolean mbIsTemplate = false;
	private boolean locked = false;
	private List<PO2TaskTracking> trackings;
	private boolean dirty;
	private boolean dirtyDisplayed;

	public List<PO2TaskTracking> getTrackings()
	{
		return trackings;
	}

	public void setTrackings(List<PO2TaskTracking> trackings)
	{
		this.trackings = trackings;
	}

	public JPOGanttProject()
	{
		m_nProject = null;
	}

	@Override
	public String getName()
	{
		if (null != m_strName)
			return new String(m_strName);
		return null;
	}

	@Override
	public void setName(String strName)
	{
		m_strName = strName;
	}

	public Vector getRelations()
	{
		return m_vRelations;
	}

	public void setUseTemplateScheduling(boolean pbUse)
	{
		mbUseTemplateScheduling = pbUse;
	}

	public boolean getUseTemplateScheduling()
	{
		return mbUseTemplateScheduling;
	}

	/**
	 * Returns links for a process
	 *
	 * @param poProc
	 * @param pbSucc links for predecesor or successor tasks
	 */
	public List<JPOInterfaceRelation> getRelationsByProc(JPOGanttProcess poProc, boolean pbSucc)
	{
		List<JPOInterfaceRelation> loReturn = new Vector<>();
		Iterator loIter = m_vRelations.iterator();
		while (loIter.hasNext())
		{
			JPOInterfaceRelation loOneRelation = (JPOInterfaceRelation) loIter.next();
			if (pbSucc)
			{
				if (loOneRelation.getSuccID() == poProc.getID())
					loReturn.add(loOneRelation);
			} else
			{
				if (loOneRelation.getPredID() == poProc.getID())
					loReturn.add(loOneRelation);
			}
		}
		return loReturn;

	}

	/**
	 * returns all links to and from a process
	 * 
	 * @param poProc
	 * @return
	 */
	public List<JPOInterfaceRelation> getRelationsByProc(JPOGanttProcess poProc)
	{
		List<JPOInterfaceRelation> loReturn = new Vector<>();
		Iterator loIter = m_vRelations.iterator();
		while (loIter.hasNext())
		{
			JPOInterfaceRelation loOneRelation = (JPOInterfaceRelation) loIter.next();
			if (loOneRelation.getSuccID() == poProc.getID() || loOneRelation.getPredID() == poProc.getID())
				loReturn.add(loOneRelation);
		}
		return loReturn;
	}

	/**
	 * Get all relations which have an impact on the task or its parents
	 *
	 * @param poTask
	 * @param pbForward
	 * @return
	 */
	public Collection getAffectingRelations(JIPOGanttProcess poTask, boolean pbForward)
	{
		Vector loRels = new Vector();
		// A TreeSet of IDs is used, so the search scope holds each ancestor once and lookups
		// compare ID values.
		Collection loSearchTasks = new TreeSet();

		// Define search scope (starting task and parents)
		JIPOGanttProcess loTask = poTask;
		// Collects the task and every ancestor up to the root, so a relation attached to any
		// enclosing summary task also counts as affecting the task.
		while (loTask != null)
		{
			loSearchTasks.add(loTask.getID());
			loTask = loTask.getParentProcess();
		}

		for (int i = 0; i < m_vRelations.size(); i++)
		{
			JPOInterfaceRelation loRelation = (JPOInterfaceRelation) m_vRelations.get(i);
			// Get predecessor or successor of the relation
			Long loTaskID;
			if (!pbForward)
				loTaskID = loRelation.getPredID();
			else
				loTaskID = loRelation.getSuccID();

			if (loSearchTasks.contains(loTaskID))
				loRels.add(loRelation);
		}
		return loRels;
	}

	/*
	 * Returns a vector of relations of the process
	 */
	private Vector getLinksForRelatedProcesses(long pl_sessionID, boolean pb_behind)
	{
		Vector rst = new Vector();
		for (int i = 0; i < m_vRelations.size(); i++)
		{
			JPOGanttRelation lo_grel = ((JPOGanttRelation) m_vRelations.get(i));
			JIPOGanttProcess iproc = null;

			if (pb_behind)
				iproc = lo_grel.getPredObject();
			else
			// before
				iproc = lo_grel.getSuccObject();

			if (iproc instanceof IPOScheduleObject)
			{

				if (((IPOScheduleObject) iproc).getID() == pl_sessionID)
				{
					rst.add(lo_grel);
				}
			}
		}
		return rst;
	}

	/*
	 * Returns a vector of relations behind the the process
	 */
	public Vector getLinksForRelatedProcessesBehindProcess(long pl_sessionID)
	{
		return getLinksForRelatedProcesses(pl_sessionID, true);

	}

	/*
	 * Returns a vector of relations to the process
	 */
	public Vector getLinksForRelatedProcessesBeforeProcess(long pl_sessionID)
	{
		return getLinksForRelatedProcesses(pl_sessionID, false);
	}

	/**
	 * Get linked partner tasks of a task
	 *
	 * @param poStartTask Task in which partner tasks are searched
	 * @param pbForward Consider links to successor or predecessors
	 * @param pbOnlyDirectLinked Return only directly linked tasks
	 * @param pbRecursive Search recursive on all linked tasks
	 * @param pbStopAtFixedTasks Do not search beyond fixed tasks
	 * @param poResult Collection with result
	 */
	public void getLinkedTasks(POProcessAdapter poStartTask, boolean pbForward, boolean pbOnlyDirectLinked, boolean pbRecursive, boolean pbStopAtFixedTasks, HashSet poResult)
	{
		HashSet loNewTasks = new HashSet();

		/*
		 * Determine all predecessor or successor tasks
		 */
		Vector loDirectLinks = getLinksForRelatedProcesses(poStartTask.getID(), pbForward);
		Iterator loIterator = loDirectLinks.iterator();
		while (loIterator.hasNext())
		{
			JPOInterfaceRelation loOneLink = (JPOInterfaceRelation) loIterator.next();
			JIPOGanttProcess loOneTask;

			if (pbForward)
				loOneTask = loOneLink.getSuccObject();
			else
				loOneTask = loOneLink.getPredObject();

			// A task already in the result was expanded on an earlier pass; skipping it here stops
			// endless recursion on cyclic links and avoids repeated work.
			if (poResult.contains(loOneTask))
				continue;

			/*
			 * Consider this task
			 */
			loNewTasks.add(loOneTask);

			// Returns a fixed task (not to consider its subordinated tasks)
			if (pbStopAtFixedTasks && ((JPOGanttProcess) loOneTask).isFixed())
				continue;

			/*
			 * Also consider the independent subordinated tasks of the linked task
			 */
			Collection loSubTasks = getAllIndependentSubProcesses(((JPOGanttProcess) loOneTask).getID(), pbForward);
			Iterator loSubIterator = loSubTasks.iterator();
			while (loSubIterator.hasNext())
			{
				Object loOneSubTask = loSubIterator.next();

				// Returns a fixed task (not to consider its subordinated tasks)
				if (pbStopAtFixedTasks && ((JPOGanttProcess) loOneSubTask).isFixed())
					continue;

				if (poResult.contains(loOneSubTask))
					continue;

				loNewTasks.add(loOneSubTask);
			}
		}

		/*
		 * Also consider parent tasks (Only when the search should not be limited to direct neighbors)
		 */
		if (!pbOnlyDirectLinked)
		{
			Set loParentTasks = poStartTask.getParentProcess(true);
			loIterator = loParentTasks.iterator();
			while (loIterator.hasNext())
			{
				JIPOGanttProcess loOneTask = (JIPOGanttProcess) loIterator.next();

				// Returns a fixed task (not to consider its subordinated tasks)
				if (pbStopAtFixedTasks && ((JPOGanttProcess) loOneTask).isFixed())
					continue;

				if (poResult.contains(loOneTask))
					continue;

				loNewTasks.add(loOneTask);
			}
		}

		// Merge temporary result with global result
		poResult.addAll(loNewTasks);

		/*
		 * Search for relatives of the new partner tasks
		 */
		if (pbRecursive)
		{
			loIterator = loNewTasks.iterator();
			while (loIterator.hasNext())
			{
				JIPOGanttProcess loOneTask = (JIPOGanttProcess) loIterator.next();
				if (loOneTask instanceof POProcessAdapter)
					getLinkedTasks((POProcessAdapter) loOneTask, pbForward, pbOnlyDirectLinked, pbRecursive, pbStopAtFixedTasks, poResult);
			}
		}
	}

	/**
	 * Liefert Kind-Prozesse, die am Ende ausserhalb von irgendeiner Beziehung liegen
	 *
	 * @param pl_processID
	 * @param pbIndependentFront Liefert Prozesse am Beginn oder am Ende
	 * @return
	 */
	public Vector getAllIndependentSubProcesses(long pl_processID, boolean pbIndependentFront)
	{
		HashSet ips = new HashSet(getSubProcessesRecursive(pl_processID));

		// ips stays the full subtree while vprocs shrinks; membership of the other end is always
		// tested against the unchanged ips, so removals do not affect later relations.
		HashSet vprocs = (HashSet) ips.clone();
		Iterator loRelIter = m_vRelations.iterator();
		while (loRelIter.hasNext())
		{
			JPOGanttRelation loRelation = (JPOGanttRelation) loRelIter.next();
			// Mpvl links are not considered in this context
			if (loRelation.isMultiProjectLink())
				continue;
			JIPOGanttProcess loSuccProc = loRelation.getSuccObject();
			JIPOGanttProcess loPredProc = loRelation.getPredObject();
			if (pbIndependentFront)
			{
				// For the front case a successor is dropped, with its whole subtree, when its
				// predecessor lies inside the subtree; only tasks with no in-subtree predecessor
				// remain.
				if (vprocs.contains(loSuccProc))
					if (ips.contains(loPredProc))
					{
						vprocs.remove(loSuccProc);
						vprocs.removeAll(getSubProcessesRecursive(loSuccProc.getID()));
					}

			} else
			{
				if (vprocs.contains(loPredProc))
					if (ips.contains(loSuccProc))
					{
						vprocs.remove(loPredProc);
						vprocs.removeAll(getSubProcessesRecursive(loPredProc.getID()));
					}
			}
		}

		// Prozesse mit Kindern sind nicht relevant
		Iterator loProcIter = vprocs.iterator();
		while (loProcIter.hasNext())
			if (hasSubProcesses(((JIPOGanttProcess) loProcIter.next()).getID()))
				loProcIter.remove();

		return new Vector(vprocs);
	}

	/**
	 * Projects can not be moved
	 */
	@Override
	public boolean isMovable()
	{
		return false;
	}

	@Override
	public boolean isMutable()
	{
		return false;
	}

	@Override
	public boolean isDeletionAllowed()
	{
		if (isReadOnly())
			return false;
		// Deletion depends only on the read-only flag.
		return true;
	}

	@Override
	public boolean isReadOnly()
	{
		return m_bReadOnly;
	}

	public boolean isTemplate()
	{
		return mbIsTemplate;
	}

	public void setTemplate(boolean pbIsTemplate)
	{
		mbIsTemplate = pbIsTemplate;
	}

	/**
	 * Returns this, because this is the parent
	 *
	 * @return
	 */
	@Override
	public JPOGanttProject getProjectRef()
	{
		return this;
	}

	/**
	 * Liefer einen Vektor (JPOGanttProcess) der Kinder des Prozess, fuer den Prozess mit der ID
	 * nProcID. Ist der Vektor leer, dann hat der Prozess keine Kinder
	 *
	 * @param nProcID : long
	 * @return Vector
	 */
	public Vector getSubProcesses(long nProcID)
	{
		// An absent parent yields a fresh empty vector, but an existing one is the live stored
		// vector, so changes to it alter the hierarchy.
		Vector vec = (Vector) m_mProcs.get(nProcID);
		if (null == vec)
			return new Vector();
		return vec;
	}

	/**
	 * Return true, if the Proc hat kids
	 *
	 * @param nProcID
	 * @return
	 */
	public boolean hasSubProcesses(long nProcID)
	{
		return getSubProcesses(nProcID).size() > 0;
	}

	public Set<JPOInterfaceResource> getAllResources()
	{
		Set<Long> resIDs = new HashSet<>();
		for (Object o : getSubProcessesRecursive(getID()))
		{
			JPOInterfaceProcess proc = (JPOInterfaceProcess) o;
			resIDs.addAll(proc.getProcessResources().keySet());
		}
		Set<JPOInterfaceResource> resources = new HashSet<>();
		for (Long ids : resIDs)
		{
			resources.add(JPOInterface.getInstance().getResource(ids.longValue()));
		}
		return resources;
	}

	public Vector getSubProcessesRecursive(long pnProcID)
	{
		Vector loResult = new Vector();
		// Kinder des Objektes ermitteln, die zu arbeitenden Objekte
		// sind die KINDER des Objektes.

		/*
		 * Order children for consistent sort
		 */
		Vector<JPOGanttProcess> loTemp = new Vector(50);
		loTemp.addAll(this.getSubProcesses(pnProcID));
		// Children are sorted by sort number only at the first level; grandchildren are appended
		// in map order, giving a breadth-first list, not a tree-ordered one.
		Collections.sort(loTemp, (o1, o2) -> Integer.valueOf(o1.getSortNumber()).compareTo(Integer.valueOf(o2.getSortNumber())));

		// loTemp enthaelt jetzt die Kinder des Vaters
		while (loTemp.size() > 0)
		{
			// Removing from the front and appending children to the back makes this a
			// breadth-first walk; the result never contains the start process itself.
			JPOGanttProcess loOneProcess = loTemp.remove(0);

			loResult.add(loOneProcess);// gefundenen Vater auf Resultvektor
			loTemp.addAll(this.getSubProcesses(loOneProcess.getID())); // und die zu ermittelnden Kinder der Kinder
		}
		return loResult;
	}

	/**
	 * ermittelt rekursive alle Kinder
	 *
	 * @return
	 */
	public Vector getSubProcessesRecursive()
	{
		return getSubProcessesRecursive(getID());
	}

	/**
	 * fuegt einen JPOGanttProcess mit seinem Vaterobjekt in die
	 * Prozesshierarchien-Struktur ein
	 *
	 * @param newobj
	 *            : JPOGanttProcess (neuer Prozess)
	 */
	public void addProcess(Object newobj)
	{
		// wurde newobj schon mal eingefuegt ?
		if (m_vProcesses.contains(newobj))
		{
			LOG.fatal(JPOMessages.getString("p_com_GP_ProzessBereitsVorhanden"));
			return;
		}

		if (!(newobj instanceof JPOGanttProcess))
			return;
		JPOGanttProcess obj = (JPOGanttProcess) newobj;
		// The project reference is set before filing, so the process already points at this
		// project once it is visible in the map.
		obj.setProjectRef(this);

		// newobj wurde noch nicht eingefuegt
		Vector vec = (Vector) m_mProcs.get(obj.getParentProcessID());
		if (vec != null)
			vec.add(obj);
		else
		{
			vec = new Vector();
			vec.add(obj);
			m_mProcs.put(obj.getParentProcessID(), vec);
		}

		// Im allgemeinen Vector hinzufuegen
		m_vProcesses.add(obj);
	}

	/**
	 * Aktualisiert die m_mProcs hierarchie-Map (z.B. wenn Prozesse Beziehungen geaendert werden)
	 */
	public void refreshHierarchyMap()
	{
		// Alle Speicher freigenen
		m_mProcs.clear();

		// Alles neu einlesen
		Iterator loProcIter = m_vProcesses.iterator();
		while (loProcIter.hasNext())
		{
			JPOGanttProcess loOneTask = (JPOGanttProcess) loProcIter.next();
			Long loID = loOneTask.getParentProcessID();
			Vector loTasks = (Vector) m_mProcs.get(loID);
			if (loTasks == null)
			{
				loTasks = new Vector();
				m_mProcs.put(loID, loTasks);
			}
			loTasks.add(loOneTask);
		}
	}

	/**
	 * Entferne die Prozesse aus dem hierarchischen Speicher
	 *
	 * @param ids
	 */
	public void removeProcs(long[] ids)
	{
		List<JPOInterfaceProcess> loSet = new ArrayList<JPOInterfaceProcess>();
		for (int i = 0; i < ids.length; ++i)
			loSet.add((JPOInterfaceProcess) getGanttProcess((int) ids[i]));
		removeProcs(loSet);
	}

	/**
	 * Delete a list of processes
	 *
	 * @param poProcs
	 */
	public void removeProcs(List<JPOInterfaceProcess> poProcs)
	{
		for (JPOInterfaceProcess loProc : poProcs)
		{
			// Remove process and its relations
			removeProcessInternal(loProc);
			m_vDeletedProcs.add(loProc);
			// Every removed process is kept in m_vDeletedProcs and marks the project changed.
			setChanged(true);
		}
	}

	/**
	 * Entfernt einen Prozess aus dem internen Speicher der Hierarchie
	 */
	protected void removeProcessInternal(JPOGanttProcess poProc)
	{
		// Vater oder Projekt finden
		long parentID = poProc.getParentProcessID();
		// Top-level processes carry parent ID 0 but are filed in m_mProcs under the project's own
		// ID, so the lookup key is remapped here.
		if (0 == parentID)
			parentID = this.getID();

		// Delete objekt from parents map or from parents pricision planning tasks

		if (poProc instanceof JPOInterfaceProcess && ((JPOInterfaceProcess) poProc).getPrecisionTask())
			((JPOInterfaceProcess) ((JPOInterfaceProcess) poProc).getParentProcess()).getPricisionPlanningTasks().remove(poProc);
		else
		{
			// The map entry for the parent is assumed to exist; a process not registered through
			// addProcess or refreshHierarchyMap makes vec null here.
			Vector vec = (Vector) m_mProcs.get(parentID);
			vec.removeElement(poProc);
		}
		m_vProcesses.removeElement(poProc);

		// von allen Beziehungen, in denen es Vorgaenger / Nachfolger ist, diese
		// loeschen
		for (int j = m_vRelations.size() - 1; j >= 0; j--)
		{ // von hinten nach vorn, da sich Vector
			// veraendert
			if (((JPOInterfaceRelation) m_vRelations.elementAt(j)).getPredID() == poProc.getID())
				m_vRelations.removeElement(m_vRelations.elementAt(j));
			else if (((JPOInterfaceRelation) m_vRelations.elementAt(j)).getSuccID() == poProc.getID())
				m_vRelations.removeElement(m_vRelations.elementAt(j));
		}
	}

	/**
	 * liefert einen Prozess nach seiner eindeutigen ID zurueck
	 *
	 * @param PID
	 *            : long
	 * @return JPOGanttProcess
	 */
	public JPOGanttProcess getGanttProcess(long PID)
	{
		JPOGanttProcess proc = null;

		for (int i = 0; i < m_vProcesses.size(); i++)
		{
			proc = (JPOGanttProcess) m_vProcesses.elementAt(i);
			if (proc.getID() == PID)
				return proc;
		}
		return null;

	}

	/**
	 * liefert den zu einem Prozess gehoerigen Entry zurueck
	 */
	public DjtDiagramEntry getProcessEntry(int PID)
	{
		JPOGanttProcess dummyProcess = null;
		DjtDiagramEntry dummyEntry = null;

		// Prozess suchen
		for (int i = 0; i < m_vProcesses.size(); i++)
		{
			dummyProcess = (JPOGanttProcess) m_vProcesses.elementAt(i);
			if (dummyProcess.getID() == PID)
			{
				dummyEntry = dummyProcess.getEntry();
				break;
			}
		}
		if (dummyEntry == null) // sollte nicht vorkommen
		{
			LOG.error(JPOMessages.getString("e_Beziehung_kann_nicht"));
		}
		return dummyEntry;
	}

	@Override
	protected JPODjtDataDiagram visualize_internal(JPODjtSheet sheet, JPODjtDataDiagram parentDiagram) throws Exception
	{
		JPOGanttProcess proc = null;
		JPOGanttRelation rel = null;
		int i = 0;

		if (!(sheet instanceof JPODjtProjectSheet))
		{
			// Visualisieren ueber DJT (1. Diagramm und Entry (Balken) und
			// erstelle die entries
			// fuer die Relationen
			super.visualize_internal(sheet, parentDiagram);
			getDiagram().setWorkCalendar(((JPODjtGanttSheet) sheet).getWorkCalendar());
		} else
		{
			// DJT- Diagram des Projektes wird uebergeben
			m_diagram = parentDiagram;
		}

		// zum Zeichnen die Sortierung abschalten
		getDiagram().setSortingEnabled(false);

		// Alle Prozesse holen und visualisieren ueber DJT
		for (i = m_vProcesses.size() - 1; i >= 0; i--)
		{
			proc = (JPOGanttProcess) m_vProcesses.elementAt(i);
			proc.visualize(sheet, getDiagram());
		}

		// Sortierung aktivieren und aktualisieren
		getDiagram().setSortingEnabled(true);
		getDiagram().sortAgain();

		i = 0;
		boolean bRelationError = false;
		// A failing relation does not stop drawing of the others; all failures are reported
		// together in one error dialog after the loop.
		for (; i < m_vRelations.size(); i++)
		{
			try
			{
				rel = (JPOGanttRelation) m_vRelations.elementAt(i);
				rel.visualize(sheet);
			} catch (Exception ex)
			{
				bRelationError = true;
			}
		}
		if (bRelationError == true)
		{
			String strTemp = JPOMessages.getString("e_Zeichnen_Bezeihung");

			JOCErrorHandler.showMessageDialog(sheet, strTemp, JOptionPane.ERROR_MESSAGE);
		}
		// Diese Instanz des Projektes wird hier um exakt eine Referenz erhoeht
		addReference();

		return getDiagram();
	}

	@Override
	public void postVisualize()
	{

		JPOGanttProcess proc = null;
		int i = 0;

		for (i = 0; i < m_vProcesses.size(); i++)
		{
			proc = (JPOGanttProcess) m_vProcesses.elementAt(i);
			proc.postVisualize();
		}

		super.postVisualize();
	}

	/**
	 * Fuegt eine Beziehung in den Vektor ein
	 */
	public void addRelation(JPOGanttRelation obj) throws Exception
	{
		obj.setProjectRef(this);
		m_vRelations.add(obj);
	}

	/**
	 * Returns all multi project links (DO NOT manipulate returned vector!)
	 *
	 * @return
	 */
	public Collection getMultiProjectLinks()
	{
		Vector loMultiLinks = new Vector();
		Iterator loRelIter = m_vRelations.iterator();
		while (loRelIter.hasNext())
		{
			JPOGanttRelation loRel = (JPOGanttRelation) loRelIter.next();
			if (loRel.isMultiProjectLink() && !loRel.isDeleted())
				loMultiLinks.add(loRel);
		}
		return loMultiLinks;
	}

	/**
	 * Checks if model has multi project conflicts
	 *
	 * @return true in case of conflict
	 */
	public boolean hasMultiProjectConflict()
	{
		Iterator loIter = getMultiProjectLinks().iterator();
		while (loIter.hasNext())
		{
			JPOGanttRelation loRel = (JPOGanttRelation) loIter.next();
			if (loRel.hasMultiProjectConflict())
				return true;
		}
		return false;
	}

	/**
	 * Returns all multi project links to/from from defined ID (DO NOT manipulate returned vector!)
	 *
	 * @return
	 */
	public Vector getMultiProjectLinks(long plTaskID)
	{
		Vector loMultiLinks = new Vector();
		Iterator loRelIter = m_vRelations.iterator();
		while (loRelIter.hasNext())
		{
			JPOInterfaceRelation loRel = (JPOInterfaceRelation) loRelIter.next();
			if (loRel.isMultiProjectLink() && !loRel.isDeleted() && (loRel.getPredID() == plTaskID || loRel.getSuccID() == plTaskID))
				loMultiLinks.add(loRel);
		}
		return loMultiLinks;
	}

	/**
	 * erzeugt das vom Projekt referenzierte Diagrammobjekt
	 */
	@Override
	public JPODjtDataDiagram createDiagAndEntry(JPODjtSheet sheet)
	{
		JPODjtProjectDiagram diag = null;
		DjtDiagramEntry entry = null;

		diag = new JPODjtProjectDiagram(this.toString());
		diag.setDataObject(this);
		(diag).setDraggable(true);
		entry = createEntry();
		diag.addEntry(entry);

		m_diagram = diag;
		return diag;
	}

	/**
	 * erstellt ein neues Entry-Objekt (mit Erfassen des Zeitbereiches des Projektes, wenn es keine
	 * Prozesse hat)
	 *
	 * @return
	 */
	@Override
	protected DjtDiagramEntry createEntry()
	{
		DjtDiagramEntry loEntry = null;
		Calendar cStart;
		Calendar cEnd;

		if (m_vProcesses.size() < 1)
		{ // keine Prozesse, daher nur den Entryblock
			loEntry = new JPODjtActivityEntry();
			cStart = Calendar.getInstance();
			cEnd = Calendar.getInstance();
			cStart.setTime(new Date(this.getStartDate()));
			cEnd.setTime(new Date(this.getEndDate()));
			loEntry.setValues(cStart, cEnd);
		} else
			loEntry = new JPODjtTaskEntry();

		return loEntry;
	}

	/**
	 * setzt die Daten des Objektes in das uebergebene DPEntry
	 *
	 * @param entry
	 */
	@Override
	public void writeDataToEntry(DjtDiagramEntry entry)
	{
		if (null != entry)
		{
			entry.setName(getName());
			entry.setDragDirection(3);
			entry.setResizable(false);
		}
	}

	/**
	 * setzt die Daten des Objektes in das uebergebene Diagramm
	 *
	 */
	@Override
	public void writeDataToDiagram(JPODjtDataDiagram diag)
	{
		diag.setDisplayName(getName());
	}

	/**
	 * in der Projektbaum-Hierarchie ist das Projekt der Knoten. daher setzt dies hier nichts
	 */
	@Override
	public void setParentProcess(JIPOGanttProcess parent)
	{
		throw new UnsupportedOperationException(JPOMessages.getString("e_Method"));
	}

	/**
	 * Liefert das Parentobjekt, welches fuer das Projekt NULL ist
	 *
	 * @return
	 */
	@Override
	public JIPOGanttProcess getParentProcess()
	{
		return null;
	}

	@Override
	public boolean hasOptionDialog()
	{
		throw new UnsupportedOperationException(JPOMessages.getString("e_Method2"));
	}

	@Override
	public boolean showOptionDialog(DjtSheet sheet, boolean bUpdateSheet, boolean isCreateFromRemplate)
	{
		throw new UnsupportedOperationException(JPOMessages.getString("e_Method3"));
	}

	/**
	 * Aktualisiert das Diagramm- und Entyobjekt mit den Daten, die sich im Objekt seit dem letzten
	 * Aktualisierungsvorgang geaendert haben.
	 */
	@Override
	public void refreshVisualObjects(Object obj)
	{

		if (obj instanceof JPODjtProcessDiagram)
		{
			writeDataToDiagram((JPODjtDataDiagram) obj);
		}
		writeDataToEntries((JPODjtDataDiagram) obj);
		super.refreshVisualObjects(obj);
	}

	/**
	 * Prozess unterstuetzt Spezialfarbe
	 *
	 */
	public boolean allowSpezialColor()
	{
		throw new UnsupportedOperationException(JPOMessages.getString("e_Method4"));
	}

	@Override
	public Color getColorForIndex(long nColorIndex)
	{
		throw new UnsupportedOperationException(JPOMessages.getString("e_Method5"));
	}

	@Override
	public long getColorIndex(POEnumViewColor poType)
	{
		throw new UnsupportedOperationException(JPOMessages.getString("e_Method_getColorIndex"));
	}

	@Override
	protected void getOriginalTimeRange(Calendar start, Calendar end) throws Exception
	{
		throw new Exception(JPOMessages.getString("e_Method6"));

	}

	// gesammelter Aufruf von einem Visitor auf alle Prozesse des
	// Projektes
	@Override
	public void executeVisitorOnProcs(JOCVisitor visitor) throws Exception
	{
		Iterator iter = m_vProcesses.iterator();
		while (iter.hasNext())
		{
			JPOGanttProcess proc = (JPOGanttProcess) iter.next();
			visitor.executeAction(proc);
		}
	}

	/**
	 * Startet einen Visitor auf den Prozess und alle seine Kinder
	 */
	public void executeVisitorOnProcs(JOCVisitor visitor, JPOGanttProcess poStartProcess) throws Exception
	{
		// Children are visited before the start process itself.
		Vector v = getSubProcessesRecursive(poStartProcess.getID());
		Iterator iter = v.iterator();
		while (iter.hasNext())
		{
			JPOGanttProcess proc = (JPOGanttProcess) iter.next();
			visitor.executeAction(proc);
		}

		visitor.executeAction(poStartProcess);
	}

	// gesammelter Aufruf von einem Visitor auf alle Elemente des
	// Projektes
	public void executeVisitorOnElements(JOCVisitor visitor) throws Exception
	{
		executeVisitorOnProcs(visitor);
	}

	public void addReference()
	{
		LOG.debug(JPOMessages.getString("i_Referenz") + " " + this.getName() + " / " + this.toString() + JPOMessages.getString("str_wird_inkrementiert") + " " + JPOMessages.getString("sr_alter_Wert_") + " " + m_nReferenceCounter);

		m_nReferenceCounter++;

		LOG.debug(JPOMessages.getString("str_Referenzz_hler_f_r") + " " + getName() + " / " + this.toString() + JPOMessages.getString("str_inkrementiert_") + " " + JPOMessages.getString("str_neuer_Wert_") + " " + m_nReferenceCounter);
	}

	/**
	 * Entfernt Referenz bei Projektlistenobjekt
	 */
	public void removeReference()
	{
		LOG.debug(JPOMessages.getString("str_Referenzz_hler_f_r") + " " + getName() + " / " + this.toString() + JPOMessages.getString("str_wird_dekrementiert_") + " " + JPOMessages.getString("str_alter_Wert_") + " " + m_nReferenceCounter);

		m_nReferenceCounter--;

		// The counter is clamped so that an unmatched removeReference never leaves it negative; a
		// following addReference then yields 1, not 0.
		if (m_nReferenceCounter < 0)
		{
			m_nReferenceCounter = 0;
		}

		if (m_nReferenceCounter <= 0)
		{
			// Reaching zero evicts this project from the interface's project buffer; a failure
			// there is logged and the counter stays at zero, so a later addReference starts again
			// from one.
			LOG.debug(Printf.format("Projekt %s (ID %s) hat keine Referenzen mehr und wird aus dem Puffer entfernt.", new String[]
			{ getName(), getTypeID().toString() }));

			try
			{
				JPOInterface.getInstance().removeProject(getTypeID(), false);
			} catch (Exception ex)
			{
				LOG.error(ex, ex);
			}
		}
		LOG.debug(JPOMessages.getString("str_Referenzz_hler_f_r") + " " + getName() + " / " + this.toString() + JPOMessages.getString("str_dekrementiert_") + " " + JPOMessages.getString("str_neuer_Wert_") + " " + m_nReferenceCounter);
	}

	/**
	 *
	 * liefert true, wenn noch eine referenz existiert
	 *
	 * @return
	 */
	public boolean existsReference()
	{
		return m_nReferenceCounter > 0;
	}

	public long getReferencCount()
	{
		return m_nReferenceCounter;
	}

	/**
	 * ueberladene Loeschroutine
	 */
	@Override
	public void clear()
	{

		// init Hashtabelle mit referenzierten Prozessen
		m_mProcs = new HashMap();

		// init Vector mit allen Processen und allen Beziehungen
		m_vProcesses = new Vector();

		m_vRelations = new Vector();

		m_strName = null;

		m_vDeletedProcs = new Vector();
		mbIsTemplate = false;
		super.clear();
	}

	@Override
	public String toString()
	{
		// The name is appended straight after the ID without a separator, and reads "null" when
		// unset.
		return Long.toString(getID()) + getName() + "|" + super.toString();
	}

	/**
	 * Get start and end times from processes
	 */
	public void initTimeRangeFromProcs()
	{
		// Starts from MAX/MIN sentinels so the first process always replaces them; with no
		// processes both are reset to the current time instead.
		this.setStartDate(Long.MAX_VALUE);
		this.setEndDate(Long.MIN_VALUE);
		for (int i = 0; m_vProcesses != null && i < m_vProcesses.size(); i++)
		{
			// Bei Prozessen das Anfangdatum suchen
			JPOGanttProcess procTemp = (JPOGanttProcess) m_vProcesses.get(i);
			if (procTemp.getStartDate() < this.getStartDate())
			{
				this.setStartDate(procTemp.getStartDate());
			}
			if (procTemp.getEndDate() > this.getEndDate())
			{
				this.setEndDate(procTemp.getEndDate());
			}
		}
		if (m_vProcesses == null || m_vProcesses.size() < 1)
		{
			this.setStartDate(Calendar.getInstance().getTime().getTime());
			this.setEndDate(Calendar.getInstance().getTime().getTime());
			LOG.info(JPOMessages.getString("str_Projektzeitraum_wird"));
		}
	}

	/**
	 * liefert immer 2, da dieses ein Projekt ist
	 *
	 * @return
	 */
	@Override
	public int getProcessType()
	{
		return 2;
	}

	public boolean checkSaveChanges(boolean pbSuppressUserInteraction)
	{
		// Do nothing;
		return true;
	}

	public boolean checkSaveChanges(boolean pbSuppressUserInteraction, boolean pbExecuteScript) throws Exception
	{
		// Do nothing;
		return true;
	}

	public final boolean checkSaveChanges() throws Exception
	{
		return checkSaveChanges(false);
	}

	@Override
	public boolean hasChanged()
	{
		// Zu erfassende Basisdaten haben sich geaendert?
		if (super.hasChanged())
		{
			return true;
		}
		// Aktuell gueltige und zu speichernde Prozessen haben sich geaendert?
		for (int i = 0; m_vProcesses != null && i < m_vProcesses.size(); i++)
		{
			Object loObj = m_vProcesses.get(i);
			if (loObj instanceof JPOGanttProcess)
			{
				if (((JPOGanttProcess) loObj).hasChanged())
				{
					return true;
				}
			}
		}
		return false;
	}

	public Vector getvProcesses()
	{
		return m_vProcesses;
	}

	public Vector getvDeletedProcesses()
	{
		return m_vDeletedProcs;
	}

	public void setSortNumber(int pnNewSortNumber, boolean pbIsTopLevel)
	{
		if (pbIsTopLevel)
		{
			try
			{
				// Sort nr is stored per sheet in the project properties
				this.setProperty(PROP_VIEW_SORTNR + JPOInterface.getInstance().getActiveFrame().getGanttChart().getSheet().hashCode(), Integer.valueOf(pnNewSortNumber));
			} catch (Exception ex)
			{
				LOG.warn(JPOMessages.getString("w_Fehler_beim_Schreiben_"), ex);
			}
		} else
		{
			super.setSortNumber(pnNewSortNumber);
		}
	}

	@Override
	public void setSortNumber(int pnNewSortNumber)
	{
		// A plain setSortNumber on a project is always treated as top level, so it writes the
		// per-sheet property; use setSortNumberNative to set the field itself.
		setSortNumber(pnNewSortNumber, true);
	}

	/* Setzt Sort Nummer ohne diese in den Properties abzulegen */
	public void setSortNumberNative(int pnNativeSortNr)
	{
		super.setSortNumber(pnNativeSortNr);
	}

	@Override
	public int getSortNumber()
	{
		try
		{
			// Falls back to the native sort number whenever there is no Integer stored for the
			// active sheet or the lookup throws.
			Object loTemp = getPropertyObject(PROP_VIEW_SORTNR + JPOInterface.getInstance().getActiveFrame().getGanttChart().getSheet().hashCode());
			if (loTemp instanceof Integer)
			{
				return (Integer) loTemp;
			}
		} catch (Exception ex)
		{
			LOG.error(null, ex);
		}

		return super.getSortNumber();
	}

	/**
	 * Liefert das Frueheste Anfangsdatum der Teilprozesse
	 *
	 * @param plProcID
	 * @return
	 */
	public long getMinStartDateOfChilds(long plProcID)
	{
		// hat der Prozess kinder?
		Vector v;
		long ll_minStart = Long.MAX_VALUE;
		long ll_startDate;
		JPOGanttProcess loProc = getProcess(plProcID);
		JPOInterfaceProcess loInterProc;
		JPOInterfaceProcess loPreProc;
		// With precision planning and at least one precision task, only those tasks decide the
		// minimum start; otherwise leaf descendants decide it.
		if (loProc instanceof JPOInterfaceProcess && (loInterProc = (JPOInterfaceProcess) loProc).getPrecisionPlanning() && loInterProc.getPricisionPlanningTasks().size() > 0)
		{
			ll_minStart = Long.MAX_VALUE;

			for (JPOInterfaceProcess loItProc1 : loInterProc.getPricisionPlanningTasks())
			{
				loPreProc = loItProc1;
				ll_startDate = loPreProc.getStartDate();
				if (ll_startDate < ll_minStart)
					ll_minStart = ll_startDate;
			}
			return ll_minStart;
		}

		// Find start date (Only elements without children are considered)
		v = getSubProcessesRecursive(plProcID);
		// Returns Long.MAX_VALUE when there are no leaf descendants; callers must treat that as
		// "no date".
		long llMin = Long.MAX_VALUE;
		for (Object loOneProc : v)
		{
			JPOGanttProcess loP = (JPOGanttProcess) loOneProc;
			// Only tasks an activities have no children, the other elements with no tasks are ignored
			if (!loP.hasChildren())
				llMin = Math.min(loP.getStartDate(), llMin);
		}
		return llMin;
	}

	/**
	 * Liefert das Spaeteste Enddatum der Teilprozesse
	 *
	 * @param plProcID
	 * @return
	 */
	public long getMaxEndDateOfChilds(long plProcID)
	{
		// hat der Prozess kinder?
		JPOGanttProcess loProc = getProcess(plProcID);
		// This direct-children vector is overwritten by the recursive list below, so only the
		// recursive list matters.
		Vector v = getSubProcesses(plProcID);
		long ll_maxEnd = Long.MIN_VALUE;
		long ll_EndDateDate;
		JPOInterfaceProcess loInterProc;
		JPOInterfaceProcess loPreProc;
		if (loProc instanceof JPOInterfaceProcess && (loInterProc = (JPOInterfaceProcess) loProc).getPrecisionPlanning() && loInterProc.getPricisionPlanningTasks().size() > 0)
		{

			for (JPOInterfaceProcess loItProc1 : loInterProc.getPricisionPlanningTasks())
			{
				loPreProc = loItProc1;
				ll_EndDateDate = loPreProc.getEndDate();
				if (ll_EndDateDate > ll_maxEnd)
					ll_maxEnd = ll_EndDateDate;
			}
			return ll_maxEnd;
		}

		// Find end date (Only elements without children are considered)
		v = getSubProcessesRecursive(plProcID);
		// Returns Long.MIN_VALUE when there are no leaf descendants.
		long llMax = Long.MIN_VALUE;
		for (Object loOneProc : v)
		{
			JPOGanttProcess loP = (JPOGanttProcess) loOneProc;
			// Only tasks an activities have no children, the other elements with no tasks are ignored
			if (!loP.hasChildren())
				llMax = Math.max(loP.getEndDate(), llMax);
		}
		return llMax;

	}

	public boolean isDataComplete(boolean pbDoLoad, boolean pbWithUI)
	{
		return true;
	}

	@Override
	public long getStatusVisible()
	{
		return 0;
	}

	@Override
	public boolean isFixed()
	{
		// Projects are never fixed
		return false;
	}

	/**
	 * Called directly after insertion of a new child (e.g. activity, task) in a project. Overwrite
	 * this method to create additional elements
	 *
	 * @param poProcess
	 */
	public void initNewChild(JPOGanttProcess poProcess)
	{
	}

	/**
	 * Insert new process in project structure
	 *
	 * @param poNewProcess New process - Is added to storage
	 * @param poInsertPosition Selected object - Is just used for position (not integrated in model)
	 */
	public void insertNewProcess(JPOGanttProcess poNewProcess, JPOGanttProcess poInsertPosition)
	{
		// New process will be top level, inserted before currently selected (top level) one
		if (null == poInsertPosition)
			poNewProcess.setParentProcess(this);
		else
		{
			// The new process takes over the sort number of the selected one;
			// calculateSortNrsAfter then renumbers the ones that follow so it sits before it.
			poNewProcess.setSortNumber(poInsertPosition.getSortNumber());
			poNewProcess.setParentProcess(poInsertPosition.getParentProcess());
		}

		// Add the child
		addProcess(poNewProcess);
		initNewChild(poNewProcess);

		/*
		 * Additional steps only if a relative is determined
		 */
		if (null != poInsertPosition)
		{
			poNewProcess.calculateSortNrsAfter();
		}

		// Mark the project as changed
		setChanged(true);
	}

	/**
	 * Checks if a new process can be inserted in this project
	 *
	 * @throws POException
	 */
	public void checkInsertNewProcessAllowed() throws POException
	{
		if (isReadOnly())
		{
			String strTemp = JPOMessages.getString("mb_einfuegen_verboten") + "\n" + JPOMessages.getString("mb_projekt_read_only");
			throw new POExpectedException(77L, strTemp);
		}
		if (!isMutable())
		{
			String strTemp = JPOMessages.getString("mb_einfuegen_verboten") + "\n" + JPOMessages.getString("str_Projekt_ist_nicht_ver");
			throw new POExpectedException(78L, strTemp);
		}

		// Checks run in order read-only, then mutable, then write rights; the first failure
		// decides the error code.
		if (!isWriteable())
		{
			String lstrTemp = JPOMessages.getString("p_com_GP_ungenRechte1") + JPOMessages.getString("p_com_GP_ungenRechte2");
			LOG.error(lstrTemp);
			throw new POExpectedException(111L, lstrTemp);
		}
	}

	/**
	 * Liefert das JPOGanttProcess mit bestimmter ID oder this, wenn ID des Projektes
	 *
	 * @param plID
	 * @return
	 */
	public JPOGanttProcess getProcess(long plID)
	{
		// The project's own ID resolves to the project, unlike getGanttProcess, which only
		// searches m_vProcesses.
		if (plID == getID())
			return this;
		Iterator loIter = this.m_vProcesses.iterator();
		while (loIter.hasNext())
		{
			JPOGanttProcess loProc = (JPOGanttProcess) loIter.next();
			if (loProc.getID() == plID)
				return loProc;
			else
			{
				JPOInterfaceProcess loP;
				// IDs are also looked up among the precision planning tasks, which are not held in
				// m_vProcesses themselves.
				if (loProc instanceof JPOInterfaceProcess && (loP = (JPOInterfaceProcess) loProc).getPrecisionPlanning())
				{
					for (JPOInterfaceProcess loPPProc : loP.getPricisionPlanningTasks())
						if (loPPProc.getID() == plID)
							return loPPProc;
				}
			}

		}
		return null;
	}

	/**
	 * Deactivates resources for a whole project tree
	 */
	public void deactivateProcessResources()
	{
		Vector<JPOInterfaceProcess> procs = getSubProcessesRecursive(getID());

		procs.forEach(proc ->
		{
			try
			{
				proc.deactivateProcessResources();
			} catch (Exception e)
			{
				LOG.error(e, e);
			}
		});
	}

	/**
	 * Activates all process resources (for a project tree)
	 */
	public void activateAllProcessResources()
	{
		Vector<JPOInterfaceProcess> procs = getSubProcessesRecursive(getID());
		procs.forEach(proc ->
		{
			try
			{
				// Resources are reactivated by moving each task to its own start date with these
				// schedule flags.
				proc.move(proc.getStartDateS(), new POScheduleParameter(false, true, false, true));
			} catch (Exception e)
			{
				LOG.error(e, e);
			}
		});
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
		// Clearing the dirty flag also resets dirtyDisplayed, so the next change is shown again.
		if (!dirty)
			dirtyDisplayed = false;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public boolean isDirtyDisplayed()
	{
		return dirtyDisplayed;
	}

	public void setDirtyDisplayed(boolean dirtyDisplayed)
	{
		this.dirtyDisplayed = dirtyDisplayed;
	}
}
