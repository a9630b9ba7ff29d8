/*
 * Mutable pair of a long id, defaulting to -1, and a name.
 */
package de.eltevio.planout.dpi.InfoObjects;

public class DPINameID {

	public long mDpiid = -1;	
	public String mName = null;
	
	public DPINameID() {}
	
}
