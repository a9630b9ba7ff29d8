/*
 * Removes from a burden day each visited element whose state equals the state fixed at
 * construction, leaving elements in other states in place.
 */
package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPOBurdonDay;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceBurdonElement;
import de.eltevio.planout.common.exception.POException;

/**
 * The children class of JPOVisitorBurdon used to delete burdons.
 */

public class JPOVisitorBurdonDelete extends JPOVisitorBurdon {
	protected long m_nState;

	public JPOVisitorBurdonDelete(long state) {
		this.m_nState = state;
	}

	public void executeAction(JPOBurdonDay burdonDay, JPOInterfaceBurdonElement burdonElement) throws POException {
		// The match must be exact. Any POException raised by the day's deletion propagates to the
		// caller.
		if (burdonElement.getState() == this.m_nState) {
			burdonDay.deleteBurdonObject(burdonElement);
		}
	}
}
