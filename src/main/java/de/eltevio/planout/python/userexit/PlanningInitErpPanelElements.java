/*
 * Hands a process and a set of elements to a script as userProcess and userElements in startup.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.po2.dataObject.PO2Element;
import de.eltevio.planout.python.POUserExit;

import java.util.Set;

public class PlanningInitErpPanelElements  extends POUserExit
{
	private final JPOGanttProcess process;
    private final Set<PO2Element> elements;
    
    public PlanningInitErpPanelElements(JPOGanttProcess process, Set<PO2Element> elements) 
	{
		this.process = process;
		this.elements = elements;
	}

	@Override
	protected void startup()
	{
		// The raw process is bound here, not its script wrapper, unlike the other exits that pass
		// a process.
		moInterpreter.set("userProcess", process);
		moInterpreter.set("userElements", elements);
	}

	@Override
	protected void cleanup()
	{
		// Cleanup touches only userPlan, so userProcess and userElements keep their references
		// after this call.
		moInterpreter.set("userPlan", null);
	}
}
