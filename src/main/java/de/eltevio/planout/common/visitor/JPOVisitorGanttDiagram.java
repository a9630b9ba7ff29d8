package de.eltevio.planout.common.visitor;

import de.eltevio.common.designPattern.JOCVisitor;

/**
*  Abstract class for visitors for planning diagrams (Gantt)
*/

public abstract class JPOVisitorGanttDiagram extends JOCVisitor
{
	/**
	 * The default never replaces or extends another visitor; subclasses may override.
	 */
	public boolean replacesOrExtends(JPOVisitorGanttDiagram poVisitor)
	{
		return false;
	}
}
