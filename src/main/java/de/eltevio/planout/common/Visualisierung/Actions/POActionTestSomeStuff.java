/*
 * Test action that opens a project search dialog on the active frame and then requests project
 * short infos through a bean access object. The fetched infos are not used, and any exception from
 * the fetch is printed to standard error.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POBeanAccess;
import de.eltevio.planout.po2.gui.dialog.objectsearch.PODialogObjectSearch;
import de.eltevio.planout.po2.gui.dialog.objectsearch.POPanelObjectSearch;

import java.awt.event.ActionEvent;

/**
 * Diese Action soll nur zu testzwecken herangezogen werden um Prototypische Implementationen vorzunehmen.
 */
public class POActionTestSomeStuff extends JPODjtAction {
    public POActionTestSomeStuff() {
        // No frame is passed, and both the icon file and the label Test are fixed, with the label
        // not taken from the message bundle.
        super(null, POResourceLoader.loadIcon("nach_links.png"), "Test");
    }

    @Override
    public void actionPerformed(ActionEvent event)  {
        // Der Dialog hier um Projekte suchen.
        new PODialogObjectSearch(JPOInterface.getInstance().getActiveFrame(), "Projekte suchen", POPanelObjectSearch.Type.PROJECT).setVisible(true);
        
        try {
            // Runs only after the search dialog's setVisible call returns.
            new POBeanAccess(JPOInterface.getInstance()).getObjectSearch().getProjectShortInfos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
