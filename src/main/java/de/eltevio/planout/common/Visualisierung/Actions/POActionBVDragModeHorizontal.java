/*
 * Toolbar action that puts the current sheet's diagram panel into move mode and sets the default
 * entity drag mode to 0. It needs a sheet to be present, because getSheet() is dereferenced
 * without a check.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagramPanel;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

public class POActionBVDragModeHorizontal extends JPODjtAction {
    public POActionBVDragModeHorizontal() {
        super(new POIdentifier("Projektplanung.Aktionen", "Vorgang verschieben"), null,
                POResourceLoader.ICON_DRAG_HORIZONTAL,
                JPOMessages.getString("bv_filter_project_drag_horizontal"));
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        final DjtDiagramPanel diagramPanel = getSheet().getDiagramPanel();
        diagramPanel.setMode(DjtDiagramPanel.MOVE);

        // Set after the mode switch; POActionBVDragModeVertical differs only in passing 1 here.
        diagramPanel.setDefaultEntityDragMode(0);
    }
}
