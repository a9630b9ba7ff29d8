/*
 * Defines a fixed set of degree-of-completion kinds as a type-safe enumeration, each with a
 * numeric ID, a database string and a localized display name. Each constant adds itself to a
 * shared list while it is constructed. getAllValues copies that list, and parseDBString searches
 * it to map stored strings back to constants.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.language.JPOMessages;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class PODegreeOfCompletionType implements Serializable {

	/**
	 * This must be declared before the constants: static initializers run in text order, and the
	 * constructor adds each constant to this list, which would still be null otherwise.
	 */
	private static Vector moAllValues = new Vector();

	/**
	 * The display names are read from the message bundle once, when the class is loaded.
	 */
	public static final PODegreeOfCompletionType MANUAL = new PODegreeOfCompletionType(1, "1", JPOMessages.getString("l_com_DOCT_Manuell"));
	public static final PODegreeOfCompletionType DEMAND = new PODegreeOfCompletionType(2, "2", JPOMessages.getString("l_com_DOCT_bedarfErledigt"));
	public static final PODegreeOfCompletionType QUANTITY = new PODegreeOfCompletionType(3, "3", JPOMessages.getString("l_com_DOCT_MengeErledigt"));
	public static final PODegreeOfCompletionType SUBTASKS = new PODegreeOfCompletionType(4, "4", JPOMessages.getString("l_com_DOCT_UntervorgErledigt"));
	public static final PODegreeOfCompletionType TODOS = new PODegreeOfCompletionType(5, "5", JPOMessages.getString("l_com_DOCT_ToDosErledigt"));
	public static final PODegreeOfCompletionType SUBTASKSPROGRESS = new PODegreeOfCompletionType(6, "6", JPOMessages.getString("l_com_DOCT_SubTaskProcent"));

	public static Vector getAllValues() {
		// Returns a shallow copy so that callers cannot add or remove entries in the shared list.
		return (Vector) moAllValues.clone();
	}

	public static PODegreeOfCompletionType parseDBString(final String pstrDBRepresentation) {

		// The search follows declaration order and compares database strings with equals.
		for (Iterator loIter = moAllValues.iterator(); loIter.hasNext();) {
			final PODegreeOfCompletionType loElement = (PODegreeOfCompletionType) loIter.next();
			if (loElement.toDBString().equals(pstrDBRepresentation)) {
				return loElement;
			}
		}
		// An unknown or null string falls back to MANUAL; for example, "7" matches no constant and
		// yields MANUAL.
		return MANUAL;
	}

	private int miValue;
	private String mstrDBRepresentation;
	private String mstrVisualName;

	private PODegreeOfCompletionType(int piValue, final String pstrDBRepresentation, final String pstrVisualName) {
		miValue = piValue;
		mstrDBRepresentation = pstrDBRepresentation;
		mstrVisualName = pstrVisualName;
		moAllValues.add(this);
	}

	public long getID() {
		return miValue;
	}

	public String toString() {
		return mstrVisualName;
	}

	public String toDBString() {
		return mstrDBRepresentation;
	}

}
