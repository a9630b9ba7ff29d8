/*
 * One row of the filter panel: the filter's own component stretches across the width, followed by
 * two fixed-size buttons. The first button resets the filter. The second resets it and then asks
 * the owning filter panel to hide it, so a hidden filter does not keep an active value.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch;

import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.planout.POResourceLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class PODialogObjectSearchFilterLine extends JPanel
{
	private static final long serialVersionUID = -4771102859061254904L;

	private OCAbstractGuiFilter filter;

	public POPanelObjectSearch dialog;

	private POPanelObjectSearch.LocalFilterPanelBase filterPanel;

	public PODialogObjectSearchFilterLine(POPanelObjectSearch.LocalFilterPanelBase panel, OCAbstractGuiFilter filter,
			POPanelObjectSearch dialog)
	{
		super();
		this.filter = filter;
		this.dialog = dialog;
		this.filterPanel = panel;
		initView();
	}

	public OCAbstractGuiFilter getFilter()
	{
		return filter;
	}

	private void initView()
	{
		setLayout(new GridBagLayout());
		// Weight 1.0 on x gives all spare width to the filter component. The buttons have weight 0
		// and keep their 30×22 preferred size.
		add(filter.getGUIComponent(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				0, 0));

		JButton clearFilter = new JButton(POResourceLoader.loadIcon("delete1616.png"));
		clearFilter.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				filter.resetFilter();
			}
		});
		clearFilter.setPreferredSize(new Dimension(30, 22));
		add(clearFilter, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		JButton hideFilter = new JButton(POResourceLoader.loadIcon("recycler1616.png"));
		hideFilter.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Resetting first clears the filter's value before hideFilter with true takes the
				// line out of view.
				filter.resetFilter();
				filterPanel.hideFilter(filter, true);
			}
		});
		hideFilter.setPreferredSize(new Dimension(30, 22));
		add(hideFilter, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

	}

}
