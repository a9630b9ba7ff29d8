/*
 * One row of the translation tool: a key with its German and English texts, held in
 * package-visible fields that the filter reads directly.
 */
package de.eltevio.planout.common.language.translationtool;

//Klasse zum Speichern der lokalen Daten
class LocalDataHolder implements Comparable<LocalDataHolder>, Cloneable {
		String key;
		String valueDE;
		String valueEN;

		public String getKey() {
			return key;
		}

		public String getValueDE() {
			return valueDE;
		}
		
		public String getValueEN() {
			return valueEN;
		}

		public void setKey(String rowIndex) {
			this.key = rowIndex;
		}
		
		public void setValueDE(String paramSetValueDE) {
			this.valueDE = paramSetValueDE;
			
		}
		
		public void setValueEN(String paramSetValueEN) {
			this.valueEN = paramSetValueEN;
			
		}

		/**
		 * Orders rows by key, ignoring case, so "abc" and "ABC" compare as equal.
		 */
		@Override
		public int compareTo(LocalDataHolder o) {
			return this.key.compareToIgnoreCase(o.key);
		}
		
		/**
		 * Makes a shallow copy through Object.clone. The copy shares the three String fields,
		 * which are immutable.
		 */
		@Override
		public LocalDataHolder clone() throws CloneNotSupportedException {
			return (LocalDataHolder) super.clone();
		}
	}
