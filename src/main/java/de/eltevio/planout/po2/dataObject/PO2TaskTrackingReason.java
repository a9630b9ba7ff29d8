package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;

/**
 * A selectable reason for moving a key date (row of TASK_TRACKING_REASON), grouped for the
 * two-step choice in TaskTrackingDialog.
 */
public class PO2TaskTrackingReason implements Serializable {

	/**
	 * No equals or hashCode: two reasons with the same group and text are distinct objects.
	 */
	private String mstrGroup;
	private String mstrReason;

	public PO2TaskTrackingReason() {
	}

	public String getGroup() {
		return mstrGroup;
	}

	public void setGroup(String pstrGroup) {
		mstrGroup = pstrGroup;
	}

	public String getReason() {
		return mstrReason;
	}

	public void setReason(String pstrReason) {
		mstrReason = pstrReason;
	}
}
