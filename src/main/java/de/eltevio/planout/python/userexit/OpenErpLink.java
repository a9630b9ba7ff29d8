package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExitPermanent;

import java.net.URI;

public class OpenErpLink extends POUserExitPermanent {

	/**
	 * Öffne bestimmten Link
	 * 
	 * @param uri
	 *            Der Link, der geöffnet werden soll.
	 */
	public void openLink(URI uri) {
		// Does nothing when not licensed or when no script is loaded; script errors propagate to
		// the caller.
		if (!checkLicence())
			return;
		if (moInterpreter == null)
			return;
		moInterpreter.set("uri", uri);
		moInterpreter.exec("open()");
	}
}
