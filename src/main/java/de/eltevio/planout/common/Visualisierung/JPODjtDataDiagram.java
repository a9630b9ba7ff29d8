package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.DjtGanttChart;
import com.dlsc.djt.gantt.scheduling.DjtTaskEntry;
import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.util.DjtSortable;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.beans.IPOTableCategoryEditor;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.python.dataObjects.PyProcess;
import de.eltevio.planout.python.userexit.TaskCreateTableIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;

import org.apache.log4j.Category;

/**
 * The {@code JPODjtDataDiagram} binds a data object to an entry in table and
 * diagram view.
 * 
 */
public class JPODjtDataDiagram extends DjtDiagram implements JPOInterfaceDiagram
{
	/**
	 * Logger {@code LOG}for debug-support.
	 */
	private static Category LOG = Category.getInstance(JPODjtDataDiagram.class);

	/**
	 * The {@code m_DataObject} bound to this entity.
	 */
	protected JPOInterfaceObject m_DataObject = null;

	/**
	 * The {@code mbDoRepaint} flags whether this entities should be repainted on
	 * DiagramPanel.
	 */
	private boolean mbDoRepaint = true;

	/**
	 * The default Constructor. The {@code name} may be useful for the table
	 * view; though not really needed.
	 * 
	 * @param name
	 *            is the name on table view.
	 */
	public JPODjtDataDiagram(String name)
	{
		super(name);
	}

	/**
	 * Create a set of 10 plain {@code Font} of the same name and size.
	 * 
	 * @param pstrName
	 *            the {@code FontName}
	 * @param piSize
	 *            the size of the {@code Fonts}.
	 * @return the {@code Array} of {@code Fonts}
	 */
	public static Font[] createFonts(String pstrName, int piSize)
	{
		// Ten separate Font instances of the same name, style and size are created.
		Font[] f = new Font[10];
		for (int i = 0; i < 10; i++)
		{
			f[i] = new Font(pstrName, Font.PLAIN, piSize);
		}
		return f;
	}

	/**
	 * Traverse the {@code JPODjtDataDiagram} entity hierarchy to fill the
	 * {@code Collection} with id of opened entities.
	 * 
	 * @param poResultSet
	 *            the {@code Collection} which holds the id's of opened
	 *            entities.
	 */
	public void getOpenStatus(Set<Long> poResultSet)
	{
		// State is keyed by data object ID rather than by entry, so it can be restored on a
		// rebuilt tree. Every entity needs a data object.
		if (isOpen())
		{
			poResultSet.add(getDataObject().getID());
		}

		if (getChildren() != null)
		{
			for (int i = 0; i < getChildren().length; i++)
			{
				DjtTableEntry loOneEntry = getChildren()[i];
				if (loOneEntry instanceof JPODjtDataDiagram)
				{
					JPODjtDataDiagram loDataDiag = (JPODjtDataDiagram) loOneEntry;
					loDataDiag.getOpenStatus(poResultSet);
				}
			}
		}
	}

	/**
	 * Open relevant entries in the entity hierarchy by using
	 * {@code poResultSet}. Therefore the id of the {@code DataObject} of sub
	 * entries will be compared with ids in {@code poResultSet}.
	 * 
	 * @param poResultSet
	 *            the {@code Collection} with id's of opened entities.
	 */
	public void restoreOpenStatus(Set<Long> poResultSet)
	{
		// Entries are only opened, never closed. A parent is opened before its children.
		if (poResultSet.contains(getDataObject().getID()))
		{
			getTable().open(this);
		}
		if (getChildren() != null)
		{
			for (int i = 0; i < getChildren().length; i++)
			{
				DjtTableEntry loOneEntry = getChildren()[i];
				if (loOneEntry instanceof JPODjtDataDiagram)
				{
					JPODjtDataDiagram loDataDiag = (JPODjtDataDiagram) loOneEntry;
					loDataDiag.restoreOpenStatus(poResultSet);
				}
			}
		}
	}

	/**
	 * Set the repaint on DiagramPanel. The entry will be repainted if the
	 * flags, is true, otherwise disabled.
	 * 
	 * @param pbDoRepaint
	 *            the {@code flag} to determine whether the entry should be
	 *            repainted or not.
	 */
	public void setRepaint(boolean pbDoRepaint)
	{
		mbDoRepaint = pbDoRepaint;
	}

