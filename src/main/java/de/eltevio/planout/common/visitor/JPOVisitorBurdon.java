/*
 * Base for visitors that act on a single burden element of a burden day. The one-argument
 * executeAction always throws, so callers must use the two-argument form that subclasses
 * implement.
 */
package de.eltevio.planout.common.visitor;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.planout.common.Visualisierung.JPOBurdonDay;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceBurdonElement;
import de.eltevio.planout.common.language.JPOMessages;

/**
*  Abstract funktions for <i>change, delete, add</i> burdens
*/

public abstract class JPOVisitorBurdon extends JOCVisitor
{
	public void executeAction(Object parm1) throws Exception
	{
		throw new Exception(JPOMessages.getString("e_Ungueltige_Methode_in_JPOViaitior_"));
	}

	public abstract void executeAction(JPOBurdonDay day, JPOInterfaceBurdonElement parm1) throws Exception;
}
