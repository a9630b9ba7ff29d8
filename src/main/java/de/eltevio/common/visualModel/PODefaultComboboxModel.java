package de.eltevio.common.visualModel;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model with typed elements.
 */
public class PODefaultComboboxModel<E> extends DefaultComboBoxModel<E> {

	/** Appends the element (the first one added becomes the selection). */
	public void add(E poElement) {
		// addElement also tells listeners through an interval-added event for the new index.
		addElement(poElement);
	}
}
