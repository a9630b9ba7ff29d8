/*
 * Represents a project as a plain process container in the Gantt view. Its processes live in the
 * inherited m_vProcesses vector, which getAllProcesses and getChildren hand out directly and
 * executeVisitorOnElements walks. Drawing is delegated to the base adapter. Afterwards the diagram
 * is made non-draggable, and each entry's drag direction follows the movable flag. A color index
 * maps to one of four color bands, and a linked Gantt project and a position string can be stored
 * alongside.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;

import java.awt.Color;
import java.util.Collection;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * JPOSimpleProject
 * 
 * einfacher Prozess als Abstraktion eines Projektes
 * 
 *
 */
public class JPOSimpleProject extends POProjectAdapter 
{
	private static Category LOG = OCLogCategory.getInstance(JPOSimpleProject.class);
	/**
	 * Position string as set by setObjectPosString; empty until set.
	 */
	private String m_strPos=""; // Position im Container
	protected JPOGanttProject m_linkproject = null;
	private boolean mbMovable = false;

	public JPOSimpleProject(String strName)
	{
		super();
		setName(strName);
	}	
	
	public void setLinkProjectRef(JPOGanttProject proj)
	{
		m_linkproject = proj;
	}
	
	public JPOGanttProject getLinkProjectRef()
	{
		return m_linkproject;
	}
	
	public String getObjectPosString()
	{
		return m_strPos;
	}

	public void setObjectPosString(String strPos)
	{
		m_strPos = strPos;
	}
	
	protected JPODjtDataDiagram visualize_internal(JPODjtSheet sheet, JPODjtDataDiagram parentDiagram) throws Exception
	{
		// erzeuge Diagramm , übergebe an Basisklasse
		super.visualize_internal(sheet,parentDiagram);
		
		// Returns the diagram that the base class produced during super.visualize_internal.
		return getDiagram();
	}
	
	public void setMovable(boolean pbMovable)
	{
		mbMovable = pbMovable;
	}
	
	public boolean isMovable() 
	{
		return mbMovable;
	}

	public void writeDataToDiagram(JPODjtDataDiagram diag)
	{
		super.writeDataToDiagram(diag);
		// Set after the base call, so it overrides whatever draggability the base class assigned.
		diag.setDraggable(false);
	}
	
	public void writeDataToEntry(DjtDiagramEntry entry)
	{
		if( null != entry )
		{
			super.writeDataToEntry(entry);
			// verschiebbar: 0, sonst 3 (nicht verschiebbar)
			if( isMovable() )
				entry.setDragDirection(0); 
			else
				entry.setDragDirection(3);
		}
	}
	
	/****************************
	 *  Dialogansteuerung
	 ****************************/
	
	public boolean hasOptionDialog()
	{
		return false;
	}
	public boolean showOptionDialog(DjtSheet sheet, boolean bUpdateSheet)
	{
		return false;
	}
	
	public void refreshVisualObjects(Object obj)
	{
	}
	
	/****************************
	 *  Farbsteuerung
	 ****************************/

	public boolean allowSpezialColor() 
	{
		return true;
	}
	
	// Indexauswertung für spezielle Farben (Konflikt, Verzug)
	public Color getColorForIndex(long nColorIndex)
	{
		mlLastColorIndex = nColorIndex;
		Color col=null;
		// The index is recorded in the inherited mlLastColorIndex and then mapped with inclusive
		// bounds: up to 20 is blue, 21 to 50 yellow, 51 to 70 orange and above 70 red.
		if( nColorIndex <= 20 )
			col = BLUE;
		else if( nColorIndex <= 50 )
			col = YELLOW;
		else if( nColorIndex <= 70 )
			col = ORANGE;
		else 
			col = RED;
		return col;
	}
	
	public long getColorIndex(POEnumViewColor poType)
	{
		return 0;
	}
	
	/**
	 * liefere alle Prozesse, die im Behälter enthalten sind
	 */
	public Vector getAllProcesses()
	{
		// Returns the live vector rather than a copy, so changes made by callers act on this
		// project's processes.
		return m_vProcesses;
	}
	
	/********************** 
	 * Visitor
	 */
	public void executeVisitorOnElements(JOCVisitor visitor) throws Exception 
	{
		// Visits only the direct processes, with no recursion into them; a null vector visits
		// nothing.
		for( int i=0; m_vProcesses != null && i < m_vProcesses.size(); i++) 
			visitor.executeAction(m_vProcesses.get(i));
	}
	
	public PDProcessTypeID getTypeID()
	{
		// Logs a debug message on every call, then builds the type ID from getID() and 0.
		LOG.debug(JPOMessages.getString("p_com_sp_undefProjekttyp")); //$NON-NLS-1$
		return new PDProcessTypeID(getID(),0);
	}
	public Collection getChildren()
	{
		return getAllProcesses();		
	}
}
