/*
 * Callback that receives the project object before a project is deleted.
 */
package de.eltevio.server.main;

import de.eltevio.planout.po2.dataObject.PO2Project2;

public interface IPOBeforeProjectDeleteCall
{
	void beforeProjectDelete(PO2Project2 poProject);
}
