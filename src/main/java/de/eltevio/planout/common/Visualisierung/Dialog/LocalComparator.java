package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;

import java.util.Comparator;

/**
	* Comparator, der Ressourcen und Rollen aufsteigend nach Namen sortiert,
	* wobei alle Rollen nach den Ressourcen auftauchen
	*/
class LocalComparator implements Comparator<OCComboBoxElement> {
	public int compare (OCComboBoxElement o1, OCComboBoxElement o2) {
		// Every element must be a POResourceShortInfo, otherwise the cast throws
		// ClassCastException.
		POResourceShortInfo loRes1 = (POResourceShortInfo) o1;
		POResourceShortInfo loRes2 = (POResourceShortInfo) o2;
		// Two roles or two resources are compared by name, ignoring case; a mixed pair always puts
		// the resource first.
		if ((loRes1.isResRole() && loRes2.isResRole())
		    || (!loRes1.isResRole() && !loRes2.isResRole()))
		{
			return (loRes1.getName().compareToIgnoreCase(loRes2.getName()));
		} else if (loRes1.isResRole()) {
			return 1;
		} else {
			return -1;
		}
	}
}
