/*
 * Lets a permanent script supply combo box values. getValues passes the database values as
 * dbFields, runs getDataCollection() and turns the returnFields collection into a sorted set of
 * strings.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExitPermanent;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public class PlanningOverrideComboboxValues extends POUserExitPermanent {

	public Set<String> getValues(String[] poDBValues) {
		if (null != moInterpreter && checkLicence()) {
			moInterpreter.set("dbFields", poDBValues);
			moInterpreter.exec("getDataCollection()");
			Collection<?> loCol = moInterpreter.get("returnFields", Collection.class);
			if (null != loCol) {
				// A TreeSet sorts the strings and drops duplicates. For example, a returned [2,
				// "b", "a", 2] becomes {"2", "a", "b"}.
				Set<String> loStringCol = new TreeSet<String>();
				for(Object loObj : loCol) {
					loStringCol.add(String.valueOf(loObj));
				}
				return loStringCol;
			}
			// The result is null when returnFields reads as null, and also without a licence or an
			// interpreter. An empty collection gives an empty set.
			return null;
		}
		return null;
	}

}
