/*
 * Combobox filter for the burden view that keeps only the bars of the chosen project. The items
 * come from the values of the director's filter chain: each bar's task yields its project, and
 * each project appears once, in first-seen order, after a blank item that means all projects. The
 * list is rebuilt each time the popup opens, and the chosen ID is kept. The stored value is the
 * project ID, or "null" for all projects.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.PODirectorBurdonElementView;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Belastungsansicht: zeigt nur die Balken eines Projektes. Der Wert des Filters ist die ID des
 * Projektes; die Auswahlliste bietet die Projekte der Ansicht an (beim Oeffnen neu gelesen).
 */
public class POFilterBurdonElementProject extends POFilterCombobox {

	/** Eintrag der Auswahlliste; id -1 steht fuer "alle Projekte". */
	static final class ProjectItem {
		final long mlID;

		final String mstrName;

		ProjectItem(long plID, String pstrName) {
			mlID = plID;
			mstrName = pstrName;
		}

		@Override
		public String toString() {
			return mstrName;
		}
	}

	private final PODirectorBurdonElementView moDirector;

	public POFilterBurdonElementProject(PODirectorBurdonElementView poDirector) {
		moDirector = poDirector;
		// Rebuilding on open picks up projects that have entered or left the view since the list
		// was last built.
		moCombobox.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				refreshModel();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	@Override
	protected DefaultComboBoxModel getModel() {
		DefaultComboBoxModel loModel = new DefaultComboBoxModel();
		// The blank first item has ID -1, which getSelectedID also returns when nothing is
		// selected.
		loModel.addElement(new ProjectItem(-1, ""));
		for (Map.Entry<Long, String> loOne : readProjects().entrySet()) {
			loModel.addElement(new ProjectItem(loOne.getKey().longValue(), loOne.getValue()));
		}
		return loModel;
	}

	/** @return ID und Name der Projekte, deren Balken in der Ansicht liegen */
	private Map<Long, String> readProjects() {
		Map<Long, String> loRet = new LinkedHashMap<Long, String>();
		if (null == moDirector || null == moDirector.getFilterChainValues()) {
			return loRet;
		}
		for (Object loOne : moDirector.getFilterChainValues()) {
			JPOGanttProject loProject = getProject(loOne);
			// A project is added only once, under the first name seen; the LinkedHashMap keeps the
			// order of the chain values.
			if (null != loProject && !loRet.containsKey(loProject.getID())) {
				loRet.put(loProject.getID(), loProject.getName());
			}
		}
		return loRet;
	}

	private static JPOGanttProject getProject(Object poValue) {
		if (poValue instanceof POBurdonElementEntry) {
			JPOGanttProcess loProc = ((POBurdonElementEntry) poValue).getDataObject();
			return null == loProc ? null : loProc.getProjectRef();
		}
		return null;
	}

	/** Liest die Projekte neu und behaelt die Auswahl. */
	private void refreshModel() {
		long llSelected = getSelectedID();
		// loadModel runs first so that its one-time setup is already done and cannot later replace
		// the model built here.
		loadModel();
		DefaultComboBoxModel loModel = getModel();
		moCombobox.setModel(loModel);
		selectID(llSelected);
	}

	private long getSelectedID() {
		Object loSel = moCombobox.getSelectedItem();
		return loSel instanceof ProjectItem ? ((ProjectItem) loSel).mlID : -1;
	}

	private void selectID(long plID) {
		// A matching ID is selected. An unknown ID of 0 or more gets a placeholder item named by
		// its number, so a stored value survives until that project appears. For example,
		// setValue("42") with no bar of project 42 adds and selects item "42", and accept then
		// rejects every bar.
		DefaultComboBoxModel loModel = (DefaultComboBoxModel) moCombobox.getModel();
		for (int i = 0; i < loModel.getSize(); i++) {
			if (((ProjectItem) loModel.getElementAt(i)).mlID == plID) {
				moCombobox.setSelectedIndex(i);
				return;
			}
		}
		if (plID >= 0) {
			ProjectItem loItem = new ProjectItem(plID, String.valueOf(plID));
			loModel.addElement(loItem);
			moCombobox.setSelectedItem(loItem);
		} else if (loModel.getSize() > 0) {
			moCombobox.setSelectedIndex(0);
		}
	}

	@Override
	public boolean accept(Object poValue) {
		loadModel();
		long llID = getSelectedID();
		if (llID < 0) {
			return true;
		}
		JPOGanttProject loProject = getProject(poValue);
		return null != loProject && loProject.getID() == llID;
	}

	/** @return die ID des gewaehlten Projektes, "null" ohne Auswahl */
	@Override
	public String getValue() {
		loadModel();
		long llID = getSelectedID();
		return llID < 0 ? "null" : String.valueOf(llID);
	}

	/** @param pstrValue die ID des Projektes */
	@Override
	public void setValue(String pstrValue) {
		loadModel();
		long llID = -1;
		try {
			// Text that is not a number, such as the "null" written by getValue, gives -1 and so
			// selects the all-projects item.
			llID = null == pstrValue ? -1 : Long.parseLong(pstrValue.trim());
		} catch (NumberFormatException ex) {
			llID = -1;
		}
		selectID(llID);
	}

	@Override
	public void resetFilter() {
		loadModel();
		selectID(-1);
	}

	@Override
	public boolean isFilterInUse() {
		loadModel();
		return getSelectedID() >= 0;
	}

	@Override
	public String getLabel() {
		return JPOMessages.getString("bv_filter_project");
	}
}
