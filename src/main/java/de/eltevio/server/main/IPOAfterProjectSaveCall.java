/*
 * Callback that receives the project object after a project save.
 */
package de.eltevio.server.main;

import de.eltevio.planout.po2.dataObject.PO2Project2;

public interface IPOAfterProjectSaveCall
{
	void afterProjectSave(PO2Project2 poProject);
}
