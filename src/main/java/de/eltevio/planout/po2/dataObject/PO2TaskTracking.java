/*
 * Plain carrier with no persistence mapping for one change event of a task: who made it, when, a
 * free text and the list of per-field old and new values.
 */
package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One tracked change of a task (row of TASK_TRACKING) with its changed fields; the project's
 * tracking script builds it, JPOProgramDB.writeTrackings stores it.
 */
public class PO2TaskTracking implements Serializable {

	private String mstrLogin;
	private Date moChangeDate;
	private long mlTaskId;
	private String mstrAdditionalInformation;
	/**
	 * Null until set, because the constructor creates no list; readers must allow for null.
	 */
	private List<PO2TaskTrackingValue> moTaskTrackingValues;

	public PO2TaskTracking() {
	}

	public String getLogin() {
		return mstrLogin;
	}

	public void setLogin(String pstrLogin) {
		mstrLogin = pstrLogin;
	}

	public Date getChangeDate() {
		return moChangeDate;
	}

	public void setChangeDate(Date poChangeDate) {
		moChangeDate = poChangeDate;
	}

	public long getTaskId() {
		return mlTaskId;
	}

	public void setTaskId(long plTaskId) {
		mlTaskId = plTaskId;
	}

	public String getAdditionalInformation() {
		return mstrAdditionalInformation;
	}

	public void setAdditionalInformation(String pstrInfo) {
		mstrAdditionalInformation = pstrInfo;
	}

	public List<PO2TaskTrackingValue> getTaskTrackingValues() {
		return moTaskTrackingValues;
	}

	public void setTaskTrackingValues(List<PO2TaskTrackingValue> poValues) {
		moTaskTrackingValues = poValues;
	}
}
