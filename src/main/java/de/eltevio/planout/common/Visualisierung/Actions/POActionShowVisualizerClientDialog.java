/*
 * Opens the visualizer configuration by constructing a POVisualizerClientWizard with the parent
 * frame given at construction. The wizard instance is not kept, so any effect comes from its
 * constructor.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.Dialog.POVisualizerClientWizard;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class POActionShowVisualizerClientDialog extends JPODjtAction {
	
	private JFrame moParent=null;

	public POActionShowVisualizerClientDialog(JFrame poParent) {
		// Passes no frame to the superclass; the JFrame is kept separately for the wizard.
		super(new POIdentifier("Projektplanung.Aktionen", "Visualizer konfigurieren"), null, POResourceLoader.loadIcon("anwendung_viewer.png"), JPOMessages.getString("b_open_visualizerdialog"));
		moParent=poParent;
	}	

	public void actionPerformed(ActionEvent e) {
		new POVisualizerClientWizard(moParent);
		
	}
}
