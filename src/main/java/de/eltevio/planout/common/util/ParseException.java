/*
 * Package-private checked exception that only carries a message text.
 */
package de.eltevio.planout.common.util;

class ParseException extends Exception {
	private static final long serialVersionUID = 5938204437331250530L;
	ParseException(String pstrMessage) {
        super(pstrMessage);
    }
}
