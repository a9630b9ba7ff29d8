/*
 * Switches the given matrix sheet to its matrix view by running a nested show-matrix action. A
 * visitor on the resulting sheet's Gantt diagram then finds the requested task's diagram, which is
 * brought into view and selected. Apart from the early return on missing input, every path reports
 * through a success or a failure event, and the codes 124, 125 and 126 tell the failing steps
 * apart.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.JPOVisitorFindDataDiagramForObject;

import org.apache.log4j.Category;

public class PODispFindTaskInProjectView extends OCDispatchActionBase {
	static private Category LOG = OCLogCategory.getInstance(PODispFindTaskInProjectView.class);

	protected JPOGanttProcess moTaskToSelect;
	protected POMatrixSheet moMatrixSheet;

	/**
	 * Either argument may be null; executeAction then returns at once without firing any event.
	 */
	public PODispFindTaskInProjectView(POMatrixSheet poSheet, JPOGanttProcess poTask) {

		moMatrixSheet = poSheet;
		moTaskToSelect = poTask;
		setAutoWaitCursor(true);
	}

	@Override
	public void executeAction() {
		// Sheet und Task pruefen
		if (null == moMatrixSheet || null == moTaskToSelect)
			return;

		try {
      // The nested action runs synchronously, so its new sheet can be read right after it. If the
      // project is not a POProjectAdapter, the cast throws into the catch below, which reports
      // failure code 126.
      final PODispShowMatrix loDispMatrix = new PODispShowMatrix(moMatrixSheet, (POProjectAdapter) moMatrixSheet.getMatrixDirector().getProject(), false);
			loDispMatrix.executeAction();
			final POUniSheet loNewSheet = loDispMatrix.getNewSheet();

			// Code 124 means the view switch produced no sheet, so there is nowhere to search.
			if (null == loNewSheet) {
				fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_DFTPV_errorAnsichtWechseln"), 124));
				return;
			}
			// Visitor holt sich gleich noch das DataDiagram zu dem Task
			final JPOVisitorFindDataDiagramForObject loVisi = new JPOVisitorFindDataDiagramForObject(moTaskToSelect);
			loNewSheet.executeVisitorOnGanttDiagram(loVisi);
			final JPODjtDataDiagram loTaskDiag = loVisi.getFoundObject();
			// Code 125 means the visitor went through the Gantt diagram without matching the task.
			if (null == loTaskDiag) {
				fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_DFTPV_VorgangNichtGefunden"), 125));
				return;
			}
			// Matrixtaskdiagram anzeigen
			// ---> wichtig bei Filter
			loNewSheet.showHiddenDiagram(loTaskDiag);
			loNewSheet.getTable().scrollTo(loTaskDiag);
			loNewSheet.getTable().selectEntry(loTaskDiag);
			loNewSheet.showDiagram(loTaskDiag);

			fireSuccess();
		}
		catch (Exception ex) {
			LOG.error(ex, ex);
			fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_DFTPV_errorexecAktion"), 126));
		}

	}

}
