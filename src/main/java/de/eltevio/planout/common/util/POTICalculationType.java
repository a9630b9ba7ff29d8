package de.eltevio.planout.common.util;

/**
 * Grundlage der Zeitintelligenz-Anzeige eines Vorgangs: der Anteil erledigter Untervorgaenge oder
 * die Rueckmeldungen (TI-Feedback) des Vorgangs selbst.
 */
public enum POTICalculationType {
	/**
	 * Only two bases exist, and neither constant is a default.
	 */
	SUBTASKS, TI_FEEDBACK
}
