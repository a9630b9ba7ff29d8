/*
 * Shows the current user's saved planning filters for one object type in a two-column table and
 * lets the user pick one. The list is fetched from the server once, at construction. An
 * OCFilterChain uses this dialog both as its value source and as its recalc listener, so each
 * quick-search edit narrows the full list and swaps the narrowed result into the table model. Load
 * stores the selected row in selectedFilter and closes the dialog; Cancel closes without setting
 * it, so callers read getSelectedFilter afterwards and get null when nothing was chosen.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.common.util.filter.OCFilterChainRecalcListener;
import de.eltevio.common.util.filter.OCFilterChainSource;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POBeanAccess;
import de.eltevio.planout.common.Visualisierung.filter.POFilterTextfield;
import de.eltevio.planout.po2.dataObject.PO2PlanningFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

public class PODialogObjectSearchLoadFilter extends OCEscapeDialog implements OCFilterChainSource, OCFilterChainRecalcListener {

    /**
     * Its toString value is sent to the server to select which stored filters are loaded.
     */
    private POPanelObjectSearch.Type type = null;
    /**
     * The full, unfiltered list; the filter chain always reads from this, never from the table's
     * current rows.
     */
    private List<PO2PlanningFilter> filters = null;
    private JXTable table = null;
    private OCFilterChain filterchain = null;
    private POFilterTextfield quickSearchFilter = null;

    /**
     * Stays null unless Load is pressed while a row is selected.
     */
    private PO2PlanningFilter selectedFilter = null;

    PODialogObjectSearchLoadFilter(JDialog parent, POPanelObjectSearch.Type type) {
	super(parent, "Filter laden", true);
	this.type = type;
	// Data must be loaded before initDialog, which wraps the filter list in a Vector; if loading
	// failed, filters is an empty list.
	loadData();
	initDialog();
    }

    private void loadData() {
	try {
	    // Filters are requested for the logged-in user's ID, so other users' saved filters are not
	    // listed.
	    filters = new POBeanAccess().getObjectSearch().getPlanningFilters(JPOInterface.getInstance().getActUserID(), type.toString());
	} catch (Exception e) {
	    e.printStackTrace();
	    filters = new Vector<>();
	}
    }

    private void initDialog() {
	filterchain = new OCFilterChain(this);
	filterchain.addFilterchainRecalcListener(this);
	// An anonymous quick-search filter with an empty label, because the north panel already
	// supplies the "Schnellsuche" label.
	quickSearchFilter = new POFilterTextfield() {
	    @Override
	    public String getLabel() {
		return "";
	    }

	    @Override
	    public boolean accept(Object poValue) {
		// Any value that is not a PO2PlanningFilter is dropped from the result.
		if (!(poValue instanceof PO2PlanningFilter f)) {
		    return false;
		}
		// Name and description are joined before matching, so a hit may span the join: name "Ba"
		// with description "uplan" gives "Bauplan", which matches typed "Bau" as "*Bau*". A null
		// description joins as the text "null".
		return moWildCardMatch.match(f.getName() + f.getDescription(), "*" + moTextField.getText() + "*");
	    }
	};
	filterchain.addFilter(quickSearchFilter);

	// The table gets its own copy, because filterChainRecalced later replaces the model's list
	// while the chain keeps reading the original filters.
	table = new JXTable(new LocalTableModel(new Vector<>(filters)));
	table.setColumnControlVisible(true);
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(new JScrollPane(table));
	getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
	getContentPane().add(getNorthPanel(), BorderLayout.NORTH);

    }

    private JPanel getNorthPanel() {
	JPanel pan = new JPanel(new GridBagLayout());
	pan.add(new JLabel("Schnellsuche"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(5, 5, 5, 5), 0, 0));
	pan.add(quickSearchFilter.getGUIComponent(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(5, 5, 5, 5), 0, 0));
	return pan;
    }

    private void getFilterFromTable() {
	int row = table.getSelectedRow();
	if (row < 0) {
	    return;
	}
	// The selected view row is converted to a model index because the JXTable can be sorted, and
	// data holds the chain's current result rather than the full list.
	selectedFilter = ((LocalTableModel) table.getModel()).data.get(table.convertRowIndexToModel(row));
    }

    public PO2PlanningFilter getSelectedFilter() {
	return selectedFilter;
    }

    private JPanel getButtonPanel() {
	JPanel buttPanel = new JPanel();
	JButton loadButton = new JButton("Laden", POResourceLoader.loadIcon("ordner_offen.png"));
	loadButton.setPreferredSize(new Dimension(150, 30));
	loadButton.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		getFilterFromTable();
		// The dialog closes even with no selection; in that case selectedFilter keeps its previous
		// value.
		dispose();
	    }
	});
	JButton cancelButton = new JButton("Abbrechen", POResourceLoader.loadIcon("schliessen.png"));
	cancelButton.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		dialogClosing();
	    }
	});
	cancelButton.setPreferredSize(new Dimension(150, 30));
	buttPanel.add(loadButton);
	buttPanel.add(cancelButton);
	return buttPanel;
    }

    @Override
    public void dialogClosing() {
	dispose();
    }

    /**
     * Backed by whatever list the filter chain last produced; column 0 is the filter name and
     * column 1 its description.
     */
    class LocalTableModel extends AbstractTableModel {
	private String[] columns = new String[] { "Stichwort", "Kommentar" };
	private List<PO2PlanningFilter> data;

	LocalTableModel(List<PO2PlanningFilter> data) {
	    this.data = data;
	}

	@Override
	public int getColumnCount() {
	    return columns.length;
	}

	@Override
	public int getRowCount() {
	    return data.size();
	}

	@Override
	public String getColumnName(int column) {
	    return columns[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
	    PO2PlanningFilter filter = data.get(rowIndex);
	    switch (columnIndex) {
		case 0:
		    return filter.getName();
		case 1:
		    return filter.getDescription();
		default:
		    // Unreachable with the two declared columns, but it keeps out-of-range indexes from
		    // failing.
		    return "";
	    }
	}

    }

    @Override
    public List<?> getFilterChainValues() {
	// Always returns the full list, so each recalculation starts from every loaded filter, not
	// from the previous result.
	return filters;
    }

    /**
     * Replaces the model's list with the chain's result through an unchecked cast, which holds
     * because the source only supplies PO2PlanningFilter values, and then repaints the whole
     * table.
     */
    @Override
    public void filterChainRecalced(OCFilterChain poChain) {
	((LocalTableModel) table.getModel()).data = (List<PO2PlanningFilter>) poChain.getValues();
	((LocalTableModel) table.getModel()).fireTableDataChanged();
    }

}
