/*
 * Checkbox menu action that toggles the fixed state of a project. actionPerformed takes the
 * project from the context diagram, or else from the selection on a POUniSheet, and queues a
 * PODispFixProject with the opposite of its current state. initMenu sets the check mark to that
 * project's state each time the item is prepared. Dispatcher failures are reported through fail.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispFixProject;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * Menuepunkt (mit Haken) zum Fixieren eines Projektes samt seiner Vorgaenge bzw. zum Loesen der
 * Fixierung: der neue Zustand ist das Gegenteil des bisherigen. Der Haken zeigt, ob das Projekt
 * fixiert ist.
 */
public class POActionFixProject extends POProjectAction implements OCFailListener {

	private static ImageIcon m_Icon = POResourceLoader.loadIcon("projekt_fixieren.png");

	private static String _strName = JPOMessages.getString("l_fixiert");

	public POActionFixProject(JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Projekt fixieren"), poFrame, m_Icon, _strName);
	}

	/** Nur Menuepunkte loesen das Fixieren aus. */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Events from any other source, such as a button or a key binding, do nothing.
		if (!(event.getSource() instanceof JMenuItem)) {
			return;
		}
		POProjectAdapter loProject = null;
		final JPODjtDataDiagram loDiag = isContextAction(event);
		if (null != loDiag && loDiag.getDataObject() instanceof POProjectAdapter) {
			loProject = (POProjectAdapter) loDiag.getDataObject();
		} else if (getSheet() instanceof POUniSheet) {
			// The one-element array is handed to getProjectAdapter; its content is not read here.
			loProject = getProjectAdapter((POUniSheet) getSheet(), new DjtDiagram[1]);
		}
		if (null == loProject) {
			return;
		}
		// The target state is computed at click time: for a project that is fixed, false is
		// queued, so the dispatcher unfixes it.
		PODispFixProject loDisp = new PODispFixProject(loProject, !loProject.getFixed());
		loDisp.addFailListener(this);
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}

	/** Der Haken zeigt den Zustand des gewaehlten Projektes. */
	@Override
	public void initMenu(JMenuItem poItem, final JPODjtSheet poSheet) {
		super.initMenu(poItem, poSheet);
		if (poItem instanceof JCheckBoxMenuItem) {
			// Any exception while finding the selected project disables the item instead of
			// breaking the menu; a project that is not a POProjectAdapter leaves the box
			// unchecked.
			try {
				JPOGanttProject loProject = getProjektObject(getSelectetDiagram(poSheet));
				((JCheckBoxMenuItem) poItem).setSelected(loProject instanceof POProjectAdapter && ((POProjectAdapter) loProject).getFixed());
			} catch (Exception ex) {
				poItem.setEnabled(false);
			}
		}
	}

	@Override
	public void fail(OCFailEvent poEvent) {
		JOCErrorHandler.displayException(poEvent);
	}
}
