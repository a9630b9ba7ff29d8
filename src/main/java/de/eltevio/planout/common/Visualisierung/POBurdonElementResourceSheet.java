/*
 * Resource sheet whose createCategories does nothing, so no categories get created; the
 * constructor only passes name and frame on.
 */
package de.eltevio.planout.common.Visualisierung;

public class POBurdonElementResourceSheet extends JPODjtResourceSheet
{

	public POBurdonElementResourceSheet(String strName, JPODjtFrame poFrame)
	{	
		super(strName, poFrame);
	}

	/* (non-Javadoc)
	 * @see de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet#createCategories()
	 */
	public void createCategories()
	{

	}

}
