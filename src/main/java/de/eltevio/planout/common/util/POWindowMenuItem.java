/*
 * A menu item labelled with a frame's one-based position and title that brings that frame to the
 * front when chosen.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class POWindowMenuItem extends JMenuItem {


	JPODjtFrame moActualFrame;

	public POWindowMenuItem(String poItemLabel, int piFrameCount, JPODjtFrame poVectorFrame) {

		moActualFrame = poVectorFrame;
		
		setText(piFrameCount + 1 + " " + poItemLabel);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				windowEvent(e);
			}
		});
		// Only the first digit becomes the mnemonic, so items 10 to 19 share mnemonic 1 with item
		// 1.
		setMnemonic(Integer.toString(piFrameCount + 1).charAt(0));
	}

	public void windowEvent(ActionEvent e) {
		moActualFrame.toFront();
	}

}