	/**
	 * Get the {@code DataObject} bound with this table/diagram entity.
	 * 
	 * @return the {@code DataObject}
	 */
	@Override
	public JPOInterfaceObject getDataObject()
	{
		return m_DataObject;
	}

	/**
	 * Add all {@code DataObject} to a {@code Collection}.
	 * 
	 * @return the {@code Collection} with all the {@code DataObject} in it.
	 */
	public Collection getAllDataObjects()
	{
		// The TreeSet drops objects that compare equal and needs comparable, non-null data
		// objects.
		TreeSet loList = new TreeSet();
		loList.add(m_DataObject);

		DjtDiagramEntry[] loEntries = getEntries();

		for (int i = 0; loEntries != null && i < loEntries.length; i++)
		{
			if (loEntries[i] instanceof IPODjtDataEntry)
			{
				loList.add(((IPODjtDataEntry) loEntries[i]).getDataObject());
			}
		}
		return loList;
	}

	/**
	 * Bind up the {@code DataObject} with the table/diagram entities.
	 * 
	 * @param proc
	 *            the {@code DataObject} to be bound
	 */
	@Override
	public void setDataObject(JPOInterfaceObject proc)
	{
		m_DataObject = proc;
	}

	/**
	 * Add a diagram entry to the entity. Note in case there is no entry name
	 * defined, it will copy the diagram entity name automatically to it.
	 * 
	 * @param entry
	 *            the {@code DjtDiagramEntry} of this visual entity.
	 */
	@Override
	public void addEntry(DjtDiagramEntry entry)
	{
		super.addEntry(entry);
		// The name is copied only after the entry is added and only when it has none.
		if (null == entry.getName())
			entry.setName(getName());
	}

	/**
	 * Compare two entities by PositionNumber if sorted by the position column.
	 * 
	 * @see com.dlsc.djt.util.DjtSortable#compareTo(DjtSortable)
	 */
	@Override
	public int compareTo(DjtSortable entry)
	{
		int sortBy = getSortBy();
		// Integer.MAX_VALUE marks "no sort column"; all entries then compare equal.
		if (sortBy == Integer.MAX_VALUE)
		{
			return 0;
		}

		// Position sorting applies only when the sort column is one less than the sheet's position
		// column number. The sheet must be a JPODjtSheet, or the cast fails.
		int liPosColumnNo = ((JPODjtSheet) getSheet()).getPositionColumnNumber();
		// sonderbeh. f. Posnr in JPODjtSheet
		if (liPosColumnNo == sortBy + 1)
		{
			Comparable n1 = null, n2 = null;
			Object strPos1 = getValueAt(sortBy);
			Object strPos2 = ((DjtTableEntry) entry).getValueAt(sortBy);
			if (strPos1 instanceof String && strPos2 instanceof String)
			{

				// Only the segment after the last dot is compared, so "1.2.10" sorts after "1.2.9"
				// (10 > 9), and "1.5" and "2.5" compare equal. A value without a dot gives -1 here
				// and is compared whole.
				int index1 = ((String) strPos1).lastIndexOf(".");
				int index2 = ((String) strPos2).lastIndexOf(".");

				try
				{
					n1 = Long.valueOf(((String) strPos1).substring(index1 + 1));
					n2 = Long.valueOf(((String) strPos2).substring(index2 + 1));
				}
				catch (Exception ex)
				{
					n1 = ((String) strPos1).substring(index1 + 1);
					n2 = ((String) strPos2).substring(index2 + 1);
				}
				return n1.compareTo(n2);
			}

		}

		return super.compareTo(entry);
	}

