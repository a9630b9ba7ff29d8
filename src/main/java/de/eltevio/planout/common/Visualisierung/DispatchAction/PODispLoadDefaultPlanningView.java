package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;

import java.util.Vector;

import org.apache.log4j.Category;

/**
 *
 * <p>Title: PODispLoadDefaultPlanningView.java</p>
 * <p>Description: Zeigt beim Öffnen eines Projektes direkt ein Standardplanungsview an</p>
 */
public class PODispLoadDefaultPlanningView extends JPODispLoadMP{

	 private static Category LOG = OCLogCategory.getInstance(PODispLoadDefaultPlanningView.class);

	/**
	 *
	 * Klassenkonstruktor (Erstellt ein Objekt der Klasse PODispLoadDefaultPlanningView).
	 * @param pFrame     Framenfenster in das das Projekt geladen werden soll.
	 */
	public PODispLoadDefaultPlanningView(JPODjtFrame pFrame) {
	  super(pFrame);
	}


	/****************************************************************************************
	 * Liefert den in den Einstellungen hinterlegten Standardplanungsview oder null.
	 */
	@Override
	protected POViewShortInfo getView(){
		Vector loList = null;	
		String lstrViewName = null;
		// Only a non-empty property value is looked up; a missing or empty setting returns null
		// without reading the multi-project list.
		POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITAPP_DEFAULTPLANNINGVIEW);
		if (loProp != null && loProp.getValue() != null && loProp.getValue().length() > 0){
			lstrViewName = loProp.getValue();
			loList = getMultiProjectList();
			// The first entry whose mIdentifier equals the configured name wins; a null list or no
			// match yields null, so no default view is opened.
			for (int i = 0; loList != null && i < loList.size(); i++){
				POViewShortInfo loSheetInfo = (POViewShortInfo) loList.get(i);
				if (lstrViewName.equals(loSheetInfo.mIdentifier)){
					return loSheetInfo;
				}	
			}		
			return null;
		}		
		else{
			return null;
		}
	}		
				
}
