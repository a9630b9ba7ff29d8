/*
 * Toolbar action that puts the current sheet's diagram panel into move mode and sets the default
 * entity drag mode to 1. It needs a sheet, because getSheet() is dereferenced without a check.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagramPanel;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

public class POActionBVDragModeVertical extends JPODjtAction {
    public POActionBVDragModeVertical() {
        super(new POIdentifier("Projektplanung.Aktionen", "Ressourcenzuordnung"), null,
                POResourceLoader.ICON_DRAG_VERTICAL,
                JPOMessages.getString("bv_filter_project_drag_vertical"));
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        final DjtDiagramPanel diagramPanel = getSheet().getDiagramPanel();
        diagramPanel.setMode(DjtDiagramPanel.MOVE);

        // Set after the mode switch; POActionBVDragModeHorizontal differs only in passing 0 here.
        diagramPanel.setDefaultEntityDragMode(1);
    }
}
