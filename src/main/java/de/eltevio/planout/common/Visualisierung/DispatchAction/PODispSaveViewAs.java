/*
 * Opens a properties dialog for saving the sheet's view under a new name and, when it is
 * confirmed, stores the view as a separate one. The view's short info is stamped with the current
 * user and the resource-sheet flag, handed to the dialog, and after OK its identifier and access
 * are copied to the sheet before the database write.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.Dialog.PODialogPropertiesOverview;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POViewShortInfo;

public class PODispSaveViewAs extends JPODispatchAction {

    JPODjtSheet moSheet = null;

    /**
     * Anzeige des Speichern unter - Dialogs
     */
    public PODispSaveViewAs(JPODjtSheet poSheet) {
        moSheet = poSheet;
    }

    @Override
    public void executeAction() {
        if (null == moSheet) {
            return;
        }

        POViewShortInfo loSheetInfo = moSheet.getViewShortInfo();

        // The info object gets the current user's id and short name and the resource-sheet flag
        // before it is handed to the dialog.
        loSheetInfo.mUser_id = (int) JPOInterface.getInstance().getActUser().getID();
        loSheetInfo.mUsername = JPOInterface.getInstance().getActUser().getShortName();
        // Gibt es abhängige Ressourcenansicht ?
        if (moSheet.hasDependentResourceSheet() == null) {
            loSheetInfo.mRes = false;
        } else {
            loSheetInfo.mRes = true;
        }

        PODialogPropertiesOverview loDialog = new PODialogPropertiesOverview(new POIdentifier("Projektplanung.Aktionen.Planungsansicht", "Speichern unter"),
                ((JPODjtGanttChart) moSheet.getGanttChart()).getFrame());
        loDialog.initDialog(loSheetInfo);

        loDialog.setLocationRelativeTo(loDialog.getParent());

        loDialog.show();

        // On cancel nothing is written, and the sheet keeps its name, view id and access.
        if (!loDialog.isOK()) {
            return;
        }

        loDialog.readDataFromPanel();

        // Schreibe Info
        moSheet.setName(loSheetInfo.mIdentifier);
        // Name, view id and access are set on the sheet before writeDataToDB, which gets the
        // resource flag gathered above as its third argument.
        moSheet.setViewId(-1l);
        moSheet.setAccess(loSheetInfo.mAccess);
        moSheet.writeDataToDB(false, true, loSheetInfo.mRes);
    }
}
