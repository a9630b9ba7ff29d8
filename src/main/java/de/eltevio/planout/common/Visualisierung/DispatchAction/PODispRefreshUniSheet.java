package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCDispatchInterface;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.exception.POException;

import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Refresht eine unisheet.
 */
public class PODispRefreshUniSheet extends OCDispatchActionBase{

	private static Category LOG = OCLogCategory.getInstance(PODispRefreshUniSheet.class);
	protected JPODjtGanttSheet moSheet;
	protected Vector mvTasks;
	protected int mbRefreshMask;
	
	/**
	 * 
	 * @param poSheet Das zu refreshende Sheet.
	 * @param pvTouchedTasks Tasks die Aufgerufen werden sollen
	 * @param pbRefreshMask Die refresh Maske.
	 */
	public PODispRefreshUniSheet(JPODjtGanttSheet poSheet,Vector pvTouchedTasks,int pbRefreshMask){
		moSheet = poSheet;
		mvTasks = pvTouchedTasks;
		mbRefreshMask = pbRefreshMask;
		setAutoWaitCursor(true);
	}
	
	/**
	 * Fuehrt die Aktion aus.
	 */
	public void executeAction(){
		try {
			moSheet.refreshObjects(mvTasks,mbRefreshMask);
		} catch(POException ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 * Compares an object with this action. Two refreshactions are "equal" if they target the same sheet, the same tasks,
	 * and the mask.
	 */
	public boolean equals(Object poToCompare){
		if (poToCompare instanceof PODispRefreshUniSheet){
			PODispRefreshUniSheet loToCompare = (PODispRefreshUniSheet)poToCompare;
			if (loToCompare.moSheet.equals(moSheet) && loToCompare.mvTasks.equals(mvTasks) && loToCompare.mbRefreshMask == mbRefreshMask)
				return true;
		}
		return false;
	}
	
	/**
	 * Determines if this action should replace another action. This happens if the OTHER action is equal to this one.
	 */
	public boolean replacesAction(OCDispatchInterface poAction){
		return equals(poAction);
	}
	
}
