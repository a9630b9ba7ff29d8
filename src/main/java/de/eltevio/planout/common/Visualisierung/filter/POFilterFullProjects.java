package de.eltevio.planout.common.Visualisierung.filter;

import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * "Ganze Projekte": ist der Haken gesetzt, zeigt die Ansicht jedes Projekt, von dem die uebrigen
 * Filter mindestens eine Zeile durchlassen, vollstaendig. Der Filter lehnt selbst nichts ab; er
 * ergaenzt das Ergebnis der Kette.
 */
public class POFilterFullProjects extends POFilterCheckbox {

	@Override
	public void init(OCFilterChain poFilterChain) {
		// The selection is checked each time the chain runs, so no new post-processor is needed
		// when the checkbox is toggled.
		poFilterChain.setPostProcessor((poValues, poResults) -> {
			if (moCheckbox.isSelected()) {
				completeProjects(poValues, poResults);
			}
		});
	}

	/**
	 * Ergaenzt das Ergebnis um alle Zeilen der Projekte, von denen es eine Zeile enthaelt; die
	 * Reihenfolge der Werte bleibt erhalten.
	 */
	static void completeProjects(List<Object> poValues, List<Object> poResults) {
		// A project is identified by its top diagram row. Results that are not diagram rows add no
		// project.
		Set<DjtTableEntry> loProjects = new HashSet<DjtTableEntry>();
		for (Object loOne : poResults) {
			if (loOne instanceof JPODjtDataDiagram) {
				loProjects.add(getTopDiagram((JPODjtDataDiagram) loOne));
			}
		}
		// With no matching diagram row, the results stay unchanged and no project is added.
		if (loProjects.isEmpty()) {
			return;
		}
		// The new list is built from poValues, so it follows their order. A result that is not
		// among poValues is dropped.
		Set<Object> loKeep = new HashSet<Object>(poResults);
		List<Object> loNew = new ArrayList<Object>();
		for (Object loOne : poValues) {
			if (loKeep.contains(loOne) || (loOne instanceof JPODjtDataDiagram && loProjects.contains(getTopDiagram((JPODjtDataDiagram) loOne)))) {
				loNew.add(loOne);
			}
		}
		poResults.clear();
		poResults.addAll(loNew);
	}

	/** @return die oberste Datenzeile ueber dem Diagramm (das Projekt) */
	private static DjtTableEntry getTopDiagram(JPODjtDataDiagram poDiag) {
		DjtTableEntry loTop = poDiag;
		// Climbs while the parent is still a data row; the project row's own parent is not one.
		while (loTop.getParentEntry() instanceof JPODjtDataDiagram) {
			loTop = loTop.getParentEntry();
		}
		return loTop;
	}

	@Override
	public boolean accept(Object poValue) {
		return true;
	}

	@Override
	public String getLabel() {
		return JPOMessages.getString("POFilterFullProjects.label");
	}

	@Override
	public void resetFilter() {
		// No explicit fire is needed, since the checkbox listener fires when the state changes.
		moCheckbox.setSelected(false);
	}

	@Override
	public boolean isFilterInUse() {
		return moCheckbox.isSelected();
	}
}
