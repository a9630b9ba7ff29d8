package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;

/**
 * Nachladedaten fuer eine Ausgangsdatenansicht
 * TODO Ausgangsdatendaten koennen in einer Klasse Stehen
 */
public class POOriginData extends PDProcessTypeID
{
	public String mstrCustomerName;
	public String mstrStatus;
	public String mstrLocation;
	public String mstrClassification2;
	public String mstrResponsible;
	public String mstrSalesmanName;
	
	/**
	 * Standardkonstruktor
	 */
	public POOriginData()
	{
		
	}
	
	/**
	 * Konstruktor
	 */
	public POOriginData(long pl_id, int pi_type)
	{
		super(pl_id,pi_type);
	}
	
}
