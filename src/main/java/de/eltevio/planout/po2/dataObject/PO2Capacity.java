/*
 * Holds one capacity row as a plain object with no persistence mapping. The id is fixed at
 * construction and every other column is set afterwards through setters; only the id can be read
 * back here.
 */
package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A capacity row of the native database layer (resource, validity range, target and working
 * units); further columns such as UPDATEDON are kept as named properties.
 */
public class PO2Capacity implements Serializable {

	private long mlID;
	private long mlResourceID;
	private Date moFrom;
	private Date moUntil;
	private long mlCapTarget;
	private float mfNumberWorkingUnits;
	private boolean mbExact;
	private String mstrUserComment;
	/**
	 * Takes any column without its own field. Setting the same name again replaces the earlier
	 * value, and a null value is stored like any other.
	 */
	private Map<String, Object> moProperties = new HashMap<String, Object>();

	public PO2Capacity(long plID) {
		mlID = plID;
	}

	public long getID() {
		return mlID;
	}

	public void setResourceID(long plResourceID) {
		mlResourceID = plResourceID;
	}

	public void setFrom(Date poFrom) {
		moFrom = poFrom;
	}

	public void setUntil(Date poUntil) {
		moUntil = poUntil;
	}

	public void setCapTarget(long plCapTarget) {
		mlCapTarget = plCapTarget;
	}

	public void setNumberWorkingUnits(float pfUnits) {
		mfNumberWorkingUnits = pfUnits;
	}

	public void setExact(boolean pbExact) {
		mbExact = pbExact;
	}

	public void setUserComment(String pstrComment) {
		mstrUserComment = pstrComment;
	}

	public void setProperty(String pstrName, Object poValue) {
		moProperties.put(pstrName, poValue);
	}
}
