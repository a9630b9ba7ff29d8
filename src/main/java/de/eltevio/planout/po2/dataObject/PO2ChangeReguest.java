package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;

/**
 * A change request from a client, identified by its type and client ID.
 */
public class PO2ChangeReguest implements Serializable{

	public static final short ACCESS_CHANGE = 0;
	
	/**
	 * Has a value distinct from ACCESS_CHANGE, so the two types can be told apart by comparison.
	 */
	public static final short ACCESS_CLEAR = 1;
	
	public static final short ACCESS_CHANGE_HAPPENED = 2;
	
	private short msChangeType = Short.MIN_VALUE;
	
	private long mlClientID = Long.MIN_VALUE;
	
	public PO2ChangeReguest(short psChangeType, long plClientID) {
		msChangeType = psChangeType;
		this.mlClientID = plClientID;
	}
	
	public short getChangeType(){
		return msChangeType;
	}
	
	public long getClientID(){
		return mlClientID;
	}
}
