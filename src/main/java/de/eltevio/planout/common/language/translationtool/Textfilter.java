/*
 * Filters the translation table's entries: a holder is accepted when the search field is blank, or
 * when the field's text, wrapped in "*" wildcards and matched without regard to case, occurs in
 * its key, German value or English value.
 */
package de.eltevio.planout.common.language.translationtool;

import de.eltevio.common.util.OCWildcardMatch;
import de.eltevio.planout.common.Visualisierung.filter.POFilterTextfield;

import javax.swing.JTextField;

class Textfilter extends POFilterTextfield {
	/** Konstruktor */
	public Textfilter() {
		((JTextField)getGUIComponent()).setToolTipText("Suche");
	}
	OCWildcardMatch loFilterMatch = new OCWildcardMatch();
	LocalDataHolder loMatchIt = new LocalDataHolder();
	public boolean accept(Object poValue) {
		LocalDataHolder loValue = (LocalDataHolder)poValue;
		loFilterMatch.setCaseSensitive(false);
		
		// A blank or whitespace-only search accepts every entry; the pattern below uses the
		// untrimmed text, so spaces typed around a term must also match.
		if (moTextField.getText().trim().equals("")) return true;	
		//Treffer in Key, Wert DE oder Wert EN
		if (loFilterMatch.match(loValue.key, "*" + moTextField.getText() + "*")) {;
		}else if(loFilterMatch.match(loValue.valueDE, "*" + moTextField.getText() + "*")){;
		}else if(loFilterMatch.match((loValue.valueEN != null ? loValue.valueEN : ""), "*" + moTextField.getText() + "*")){;
		}
		else return false;
		
		// Reached only after one of the three matches succeeds; a null English value is matched as
		// empty text.
		return true;
	}
	
	public String getLabel(){
		return loMatchIt.key;
	}
}
