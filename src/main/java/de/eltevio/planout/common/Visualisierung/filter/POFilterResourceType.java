/*
 * Multi-select list filter on resource type. The type names are read from the database once, in
 * the constructor, and fill the list model. The selection drives accept and is stored as the
 * selected names joined by newlines.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Category;

/**
 * Filter auf den Ressourcentyp: eine Mehrfachauswahl der in der Datenbank vorhandenen Typen.
 * Ohne Auswahl passt jede Ressource; sonst passen Ressourcen mit einem gewaehlten Typ sowie
 * Gruppen (Ressourcen mit Unterressourcen) und alle anderen Werte, damit der Baum erhalten bleibt.
 */
public class POFilterResourceType extends OCAbstractGuiFilter {

	private static Category LOG = OCLogCategory.getInstance(POFilterResourceType.class);

	private final DefaultListModel moModel = new DefaultListModel();

	private final JList moList = new JList(moModel);

	private final JScrollPane moScroll = new JScrollPane(moList);

	public POFilterResourceType() {
		moList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		for (String lstrType : readResourceTypes()) {
			moModel.addElement(lstrType);
		}
		moList.addListSelectionListener(e -> {
			// Events fired while the user is still dragging the selection are skipped, so the
			// chain refilters once per finished change.
			if (!e.getValueIsAdjusting()) {
				fireFilterValueChanged();
			}
		});
	}

	/** @return die vorhandenen Ressourcentypen, sortiert und ohne Doppelte */
	private static List<String> readResourceTypes() {
		List<String> loRet = new ArrayList<String>();
		try {
			Collection loValues = JPOGetDBInterface.getDBInstance().getExistentValues(JPODataInterface.T_RES_RESSOURCE_TYPE);
			for (Object loOne : loValues) {
				// Null and blank values are dropped, and duplicates are compared by their text.
				if (null != loOne && loOne.toString().trim().length() > 0 && !loRet.contains(loOne.toString())) {
					loRet.add(loOne.toString());
				}
			}
		} catch (Exception ex) {
			// A failing read is logged, and the list keeps whatever types were collected before
			// the failure, possibly none.
			LOG.error(ex, ex);
		}
		// Sorting happens after the loop, so the list is alphabetical whatever order the database
		// returns.
		Collections.sort(loRet);
		return loRet;
	}

	/** @return die gewaehlten Typen; leer, wenn keiner gewaehlt ist */
	public List<String> getSelectedCategories() {
		List<String> loRet = new ArrayList<String>();
		for (Object loOne : moList.getSelectedValuesList()) {
			loRet.add(loOne.toString());
		}
		return loRet;
	}

	@Override
	public boolean accept(Object poValue) {
		List<String> loSelected = getSelectedCategories();
		if (loSelected.isEmpty() || !(poValue instanceof JPOInterfaceResource)) {
			return true;
		}
		JPOInterfaceResource loRes = (JPOInterfaceResource) poValue;
		// A resource with at least one child passes whatever its type; a leaf passes only when its
		// type is non-null and exactly equals a selected name.
		if (null != loRes.getChilds() && loRes.getChilds().size() > 0) {
			return true;
		}
		return null != loRes.getResourceType() && loSelected.contains(loRes.getResourceType());
	}

	@Override
	public JComponent getGUIComponent() {
		return moScroll;
	}

	/** @return die gewaehlten Typen, durch Zeilenumbruch getrennt */
	@Override
	public String getValue() {
		return String.join("\n", getSelectedCategories());
	}

	@Override
	public void setValue(String pstrValue) {
		// The old selection is cleared first, so null or an empty text leaves nothing selected and
		// the filter unused.
		moList.clearSelection();
		if (null == pstrValue) {
			return;
		}
		// Names that are not in the list are ignored; for example, the value A, newline, X with
		// only A listed selects A alone.
		for (String lstrOne : pstrValue.split("\n")) {
			int liIndex = moModel.indexOf(lstrOne);
			if (liIndex >= 0) {
				moList.addSelectionInterval(liIndex, liIndex);
			}
		}
	}

	@Override
	public void resetFilter() {
		moList.clearSelection();
	}

	@Override
	public boolean isFilterInUse() {
		return !moList.isSelectionEmpty();
	}

	@Override
	public String getLabel() {
		return JPOMessages.getString("l_resourcetyp");
	}
}
