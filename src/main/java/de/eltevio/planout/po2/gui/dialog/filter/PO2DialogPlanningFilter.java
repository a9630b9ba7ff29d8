/*
 * Builds a dialog from the filter chain of the parent frame's Gantt table. Each filter that offers
 * a GUI gets a label and an editor component, and one button resets the whole chain. The
 * constructor fetches the chain, init lays out the panel once, and setVisible sizes the window
 * each time it is shown.
 */
package de.eltevio.planout.po2.gui.dialog.filter;

import com.dlsc.djt.table.DjtTable;

import de.eltevio.common.util.filter.OCFilter;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.common.util.filter.OCGuiFilter;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Dialog for adjusting the current planning filter
 * 
 */
public class PO2DialogPlanningFilter extends JDialog {

	/** The equivalent referenced filter chain
	 * 
	 */
	OCFilterChain filterChain = null;

	JPODjtFrame poParent = null;

	/**
	 * Creates a new dialog for adjusting the planning filter settings.
	 * 
	 * @param poParent
	 *          The parent frame.
	 */
	public PO2DialogPlanningFilter(JPODjtFrame poParent) {
		super(poParent);
		this.poParent = poParent;
		DjtTable loTab = poParent.getGanttChart().getTable();
		// The chain is only taken when the Gantt table is a JPODjtTable; init reads it right
		// after.
		if (loTab != null && loTab instanceof JPODjtTable) {
			filterChain = ((JPODjtTable) loTab).getFilterChain();
		}

		init();
	}

	public void init() {
		setTitle(JPOMessages.getString("PO2DialogPlanningFilter.Planungsfilter")); //$NON-NLS-1$
		// Closing hides the dialog instead of disposing it, so the same instance and its filter
		// components can be shown again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		// Filter auf Gui anzeigen
		Vector<OCFilter> loVec = new Vector<OCFilter>();
		loVec.addAll(filterChain.getAllFilters());
		JPanel loPanel = new JPanel();
		loPanel.setLayout(new GridBagLayout());

		// Rows use each filter's index in the chain, so a filter without a GUI leaves an unused
		// grid row, which GridBagLayout gives no height.
		for (int i = 0; i < loVec.size(); i++) {
			OCFilter loFilter = loVec.get(i);
			if (loFilter instanceof OCGuiFilter) {
				OCGuiFilter loGUIFilter = (OCGuiFilter) loFilter;
				JComponent loComp = loGUIFilter.getGUIComponent();
				loPanel.add(new JLabel(loFilter.getLabel()), new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
				loPanel.add(loComp, new GridBagConstraints(1, i, 1, 1, 2, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 5, 5), 0, 0));
			}
		}

		JButton loResetButton = new JButton(JPOMessages.getString("PO2DialogPlanningFilter.Zuruecksetzen")); //$NON-NLS-1$
		// Resets every filter in the chain, not only those shown, and then repaints the dialog.
		loResetButton.addActionListener(e -> {
				filterChain.resetAllFilters();
				repaint();
		});
		// Row size + 1 places the button below every filter row, whatever index each filter had.
		loPanel.add(loResetButton, new GridBagConstraints(0, loVec.size() + 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		setContentPane(loPanel);
	}

	public void setVisible(boolean b) {
		// Packs before showing so the layout fits the components, then fixes the width at 550
		// while keeping the packed height.
		pack();
		super.setVisible(b);
		setPreferredSize(new Dimension(550, getHeight()));
		setSize(getPreferredSize());
	}
}
