/*
 * Groups several Gantt projects under one summary diagram and acts as a process in the Gantt view,
 * but has no dates, status or parent of its own. Projects are collected with addProject. visualize
 * then builds the summary diagram with a single task entry, numbers each project, lets each
 * project draw itself into that diagram and finally hangs the diagram under an optional parent.
 * The summary diagram is kept in m_sumDiag, which getEntry, getDiagram and getSumDiag read, so
 * they give null until visualize or createDiagAndEntry has run. executeVisitorOnProcs walks the
 * same project list to apply a visitor to each project and its processes.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class JPOMultiProjectContainer extends JPOInterfaceObject implements JIPOGanttProcess
{
	/**
	 * Property key under which visualize stores each project's 1-based position in the container.
	 */
	public static final String PROP_POS_NR = "pos_nr";
	/**
	 * Raw Vector of projects in insertion order. visualize casts its elements to
	 * JPOInterfaceProject and executeVisitorOnProcs casts them to JPOGanttProject, so each element
	 * must be castable to both or a ClassCastException follows.
	 */
	Vector m_vProject;
	String m_strName = "";
	JPODjtDataDiagram m_sumDiag;
	/**
	 * Last index passed to getColorForIndex, read back by getLastColorIndex; starts at 0.
	 */
	protected long mlLastColorIndex = 0; 
	protected long mnID = 0;
	
	// Konstruktor
	public JPOMultiProjectContainer() 
	{
		super();
		m_vProject = new Vector();
	}
	
	
	public long getID()
	{
		return mnID;
	}
	
	public void setID(long nID)
	{
		mnID = nID;
	}
	
	public PDProcessTypeID getTypeID()
	{
		return new PDProcessTypeID(mnID,0);
	}
	
	public void setStartDate(long nStartDate)
	{
	}
	
	public long getStartDate()
	{
		return 0;
	}
	
	public void setEndDate(long nEndDate)
	{
	}
	
	public long getEndDate()
	{
		return 0;
	}
	
	public long getStatus()
	{
		return 0;
	}
	
	public boolean isMovable()
	{
		return false;
	}
	
	public boolean isMutable()
	{
		return false;
	}
	
	public boolean isDeletionAllowed()
	{
		return true;
	}
	
	public void setName(String strName)
	{
		m_strName = strName;
	}
	
	public void addProject(JPOGanttProject project)
	{
		// Duplicates are not checked, so adding the same project twice visualizes it twice, under
		// two position numbers.
		m_vProject.add(project);
	}

	public Vector getProjects()
	{
		return m_vProject;
	}
	
	public JPODjtDataDiagram getSumDiag()
	{
		return m_sumDiag;
	}
	
	public JPODjtDataDiagram createDiagAndEntry(JPODjtSheet sheet)
	{
		DjtDiagramEntry sumEntry=null;
		// The diagram is titled with m_strName, points back to this container as its data object
		// and cannot be dragged.
		JPODjtDataDiagram diag = new JPODjtDataDiagram(m_strName);
		diag.setDataObject(this);
		diag.setDraggable(false);
		
		// Exactly one summary entry is added. createEntry is protected and can be overridden to
		// supply another entry type.
		sumEntry = this.createEntry();
		diag.addEntry(sumEntry);
		
		// Storing the diagram here is what makes getEntry, getDiagram and getSumDiag return it.
		m_sumDiag = diag;
		return diag;
	}

	protected DjtDiagramEntry createEntry()
	{
		return new JPODjtTaskEntry();
	}


	public void writeDataToEntry(DjtDiagramEntry entry)
	{
	}

	public void writeDataToDiagram(JPODjtDataDiagram diag)
	{
	}


	public JPODjtDataDiagram visualize(JPODjtSheet sh, JPODjtDataDiagram parentDiag) throws Exception
	{	
		// create containing diagram and store in current entry
		m_sumDiag = createDiagAndEntry(sh);
		
		// apply calendar
		if( sh instanceof JPODjtGanttSheet )
			m_sumDiag.setWorkCalendar(((JPODjtGanttSheet)sh).getWorkCalendar());
		
		// über alle Projekte laufen
		for(int i=0; i<m_vProject.size(); i++)
		{
			// Position numbers start at 1, so the first project gets "1" and the third gets "3".
			JPOInterfaceProject project = (JPOInterfaceProject)m_vProject.get(i);
			project.setProperty(PROP_POS_NR, Integer.toString(i+1));
			// Each project draws into the shared summary diagram rather than into parentDiag.
			project.visualize(sh,m_sumDiag); 
		}

		// Attached only after all projects are drawn. With a null parent the diagram stays
		// detached and is reachable only through getDiagram or getSumDiag.
		if( null != parentDiag)
        	parentDiag.addSubDiagram(m_sumDiag,false);
		
		// Always returns null, so callers get the created diagram through getDiagram or
		// getSumDiag.
		return null;
	} 
	
	
	
	// evtl. Spezialfarbe verwenden statt Prozesstyp
	public boolean allowSpezialColor()
	{
		return true;
	}
	
	// Indexauswertung für spezielle Farben (Konflikt, Verzug)
	public Color getColorForIndex(long nColorIndex)
	{
		mlLastColorIndex = nColorIndex;
		Color col=null;
		// The bands use inclusive upper bounds: up to 20 is blue, 21 to 50 yellow, 51 to 70 orange
		// and above 70 red. For example, 35 gives yellow and 71 gives red, and negative indices
		// fall into blue.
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
	
	public boolean hasOptionDialog()
	{
		return false;
	}
	
	
	public boolean showOptionDialog(DjtSheet sheet, boolean bUpdateSheet, boolean isCopyFromTemplate)
	{
		return false;
	}
	
	
	public void refreshVisualObjects(Object obj)
	{
	}
	
	
	public DjtDiagramEntry getEntry()
	{
		// Gives null as long as no summary diagram has been created.
		if( null != m_sumDiag)
			return m_sumDiag.getEntry();
		else
			return null;
	}
	
	public JPODjtDataDiagram getDiagram()
	{
		return m_sumDiag;
	}
	
	public void setParentProcess(JIPOGanttProcess parent) 
	{
		// The container has no parent or process type, so these four accessors throw
		// UnsupportedOperationException with a localized message.
		throw new UnsupportedOperationException(JPOMessages.getString("e_Method"));
	}
	
	public JIPOGanttProcess getParentProcess() 
	{
		throw new UnsupportedOperationException(JPOMessages.getString("e_Method1"));
	}


	public int getProcessType() 
	{
		throw new UnsupportedOperationException(JPOMessages.getString("e_Method_getProcessType"));
	}


	public void setProcessType(int ni_processType) 
	{
		throw new UnsupportedOperationException(JPOMessages.getString("e_Method_setProcessType"));
	}
	
	/**
	 * Führt einen Visitor in den Projekten des Containers 
	 * 
	 * @see de.eltevio.planout.common.Visualisierung.JIPOGanttProcess#executeVisitorOnProcs(de.eltevio.common.designPattern.JOCVisitor)
	 */
	public void executeVisitorOnProcs(JOCVisitor visitor) throws Exception
	{
		Vector vproj = getProjects();
		
		if(vproj == null)
			return;
				
		Iterator iter = vproj.iterator();
		
		while(iter.hasNext())
		{
			// Pre-order: the visitor handles the project itself before the project passes it on to
			// its own processes.
			JPOGanttProject proj = (JPOGanttProject)iter.next();
			
			visitor.executeAction(proj);
			
			proj.executeVisitorOnProcs(visitor);
		}
	}
	
	/**
	 * Antwortet, ob im WorkCalendar des Containers Daten der Projekte editiert werden dürfen
	 * 
	 * @see de.eltevio.planout.common.Visualisierung.JIPOGanttProcess#isTableEditable()
	 */
	public boolean isTableEditable()
	{
		return false;
	}

	/**
	 * @return mlLastColorIndex 
	 */
	public long getLastColorIndex() 
	{
		return mlLastColorIndex;
	}


	public JPopupMenu getPopupMenu() 
	{
		return null;
	}
	
	/* 
	 * @see de.eltevio.planout.common.Visualisierung.JIPOGanttProcess#isLoaded()
	 */
	public boolean isLoaded()
	{
		return true;
	}

	/* 
	 * @see de.eltevio.planout.common.Visualisierung.JIPOGanttProcess#readElements()
	 */
	public void readElements()
		throws POException
	{
	}

	/* 
	 * @see de.eltevio.planout.common.Visualisierung.JIPOGanttProcess#visualizeNewElements(de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram)
	 */
	public void visualizeNewElements(JPODjtDataDiagram poDiag)
		throws POException
	{
	}

	/* 
	 * @see de.eltevio.planout.common.Visualisierung.JIPOGanttProcess#writeColorToEntry(com.dlsc.djt.gantt.DjtDiagramEntry, long)
	 */
	public void writeColorToEntry(DjtDiagramEntry poEntry, long plColorIndex)
	{
		// The color index is ignored and the entry is always painted black.
		poEntry.setBackground(JIPOGanttColorObject.BLACK);
	}
	
	/* 
	 * @see de.eltevio.planout.common.Visualisierung.JPOGanttProcess#writeDataToEntries(com.dlsc.djt.gantt.DjtDiagram)
	 */
	public void writeDataToEntries( DjtDiagram poDiag)
	{	
		DjtDiagramEntry[] loEntries = poDiag.getEntries();
		
		// A null entry array is treated as empty. Preview entries are skipped, and every other
		// entry is passed to writeDataToEntry, which does nothing in this class.
		for( int i = 0; loEntries != null && i < loEntries.length; i++)
		{
			if( !(loEntries[i] instanceof PODjtPreviewEntry) )
				writeDataToEntry(loEntries[i]);
		}
	}

	/* (non-Javadoc)
	 * @see de.eltevio.planout.common.Visualisierung.JIPOGanttProcess#createAnnotationText()
	 */
	public String createAnnotationText()
	{
		return "";
	}

}
