package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.gantt.scheduling.DjtActivityEntry;

import de.eltevio.planout.po2.dataObject.PO2BurdonElement;

public class JPODjtTaskResBurdonEntry extends DjtActivityEntry {

	// Referenced burden element
	private PO2BurdonElement moBurden;

	/**
	 * Stores the burden element that this bar stands for; it may be null.
	 */
	public void setBurden(PO2BurdonElement poBurden) {
		moBurden = poBurden;
	}

	// Get referenced burden element
	public PO2BurdonElement getBurden() {
		return moBurden;
	}


	/**
	 * Changes time line of this activity.
	 *
	 * @param timeLine new time line
	 */
	public void setTimeLine(DjtTimeLine timeLine) {
	    super.setTimeLine(timeLine);
	}

}
