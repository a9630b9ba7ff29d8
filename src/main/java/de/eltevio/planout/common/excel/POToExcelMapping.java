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
		if (indexOf(value) != -1) {
			// Returns the key found at the value's index in this list, not a map value.
			return get(indexOf(value));
		}
		return null;
	}
}
