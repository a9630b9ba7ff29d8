package de.eltevio.planout.common.util;

/**
 * Wirkrichtung einer Beziehung bei Statusaenderungen: auf den Nachfolger (vorwaerts), auf den
 * Vorgaenger (rueckwaerts), beides oder keine.
 */
public enum PORelationImplicationType {
	/**
	 * The constructor flags are (forward, backward).
	 */
	NONE(false, false), FORWARD(true, false), BACKWARD(false, true), BOTH(true, true);

	private final boolean mbForward;
	private final boolean mbBackward;

	private PORelationImplicationType(boolean pbForward, boolean pbBackward) {
		mbForward = pbForward;
		mbBackward = pbBackward;
	}

	public boolean isForwardActive() {
		return mbForward;
	}

	public boolean isBackwardActive() {
		return mbBackward;
	}
}
