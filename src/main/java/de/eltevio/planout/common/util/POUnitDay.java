package de.eltevio.planout.common.util;

/**
 * Beschreibt einen Block fester Zeitdauer
 * In diesem Fall einen Tag (Tage seit 1970)
 */
public final class POUnitDay extends POTimeUnit {

	protected long mlDay;

	public POUnitDay(long plTimeIncrement) {
		mlDay = plTimeIncrement;
	}

	public POTimeUnit getUnitObject(long plTimeIncrement) {
		return new POUnitDay(plTimeIncrement);
	}

	public POTimeUnit previousUnitIncrement() {
		return new POUnitDay(mlDay - 1);
	}

	public POTimeUnit nextUnitIncrement() {
		return new POUnitDay(mlDay + 1);
	}

	// Wert, der die linke Grenze des Zeitintervalls angibt
	public long getFirstTimeIncrement() {
		// Days since 1970 times 86,400,000 ms, e.g. day 1 starts at 86400000. No zone is applied,
		// so a day starts at UTC midnight.
		return mlDay * 86400000L;
	}

	// Wert, der die rechte Grenze des Zeitintervalls angibt
	public long getLastTimeIncrement() {
		// This bound is exclusive and equals the next day's left bound, so adjacent days neither
		// overlap nor leave a gap.
		return (mlDay + 1) * 86400000L;
	}

	public Object clone() {
		return new POUnitDay(mlDay);
	}
}