	/**
	 * Fill {@code poVec} with {@code Long} from this and all child entities.
	 * 
	 * @param poVec
	 *            the {@code Vector} which should be filled with
	 *            {@code Long}-elements.
	 */
	public void getObjectResource(Vector poVec)
	{
		Object loObject = getDataObject();
		if (loObject instanceof POProcessAdapter)
		{
			POProcessAdapter loAdapter = (POProcessAdapter) loObject;

			Hashtable loTemptable = loAdapter.getProcessResources();
			if (null != loTemptable && null != loTemptable.keySet())
			{
				Iterator loIt = loTemptable.keySet().iterator();
				while (loIt.hasNext())
				{
					Long llNumber = (Long) loIt.next();
					// Resource keys are Long IDs; each ID is kept once across the whole subtree.
					if (!poVec.contains(llNumber))
					{
						poVec.add(llNumber);
					}
				}
			}
		}
		DjtTableEntry[] loEntries = getChildren();

		for (int i = 0; loEntries != null && i < loEntries.length; i++)
		{
			if (loEntries[i] instanceof JPODjtDataDiagram)
			{
				((JPODjtDataDiagram) loEntries[i]).getObjectResource(poVec);
			}
		}
	}

	/**
	 * Create entry color for this and all of its subentries whereby the subset
	 * entries are prior in color setting. The highest color index of the
	 * children is passed on to this entity.
	 * 
	 * @return the highest color index by going through iteration of this
	 *         entity.
	 */
	public long createEntryColor()
	{
		// Children are colored before this entity, and the highest child index feeds into it. A
		// leaf starts from 0.
		long nMaxColor = 0;
		DjtTableEntry[] loEntries = getChildren();

		for (int i = 0; loEntries != null && i < loEntries.length; i++)
		{
			if (loEntries[i] instanceof JPODjtDataDiagram)
			{
				long nColor = ((JPODjtDataDiagram) loEntries[i]).createEntryColor();
				nMaxColor = nColor < nMaxColor ? nMaxColor : nColor;
			}
		}
		nMaxColor = writeColorToEntries(nMaxColor);

		return nMaxColor;
	}

	/**
	 * Write color to the entries depending on the {@code POEnumViewColor} of
	 * the frame. If the {@code DataObject} is no {@code JIPOGanttColorObject},
	 * the entries get the default color {@code JIPOGanttColorObject.BLUE}.
	 * 
	 * @param plColor
	 *            the color index, while
	 *            {@code data.getColorIndex(poViewColor)} could be the others.
	 * @return the resulting color index.
	 */
	protected long writeColorToEntries(long plColor)
	{
		Color loDefaultColor = null;

		if (null != m_DataObject && m_DataObject instanceof JIPOGanttColorObject)
		{
			JIPOGanttColorObject data = (JIPOGanttColorObject) m_DataObject;
			// Without a sheet nothing is written, and the index passes through unchanged.
			if (null == getSheet())
				return plColor;

			POEnumViewColor loViewColor = ((JPODjtSheet) getSheet()).getFrame().getViewColor();

			// In these views the object's own color index replaces the children's maximum. In
			// ENDANGERMENT and STATUS the higher of the two is kept, so a parent shows its worst
			// child.
			if (POEnumViewColor.USER.equals(loViewColor) || POEnumViewColor.TI.equals(loViewColor) || POEnumViewColor.TI_ENDANGERMENT.equals(loViewColor) || POEnumViewColor.PLAN_DEMAND_COMPARE.equals(loViewColor) || POEnumViewColor.CPM.equals(loViewColor) || POEnumViewColor.RES_COLOR_BY_ENDAN.equals(loViewColor) || POEnumViewColor.USER_FILTER.equals(loViewColor))
			{

				plColor = data.getColorIndex(loViewColor);

			}
			else if (POEnumViewColor.ENDANGERMENT.equals(loViewColor))
			{
				// The endangerment number is shown as a label only when the property is set to
				// yes.
				if (JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_ACTIONTASK_SHOWENDANGERDIGIT, POApplicationProperties.PROPVAL_YES) && data instanceof POProcessAdapter && null != getEntry())

				{
					getEntry().setLabel(NumberFormat.getInstance().format(((POProcessAdapter) data).getEndangerment()));
				}
				if (null != getEntry())
				{
					long nColor = data.getColorIndex(loViewColor);
					plColor = nColor < plColor ? plColor : nColor;
				}

			}
			else if (POEnumViewColor.STATUS.equals(loViewColor))
			{
				if (data instanceof JPOInterfaceProcess && POEnumViewColor.STATUS.equals(loViewColor) && null != getEntry())
				{
					long nColor = data.getColorIndex(loViewColor);
					plColor = nColor < plColor ? plColor : nColor;
				}

			}
		}

