/*
 * Contract for an editor that copies a process resource's fields onto its GUI and reads them back.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.dataObject.PCCProcessResource;

public interface IPOEditProcessResoucres
{
	public void writeDataToGui(PCCProcessResource dataObject);
	public void readDataFromGui(PCCProcessResource dataObject);;

}
