package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.util.OCBeleg;
import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogSelectResource;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POFilterTreeRestore;

import java.awt.Frame;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;

import org.apache.log4j.Category;

public class JPODispLoadResource extends JPODispatchAction
{
	private static Category LOG = Category.getInstance(JPODispLoadResource.class);
	public JPODispLoadResource(JPODjtFrame frame)
	{
		m_pFrame = frame;
	}
	/**
	 * The dispatch action will be executed
	 */
	public void executeAction()
   	{
		// An empty selection still creates an empty resource sheet; only null returns early.
		Vector vecResIDs = selectResource(m_pFrame, true);
		if(vecResIDs==null)
			return;

		JPODjtSheet l_sheet = m_pFrame.AddResourceSheet (JPOMessages.getString("l__Belegungseinheiten")); //$NON-NLS-1$
		JPOInterfaceResource lp_Res = null;

		// Resources that cannot be loaded are logged and skipped, so one failure does not stop the
		// rest.
		for (int i = 0; i < vecResIDs.size(); i++)// Fuer jede Resource
		{
			long ln_ResID = ((Long) vecResIDs.get(i)).longValue();
			lp_Res = readResource(ln_ResID);
			if (null == lp_Res)
				LOG.error(JPOMessages.getString("e_Fehler_beim_Laden_der_Res")+ ln_ResID + JPOMessages.getString("str_aufgetreten") ); //$NON-NLS-1$ //$NON-NLS-2$
			else
				lp_Res.Visualize(l_sheet, null);
		}
		m_pFrame.setSheet(l_sheet);
		m_pFrame.getGanttChart().getSheet().showFirstEntry();
  	}
	/**
	 * Reads the resource list and removes every resource that is not readable or not active
	 * or that has a parent that is not readable.
	 * @return the filtered resource list, or null on a database error
	 */
	public static List<POResourceShortInfo> selectFilterResList()
	{

		JPODataInterface db;
		try
		{
			db= JPOGetDBInterface.getDBInstance();
		}
		catch( Exception ex )
		{
			LOG.error( JPOMessages.getString("e_DB_Instanz_nicht_vorhanden"), ex ); //$NON-NLS-1$
			return null;
		}
		
		Map lResMap = db.readAllResourcesUnsorted();
		List<POResourceShortInfo> vec= db.readResourceList();
		
		if( vec == null )
			return null; // Fehler beim DB-Zugriff
		// These parent IDs are collected but not read later in this method.
		Set <Long> loParentIDs = new HashSet<Long>(); 
		for( int i=0; i<vec.size(); i++ )
		{
		    POResourceShortInfo loInfo = vec.get(i);
		    loParentIDs.add( loInfo.getParentID() );
		}
		
		
		OCBeleg loTemp = null;
		// Walks backwards so that removing an element does not shift the ones still to be visited.
		for( int i=vec.size()-1; i>=0; i-- )
		{
            
            loTemp = vec.get(i);
            
            // Every listed ID is expected to be in the map; a missing one throws a
            // NullPointerException.
            JPOInterfaceResource lRes=(JPOInterfaceResource)lResMap.get(loTemp.getID());
            
			if( !lRes.isReadable() || !lRes.isActive()  )
			{
				vec.remove( loTemp );
				continue;
			}
			
			long llParent = lRes.getParentID();
			// Follows the parent chain up to ID 0; a resource is dropped as soon as one ancestor
			// is not readable.
			while( llParent != 0 )
			{
			    JPOInterfaceResource loParent =(JPOInterfaceResource)lResMap.get(llParent);
			    if( !loParent.isReadable() || !lRes.isActive())
			    {
			        vec.remove( loTemp );
			        break;
			    }
			    llParent = loParent.getParentID();
			}
		}

		
		return  vec;     
	}
	/**
	 * Select some resources with a list with multi selection mode. The returned list contains all selected
	 * resources.
	 */
	public static Vector selectResource(Frame dialogParent, boolean bMultiSelektion)
	{

		PODialogSelectResource loDiag = new PODialogSelectResource ((JFrame) dialogParent, selectFilterResList());
		loDiag.setRootVisible(true);
		if (bMultiSelektion)
			loDiag.setSelectionType(1);
		else
			loDiag.setSelectionType(0);

		loDiag.setTitle(JPOMessages.getString("l_Belegungseinheiten_laden"));
		new POFilterTreeRestore(loDiag);		
		loDiag.setVisible(true);
		// A null selection, such as a cancelled dialog, gives an empty vector, never null.
		loDiag.getSelectedElements();
		Vector<Long> loReturnVec = new Vector<Long>();

		if (null != loDiag.getSelectedElements())
		{
			Iterator loIter = loDiag.getSelectedElements().iterator();
			while (loIter.hasNext())
			{
				OCComboBoxElement loElm = (OCComboBoxElement) loIter.next();
				loReturnVec.add(loElm.getID());
			}
		}
		return loReturnVec;
	}
	/**
	 * Returns the filtered resource list, or null if it is empty or could not be read.
	 */
	public static List<POResourceShortInfo> selectResourceParent(Frame dialogParent, boolean bMultiSelektion)
	{
		List<POResourceShortInfo> vec = selectFilterResList();
		// An empty list is treated the same as a read error; the dialog arguments are not used.
		if( (vec == null) || vec.size() < 1 )
			return null; // kein Resource oder Fehler beim DB-Zugriff

		return vec;
	}
	/**
	 * Read the resource with nResID from database
	 * @param nResID the id of the resource that will be read from database
	 * @return a JPOInterface to the resource that will be read from database
	 */
	protected JPOInterfaceResource readResource(long nResID)
	{
		return m_pFrame.getInterface().getResource(nResID, true);
	}
}
