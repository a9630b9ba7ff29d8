package de.eltevio.planout.common.util;

/**
 * Zeiteinheit (Tag, Woche, Monat, Quartal, Jahr) fuer Auslastung und Kapazitaet. Die Grenzen sind
 * Millisekunden, die linke eingeschlossen, die rechte ausgeschlossen.
 */
public abstract class POTimeUnit implements Cloneable {

	/** Einheit derselben Art, die den Tag plTimeIncrement (Tage seit 1970) enthaelt */
	public abstract POTimeUnit getUnitObject(long plTimeIncrement);

	/**
	 * The neighbouring unit of the same kind is returned as a new object. This object is left
	 * unchanged.
	 */
	public abstract POTimeUnit previousUnitIncrement();

	public abstract POTimeUnit nextUnitIncrement();

	/** linke Grenze des Zeitintervalls */
	public abstract long getFirstTimeIncrement();

	/** rechte Grenze des Zeitintervalls */
	public abstract long getLastTimeIncrement();

	@Override
	public abstract Object clone();

	/** liegt diese Einheit hinter poOther (beginnt sie nach dessen Beginn) */
	public boolean after(POTimeUnit poOther) {
		// Only the left bounds are compared. Two units of different kinds that start at the same
		// millisecond are therefore neither after nor before each other.
		return getFirstTimeIncrement() > poOther.getFirstTimeIncrement();
	}

	/** liegt diese Einheit vor poOther */
	public boolean before(POTimeUnit poOther) {
		return getFirstTimeIncrement() < poOther.getFirstTimeIncrement();
	}
}
