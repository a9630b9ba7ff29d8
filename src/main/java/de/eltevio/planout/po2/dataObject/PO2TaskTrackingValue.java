/*
 * Plain carrier of one changed field, with no persistence mapping: the field name, three old/new
 * pairs and a free text, all set and read through matching accessors.
 */
package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;
import java.util.Date;

/**
 * Old and new value of one tracked field (row of TASK_TRACKING_VALUE); only the pair that fits
 * the field's kind (text, date or number) is set.
 */
public class PO2TaskTrackingValue implements Serializable {

	private String mstrTrackingField;
	private String mstrOldText;
	private String mstrNewText;
	private Date moOldDate;
	private Date moNewDate;
	/**
	 * Integer rather than int, so an unused number pair stays null instead of reading as 0. A 0
	 * would look the same as a real change to zero.
	 */
	private Integer moOldInt;
	private Integer moNewInt;
	/**
	 * Per-value free text, separate from the text on the enclosing PO2TaskTracking.
	 */
	private String mstrAdditionalInformation;

	public PO2TaskTrackingValue() {
	}

	public String getTrackingField() {
		return mstrTrackingField;
	}

	public void setTrackingField(String pstrField) {
		mstrTrackingField = pstrField;
	}

	public String getOldText() {
		return mstrOldText;
	}

	public void setOldText(String pstrText) {
		mstrOldText = pstrText;
	}

	public String getNewText() {
		return mstrNewText;
	}

	public void setNewText(String pstrText) {
		mstrNewText = pstrText;
	}

	public Date getOldDate() {
		return moOldDate;
	}

	public void setOldDate(Date poDate) {
		moOldDate = poDate;
	}

	public Date getNewDate() {
		return moNewDate;
	}

	public void setNewDate(Date poDate) {
		moNewDate = poDate;
	}

	public Integer getOldInt() {
		return moOldInt;
	}

	public void setOldInt(Integer poValue) {
		moOldInt = poValue;
	}

	public Integer getNewInt() {
		return moNewInt;
	}

	public void setNewInt(Integer poValue) {
		moNewInt = poValue;
	}

	public String getAdditionalInformation() {
		return mstrAdditionalInformation;
	}

	public void setAdditionalInformation(String pstrInfo) {
		mstrAdditionalInformation = pstrInfo;
	}
}
