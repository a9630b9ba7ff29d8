/*
 * Contract of a duration panel, implemented by BDauerAuswahl: get, set and validate a duration,
 * read its type, reach its verifier, and enable input apart from the panel.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCInputVerifier;

public interface IPOSelectDurationPanel {

	/** gibt die eingegebene Zeitdauer zurück */
	public double getDuration();

	public int getDurationType();

	public void setDuration(double plDuration);

	public void setAndValidateDuration(double plDuration, boolean pbWithUI);

	public OCInputVerifier getDataInputVerifier();

	public void enableInput(boolean pbEnable);

	public void setEnabled(boolean bEnabled);
}
