/*
 * Draws one resource lane of a resource sheet and colors its work blocks. Each diagram belongs to
 * a resource or to a duplicate of it; a duplicate shows no name and uses a different icon.
 * paintEntries lays out every entry as a clamped rectangle, records its bounds, adds link handles
 * in link mode and paints its relations. writeColorToEntries picks each block's background from
 * the current view color of the sheet's frame; when task overlay is on, the configured conflict
 * color takes precedence for overlapping blocks. getAllDataObjects and getAllProjectRefs read data
 * objects and project IDs back from the entries.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtDiagramPanel;

import de.eltevio.common.util.OCColorCycle;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.POCapacityChangeType;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Diagramm in einem {@link JPODjtResourceSheet}
 * 
 *  
 */
public class POBurdonElementDiagram extends JPODjtDataDiagram 
{
	/**
	 * Only read by getMaxEntryLevel; stays at 0 unless set by code elsewhere in the class.
	 */
	private int miMaxLevels = 0;
	
	/** Ressource, direkt gesetzt */
	private JPOInterfaceResource moRes;

    /**
     *  Konflikterkennung zur Einfärbung
     */
    private Color taskconflictcolor;
    
    /**
     * Handelt es sich um eine Duplizierte Ressource?
     */
    private boolean mbDuplicatedResource;

	public POBurdonElementDiagram(JPOInterfaceResource poRes, boolean poDuplicate)
	{
		// A duplicate lane gets an empty title, so the resource name appears only on non-duplicate
		// lanes.
		super(!poDuplicate ? poRes.getName() : "");
		if( !poDuplicate )
			setIcon(POResourceLoader.loadIcon("ressource.png", 16, 16));
		else
			setIcon(POResourceLoader.loadIcon("nach_oben.png", 16, 16));
		setOpenIcon(null);
		moRes = poRes;
		mbDuplicatedResource = poDuplicate;
		
        // Farbe für Konflikte, bei Fehler Rot
        try
		{
			// The conflict color is parsed from a localized message. Any exception while looking
			// it up or parsing it leaves red as the conflict color.
			this.taskconflictcolor = POCapacityChangeType.parseColor("PTTaskConflictColor", JPOMessages.getString("PTTaskConflictColor"));
		} catch (Exception e)
		{
			this.taskconflictcolor = Color.RED;
		}
	
	}

	public JPOInterfaceResource getResource()
	{
		return moRes;
	}
	
	protected void paintEntries(long startUnit, long endUnit, int y, int w, int h, Graphics g, int startIndex)
	{
		// falls keine Einträge -> keine Zeichnung
		if( null == getEntries())
			return;

		int x1;
		int x2;
		
		DjtDiagramEntry ent;
		for(int j=0; j<getEntries().length; j++)
		{
			ent = getEntries()[j];
			long su = ent.getStartUnit();
			long eu = ent.getEndUnit();
			// The start is clamped to 0 and the end to the lane width w. For an entry spanning
			// pixels -15 to 40 with w = 30, the rectangle runs from 0 to 30.
			x1 = Math.max(timeLine.getTimeUnitStart(su), 0);
			x2 = Math.min(timeLine.getTimeUnitEnd(eu), w);
			// The width is at least 1, so an entry whose start and end map to the same pixel is
			// still drawn 1 pixel wide; the height is h - 1.
			paintWrap(g, x1, y, Math.max(1, x2 - x1), h - 1, ent);
			// Bounds are appended to the inherited entryBounds list in drawing order.
			entryBounds.addElement(ent.getEntryBounds());
	    	//DrawDependencies
			if (diagramPanel.getMode() == DjtDiagramPanel.LINK && ent.isLinkable())
	    	{
	    		addSourceHandles(createSourceHandles(ent.getEntryBounds()));
	    		addTargetHandles(createTargetHandles(ent.getEntryBounds()));
	    	}
			
			paintRelations(ent.getRelations());
		}
	}	
	
	public String getDisplayName()
	{
		// falls dupizierte Ressourcen verwendet werden sollen, dann keinen Namen anzeigen
		if( isDuplicate() )
			return "";
		
		return moRes.getName();
	}
	
	public int getMaxEntryLevel()
	{
		return miMaxLevels;
	}
	
	public void getObjectResource(Vector vec)
	{
		// Appends the resource ID, boxed as a Long, to the caller's vector.
		vec.add(Long.valueOf(moRes.getID()));
	}
	
	/**
	 * liefere alle Arbeitsblöcke, die im Behälter enthalten sind
	 */
	public List<JPOGanttProcess> getAllDataObjects()
	{
		List<JPOGanttProcess> loReturn = new Vector<JPOGanttProcess>();
		
		DjtDiagramEntry[] loEntries = getEntries();
		
		// getEntries may be null, as paintEntries also checks.
		if( null == loEntries )
			return loReturn;
		// Only POBurdonElementEntry entries count. Their moData is collected in entry order, and
		// other entry types are skipped.
		for(int i = 0; i < loEntries.length; i++)
		{
			if( loEntries[i] instanceof POBurdonElementEntry )
				loReturn.add(((POBurdonElementEntry)loEntries[i]).moData);
		}
	
		return loReturn;
	}
    
    /**
     * liefere Set aller Projekt IDs, die Prozesse im Behälter haben
     */
    public Set<Long> getAllProjectRefs()
    {
        Set<Long> loReturn = new HashSet<Long>();
        
        // Each process adds its project's ID, and the set keeps one copy per project. For example,
        // three blocks of project 7 and one of project 9 give {7, 9}.
        for(int i = 0; i < getAllDataObjects().size(); i++)
        {
            JPOGanttProcess loProc = getAllDataObjects().get(i);
            loReturn.add(loProc.getProjectRef().getID());
        }
        
        return loReturn;
    }