		else
		{
			loDefaultColor = JIPOGanttColorObject.BLUE;
		}

		DjtDiagramEntry[] loEntries = getEntries();

		for (int i = 0; loEntries != null && i < loEntries.length; i++)
		{
			if (null == loDefaultColor)
			{
				((JIPOGanttColorObject) m_DataObject).writeColorToEntry(loEntries[i], plColor);
			}
			else
			{
				loEntries[i].setBackground(loDefaultColor);
			}
		}
		return plColor;
	}

	/**
	 * Calculate all entry colors for this and all its {@code DjtTableEntry}.
	 * This implementation uses the highest last color index of the children
	 * and subsequently goes up through the parents.
	 */
	public void refreshColorHierarchy()
	{
		DjtTableEntry[] loEntries = getChildren();
		long llMaxChildIndex = 0;
		Object loObject;
		long llTemp;

		for (int i = 0; loEntries != null && i < loEntries.length; i++)
		{
			if (loEntries[i] instanceof JPODjtDataDiagram && (loObject = ((JPODjtDataDiagram) loEntries[i]).getDataObject()) instanceof JIPOGanttColorObject)
			{

				// Children are not recolored here; their last stored index is reused, and then the
				// walk goes up to every ancestor.
				llTemp = ((JIPOGanttColorObject) loObject).getLastColorIndex();
				llMaxChildIndex = llMaxChildIndex > llTemp ? llMaxChildIndex : llTemp;
			}
		}

		writeColorToEntries(llMaxChildIndex);

		if (getParentEntry() instanceof JPODjtDataDiagram)
		{
			((JPODjtDataDiagram) getParentEntry()).refreshColorHierarchy();
		}

	}

	/**
	 * Iterate through the table/diagram entity structure and calls
	 * {@code refreshVisualObjects()} for each of them.
	 * 
	 * @see #refreshVisualObjects()
	 */
	public void refreshContent()
	{
		// This entity is refreshed before its children.
		refreshVisualObjects();
		DjtTableEntry[] loEntries = getChildren();

		if (null != loEntries)
		{
			for (int i = 0; i < loEntries.length; i++)
			{
				if (loEntries[i] instanceof JPODjtDataDiagram)
					((JPODjtDataDiagram) loEntries[i]).refreshContent();
				else
					LOG.debug(JPOMessages.getString("e_Klasse_passt_nicht_"));
			}
		}
	}

	/**
	 * Refresh the content of visual objects (of the diagram entity). Note that
	 * this includes filling the Categories, which only applies for
	 * {@code JPODjtGanttSheet}.
	 */
	public void refreshVisualObjects()
	{
		if (getDataObject() instanceof JIPOVisualObject)
		{
			((JIPOVisualObject) getDataObject()).refreshVisualObjects(this);

			if (getSheet() instanceof JPODjtGanttSheet)
				((JPODjtGanttSheet) getSheet()).fillCategories(this);
		}
	}

	/**
	 * update the Dataobject associated with the Table/diagram entity.
	 */
	public void updateDataObject()
	{
		DjtTableEntry[] loEntries = getChildren();

		if (loEntries != null)
		{
			for (int i = 0; i < loEntries.length; i++)
			{
				// Only process diagram children are updated; others are only logged.
				if (loEntries[i] instanceof JPODjtProcessDiagram)
					((JPODjtDataDiagram) loEntries[i]).updateDataObject();
				else
					LOG.debug(JPOMessages.getString("e_Klasse_passt_nicht_"));
			}
		}
	}

	/**
	 * Repaint the DiagramPanel iff {@code mbDoRepaint} is true.
	 * 
	 * @see #setRepaint(boolean)
	 */
	@Override
	public void repaint()
	{
		if (mbDoRepaint == false)
		{
			return;
		}
		DjtGanttChart loGanttChart = getGanttChart();
		// Repainting needs both this entity's flag and the frame's permission. Charts of another
		// type never repaint here.
		if (loGanttChart instanceof JPODjtGanttChart && ((JPODjtGanttChart) loGanttChart).getFrame().isRepaintable())
		{
			super.repaint();
		}
	}

	/**
	 * Execute the {@code JOCVisitor} on this Entity and/or its sub entities if
	 * applicable.
	 * 
	 * @see JPOInterfaceDiagram#executeVisitor(JOCVisitor)
	 */
	@Override
	public void executeVisitor(JOCVisitor visitor) throws Exception
	{
		if (visitor.isActionRecursive())
		{
			DjtTableEntry[] loEntries = getChildren();
			for (int i = 0; loEntries != null && i < loEntries.length; i++)
			{
				((JPODjtDataDiagram) loEntries[i]).executeVisitor(visitor);
			}
		}
		else
		{
			DjtTableEntry[] loEntries = getChildren();
			for (int i = 0; loEntries != null && i < loEntries.length; i++)
			{
				visitor.executeAction((JPODjtDataDiagram) loEntries[i]);
			}
		}
		visitor.executeAction(this);
	}

	/**
	 * Set diagram panel for this entity and fill category. In additon it sets
	 * also the background color of this entity as {@code LIGHTGRAY} if the
	 * {@code DataObject} is read only.
	 * 
	 * @see DjtDiagram#setDiagramPanel(DjtDiagramPanel)
	 */
	@Override
	protected void setDiagramPanel(DjtDiagramPanel dp)
	{

		// Categories are filled before the panel is handed to the base class. A null panel skips
		// this step.
		if (null != dp && dp.getSheet() instanceof JPODjtGanttSheet)
			((JPODjtGanttSheet) dp.getSheet()).fillCategories(this);

		// Every POProcessAdapter is assumed to be a JPOGanttProcess here.
		if (m_DataObject instanceof POProcessAdapter && ((JPOGanttProcess) m_DataObject).isReadOnly())
		{
			setBackground(JPOGanttProcess.LIGHTGRAY);
		}

		super.setDiagramPanel(dp);
	}

	/**
	 * Add a subdiagram to this entity by using {@code addChild()}, unless it
	 * is already a child. The entries of the sub diagram are then added to the
	 * diagram entry of this entity.
	 * 
	 * @param subDiagram
	 *            the diagram which should be added to this entry.
	 * @param pbModifyParentEntry
	 *            whether the diagram entry of this entity may be replaced by a
	 *            task entry; if false, the entries are passed to the parent.
	 */
	public void addSubDiagram(DjtDiagram subDiagram, boolean pbModifyParentEntry)
	{
		if (subDiagram == null)
		{
			return;
		}

		// A diagram that is already a child is not added again, but its entries are merged on
		// every call.
		if (!equals(subDiagram.getParentEntry()))
		{
			addChild(subDiagram);
		}
		addSubEntries(subDiagram, pbModifyParentEntry);

	}

	/**
	 * Add the sub entries to the task entry of this entity or pass them to the
	 * parent if this entry may not be changed.
	 * 
	 * @param subDiagram
	 *            the diagram query
	 * @param pbModifyParentEntry
	 *            whether the parent's entry may be changed.
	 */
	private void addSubEntries(DjtDiagram subDiagram, boolean pbModifyParentEntry)
	{
		DjtDiagramEntry entry = getEntry();
		DjtDiagramEntry[] subEntries = subDiagram.getEntries();
		DjtTaskEntry newEntry = null;

		if (null != subEntries)
		{
			// A plain entry is replaced by a task entry that wraps it. If this entity may not be
			// changed, the sub entries go to the nearest ancestor that either may be changed or
			// already holds a task entry.
			if (!(entry instanceof DjtTaskEntry))
			{
				if (pbModifyParentEntry)
				{
					removeEntry(entry);
					if (subDiagram instanceof POProcessResourceDiagram)
						newEntry = new JPODJTPrecisionPlannedEntry(entry);
					else
						newEntry = new JPODjtTaskEntry(entry);
				}
				else if (getParentEntry() instanceof JPODjtDataDiagram)
					((JPODjtDataDiagram) getParentEntry()).addSubEntries(subDiagram, false);
			}
			else
			{
				// An existing task entry is removed and re-added below, so the entry list ends
				// with it.
				removeEntry(entry);
				newEntry = ((DjtTaskEntry) entry);
			}

			if (null != newEntry)
			{
				for (int i = 0; i < subEntries.length; i++)
				{
					if (null == subEntries[i].getSummaryEntries())
						newEntry.addEntry(subEntries[i]);
					else
					{
						// A sub entry whose summaries already contain the new task entry is not
						// added a second time.
						List loList = Arrays.asList(subEntries[i].getSummaryEntries());
						if (!loList.contains(newEntry))
							newEntry.addEntry(subEntries[i]);
					}
				}

				addEntry(newEntry);
				if (getSheet() instanceof JPODjtGanttSheet)
				{
					((JPODjtGanttSheet) getSheet()).changeRelsToNewEntry(entry, newEntry);
				}
			}
		}
	}

	/**
	 * Get whether the {@code DataObject} is table editable. Therefore, the
	 * {@code DataObject} must be of {@code JIPOVisualObject} and returns
	 * {@code isTableEditable()}. By default, it returns false.
	 * 
	 * @return true iff {@code DataObject} is of {@code JIPOVisualObject} and
	 *         returns true in its {@code isTableEditable()}, o/w false.
	 */
	public boolean isTableEditable()
	{
		if (!(m_DataObject instanceof JIPOVisualObject && ((JIPOVisualObject) m_DataObject).isTableEditable()))
			return false;
		else
			return true;

	}

	/**
	 * Get the diagram entry. For entities bound to {@code PODJTPreviewEntry},
	 * this method must have a filter to act. Hence, it returns the
	 * {@code DjtDiagramEntry} which is not a preview entry. However, if all the
	 * entries are preview entries, the method returns {@code null}.
	 * 
	 * @see PODjtPreviewEntry
	 * @return the {@code DjtDiagramEntry} iff {@code DjtDiagramEntry} is not an
	 *         instance of the {@code PODjtPreviewEntry}, otherwise returns
	 *         {@code null}.
	 */
	@Override
	public DjtDiagramEntry getEntry()
	{
		// Preview entries are skipped, and the first other entry is returned. The result is null
		// when there are no entries or only preview entries.
		DjtDiagramEntry[] loAllDiags = getEntries();
		if (null == loAllDiags)
			return null;

		for (int x = 0; x < loAllDiags.length; x++)
		{
			if (!(loAllDiags[x] instanceof PODjtPreviewEntry))
				return loAllDiags[x];
		}
		return null;
	}

	/**
	 * Paints the entries in this row.
	 * 
	 * @see com.dlsc.djt.gantt.DjtDiagram#paintEntries(long, long, int, int,
	 *      int, java.awt.Graphics, int)
	 */
	@Override
	protected void paintEntries(long startUnit, long endUnit, int y, int w, int h, Graphics g, int startIndex)
	{
		int length = entries.length;
		long su = 0, eu = 0;

		int liFirstPos = -1;

		for (int j = 0; j < entries.length; j++)
		{
			DjtDiagramEntry entry = entries[j];

			su = entry.getStartUnit();
			eu = entry.getEndUnit();

			int x1 = timeLine.getTimeUnitStart(su);
			int x2 = timeLine.getTimeUnitEnd(eu);

			// The width is at least one pixel, so zero-length or reversed entries stay visible and
			// clickable.
			paintWrap(g, x1, y, Math.max(1, x2 - x1), h - 1, entry);
			// The bounds are collected per entry for the hit-testing and link handles below.
			entryBounds.addElement(entry.getEntryBounds());

			// mode 5: linking of entries
			if (diagramPanel.getMode() == DjtDiagramPanel.LINK && entry.isLinkable())
			{
				addSourceHandles(createSourceHandles(entry.getEntryBounds()));
				addTargetHandles(createTargetHandles(entry.getEntryBounds()));
			}

			paintRelations(entry.getRelations());
		}
	}

	/**
	 * Move the entry in the vector at position piPos to the end of this vector
	 * 
	 * @param poVec
	 *            the Vector
	 * @param piPos
	 *            the position of the entry to move
	 */
	private void moveLast(Vector poVec, int piPos)
	{
		// No-op when the entry is already last.
		if (piPos < poVec.size() - 1)
		{
			DjtDiagramEntry loDummy = (DjtDiagramEntry) poVec.get(piPos);
			poVec.remove(piPos);
			poVec.add(poVec.size(), loDummy);
		}
	}

	/**
	 * Move the entry in the vector at position piPos to the first of this
	 * vector
	 * 
	 * @param poVec
	 *            the Vector
	 * @param piPos
	 *            the position of the entry to move
	 */
	private void moveFirst(Vector poVec, int piPos)
	{
		// No-op when the entry is already first or the vector has a single element.
		if (piPos != 0 && poVec.size() > 1)
		{
			DjtDiagramEntry loDummy = (DjtDiagramEntry) poVec.get(piPos);
			poVec.remove(piPos);
			poVec.add(0, loDummy);
		}
	}

	/**
	 * If the {@code DataObject} is of {@code JIPOGanttProcess} , this method
	 * will return true, if its elements are loaded; o/w false.
	 * 
	 * @see JIPOGanttProcess#isLoaded()
	 * @see JIPOGanttProcess#readElements()
	 * @see JIPOGanttProcess#visualizeNewElements(de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram)
	 * @param pbLoad
	 *            whether the elements should be loaded if not loaded yet.
	 * 
	 * @return true if the {@code DataObject} is no {@code JIPOGanttProcess},
	 *         is already loaded or an error occurred, otherwise false.
	 * 
	 */
	public boolean checkLoaded(boolean pbLoad)
	{
		try
		{
			if (!(m_DataObject instanceof JIPOGanttProcess))
				return true;

			if (((JIPOGanttProcess) m_DataObject).isLoaded())
				return true;
			else
				if (pbLoad == true)
				{
					((JIPOGanttProcess) m_DataObject).readElements();
					((JIPOGanttProcess) m_DataObject).visualizeNewElements(this);
				}
			// False means the elements were not loaded before this call, even if they were just
			// read.
			return false;
		}
		catch (Exception ex)
		{
			LOG.error(ex, ex);
			// An error counts as loaded, so callers go on with what is already present.
			return true;
			// falls ein Fehler aufgetreten ist, so wird dieser mit einer
			// Fehlermeldung ausgegeben.
		}
	}

	/**
	 * Closes the Diagramm
	 * 
	 * @see com.dlsc.djt.table.DjtTableEntry#close()
	 */
	@Override
	public void close()
	{
		super.close();

	}

	/**
	 * Opens the Diagramm after loading the elements of this entity and its
	 * children.
	 * 
	 * @see com.dlsc.djt.table.DjtTableEntry#open()
	 */
	@Override
	protected void open()
	{
		checkLoaded(true);

		// Only direct children are loaded here; deeper levels load when their own parent is
		// opened.
		DjtTableEntry[] loEntries = getChildren();
		if (null != loEntries)
		{
			for (int i = 0; i < loEntries.length; i++)
			{
				if (loEntries[i] instanceof JPODjtDataDiagram)
					((JPODjtDataDiagram) loEntries[i]).checkLoaded(true);
			}
		}

		// Loading happens before the base open, so new elements are already visualized when the
		// entry expands.
		super.open();

	}

	/**
	 * This method creates the icon with a script.
	 */

	public synchronized void createTaskIcon()
	{
		Icon[] loIcons;
		if (m_DataObject instanceof JPOGanttProcess)
		{
			TaskCreateTableIcon loScript = new TaskCreateTableIcon();
			if (loScript.existsSkript()) {
				try {
					// The script returns the closed icon at index 0 and the open icon at index 1.
					// On an exception the previous icons stay.
					loIcons = loScript.getIcons((PyProcess) m_DataObject.getPyWrapper());
					setIcon(loIcons[0]);
					setOpenIcon(loIcons[1]);
				} catch (Exception ex) {
					LOG.error(ex, ex);
				}

			} else {
				JPOGanttProcess loProc = (JPOGanttProcess) m_DataObject;
				boolean lbCap = loProc.getUseCapacity();
				boolean lbFixed = loProc.getFixed();
				boolean lbRelConflict = loProc.isRelationConflict();

				// Precision planning takes precedence over the capacity and fixed flags.
				if (m_DataObject instanceof JPOInterfaceProcess && ((JPOInterfaceProcess) m_DataObject).getPrecisionPlanning()) {
					setIcon(POResourceLoader.ICON_TASK_PRECISION);
					setOpenIcon(POResourceLoader.ICON_TASK_PRECISION);
				} else if (lbCap && lbFixed) {
					if (!lbRelConflict) {
						setIcon(POResourceLoader.ICON_TASK_CAPFIXED);
						setOpenIcon(POResourceLoader.ICON_TASKOPEN_CAPFIXED);
					} else {
						setIcon(POResourceLoader.ICON_TASK_CAPFIXED_WARN);
						setOpenIcon(POResourceLoader.ICON_TASKOPEN_CAPFIXED_WARN);
					}
				} else if (lbCap) {
					if (!lbRelConflict) {
						setIcon(POResourceLoader.ICON_TASK_CAP);
						setOpenIcon(POResourceLoader.ICON_TASKOPEN_CAP);
					} else {
						setIcon(POResourceLoader.ICON_TASK_CAP_WARN);
						setOpenIcon(POResourceLoader.ICON_TASKOPEN_CAP_WARN);
					}

				} else if (lbFixed) {
					if (!lbRelConflict) {
						setIcon(POResourceLoader.ICON_TASK_FIXED);
						setOpenIcon(POResourceLoader.ICON_TASKOPEN_FIXED);
					} else {
						setIcon(POResourceLoader.ICON_TASK_FIXED_WARN);
						setOpenIcon(POResourceLoader.ICON_TASKOPEN_FIXED_WARN);
					}

				} else {
					// With neither flag set, both icons are cleared.
					setIcon(null);
					setOpenIcon(null);
				}
			}
		}
	}

	/**
	 * This method creates the icon with a script.
	 */

	public void createActivityIcon()
	{
		Icon[] loIcons;
		if (m_DataObject instanceof JPOGanttProcess)
		{
			TaskCreateTableIcon loScript = new TaskCreateTableIcon();
			if (loScript.existsSkript()) {
				try {
					loIcons = loScript.getIcons((PyProcess) m_DataObject.getPyWrapper());
					setIcon(loIcons[0]);
				} catch (Exception ex) {
					LOG.error(ex, ex);
				}

			} else {
				JPOGanttProcess loProc = (JPOGanttProcess) m_DataObject;
				boolean lbCap = loProc.getUseCapacity();
				boolean lbFixed = loProc.getFixed();
				boolean lbRelConflict = loProc.isRelationConflict();

				// Activities never get an open icon on this path. The script path sets only the
				// closed icon.
				setOpenIcon(null);
				if (lbCap && lbFixed) {
					if (!lbRelConflict) {
						setIcon(POResourceLoader.ICON_ACTIVITY_CAPFIXED);
					} else {
						setIcon(POResourceLoader.ICON_ACTIVITY_CAPFIXED_WARN);
					}
				} else if (lbCap) {
					if (!lbRelConflict) {
						setIcon(POResourceLoader.ICON_ACTIVITY_CAP);
					} else {
						setIcon(POResourceLoader.ICON_ACTIVITY_CAP_WARN);
					}
				} else if (lbFixed) {
					if (!lbRelConflict) {
						setIcon(POResourceLoader.ICON_ACTIVITY_FIXED);
					} else {
						setIcon(POResourceLoader.ICON_ACTIVITY_FIXED_WARN);
					}

				} else {
					setIcon(null);
				}
			}
		}
	}

	@Override
	public void processME(MouseEvent e)
	{
		super.processME(e);
		// On a popup trigger the selection is reduced to this entry, so the menu acts on it alone.
		if (e.isPopupTrigger()) {
			getTable().deselectAll();
			getTable().selectEntry(this);
		}
	}

	@Override
	public boolean isValueEditable(int index)
	{
		if (getTable() != null && getTable().getCategories() != null)
		{
			// The column index is one lower than its slot in the category array.
			DjtCategoryEditor loEditor = getTable().getCategories()[index + 1].getEditor();
			// Editability is decided per data object by the column's editor; other editors are
			// never editable.
			if (loEditor instanceof IPOTableCategoryEditor && ((IPOTableCategoryEditor) loEditor).isEditable(getDataObject()))
				return true;
		}
		return false;
	}

}
