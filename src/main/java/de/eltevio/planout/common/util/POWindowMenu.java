/*
 * Each time the popup opens, this menu adds one item per frame in the application's frame list. It
 * removes those items again when the popup closes, so every opening shows the frames that exist at
 * that moment.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.util.List;

/**
 *	Menü: Fensterübersicht
 * 
 *  
 */
public class POWindowMenu extends POBarMenu {

	public POWindowMenu(String name, JPODjtFrame frame) {
		super(name, frame);
	}

	// Beim Öffnen einen Eintrag je Fenster anlegen, beim Schließen wieder entfernen
	public void setPopupMenuVisible(boolean b) {

		if (b) {
			POWindowMenuItem loNewMenuItem;
			List<JPODjtFrame> loFrameList = JPOInterface.getInstance().getFrameList();

			for (int i = 0; i <= loFrameList.size() - 1; i++) {
				JPODjtFrame loX = loFrameList.get(i);
				loNewMenuItem = new POWindowMenuItem(loX.getTitle(), i, loX);
				add(loNewMenuItem);
			}
		} else {
			// After a remove, the following items shift down by one, so i is stepped back to test
			// the item that moved into the freed slot.
			for (int i = 0; i <= getItemCount() - 1; i++) {
				if (getItem(i) instanceof POWindowMenuItem) {
					remove(i);
					i--;
				}
			}
		}
		super.setPopupMenuVisible(b);

	}
}
