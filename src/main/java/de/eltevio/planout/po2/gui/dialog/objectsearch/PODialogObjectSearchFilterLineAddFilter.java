/*
 * Last row of the filter panel: an empty label takes the spare width and pushes a plus button to
 * the right. Clicking the button builds a popup from the panel's currently hidden filters.
 * Choosing an entry calls hideFilter with false to show that filter again. The popup is rebuilt on
 * each click, so it reflects the current hidden list.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch;

import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.planout.POResourceLoader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class PODialogObjectSearchFilterLineAddFilter extends JPanel
{
	private POPanelObjectSearch.LocalFilterPanelBase filterPanel;
	private POPanelObjectSearch parent;

	public PODialogObjectSearchFilterLineAddFilter(POPanelObjectSearch.LocalFilterPanelBase localFilterPanelBase,
			POPanelObjectSearch parent)
	{
		this.filterPanel = localFilterPanelBase;
		initView();
	}

	private void initView()
	{
		setLayout(new GridBagLayout());
		add(new JLabel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JButton addFilter = new JButton(POResourceLoader.loadIcon("plus1616.png"));
		// Listens for mouse clicks rather than button actions, and opens the popup at the click
		// point, whose coordinates are relative to the button itself.
		addFilter.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				LocalFilterListDialog dialog = new LocalFilterListDialog(filterPanel.getHiddenFilters());
				dialog.show((Component) e.getSource(), e.getX(), e.getY());

			}

		});

		addFilter.setPreferredSize(new Dimension(65, 22));
		add(addFilter, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
	}

	class LocalFilterListDialog extends JPopupMenu
	{

		List<OCAbstractGuiFilter> hiddenFilters = null;

		public LocalFilterListDialog(List<OCAbstractGuiFilter> list)
		{
			hiddenFilters = list;
			initDialog();
		}

		private void initDialog()
		{
			// An empty list gives a single "Keine weiteren filter" label instead of menu items.
			if (hiddenFilters.size() > 0)
			{
				for (OCAbstractGuiFilter filter : hiddenFilters)
				{
					JMenuItem i = new JMenuItem(filter.getLabel());
					i.addActionListener(new ShowFilterAction(filter));
					add(i);
				}
			}
			else
			{
				add(new JLabel("Keine weiteren filter"));
			}
		}

	}

	/**
	 * Binds one hidden filter to its menu item. Selecting the item makes the panel show that
	 * filter through hideFilter with false.
	 */
	class ShowFilterAction implements ActionListener
	{

		private OCAbstractGuiFilter filter;

		public ShowFilterAction(OCAbstractGuiFilter filter)
		{
			this.filter = filter;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			filterPanel.hideFilter(filter, false);
		}

	}

}
