/*
 * Shows resource diagrams and their workload on a Gantt sheet, and stores the sheet's layout as a
 * view in the database. The table columns start hidden, and saved views switch them on by matching
 * column names to category names. writeConfigToInfoObject copies the current column state into the
 * sheet's POViewShortInfo, and the save methods write it out from there. getAllResources gathers
 * the shown resources by ID; saving the view, adding resources and checking whether a resource is
 * shown all rely on it. The time range is stored as copies, and the visible timeline is widened by
 * three days on each side.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.gantt.action.DjtSeparatorAction;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.license.OCNotLicensedException;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionReloadResSheet;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAnnotation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionLoadView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPrintView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveView;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.dataObject.POViewColumnInfo;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorRepaintRessources;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.PlanningCreateResourceSheet;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sheet zur Darstellung von Ressourcen und ihrer Auslastung.
 */
public class JPODjtResourceSheet extends JPODjtSheet {
	
	private static Logger LOG = LoggerFactory.getLogger(JPODjtResourceSheet.class);

	/**
	 * Null until setTimeRange runs; getStartTime and getEndTime clone these fields, so they must
	 * not be called before setTimeRange.
	 */
	private Calendar m_calStartTime = null;
	private Calendar m_calEndTime = null;
	
	/**
	 * Erzeugt das Ressourcen-Sheet und führt den zugehörigen Userexit aus.
	 * 
	 * @param name
	 * @param poFrame
	 *            Frame, zu dem das Sheet gehört
	 */
    public JPODjtResourceSheet(String name, JPODjtFrame poFrame ) {
        super("");
        // The frame is stored before the user exit runs; createToolbar passes moFrame to the view
        // actions.
        moFrame = poFrame;
        this.getTable().setKeyName(JPOMessages.getString("l_short_name"));
		getViewShortInfo().setViewClass( POEnumViewClass.RESOURCE );
		
		try {
			// A failing user-exit script is only logged, so the sheet is still built without the
			// script's changes.
			new PlanningCreateResourceSheet(this).execute();
		} catch (POScriptException ex) {
			LOG.error(ex.getMessage(), ex);
		}

    }

	/**
	 * Legt die Spalten der Tabelle an; alle Spalten sind zunächst unsichtbar.
	 */
	public void createCategories() {
		// Array order gives the column order; each translated name is also the key that saved
		// views match on.
		com.dlsc.djt.table.DjtCategory[] cats = new com.dlsc.djt.table.DjtCategory[16];
		
		cats[0] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_long_name")                         );
		cats[1] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_rm_column_Standardkapazitaet")     );
		cats[2] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_Dim")                   			  );	
		cats[3] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_IDNoRes")                                  );	
		cats[4] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("PO2RMMainPanel.Sortierung") 		  );	
		cats[5] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_resourcetyp")                       );		
		cats[6] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_free1")                             );				
		cats[7] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_free2")                 			  );
		cats[8] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_free3")                             );
		cats[9] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_free4")                             );

		cats[10] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_free5")                             );
		cats[11] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_free1_cat")                             );				
		cats[12] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_free2_cat")                 			  );
		cats[13] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_free3_cat")                             );
		cats[14] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_free4_cat")                             );
		cats[15] = new com.dlsc.djt.table.DjtCategory(JPOMessages.getString("l_free5_cat")                             );

		// Every column starts hidden; writeConfigToSheet makes the saved ones visible again.
		for(DjtCategory cat : cats) {
			cat.setVisible(false);
		}
		