	/**
	 * Liefert true, wenn es sich bei der Ressource des Diagram-Schwimmbahn um eine Duplizierte Ressource
	 * handelt.
	 */
	public boolean isDuplicate()
	{
		return mbDuplicatedResource;
	}
    
    /**
	 * Durchläuft alle Blockpaare der Schwimmbahn; die Überschneidungstests markieren keine Blöcke.
	 */
    protected void setIntersections()
    {
        POBurdonElementEntry entryI = new POBurdonElementEntry();
        POBurdonElementEntry entryJ = new POBurdonElementEntry();
        
        for(int i=0; i<entries.length; i++)
        {
            if( entries[i] instanceof IPODjtDataEntry && entries[i] instanceof POBurdonElementEntry)
            {
                entryI = (POBurdonElementEntry)entries[i];
            }

            for(int j=0; j<entries.length; j++)
            {
                if( entries[j] instanceof IPODjtDataEntry && entries[j] instanceof POBurdonElementEntry )
                {
                    entryJ = (POBurdonElementEntry)entries[j];
                }
                
                //****** Überschneidungstests
                if ((entryI.getEndTimeAsLong() > entryJ.getStartTimeAsLong() && entryI.getEndTimeAsLong() < entryJ.getEndTimeAsLong())
                    || (entryI.getStartTimeAsLong() > entryJ.getStartTimeAsLong() && entryI.getEndTimeAsLong() < entryJ.getEndTimeAsLong())
                    || entryJ.getStartTimeAsLong() <= entryI.getStartTimeAsLong()
                    || entryJ.getStartTimeAsLong() >= entryI.getEndTimeAsLong()
                    || entryJ.getEndTimeAsLong() <= entryI.getStartTimeAsLong()
                    || entryJ.getEndTimeAsLong() < entryI.getEndTimeAsLong())
                {
                }
            }
        }
    }
	
	
	/**
	 * Blöcke in Schwimmbahn einfärben
	 * 
	 * @see de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram#writeColorToEntries(long)
	 */
	protected long writeColorToEntries(long plColor)
	{
	    // The view color is read from the frame of the owning sheet, which must be a JPODjtSheet;
	    // this happens before the null check on the entries.
	    POEnumViewColor loViewColor = ((JPODjtSheet)getSheet()).getFrame().getViewColor(); 
	    int liColor = loViewColor.getID();
		
		// falls keine Einträge -> keine Zeichnung
		if( null == getEntries())
			return 0;
		
		for(int i = 0; i < getEntries().length; i++)
		{
		    DjtDiagramEntry loEnt = getEntries()[i];
		    
		    // Entries that are not both data entries and burden entries keep their current color.
		    if (!(loEnt instanceof IPODjtDataEntry && loEnt instanceof POBurdonElementEntry))
				continue;
            
			// When the sheet's short-info settings enable task overlay, overlapping blocks take
			// the conflict color; otherwise the view color decides.
			if ( ((POBurdonElementEntry)loEnt).getIntersecs() && ((JPODjtSheet)getSheet()).getViewShortInfo().ptTaskOverlay )
               loEnt.setBackground(this.taskconflictcolor);
            else{
               JPOGanttProcess loProc = ((IPODjtDataEntry)loEnt).getDataObject();
               if ( liColor == POEnumViewColor.BURD_VIEW_PROJECT.getID() )
                {
                    // In project view, blocks of processes without a project keep their current
                    // color.
                    if ( null != loProc.getProjectRef() )
                        loEnt.setBackground(loProc.getProjectRef().getColor());
                }
                else if ( liColor == POEnumViewColor.BURD_VIEW_TASK.getID() )
                { 
                    // bei Unterprozessen --> Einfärbung in der Farbe des übergeordneten Prozess
                    if ( loProc instanceof JPOInterfaceProcess )
                    {
                        JPOInterfaceProcess loPr = (JPOInterfaceProcess)loProc;
                        // A precision task takes its parent process's color, so it matches the
                        // process above it.
                        if ( loPr.getPrecisionTask() )
                            loEnt.setBackground(((JPOGanttProcess) loProc.getParentProcess()).getColor());
                        else
                            loEnt.setBackground(loProc.getColor());
                    }else
                        loEnt.setBackground(loProc.getColor());
                }else if ( liColor == POEnumViewColor.BURD_VIEW_RANDOM.getID() )
                {
                    // bei zufälligen Farben: Farbe pro Projekt aus dem Farbzyklus
                    OCColorCycle moColorCycle = new OCColorCycle(20);
                    // Colors cycle through twenty by project ID. ID 43 gives 43 % 20 = 3 and ID 20
                    // gives 0, so projects whose IDs differ by a multiple of 20 share a color.
                    if ( null != loProc.getProjectRef() )
                        loEnt.setBackground(moColorCycle.factoryColor( (int)loProc.getProjectRef().getID() % 20));
                }else if( liColor == POEnumViewColor.ENDANGERMENT.getID() )
                {
                    // bei Gefaehrdungsansicht: Einfärbung nach Level zum Projekt 
                    loEnt.setBackground(loProc.getColorForIndex(loProc.getColorIndex(POEnumViewColor.ENDANGERMENT)));
                }else if (liColor == POEnumViewColor.BURD_VIEW_RES_COLOR.getID() )
                { // alle Elemente in Ressourcenfarbe
                    // Every block takes the user color of the resource this lane belongs to.
                    loEnt.setBackground(this.getResource().getUserColor());
                }else if (liColor == POEnumViewColor.BURD_VIEW_STATUS.getID() )
                {
                    loEnt.setBackground(loProc.getColorForStatus());
                }
            }
		}
		// Always returns 0, and plColor is not used.
		return 0;
	}
}
