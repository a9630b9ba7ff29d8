/*
 * Shows characteristic bars in a left list and, for the bar selected there, its characteristics in
 * a right list, side by side in a horizontal split pane. writeDataToPanel fills the left list from
 * the values of a Hashtable and empties the right one. A final selection in the left list rebuilds
 * the right list, sorted with POComparatorCBAttBySortNo. A popup-trigger mouse event on the left
 * list opens a menu built from the owning frame's moActions. The menu has one more entry when a
 * bar is selected.
 */
package de.eltevio.planout.cbManager.gui;

import de.eltevio.common.license.IOCLicenseable;
import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POCharacteristic;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.POPopupMenu;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POComparatorCBAttBySortNo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Category;

/**
 * Hauptfenster des Merkmaleditors
 */
public class POCBManagerPanel extends POPanel implements IOCLicenseable {

	private static Category	LOG		= Category
												.getInstance(de.eltevio.planout.cbManager.gui.POCBManagerPanel.class);

	protected JSplitPane	moSplitPane;

	/**
	 * Holds POCharacteristicBar objects, one per value of the table given to writeDataToPanel.
	 */
	JList					moCBList		= new JList();

	/**
	 * Holds the POCharacteristic objects of the bar currently selected in moCBList and is rebuilt
	 * on every final selection change.
	 */
	JList					moCBAttList		= new JList();

	/**
	 * Supplies the actions shown in the popup, so it must be set before any mouse event reaches
	 * showPopup.
	 */
	private POCBManagerFrame	moFrame;

	public POCBManagerPanel(POCBManagerFrame poFrame) {
		super();

		moFrame = poFrame;
		// Runs after moFrame is assigned because the listeners registered here end up reading
		// moFrame.
		initPanel();

		LOG.debug("CB_MAIN_PANEL");
	}

	private void initPanel() {
		setLayout(new BorderLayout());
		moSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		add(moSplitPane, BorderLayout.CENTER);

		// Liste für Merkmalsleisten
		JScrollPane lScrollCBList = new JScrollPane(moCBList,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JPanel lPanelCBList = new JPanel(new BorderLayout());
		lPanelCBList.add(lScrollCBList);
		lPanelCBList.setBorder(BorderFactory.createTitledBorder(JPOMessages.getString("l_CBTitle")));
		moCBList.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		moSplitPane.setLeftComponent(lPanelCBList);

		// Liste für Merkmale
		JScrollPane lScrollCBAttList = new JScrollPane(moCBAttList,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JPanel lPanelCBAttList = new JPanel(new BorderLayout());
		lPanelCBAttList.add(lScrollCBAttList);
		lPanelCBAttList.setBorder(BorderFactory.createTitledBorder(JPOMessages.getString("l_CBAttTitle")));
		moCBAttList.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		moSplitPane.setRightComponent(lPanelCBAttList);

		// Sonstiges
		moCBList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		moCBAttList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Tab moves focus back and forth between the two lists.
		moCBList.setNextFocusableComponent(moCBAttList);
		moCBAttList.setNextFocusableComponent(moCBList);

		// Listener
		moCBList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent pE) {
				valueChangedForCBList(pE);
			}
		});

		moCBList.addMouseListener(new MouseAdapter() {

			// The popup check runs on press and release because platforms differ in which of the
			// two events has isPopupTrigger set.
			public void mousePressed(MouseEvent e) {
				mouseClickedForCBList(e);
			}

			public void mouseReleased(MouseEvent e) {
				mouseClickedForCBList(e);
			}
		});

		/**
		 * Durch diesen Foculs-Listener wird sichergestellt, daß auch bei erneutem Klick auf die
		 * Merkmalsdefiniton immer ein Selektion vorliegt.
		 */
		moCBAttList.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				// An empty list has nothing to select, and an existing selection is kept, so index
				// 0 is chosen only when items exist and none is selected.
				if (moCBAttList.getModel().getSize() == 0)
					return;

				if (moCBAttList.getSelectedIndex() != -1)
					return;

				moCBAttList.getSelectionModel().setSelectionInterval(0, 0);

			}

		});

	}

	/**
	 * @see de.eltevio.common.license.IOCLicenseable#isLicensed()
	 */
	public boolean isLicensed() {
		// Asks the application's license manager for the CHARACTERISTICS option; with
		// JPOLicenseManager this is true only if that option was added from license data.
		return JPOInterface.getInstance().getLicenseManager().isLicensed(
				OCApplicationOptions.CHARACTERISTICS);
	}

	/**
	 * Die Daten in das Papnel zeichnen
	 *
	 * @param poCBDefs
	 */
	public void writeDataToPanel(Hashtable poCBDefs) {

		// alle Listen leeren
		Vector loCBList = new Vector();
		// The right list is emptied first so it never keeps characteristics of a bar from the
		// previous data set.
		moCBAttList.setListData(new Vector());

		// A null or empty table leaves both lists empty.
		if (poCBDefs == null || poCBDefs.size() == 0) {
			moCBList.setListData(loCBList);
			return;
		}

		// alle Ergebnisse durchgehen, Listen aufbauen
		for (Iterator i = poCBDefs.values().iterator(); i.hasNext();) {
			POCharacteristicBar loCB = (POCharacteristicBar) i.next();
			loCBList.add(loCB);
		}
		moCBList.setListData(loCBList);
	}

	public JSplitPane getSplitPane() {
		return moSplitPane;
	}

	public void valueChangedForCBList(ListSelectionEvent pE) {

		// Intermediate events during a mouse drag are ignored, so the right list is rebuilt once
		// per final selection.
		if (pE.getValueIsAdjusting())
			return;

		POCharacteristicBar loCB = (POCharacteristicBar) moCBList.getSelectedValue();

		Vector loCBAttList = new Vector();

		// No selection, or a bar with a null or empty definition table, leaves the right list
		// empty.
		if (loCB == null || loCB.getCharacteristicDefList() == null
				|| loCB.getCharacteristicDefList().size() == 0) {
			moCBAttList.setListData(loCBAttList);
			return;
		}

		// Alle Merkmale durchgehen
		for (Iterator i = loCB.getCharacteristicDefList().values().iterator(); i.hasNext();) {
			POCharacteristic loCBAtt = (POCharacteristic) i.next();
			loCBAttList.add(loCBAtt);
		}
		// Sorting happens before setListData so the list shows the characteristics in comparator
		// order and not in table order.
		Collections.sort(loCBAttList, new POComparatorCBAttBySortNo());
		moCBAttList.setListData(loCBAttList);
	}

	public void mouseClickedForCBList(MouseEvent e) {

		// Only the platform's popup trigger opens the menu; other presses and releases do nothing
		// here.
		if (e.isPopupTrigger()) {
			showPopup(e.getPoint(), (Component) e.getSource());
		}
	}

	private void showPopup(Point p, Component comp) {
		// The entries at positions 1, 2 and 6 of moActions are always added and position 3 only
		// with a selected bar. For example, with no bar selected the menu has three entries, and
		// with a bar selected it has four.
		POPopupMenu loPopup = new POPopupMenu(new POIdentifier("", ""));

		loPopup.add((Action) moFrame.moActions.get(1));
		loPopup.add((Action) moFrame.moActions.get(2));
		loPopup.add((Action) moFrame.moActions.get(6));
		
		if(moCBList.getSelectedValue() != null)
			loPopup.add((Action) moFrame.moActions.get(3));
		// The menu opens at the event point, in the coordinates of the component that received the
		// click.
		loPopup.show(comp, (int) p.getX(), (int) p.getY());

	}
}
