package de.eltevio.planout.common.excel;

import java.util.HashMap;
import java.util.Vector;

/**
 * Keys are stored in the vector in the order they are put, so a key that is put twice appears
 * twice but keeps only its newest value.
 */
public class POToExcelMapping extends Vector<String> {

	HashMap<String, Object> loVals = new HashMap<String, Object>();

	public void put(String key, Object value) {
		loVals.put(key, value);
		add(key);
	}

	public Object get(String key) {
		if (this.contains(key))
			return loVals.get(key);
		return null;
	}

	public Object getKey(Object value) {
		for (String key : this) {
			// Returns the first key in this list whose stored value equals the given value.
			Object stored = loVals.get(key);
			if (value == null ? stored == null : value.equals(stored))
				return key;
		}
		return null;
	}
}
