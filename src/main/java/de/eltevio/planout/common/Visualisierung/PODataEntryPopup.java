/*
 * Popup menu for data entries, filled at construction with a show-properties action, a
 * user-comment edit action, a separator and a find-task-in-project-view action, in that order.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.planout.common.Visualisierung.Actions.POActionEditUsercomment;
import de.eltevio.planout.common.Visualisierung.Actions.POActionFindTaskInProjectView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowProperties;
import de.eltevio.planout.common.Visualisierung.Listeners.POTableEntryPopup;

public class PODataEntryPopup extends POTableEntryPopup {

	public PODataEntryPopup() {
		super();
		// The actions are built with null arguments; the cast on null selects the JPODjtFrame
		// constructor overload of POActionShowProperties.
		add(new POActionShowProperties((JPODjtFrame) null));
		add(new POActionEditUsercomment(null));
		this.addSeparator();
		add(new POActionFindTaskInProjectView(null));
	}

	public void init(DjtDiagram diag) {
		super.init(diag);
	}
}
