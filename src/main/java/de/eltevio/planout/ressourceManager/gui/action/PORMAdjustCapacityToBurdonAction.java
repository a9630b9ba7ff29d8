/*
 * Replaces a resource's capacity on the days selected in a work calendar panel with that
 * resource's booked burden. The resource and the panel are found from whichever tab of the
 * resource manager frame is showing: the calendar tab reads the calendar tree, the other tab reads
 * the resource tree model. actionPerformed builds one change per day through createChanges, using
 * a lambda that looks up the burden, sends the whole list to the capacity manager in one call and
 * then refreshes. createChanges is static and depends only on its arguments.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOBurdonDay;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarPanel;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarTree;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;
import java.util.function.LongUnaryOperator;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.log4j.Category;

/**
 * Sets the capacity of the selected days of a resource without sub-resources to its burden of
 * that day (both in minutes), as active capacity changes; offered in the capacity/burden view.
 */
public class PORMAdjustCapacityToBurdonAction extends POIdentifiedAction {

	private static final long serialVersionUID = 1L;

	private static Category LOG = OCLogCategory.getInstance(PORMAdjustCapacityToBurdonAction.class);

	public PORMAdjustCapacityToBurdonAction(POIdentifier poIdentifier) {
		super(poIdentifier, JPOMessages.getString("PORMAdjustCapacityToBurdonAction.Kap_an_Belastung"), null);
		putValue(SHORT_DESCRIPTION, JPOMessages.getString("PORMAdjustCapacityToBurdonAction.Kap_an_Belastung"));
	}

	public void actionPerformed(ActionEvent poEvent) {
		JPOInterfaceResource loCur = getCurRes();
		POWorkcalendarPanel loPanel = getWorkCalPanel();
		// Nothing happens unless a tab with a work calendar panel is showing and its selection is
		// a resource rather than a role or calendar.
		if (!(loCur instanceof PO2Resource) || null == loPanel) {
			return;
		}
		final PO2Resource loRes = (PO2Resource) loCur;
		if (!loRes.isWriteable()) {
			String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
			LOG.debug(lstrTemp);
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
			return;
		}
		List<PO2CapacityChange> loChanges = createChanges(loRes.getID(), loPanel.getSelectedDays(), plDay -> {
			try {
				// A day without a burden record counts as 0, so its capacity becomes zero; a
				// lookup that throws yields -1, which createChanges skips.
				JPOBurdonDay loBurdDay = loRes.getBurdons(plDay);
				return null != loBurdDay ? loBurdDay.getBurdonComplete() : 0L;
			} catch (Exception ex) {
				LOG.error(ex, ex);
				return -1L;
			}
		});
		try {
			// All changes are sent in one call, even an empty list when every lookup failed.
			JPOInterface.getInstance().getBeanAccess().getCapacityManager().proceedCapacityChange(loChanges);
		} catch (Exception ex) {
			LOG.error(ex, ex);
			JOCErrorHandler.displayException(ex);
		}
		// The refresh runs whether or not saving succeeded.
		new PORMRefreshAction().actionPerformed(null);
	}

	/**
	 * One active change per day, its capacity the day's burden in minutes; poBurden gives the
	 * burden of a day number (days since 1970), a negative value skips the day (burden unknown).
	 */
	static List<PO2CapacityChange> createChanges(long plResourceID, List<POWorkCalendarDay> poDays, LongUnaryOperator poBurden) {
		List<PO2CapacityChange> loChanges = new Vector<PO2CapacityChange>();
		for (POWorkCalendarDay loDay : poDays) {
			// Integer division by the 86400000 milliseconds of a day turns the date into a UTC day
			// count since 1970; e.g. 172800000 ms gives day 2, as does any time later that same
			// UTC day.
			long llBurden = poBurden.applyAsLong(loDay.getDate().getTime() / 86400000L);
			// Only negative values are skipped; a burden of 0 is written and sets the day's
			// capacity to zero.
			if (llBurden < 0) {
				continue;
			}
			PO2CapacityChange loChange = new PO2CapacityChange();
			loChange.setActive(true);
			loChange.setResourceFK(plResourceID);
			// The change is keyed by the calendar day's ID, not by its date.
			loChange.setCalendarDayFK(loDay.getID());
			loChange.setCapacity(llBurden);
			loChange.setComment(JPOMessages.getString("PORMAdjustCapacityToBurdonAction.Kap_an_Belastung"));
			loChanges.add(loChange);
		}
		return loChanges;
	}

	/**
	 * For a resource without sub-resources with at least one selected day.
	 */
	public boolean isEnabled() {
		if (!moIsEnabledByRole) {
			return false;
		}
		JPOInterfaceResource loRes = getCurRes();
		POWorkcalendarPanel loPanel = getWorkCalPanel();
		// Needs a resource without sub-resources, a panel and a non-empty day selection; if the
		// resource manager is not open, getCurRes and getWorkCalPanel both return null and the
		// action is disabled.
		return loRes instanceof PO2Resource && ((PO2Resource) loRes).getChildren().size() == 0 && null != loPanel
				&& null != loPanel.getSelectedDays() && loPanel.getSelectedDays().size() > 0;
	}

	private JPOInterfaceResource getCurRes() {
		JScrollPane loTreeTab = getShowingTreeTab();
		if (null == loTreeTab) {
			return null;
		}
		// On the calendar tab the resource comes from the calendar tree's selected node; any other
		// scroll-pane tab falls back to the resource tree model's selection.
		if (loTreeTab == PORessourceManagerFrame.CALTREETAB) {
			POWorkcalendarTree loTree = PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getTree();
			// A node whose user object is not a resource yields null.
			if (null != loTree && loTree.getSelectetUserObject() instanceof JPOInterfaceResource) {
				return (JPOInterfaceResource) loTree.getSelectetUserObject();
			}
			return null;
		}
		return POResourceTreeModel.getInstance().getSelectedResource();
	}

	private JScrollPane getShowingTreeTab() {
		// Null when the frame does not exist or the selected tab is not a scroll pane, so callers
		// need no frame checks of their own.
		if (PORessourceManagerFrame.existsInstance()
				&& PORessourceManagerFrame.getInstance().getTreeTabs().getSelectedComponent() instanceof JScrollPane) {
			return (JScrollPane) PORessourceManagerFrame.getInstance().getTreeTabs().getSelectedComponent();
		}
		return null;
	}

	private POWorkcalendarPanel getWorkCalPanel() {
		JScrollPane loTreeTab = getShowingTreeTab();
		// Tabs are compared by identity with the frame's constants; each has its own panel, and
		// any other tab yields null, which disables the action.
		if (loTreeTab == PORessourceManagerFrame.CALTREETAB) {
			return PORessourceManagerFrame.getInstance().getWorkCalendarInstance().getWorkCalendarPanel();
		} else if (loTreeTab == PORessourceManagerFrame.RESTREETAB) {
			return PORessourceManagerFrame.getInstance().getCurrentWorkcalendarPanel();
		}
		return null;
	}
}
