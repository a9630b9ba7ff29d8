/*
 * Defines an unchecked exception whose message joins three localized fragments around the client
 * ID.
 */
package de.eltevio.common;

import de.eltevio.planout.common.language.JPOMessages;

public class POActiveClientNotFoundException extends RuntimeException {
	private static final long serialVersionUID=-2990448861600257149L;

    public POActiveClientNotFoundException(long plClientID) {
        // The long ID is appended as decimal text between the first and second fragments, with no
        // spaces added.
        super(JPOMessages.getString("POActiveClientNotFoundException.Client_mit_ID") + plClientID + JPOMessages.getString("POActiveClientNotFoundException.Konnte_nicht") + JPOMessages.getString("POActiveClientNotFoundException.im_System_gefunden_werden"));
    }
}
