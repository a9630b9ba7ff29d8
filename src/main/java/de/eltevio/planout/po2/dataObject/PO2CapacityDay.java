/*
 * Holds one resource's capacity for a single day, with the day given as a count of days since the
 * Unix epoch, as getCapacityDayDate shows by multiplying it by the milliseconds in a day. Days
 * sort by that number alone, and an optional PO2CapacityChangeDay supplies the text of the day's
 * changes.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.planout.common.language.JPOMessages;

import java.io.Serializable;
import java.util.Date;

public class PO2CapacityDay implements Serializable, Comparable<PO2CapacityDay>{

	/**
	 * Stored as int; long arguments are narrowed by casting, so values outside int range wrap
	 * around.
	 */
	private int	mlCapacityDay;
	/**
	 * Whole units only: addCapacity truncates each sum (0 + 7.5 gives 7), and setCapacity casts
	 * through short, so 7.9f gives 7.
	 */
	private int mdCap;
	
	private PO2CapacityChangeDay moChanges = null;
	
	private int mlResourceFK = -1;
	
	private boolean outOfEmployment;
	
	
	public PO2CapacityDay() {
		// Integer.MIN_VALUE marks a day that has not been set.
		mlCapacityDay = Integer.MIN_VALUE;
		mdCap = 0;
	}
	
	public PO2CapacityDay(long plCapDay) {
		mlCapacityDay = (int) plCapDay;
		mdCap = 0;
	}
	
	public void setResourceFK(long plResourceFK) {
		this.mlResourceFK = (int) plResourceFK;
	}
	
	public long getResourceFK() {
		return mlResourceFK;
	}
	
	public long getCapacityDay() {
		return mlCapacityDay;
	}
	
	public void setCapacityDay(long plDay) {
		mlCapacityDay = (int) plDay;
	}
	
	/**
	 * Day 0 maps to the epoch instant and day 1 to 86400000 ms later.
	 */
	public Date getCapacityDayDate(){
		// day number times milliseconds per day
		return new Date(mlCapacityDay * 86400000L);
	}
	
	public void addCapacity(double pdCap){
		mdCap += pdCap;
	}
	
	public float getCapacity(){
		return mdCap;
	}

	public void setCapacity(float pdCapacity) {
		mdCap = (short) pdCapacity;
	}

	public void setCapacityChanges(PO2CapacityChangeDay poCapChange) {
		moChanges = poCapChange;
	}
	
	public PO2CapacityChangeDay getCapacityChanges() {
		return moChanges;
	}
	
	/**
	 * Resource and capacity are ignored, so two days with the same number compare as equal.
	 */
	public int compareTo(PO2CapacityDay o) {
		return Long.valueOf(getCapacityDay()).compareTo(o.getCapacityDay());
	}
	
    public String toString(){
        return JPOMessages.getString("PO2CapacityDay.Kapazitaet") + this.getCapacity() + JPOMessages.getString("PO2CapacityDay.von") + new Date(mlCapacityDay * 86400000L);
    }

	public String getCapacityChangeString() {
		// Falls back to a localized message when no changes object is attached.
		return (null != moChanges ? moChanges.getChangeString() : JPOMessages.getString("PO2CapacityDay.2"));
	}
	
	public boolean isOutOfEmployment() {
		return outOfEmployment;
	}

	public void setOutOfEmployment(boolean outOfEmployment) {
		this.outOfEmployment = outOfEmployment;
	}
}
