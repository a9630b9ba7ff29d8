package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReloadMatrixView;
import de.eltevio.planout.common.Visualisierung.Listeners.POMatrixProjectPopup;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.IPOComment;

import java.util.Collection;

/**
 * Matrix view of a project. References, saving, option dialogs and comments are delegated to the
 * original project, which must be non-null because the constructor reads its name.
 */
public class POMatrixProject extends JPOSimpleProject implements IPOComment {

	protected JPOGanttProject moOriginalProject; // the project this matrix-project delegates to
	protected Collection moBaseTasks; // the base elements of this matrix-project

	public POMatrixProject(JPOGanttProject poOriginalProject) {
		super(poOriginalProject.getName());
		moOriginalProject = poOriginalProject;
	}

	public void setBaseElements(Collection poBaseTasks) {
		moBaseTasks = poBaseTasks;
	}

	/**
	 * Returns 0 when no base elements have been set.
	 */
	public int getBaseElementCount() {
		if (null == moBaseTasks) {
			return 0;
		}
		return moBaseTasks.size();
	}

	/**
	 * Add a reference to the original-project
	 */
	public void addReference() {
		moOriginalProject.addReference();
	}

	/**
	 * Delegates to the original project.
	 * 
	 * @return Returns whether the original project has a reference.
	 */
	public boolean existsReference() {
		return moOriginalProject.existsReference();
	}

	/**
	 * Removes the reference to the project.
	 */
	public void removeReference() {
		moOriginalProject.removeReference();
	}

	/**
	 * Checks if a save is necessary and asks the user whether to save the changes or not.
	 * 
	 * @param pbSuppressUserInteraction
	 *            If true no message will be shown.
	 * @return Returns true if the project has been saved (or a save was not necessary).
	 */
	public boolean checkSaveChanges(boolean pbSuppressUserInteraction) {
		// With no original project there is nothing to save, so true is returned.
		if (moOriginalProject != null) {
			return moOriginalProject.checkSaveChanges(pbSuppressUserInteraction);
		}

		return true;
	}

	/**
	 * Returns the original project.
	 * 
	 * @return project
	 */
	public JPOGanttProject getOriginalProject() {
		return moOriginalProject;
	}

	public JPODjtDataDiagram createDiagAndEntry(JPODjtSheet sheet) {
		JPODjtDataDiagram diag = super.createDiagAndEntry(null);
		// The diagram gets the matrix popup instead of the default one.
		diag.setPopupMenu(POMatrixProjectPopup.class);
		return (diag);
	}

	/**
	 * Delegates the request to the original project.
	 * 
	 * @return boolean Returns true if a dialog is shown on this <code>showOptionDialog</code>-request.
	 */
	public boolean hasOptionDialog() {
		return moOriginalProject.hasOptionDialog();
	}

	/**
	 * Delegates the request to the original project.
	 * 
	 * @return boolean Returns true if a dialog was shown on this <code>showOptionDialog</code> -request and the user clicked "OK".
	 */
	public boolean showOptionDialog(DjtSheet p1, boolean pbUpdateSheet) {
		// Calls the original project directly with the template flag false, so this overload never
		// queues a matrix reload.
		return moOriginalProject.showOptionDialog(p1, pbUpdateSheet, false);
	}

	public boolean hasComment() {
		return moOriginalProject.hasComment();
	}

	public void setComment(String pstrComment) {
		moOriginalProject.setComment(pstrComment);
	}

	public String getComment() {
		return moOriginalProject.getComment();
	}

	public void commentChanged() {
		moOriginalProject.commentChanged();
	}

	/**
	 * Delegates the request to the original project.
	 * 
	 * @return boolean Returns true if a dialog was shown on this <code>showOptionDialog</code> -request and the user clicked "OK".
	 */
	public boolean showOptionDialog(DjtSheet p1, boolean pbUpdateSheet, boolean isCreateFromRemplate) {
		boolean result;

		result = moOriginalProject.showOptionDialog(p1, true, isCreateFromRemplate);

		if (result) {
			// When the dialog returns true, p1 must be a POMatrixSheet, otherwise this cast fails.
			POMatrixSheet l_unisheet = (POMatrixSheet) p1;
			JPOInterface.getInstance().addTodoAction(new PODispReloadMatrixView(l_unisheet), true);


		}
		return result;
	}

}
