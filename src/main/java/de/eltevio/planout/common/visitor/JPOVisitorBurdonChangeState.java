/*
 * Moves burden elements from one state to another, and only touches an element whose current state
 * equals the old state given to the constructor. Two of these visitors are equal when both their
 * old and new states match.
 */
package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPOBurdonDay;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceBurdonElement;

/**
*  Specialized visitor to <i>change</i> the state of burdons
*/

public class JPOVisitorBurdonChangeState extends JPOVisitorBurdon
{
	/** Old state for execution */
	private long m_nOldState = 0;
	/** New state for execution */
	private long m_nNewState = 0;

	public JPOVisitorBurdonChangeState(long OldState, long NewState)
	{
		m_nOldState = OldState;
		m_nNewState = NewState;
	}

	public void executeAction(JPOBurdonDay day, JPOInterfaceBurdonElement elem)
	{
		// Elements in any other state are left unchanged. The day is handed to setState along with
		// the new value.
		if (elem.getState() == m_nOldState)
			elem.setState(m_nNewState, day);
	}

	public boolean equals(Object obj)
	{
		if ((obj instanceof JPOVisitorBurdonChangeState) && (((JPOVisitorBurdonChangeState) obj).m_nOldState == m_nOldState) && (((JPOVisitorBurdonChangeState) obj).m_nNewState == m_nNewState))
			return true;
		else
			return false;
	}
}
