/*
 * Serves as the base class for a decorator that supplies the content of one Gantt task. Subclasses
 * write that content to the database, draw it onto a sheet and data diagram, report and update
 * affected resources, and move visual state between the diagram and the data object. Decorators
 * can be chained through setPreviousDecorator. The non-abstract hooks default to a task that
 * allows saving, has no changes, is neither movable nor mutable, and has complete data, so
 * subclasses override only what differs.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

import java.util.Vector;

public abstract class PODecoratorTaskContent {


	protected JPOGanttProcess moTask = null;


	public PODecoratorTaskContent(JPOGanttProcess poTask) {
		moTask = poTask;
	}

	public abstract void writeDataToDB() throws Exception;

	public abstract JPODjtDataDiagram visualize(JPODjtSheet poSheet, JPODjtDataDiagram poDataDiagram) throws Exception;
	public abstract Vector getAffectedResources();
	public abstract void writeNewBurdonToRes(long plNewBurdon);
	public abstract void writeVisuState2DataObject(JPODjtDataDiagram poDataDiagram);

	public abstract void initVisuState(JPODjtDataDiagram poDataDiagram);


	protected PODecoratorTaskContent moPreviousDecorator = null;

	public void setPreviousDecorator(PODecoratorTaskContent poDeco) {
		moPreviousDecorator = poDeco;
	}

	public boolean checkSaveChanges(boolean pbSuppressUserInteraction) throws Exception {
		return true;
	}

	public boolean hasChanged() {
		return false;
	}

	public boolean isMovable() {
		return false;
	}

	public boolean isMutable() {
		return false;
	}

	public boolean isDataComplete(boolean lbDoLoad, boolean lbWithUI) {
		return true;
	}

}
