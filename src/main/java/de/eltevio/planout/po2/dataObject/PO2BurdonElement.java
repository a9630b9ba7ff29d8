package de.eltevio.planout.po2.dataObject;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceBurdonElement;

/**
 * The burden element of the po2 programs (resource, process, day and amount as in
 * JPOInterfaceBurdonElement); PO2AppExtension creates it.
 */
public class PO2BurdonElement extends JPOInterfaceBurdonElement {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds no state or behaviour of its own; its serialVersionUID fixes the serialized form.
	 */
	public PO2BurdonElement() {
		super();
	}
}
