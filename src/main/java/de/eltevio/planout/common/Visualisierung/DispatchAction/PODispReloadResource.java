/*
 * Dispatch action that reloads, through JPOInterface, every resource affected by a set of
 * projects. The constructor walks each project's recursive sub-processes and gathers the affected
 * resources of every POProcessAdapter into a set, so a resource shared by several processes is
 * reloaded only once.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

public class PODispReloadResource extends OCDispatchActionBase{
	
	private static Category LOG = OCLogCategory.getInstance(PODispReloadResource.class);
	/**
	 * Filled once by the constructor; executeAction only reads it.
	 */
	private Set<JPOInterfaceResource> moResource = new HashSet<JPOInterfaceResource>();
	
	public PODispReloadResource(Collection<JPOGanttProject> poAffProj){
		Iterator<JPOGanttProject> loProjectIter  = poAffProj.iterator();
		while(loProjectIter.hasNext()){
			JPOGanttProject loOneProject = loProjectIter.next();
			Iterator<Object> loProcIter = loOneProject.getSubProcessesRecursive(loOneProject.getID()).iterator();
			while(loProcIter.hasNext()){
				Object loOneObject = loProcIter.next();
				if (loOneObject instanceof POProcessAdapter){
					POProcessAdapter loOneProc = (POProcessAdapter)loOneObject;
					moResource.addAll(loOneProc.getAffectedResources());
				}
			}
		}
	}
	
	/**
	 * Each resource is reloaded on its own: a failure is logged and fires a failure event, but the
	 * loop continues, and fireSuccess is still called at the end.
	 */
	public void executeAction(){
		JPOInterface loInterface = JPOInterface.getInstance();
		Iterator<JPOInterfaceResource> loResIter = moResource.iterator();
		while(loResIter.hasNext()){
			JPOInterfaceResource loOneRes = loResIter.next();
			try{
				loInterface.reloadResource(loOneRes);
			}catch (Exception ex){
				LOG.error(ex, ex);
				this.fireFailure(new OCFailEvent(this, JPOMessages.getString("PODispReloadResource.Fehler_aktu") + JPOMessages.getString("PODispReloadResource.der_Ress"), -1));
			}
		}
		this.fireSuccess();
		
	}
	
}
