/*
 * Switches a frame between the planning view and the matrix view of a project and lets the switch
 * be undone. executeAction builds the new sheet in the old sheet's frame. It carries over the view
 * configuration, the view color and the annotation setting, and decrements the project references
 * of the old diagram. Both sheets are kept, so undo and redo only put one of them back into the
 * frame, which is why initUndoData and initRedoData do nothing. Repaints are turned off while a
 * sheet is built or swapped and turned on again afterwards.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.util.PODirectorMatrixView;
import de.eltevio.planout.common.visitor.POVisitorDecrementProjectRef;

import org.apache.log4j.Category;

public class PODispShowMatrix extends OCDispatchActionBase implements OCDispUndoable {

    private static Category LOG = OCLogCategory.getInstance(PODispShowMatrix.class);

    /**
     * The sheet the action starts from; undo and redo also use its frame and annotation state.
     */
    protected POUniSheet moOldSheet = null;

    protected POUniSheet moNewSheet = null;

    protected POProjectAdapter moProject = null;

    /**
     * True switches to the matrix view, false back to the planning view.
     */
    protected boolean mbShowMatrix;

    protected JPODjtDataDiagram moDiag = null;

    protected POUniSheet moBackupOld = null;

    protected POUniSheet moBackupNew = null;

    /**
     * Static, so the last matrix color survives between actions and is reapplied the next time a
     * matrix view is shown.
     */
    protected static POEnumViewColor moOldMatrixColor = null;

    /**
     * Static record of the planning view's color, set when switching to the matrix view.
     */
    protected static POEnumViewColor moOldPlanningColor = null;

    public PODispShowMatrix(POUniSheet poSheet, POProjectAdapter poProject, boolean pbShowMatrix) {
        moOldSheet = poSheet;
        moProject = poProject;
        mbShowMatrix = pbShowMatrix;
        this.setAutoWaitCursor(true);

    }

    @Override
    public void executeAction() {

        if (mbShowMatrix) {
            // Already a matrix sheet: returns without building anything or firing success.
            if (moOldSheet instanceof POMatrixSheet) {
                return;
            }

            POViewShortInfo loInfo = moOldSheet.getViewShortInfo();

            // The old sheet's configuration is written into its short info, which the matrix sheet
            // keeps via setProjectViewConfig so the planning view can be rebuilt from it later.
            moOldSheet.writeConfigToInfoObject(loInfo);

            // Disable Repaints
            moOldSheet.getFrame().setRepaintable(false);

            PODirectorMatrixView poDirector = new PODirectorMatrixView(moProject);
            POMatrixSheet loNewSheet = moOldSheet.getFrame().createNewMatrixSheet(moOldSheet.getName());
            moOldPlanningColor = loInfo.moViewColor;
            loNewSheet.setProjectViewConfig(loInfo);

            // Zuletzt verwendete Farbe der Matrixansicht wiederherstellen
            if (null != moOldMatrixColor) {
                // Only when a matrix color was remembered from an earlier switch back is it set on
                // the frame and applied through PODispCreateViewColor.
                moOldSheet.getFrame().setViewColor(moOldMatrixColor);
                new PODispCreateViewColor(loNewSheet.getFrame(), moOldMatrixColor).executeAction();

            }

            poDirector.fillMatrixSheet(loNewSheet);


            try {
                // The project references held by the old sheet's diagram are decremented by a
                // visitor; a failure is only logged, and the switch goes on.
                moOldSheet.executeVisitorOnGanttDiagram(new POVisitorDecrementProjectRef());
            } catch (Exception ex) {
                LOG.error(ex, ex);
            }

            // Setze Teilerposition der Ressourcenansicht
            if (loNewSheet.hasDependentResourceSheet() != null) {
                // The dependent resource sheet gets the same divider location as the matrix sheet.
                loNewSheet.hasDependentResourceSheet().setDividerLocation(loNewSheet.getDividerLocation());
            }

            // The annotation setting of the old sheet is carried over to the new one.
            boolean isShowing = moOldSheet.getDiagramPanel().isShowingAnnotations();
            loNewSheet.getDiagramPanel().showAnnotations(isShowing);

            // Enable repaints, repaint sheet
            loNewSheet.getFrame().setRepaintable(true);

            moNewSheet = loNewSheet;

            // moBackupOld is the same sheet as moOldSheet; undo puts it back into the frame.
            moBackupOld = moOldSheet;

        } else {
            if (!(moOldSheet instanceof POMatrixSheet)) {
                return;
            }

            moOldSheet.getFrame().setRepaintable(false);

            // This is the configuration stored when the matrix view was created; without it, a
            // planning sheet with an empty name is created and no configuration is written into
            // it.
            POViewShortInfo loInfo = ((POMatrixSheet) moOldSheet).getProjectViewConfig();
            POUniSheet loNewSheet;
            if (null != loInfo) {
                loNewSheet = moOldSheet.getFrame().createNewUniSheet(loInfo);
            } else
                loNewSheet = moOldSheet.getFrame().createNewUniSheet("");

            // Wieder der realen Ansicht hinzufügen
            loNewSheet.addProject(moProject);

            // Before the matrix sheet is left, its project references are decremented and its
            // frame's color is stored for the next switch to the matrix view.
            try {
                moOldSheet.executeVisitorOnGanttDiagram(new POVisitorDecrementProjectRef());
            } catch (Exception ex) {
                LOG.error(ex, ex);
            }

            // Farbe der Matrixansicht merken
            moOldMatrixColor = moOldSheet.getFrame().getViewColor();

            // Daten in das generierte Sheet
            if (null != loInfo)
                loNewSheet.writeConfigToSheet(loInfo);

            boolean isShowing = moOldSheet.getDiagramPanel().isShowingAnnotations();
            loNewSheet.getDiagramPanel().showAnnotations(isShowing);

            // Enable repaints, repaint sheet
            loNewSheet.getFrame().setRepaintable(true);

            moNewSheet = loNewSheet;

            moBackupOld = moOldSheet;

        }
        // Fired for both directions, but only when no early return happened.
        fireSuccess();
    }

    public POUniSheet getNewSheet() {
        return moNewSheet;
    }

    @Override
    public boolean actionSucceeded() {
        // Always reports success, including after an early return in executeAction.
        return true;
    }

    @Override
    public void executeRedo() {
        moOldSheet.getFrame().setRepaintable(false);
        // Redo puts the sheet built by executeAction back into the frame, so it relies on
        // moNewSheet having been set there.
        moOldSheet.getFrame().setSheet(moNewSheet);


        boolean isShowing = moOldSheet.getDiagramPanel().isShowingAnnotations();
        moNewSheet.getDiagramPanel().showAnnotations(isShowing);
        moNewSheet.getFrame().setRepaintable(true);

        fireSuccess();
    }

    @Override
    public void executeUndo() {
        moOldSheet.getFrame().setRepaintable(false);
        // Undo puts the sheet from before the switch back into the frame; the sheets themselves
        // are reused, not rebuilt.
        moOldSheet.getFrame().setSheet(moBackupOld);


        boolean isShowing = moOldSheet.getDiagramPanel().isShowingAnnotations();
        moBackupOld.getDiagramPanel().showAnnotations(isShowing);
        moBackupOld.getFrame().setRepaintable(true);

        fireSuccess();
    }

    @Override
    public String getActionName() {
        return mbShowMatrix ? "Zeige Matrixdarstellung" : "Zeige Planungsdarstellung";
    }

    @Override
    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return OCDispatcherTypes.REDO_ADD;
    }

    @Override
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        return OCDispatcherTypes.UNDO_ADD;
    }

    /**
     * There is nothing to capture here, because executeAction already keeps both sheets for undo
     * and redo.
     */
    @Override
    public void initRedoData() {
    }

    @Override
    public void initUndoData() {
    }
}
