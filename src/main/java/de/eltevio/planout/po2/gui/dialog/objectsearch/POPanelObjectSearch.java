/*
 * Builds the filter rows for a project, resource or user search and runs them over short-info
 * records loaded from the server. Construction loads the records, creates an OCFilterChain with
 * this panel as both source and listener, and then builds the GUI filters for the type;
 * LocalFilterPanelBase lays out a label and a line for each filter and registers it with the
 * chain. initFromFilter applies a stored PO2PlanningFilter: filters it names get their values and
 * are shown, the others are reset and hidden, and the chain is recalculated. Each recalculation is
 * passed on as an ActionEvent to at most one listener.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch;

import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.common.util.filter.OCFilter;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.common.util.filter.OCFilterChainRecalcListener;
import de.eltevio.common.util.filter.OCFilterChainSource;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POBeanAccess;
import de.eltevio.planout.common.Visualisierung.filter.POFilterResponsible;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.po2.dataObject.PO2PlanningFilter;
import de.eltevio.planout.po2.dataObject.PO2PlanningFilterInvisibleColumn;
import de.eltevio.planout.po2.dataObject.PO2PlanningFilterWidget;
import de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.POFilterObjectSearchCB;
import de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.POFilterProjectSearchDateFrom;
import de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.POFilterProjectSearchDateUntil;
import de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.POFilterProjectSearchStatusFrom;
import de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.POFilterProjectSearchStatusUntil;
import de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.POFilterProjectSearchType;
import de.eltevio.server.search.IPOObjectSearch;
import de.eltevio.server.search.POObjectSearchShortInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.util.Log;

public class POPanelObjectSearch extends POPanel implements OCFilterChainSource, OCFilterChainRecalcListener {

    private OCFilterChain filterchain;

    private ActionListener moFilterChainRecalcedListener;

    private Type objectType;

    public enum Type {
	PROJECT, RESOURCE, USER;
    }

    /**
     * Stays null if loading fails, in which case the chain gets null as its value source.
     */
    public List<? extends POObjectSearchShortInfo> data = null;

    private PO2PlanningFilter filter;

    /**
     * The GUI filters for the current type, in row order; initFilterPanel clears and refills this
     * list.
     */
    private List<OCAbstractGuiFilter> filters = new Vector<OCAbstractGuiFilter>();

    private LocalFilterPanelBase filterPanel = null;

    /**
     * Type.valueOf throws IllegalArgumentException when the stored object type is not exactly
     * PROJECT, RESOURCE or USER. initFromFilter runs only after the other constructor has built
     * the filter panel it needs.
     */
    public POPanelObjectSearch(PO2PlanningFilter filter) {
	this(Type.valueOf(filter.getObjectType()));
	this.filter = filter;
	initFromFilter();
    }

    public POPanelObjectSearch(Type type) {
	setBackground(Color.red);
	// An empty placeholder, replaced when the filter-taking constructor or setFilter supplies a
	// stored one.
	this.filter = new PO2PlanningFilter();
	this.objectType = type;
	// The order matters: the data and the chain must exist before initFilterPanel, because
	// POFilterObjectSearchCB receives both and initPanel adds every filter to the chain.
	loadData(objectType);
	filterchain = new OCFilterChain(this);
	filterchain.addFilterchainRecalcListener(this);
	initFilterPanel(type);
    }

    public void initFromFilter() {
	Set<String> invisibleColumns = new HashSet<String>();
	for (PO2PlanningFilterInvisibleColumn invisibleColumn : filter.getInvisibleColumns()) {
	    invisibleColumns.add(invisibleColumn.getName());
	}
	// Maps widget ID to stored value; if two widgets share an ID, the later one wins.
	HashMap<String, String> filters = new HashMap<String, String>();
	for (PO2PlanningFilterWidget widget : filter.getWidgets()) {
	    filters.put(widget.getWidgetID(), widget.getValue());
	}

	// Inside this loop, filter is the GUI filter; the stored planning filter is reached as
	// this.filter.
	for (OCAbstractGuiFilter filter : this.filters) {

	    if (filters.containsKey(filter.getIdentifier())) {
		filter.setValue(filters.get(filter.getIdentifier()));
		filterPanel.hideFilter(filter, false);
	    } else {
		filter.resetFilter();
		filterPanel.hideFilter(filter, true);
	    }
	}
	if (getRootPane() == null) {
	    // not yet placed in a window, so there is no root pane to size
	} else if (this.filter.getWidth() > 0 && this.filter.getHeigth() > 0) {
	    getRootPane().setPreferredSize(new Dimension((int) this.filter.getWidth(), (int) this.filter.getHeigth()));
	} else {
	    // Without a stored size of at least 1 by 1, a null preferred size lets the layout compute
	    // the size again.
	    getRootPane().setPreferredSize(null);
	}

	// Recalculates so the listener sees results for the values just restored.
	filterchain.filterValueChanged();
    }

    public void initFilterPanel(Type type) {
	filters.clear();

	switch (type) {
	    case PROJECT:
		filters.add(new POFilterProjectSearchDateFrom());
		filters.add(new POFilterProjectSearchDateUntil());
		filters.add(new POFilterProjectSearchStatusFrom());
		filters.add(new POFilterProjectSearchStatusUntil());
		filters.add(new POFilterResponsible());
		filters.add(new POFilterProjectSearchType());
		// Unlike the other filters, this one receives the loaded records and the chain itself, so
		// data must already be loaded.
		filters.add(new POFilterObjectSearchCB(data, filterchain));
		break;
	    case RESOURCE:
		filters.add(new POFilterResponsible());
		break;
	    case USER:
		// A user search has no predefined filters, so only the add-filter line is shown.
		break;
	}

	// Drops the previous panel's components so that rebuilding for another type does not stack two
	// panels.
	if (this.filterPanel != null) {
	    remove(filterPanel);
	}
	LocalFilterPanelBase filterPanel = new LocalFilterPanelBase(filters);
	setLayout(new BorderLayout());
	add(filterPanel, BorderLayout.CENTER);
	this.filterPanel = filterPanel;

    }

    private void loadData(Type type) {
	try {
	    IPOObjectSearch pos = new POBeanAccess(JPOInterface.getInstance()).getObjectSearch();
	    switch (type) {
		case PROJECT:
		    data = pos.getProjectShortInfos();
		    break;
		case RESOURCE:
		    data = pos.getResourceShortInfos();
		    break;
		case USER:
		    data = pos.getUserShortInfos();
		    break;
	    }

	} catch (Exception ex) {
	    // The exception is logged and data keeps its earlier value, which is null during
	    // construction.
	    Log.error(ex, ex);
	}
    }

    @Override
    public List<?> getFilterChainValues() {
	return data;
    }

    @Override
    public void filterChainRecalced(OCFilterChain poChain) {
	// Only one listener is kept; setFilterChainRecalcedListener replaces any earlier one.
	if (this.moFilterChainRecalcedListener != null) {
	    this.moFilterChainRecalcedListener.actionPerformed(new ActionEvent(poChain, 0, "filterChainRecalced"));
	}
    }

    public void setFilterChainRecalcedListener(ActionListener filterChainRecalced) {
	this.moFilterChainRecalcedListener = filterChainRecalced;
    }

    class LocalFilterPanelBase extends JPanel {
	List<OCAbstractGuiFilter> extendedFilters = null;

	private Map<String, Set<JComponent>> filterGuiObjects = new HashMap<String, Set<JComponent>>();

	/**
	 * Shows or hides a filter's label and line together; an identifier with no row is ignored.
	 */
	public void hideFilter(OCAbstractGuiFilter filter, boolean hide) {
	    Set<JComponent> guis = filterGuiObjects.get(filter.getIdentifier());
	    if (null != guis) {
		for (JComponent comp : guis) {
		    comp.setVisible(!hide);
		}
	    }
	}

	public LocalFilterPanelBase(List<OCAbstractGuiFilter> extendedFilters) {
	    this.extendedFilters = extendedFilters;
	    initPanel();
	}

	private void initPanel() {
	    setLayout(new GridBagLayout());
	    // Rows start at gridy 101 and count up, so three filters use rows 101, 102 and 103, and
	    // the add-filter line at gridy 10000 stays below them.
	    int y = 100;
	    for (OCAbstractGuiFilter filter : extendedFilters) {
		Set<JComponent> comps = new HashSet<JComponent>();
		JLabel label = new JLabel(filter.getLabel());
		y++;
		add(label, new GridBagConstraints(0, y, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		PODialogObjectSearchFilterLine line = new PODialogObjectSearchFilterLine(this, filter, POPanelObjectSearch.this);
		add(line, new GridBagConstraints(1, y, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		filterchain.addFilter(filter);
		comps.add(label);
		comps.add(line);
		// Rows are keyed by identifier; a second filter with the same identifier overwrites the
		// entry, so hideFilter would then reach only the later row.
		filterGuiObjects.put(filter.getIdentifier(), comps);
	    }
	    // the add-filter line always sits below all filter rows
	    add(new PODialogObjectSearchFilterLineAddFilter(this, POPanelObjectSearch.this), new GridBagConstraints(1, 10000, 0, 0, 1.0d, 0.0d,
		    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
	}

	public List<OCAbstractGuiFilter> getHiddenFilters() {
	    List<OCAbstractGuiFilter> hiddenFilters = new Vector<OCAbstractGuiFilter>();
	    for (OCAbstractGuiFilter filter : extendedFilters) {
		// isShowing is also false while the panel is not in a displayed window, so before display
		// every filter counts as hidden.
		if (!filter.getGUIComponent().isShowing()) {
		    hiddenFilters.add(filter);
		}
	    }
	    return hiddenFilters;
	}
    }

    public PO2PlanningFilter getFilter() {
	// Created lazily, so callers never get null, even after setFilter(null).
	if (filter == null)
	    filter = new PO2PlanningFilter();
	return filter;
    }

    public void setFilter(PO2PlanningFilter filter) {
	this.filter = filter;
    }

    public Type getObjectType() {
	return objectType;
    }

    public List<OCAbstractGuiFilter> getFilterList() {
	return filters;
    }

    /**
     * Adds the filter to the chain only; it does not join the filters list or get a row in the
     * panel.
     */
    public void addFilterToChain(OCFilter poFilter) {
	filterchain.addFilter(poFilter);
    }

}