		this.getTable().setCategories(cats);
	}

	public void writeConfigToSheet( POViewShortInfo poViewInfo ) 
	{
		// Every saved column is compared with every category by name. A saved entry with no
		// matching category is ignored, and a category that matches nothing keeps its current
		// state.
		for (int i = 0; i < poViewInfo.moSplitColumnInfo.size(); i++ ) {
			for (int j = 0; j < this.getTable().getCategories().length; j++ ) {
				if (poViewInfo.moSplitColumnInfo.get(i).mDescription.equals(this.getTable().getCategories()[j].getName()) ) {
					DjtCategory loCat = this.getTable().getCategories()[j];
					loCat.setVisible(poViewInfo.moSplitColumnInfo.get(i).mVisible);
					   // Spaltenbreite setzen
					loCat.setPreferredWidth( poViewInfo.moSplitColumnInfo.get(i).mWidth );
				}
			}
		}
	}
	public void writeConfigToInfoObject( POViewShortInfo poInfo ) 
	{
	   super.writeConfigToInfoObject( poInfo );
	   
		// A new vector replaces the info object's column list, with one entry per category in
		// table order.
		Vector loViewVec = new Vector();
		for (DjtCategory loCat : this.getTable().getCategories() ) {
			new POViewColumnInfo();
			POViewColumnInfo loVC = new POViewColumnInfo();
			JButton loBtn;
			loVC.mDescription = loCat.getName();
			// The width comes from the category button whose text equals the category name; if
			// several match, the last one wins, and if none match, mWidth keeps the default of a
			// new POViewColumnInfo.
			for( DjtTable.CategoryButton categoryButton: this.getTable().getCategoryButtons() ) {
				loBtn = categoryButton;
				if(loBtn.getText().equals(loCat.getName()) ) {
					loVC.mWidth = loBtn.getWidth();
				}
			}
			loVC.mVisible = loCat.isVisible();
			loVC.mViewId = (int)getViewId();
			loViewVec.add(loVC);
		}
		// The view also stores the timeline's first visible time.
		poInfo.mCal = getTimeLine().getFirstTime(); 
		poInfo.moSplitColumnInfo = loViewVec;
	}

	protected void createToolbar() {

		addAction( new POActionLoadView( moFrame ) 			);
		addAction( new POActionSaveView( moFrame ) 			);
		addAction( new POActionPrintView( moFrame ) 		);
		addAction( new DjtSeparatorAction()             );
		addAction( new POActionAnnotation( null ) 				);
		addAction( new JPOActionReloadResSheet( moFrame ) );

	}
	
	/**
	 * Writes the column entries under an ID chosen by the caller, with each name prefixed by
	 * "resSplit_". There is no transaction here, and errors are logged rather than passed on.
	 */
	public void writeResView( JPODataInterface loDB, int llNewID )
	{
		try
		{
			POViewShortInfo loSheetInfo = getViewShortInfo();
    		writeConfigToInfoObject( loSheetInfo );
        					
			// 2. Spaltigkeit speichern
			// Jede Splitspalte in einen POViewColumnInfo speichern und in der DB ablegen
			POViewColumnInfo loViewParam = null;
			for ( int l = 0; l < loSheetInfo.moSplitColumnInfo.size(); l++ )
			{
			   loViewParam = loSheetInfo.moSplitColumnInfo.elementAt( l );
			   loDB.writeViewColumns( llNewID, "resSplit_" + loViewParam.mDescription, loViewParam.mVisible, loViewParam.mWidth, loViewParam.mColumnSort );
			}
		}
		catch( Exception e )
		{
			LOG.error(e.getMessage(), e);
		}		
	}
    
	public boolean writeDataToDB(boolean ab_schliessen, boolean ab_aenderungZuruecksetzen, boolean pbSaveResView)
	{
		// Check if one is allowed to save views
		if(JPOInterface.getInstance().getLicenseManager().isLicensed(POActionSaveView.class) == false)
		{
			throw new OCNotLicensedException();
		}
  
		POViewShortInfo loSheetInfo = getViewShortInfo();
		// The column state is copied into the info object before the database is reached, so it is
		// current even if the save fails later.
		writeConfigToInfoObject( loSheetInfo );
		
		JPODataInterface loDB = null;
		try
		{
			loDB = JPOGetDBInterface.getDBInstance();

		}
		catch( Exception ex1 )
		{
			LOG.error(ex1.getMessage(), ex1);
			// Without a database connection the save reports failure.
			return false;
		}

		// aktuellen Viewnamen vom Benutzer anfordern
		boolean lbOk = acquireViewName( loSheetInfo );

		if( lbOk == false )
		{
		  // If the user cancels the naming dialog, true is returned and neither the database nor
		  // super.writeDataToDB is touched.
		  return true;
		}

		// ID 0 marks a view that has not been stored yet; this is remembered so a failed save can
		// reset it.
		boolean lbIsNewView = loSheetInfo.getID() == 0;

		HashMap loMap = new HashMap();
		// Non-recursive, so only top-level resource diagrams are stored with the view, not their
		// children.
		getAllResources(null, loMap, false);
		
		try
		{
			// 1. Sheet an sich speichern
			loDB.openTransaction();
			// The ID returned here links the column rows and the resource list to this view
			// record.
			long llNewID = loDB.writeMultiProject( loSheetInfo, true );
			
			// 2. Spaltigkeit speichern
			// Jede Splitspalte in einen POViewColumnInfo speichern und in der DB ablegen
			POViewColumnInfo loViewParam = null;
			for ( int l = 0; l < loSheetInfo.moSplitColumnInfo.size(); l++ )
			{
			   loViewParam = loSheetInfo.moSplitColumnInfo.elementAt( l );
			   loDB.writeViewColumns( (int)llNewID, loViewParam.mDescription, loViewParam.mVisible, loViewParam.mWidth, loViewParam.mColumnSort );
			}
			
			// 3. angezeigte Ressourcen speichern
			loDB.writeViewRes( loMap, llNewID );
			
			// Commit comes only after the view, columns and resources are all written, so a
			// failure in any step is rolled back as a whole.
			loDB.commit();
			
			// Namen anpassen, wenn sich durchs intervenieren des Users der Name geaendert hat
			loSheetInfo.moProperties.put( POViewShortInfo.PROP_UPDATEDON, loSheetInfo.moProperties.get( POViewShortInfo.PROP_UPDATEDON_TEMP ) );
			// The sheet takes the identifier from the info object, which acquireViewName may have
			// changed.
			this.setName( loSheetInfo.mIdentifier );
		}
		catch( Exception ex )
		{
			String strTemp = JPOMessages.getString("p_com_errorSaveAnsicht") + ex.getMessage();
			LOG.error(strTemp, ex);
			JOCErrorHandler.showMessageDialog(this, strTemp, javax.swing.JOptionPane.ERROR_MESSAGE);

			try
			{
				// Rolling back a new view resets its ID to 0, so the next save inserts it again.
				// If rollback itself throws, the reset is skipped.
				loDB.rollback();
				if( lbIsNewView == true ) 
			 {
					loSheetInfo.mId = 0;
			 } ;
			}
			catch( Exception ex2 )
			{
				LOG.error(ex2.getMessage(), ex2);
			}		
			return false;
		}
	
	 // Only a committed save reaches the superclass, which gets the caller's flags unchanged.
	 return super.writeDataToDB(ab_schliessen, ab_aenderungZuruecksetzen, pbSaveResView);
	}
	
	public void setTimeRange(java.util.Calendar startTime, java.util.Calendar endTime)
	{
		m_calStartTime = (Calendar)startTime.clone();
		m_calEndTime = (Calendar)endTime.clone();
		
		Calendar startVisu = (Calendar)m_calStartTime.clone();
		Calendar endVisu = (Calendar)m_calEndTime.clone();
		
		// Example: a range from the 10th to the 20th sets the timeline from the 7th to the 23rd.
		startVisu.add(Calendar.DATE, -3);
		endVisu.add(Calendar.DATE, 3);
		
		// Timeline-change processing is off only while the earliest time is set, and it is
		// restored before the latest time is set.
		boolean lbOldState = mbProcessTimeLineChangedEvent;
		setProcessTimeLineChangedEvent( false );
		getTimeLine().setEarliestTime(startVisu);
		setProcessTimeLineChangedEvent( lbOldState );
		getTimeLine().setLatestTime(endVisu);
	}
	
	public java.util.Calendar getStartTime()
	{
		return (Calendar)m_calStartTime.clone();
	}
	
	public java.util.Calendar getEndTime()
	{
		return (Calendar)m_calEndTime.clone();
	}
	
	/**
	 * The two-argument form always collects recursively.
	 */
	public void getAllResources(JPODjtResourceDiagram diag, HashMap mapRes)
	{
		getAllResources(diag, mapRes, true);
	}
	
	public void getAllResources(JPODjtResourceDiagram diag, HashMap mapRes, boolean pbRecursive)
	{
		// With no start diagram, the table's top-level entries are walked; entries of other types
		// are skipped.
		if (null == diag)
		{
			DjtTableEntry[] diags = this.getTable().getEntries();
			for(int i = 0; diags != null && i < diags.length; i++)
			{
				if( diags[i] instanceof JPODjtResourceDiagram )
			{
					if( pbRecursive == true )
					{	
				getAllResources( (JPODjtResourceDiagram)diags[i], mapRes );
					}
					else
					{
						// The map is keyed by data-object ID, so a resource shown twice gives a
						// single entry.
						mapRes.put( ((JPODjtResourceDiagram)diags[i]).getDataObject().getID(), ((JPODjtResourceDiagram)diags[i]).getDataObject() );
	}
			}
			}
		}
		else
		{
			// A given diagram adds itself first. Its children are then walked through the
			// two-argument overload, so every deeper level is also recursive.
			mapRes.put(diag.getDataObject().getID(), diag.getDataObject());
			if( pbRecursive == true )
			{
				DjtTableEntry[] diags = diag.getChildren();
				for(int i = 0; diags != null && i < diags.length; i++)
				{
					if( diags[i] instanceof JPODjtResourceDiagram )
					{
				getAllResources( (JPODjtResourceDiagram)diags[i], mapRes );
			}
				}
		}
	}
	}
	
	public void performReloadAction()
	{
		// Reloading goes through a new reload action for the chart's frame, called with a null
		// event.
		JPOActionReloadResSheet action = new JPOActionReloadResSheet(
				((JPODjtGanttChart)this.getGanttChart()).getFrame());
		action.actionPerformed(null);
	}

    public void initTimeRange(Calendar poStart, Calendar poEnd)
    {
		LOG.debug(JPOMessages.getString("i_JPODjtResouceSheet") + poStart + " - " + poEnd); //$NON-NLS-2$
        // The inherited range fields get copies before the range-change action runs.
        m_StartDate = (Calendar)poStart.clone();
        m_EndDate = (Calendar)poEnd.clone();
        performTimeRangeChangedAction(m_StartDate, m_EndDate);
    }

    public void addResources( POProcessAdapter poProcess ) throws POException
    {
         HashMap loResMap = new HashMap();
         Vector loNewRes = new Vector();
         PCCProcessResource loProcRes = null;
         Object loTemp = null;
         JPOInterfaceResource loRes;
         
         try
         {
            // vorhandene Ressourcen-Diagramme ermitteln
            getAllResources( null, loResMap, false );
            
            for ( int i = 0; i < poProcess.getProcessResourceSize(); i++)
            {
               loProcRes = (PCCProcessResource)poProcess.getProcessResourceAtIndex(i);
               loTemp = loResMap.get(loProcRes.getResource_id_fk());
               // Only resources not yet in the map are loaded and drawn. Putting each one in the
               // map means a resource listed twice in the process is added once.
               if ( loTemp == null )
               {
                   loRes = JPOInterface.getInstance().getResource( loProcRes.getResource_id_fk(), true );
                   loRes.Visualize( this, null );
                   loNewRes.add( loRes );
                   loResMap.put( loProcRes.getResource_id_fk(), loRes );
               }
            }
            // The repaint visitor runs only when at least one resource was added.
            if( loNewRes.size() > 0 )
            {
                POVisitorRepaintRessources lr_vis = new POVisitorRepaintRessources( loNewRes, -10 );
                executeVisitorOnGanttDiagram( lr_vis );
            }
         }
         catch( Exception ex )
         {
           String lstrTemp = JPOMessages.getString( "e_Fehler_beim_1" );
           // Any failure, including one from loading or drawing a resource, reaches the caller as
           // a POUnexpectedException with code 34.
           throw new POUnexpectedException( 34, lstrTemp, ex );
         }
    }
    
    public void addResource(JPOInterfaceResource poRes) throws Exception
    {
		Vector loVec = new Vector();
		loVec.add( poRes );
		
		// Unlike addResources, this does not check the resources already shown before drawing.
		poRes.Visualize( this, null );
		
		POVisitorRepaintRessources lr_vis = new POVisitorRepaintRessources( loVec, -10 );
		executeVisitorOnGanttDiagram( lr_vis );
    }

    public boolean isShowingResource(long poResID) throws Exception
    {
        HashMap loResMap = new HashMap();
        
        // Collects recursively, so resources shown as child diagrams also count.
        getAllResources(null, loResMap);
        
        return loResMap.keySet().contains(poResID);
    }

	@Override
	protected DjtDiagramPanel createDiagramPanel(DjtTimeLine timeLine, DjtTable table, DjtSheet sheet) {
		// The sheet uses the resource-specific panel for its diagram area.
		return new PODjtResourceDiagramPanel(timeLine, table, sheet);
	}
	
	public void refreshResourceDiagrams(Vector poResVec) throws Exception
	{
		// Repaints the diagrams of the given resources with the same visitor that addResources
		// uses.
		POVisitorRepaintRessources lr_vis = new POVisitorRepaintRessources( poResVec, -10 );
		executeVisitorOnGanttDiagram( lr_vis );
	}
    
    /**
     * Überschrieben; liefert immer Integer.MIN_VALUE.
     */
    public int getPositionColumnNumber()
    {
      return Integer.MIN_VALUE;
    }
    
    private JPODjtFrame moFrame;
    
	public static Object[][] COLUMNS;

}
