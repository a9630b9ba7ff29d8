/*
 * Reloads resource data through the JPOInterface singleton as soon as the visitor is built, then,
 * when visiting resource diagrams, reloads the capacity of matching resources over the sheet's
 * visible timeline. Each constructor collects a target set, either a map of resources drawn from
 * processes or projects or a plain resource Vector, and passes it to reloadResources.
 * executeAction uses the fields of the repaint visitor, checking the map first and the Vector only
 * when no map was built.
 */
package de.eltevio.planout.common.visitor;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Responsible for reloading current resource data before repainting.
 */
public class POVisitorReloadResources extends POVisitorRepaintRessources {
	private static Category LOG = OCLogCategory.getInstance(POVisitorReloadResources.class); 
	
	/**
	 * With TYPE_PROCESS the affected resources of each POProcessAdapter are keyed by ID, so a
	 * resource used by two processes is reloaded once; with TYPE_RESOURCE the Vector itself is
	 * reloaded; any other type leaves both targets null and executeAction does nothing.
	 */
	public POVisitorReloadResources(Vector pvObjects, final int piObjectType) {
		if(piObjectType == TYPE_PROCESS) {
			moProcesses = pvObjects;
			m_mapRes = new HashMap();
			for (int i = 0; i < moProcesses.size(); i++) {
				if (moProcesses.get(i) instanceof POProcessAdapter) {
					final POProcessAdapter proc = ((POProcessAdapter) moProcesses.get(i));
					final Vector loVecResources = proc.getAffectedResources();
					// A null resource Vector from a process is skipped instead of failing.
					for (int j=0; loVecResources != null && j < loVecResources.size(); j++) {
						final JPOInterfaceObject loTemp = (JPOInterfaceObject)loVecResources.get(j);
						m_mapRes.put(loTemp.getID(), loTemp);
					}						
				}
			}
			reloadResources(m_mapRes.values());
		}
		else if(piObjectType == TYPE_RESOURCE) {
			moResources = pvObjects;
			reloadResources(moResources);
		}
	}
	
	/**
	 * Merges the affected-resource maps of all projects; on a repeated key the later project's
	 * entry wins. A null or empty list leaves m_mapRes null, so nothing is reloaded or redrawn.
	 */
	public POVisitorReloadResources(final List<POProjectAdapter> poProjects) {
		if (null != poProjects && poProjects.size() > 0) {
			m_mapRes = new HashMap();
			for (final POProjectAdapter loProject : poProjects) {
				m_mapRes.putAll(loProject.getAffectedRes());
			}
			reloadResources(m_mapRes.values());
		}
	}
	
	public POVisitorReloadResources(final POProjectAdapter proc) {
		m_project = proc;
		if (null != m_project) {
			m_mapRes = m_project.getAffectedRes();
			reloadResources(m_mapRes.values());
		}
	}

	public void executeAction(Object obj) throws Exception {
        if (obj instanceof JPODjtResourceDiagram) {
            Vector loVecResources = new Vector();
            JPOInterfaceObject l_intObj = ((JPODjtResourceDiagram) obj).getDataObject();
            JPODjtResourceDiagram resDiag = (JPODjtResourceDiagram) obj;
            JPODjtResourceSheet resSheet = (JPODjtResourceSheet) resDiag.getSheet();
			// Membership is tested with equals on the map values, not on the ID keys.
			if (null != m_mapRes) {
				//relevant resources as resource link found
                if (m_mapRes.containsValue(l_intObj)) {
					resSheet.progressAddElements(1);
					resSheet.progressElementStart();
					((JPOInterfaceResource) l_intObj).loadCapacity(resSheet.getTimeLine().getEarliestTime(),
					        resSheet.getTimeLine().getLatestTime(),
					        resDiag, resSheet);
					resSheet.progressElementEnd();
				}
			}
        	//resources given directly
			else if (null != moResources) {
				if (moResources.contains(l_intObj)) {
					resSheet.progressElementStart();
					((JPOInterfaceResource) l_intObj).loadCapacity(resSheet.getTimeLine().getEarliestTime(),
					        resSheet.getTimeLine().getLatestTime(),
					        resDiag, resSheet);
					resSheet.progressElementEnd();
				}
			}
        }
	}
	
	/**
	 * Reload the given resources.
	 * @param poResources resources to reload
	 */
	public void reloadResources(final Collection poResources) {
		final JPOInterface loInterface = JPOInterface.getInstance(); 
		// A missing interface or a null collection makes the call do nothing.
		if(null == loInterface || null == poResources) return;
		Iterator loIter = poResources.iterator();
		try {
			while  (loIter.hasNext()) {
				JPOInterfaceResource loRes = (JPOInterfaceResource)loIter.next();
				loInterface.reloadResource(loRes);
			}
		}
		catch(POException ex) {
			final String lstrTemp = JPOMessages.getString("e_Fehler_beim_Reload") + '\n' +  ex.getOrigDescription();
			JOCErrorHandler.showMessageDialog(null , lstrTemp); 
			LOG.error(lstrTemp, ex);
		}		
	}
}
