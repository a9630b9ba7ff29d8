/*
 * A search-list filter that keeps projects and resources whose responsible user matches the text
 * typed into the inherited text field. The entry's responsible ID is resolved to a user through
 * JPOInterface, and that user's short and long names are tested against the text as a wildcard
 * pattern.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POUser;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.server.search.POProjectSearchShortInfo;
import de.eltevio.server.search.POResourceSearchShortInfo;

/**
 * Objektsuche: Filter auf den Verantwortlichen. Der Text muss im Kurz- oder Langnamen des
 * verantwortlichen Benutzers vorkommen; leerer Text schaltet den Filter aus. Objekte ohne
 * Verantwortlichen passen dann nicht.
 */
public class POFilterResponsible extends POFilterTextfield {

	@Override
	public boolean accept(Object poValue) {
		String lstrText = moTextField.getText();
		// Blank or whitespace-only input accepts every value, so an empty field switches the
		// filter off.
		if (null == lstrText || lstrText.trim().length() == 0) {
			return true;
		}
		long llUserID;
		if (poValue instanceof POProjectSearchShortInfo) {
			llUserID = ((POProjectSearchShortInfo) poValue).getResponsible();
		} else if (poValue instanceof POResourceSearchShortInfo) {
			llUserID = ((POResourceSearchShortInfo) poValue).getResponsible();
		} else {
			return false;
		}
		// IDs of zero or below count as having no responsible user, so such entries, and entries
		// whose user can't be resolved, are hidden while a filter text is set.
		if (llUserID <= 0) {
			return false;
		}
		POUser loUser = JPOInterface.getInstance().getUser(llUserID);
		if (null == loUser) {
			return false;
		}
		// Stars on both sides turn the input into a contains-match. For example, "mei" becomes
		// "*mei*", so both "Meier" and "Kmeil" pass if the wildcard matcher ignores case.
		String lstrPattern = "*" + lstrText.trim() + "*";
		return (null != loUser.getShortName() && moWildCardMatch.match(loUser.getShortName(), lstrPattern))
				|| (null != loUser.getLongName() && moWildCardMatch.match(loUser.getLongName(), lstrPattern));
	}

	@Override
	public String getLabel() {
		return JPOMessages.getString("l_Verantwortlich");
	}
}
