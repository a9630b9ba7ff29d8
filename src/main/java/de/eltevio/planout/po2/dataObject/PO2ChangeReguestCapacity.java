/*
 * Extends the change request with a resource and a from/until range. Until they are set, resource
 * and from hold Long.MAX_VALUE and until holds Long.MIN_VALUE, so an unset range has its start
 * after its end.
 */
package de.eltevio.planout.po2.dataObject;

public class PO2ChangeReguestCapacity extends PO2ChangeReguest {

	private long mlResourceID = Long.MAX_VALUE;
	
	private long mlCapChangeFrom = Long.MAX_VALUE;
	
	private long mlCapChangeUntil = Long.MIN_VALUE;
	
	public PO2ChangeReguestCapacity(short psChangeType, long plClientID) {
		super(psChangeType, plClientID);
	}

	public void setResourceID(long plResourceID) {
		this.mlResourceID = plResourceID;
	}
	
	public long getResourceID() {
		return mlResourceID;
	}
	
	public void setCapacityChangeFrom(long plFrom) {
		this.mlCapChangeFrom = plFrom;
	}
	
	public long getCapacityChangeFrom() {
		return mlCapChangeFrom;
	}
	
	public void setCapacityChangeUntil(long plUntil) {
		this.mlCapChangeUntil = plUntil;
	}
	
	public long getCapacityChangeUntil() {
		return mlCapChangeUntil;
	}
}
