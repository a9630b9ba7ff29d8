package de.eltevio.server.webgantt;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One row of the JSON task list the web Gantt (jsGantt) reads; the JSON names are the jsGantt
 * keys pID, pName, pStart, pEnd (yyyy-MM-dd), pClass, pRes, pGroup (1 = group row), pParent (0 =
 * top level), pOpen, pDepend (ids, comma separated) and pCaption.
 */
public class JiGanttTask {

	private final int miID;
	private final String mstrName;
	private final String mstrStart;
	private final String mstrEnd;
	private final String mstrClass;
	private final String mstrRes;
	private final int miGroup;
	private final int miParent;
	private final int miOpen;
	private final String mstrDepend;
	private final String mstrCaption;

	/**
	 * Values are serialised exactly as given, so dates must already be yyyy-MM-dd strings and
	 * pDepend already comma-joined.
	 */
	public JiGanttTask(int piID, String pstrName, String pstrStart, String pstrEnd, String pstrClass, String pstrRes, int piGroup,
			int piParent, int piOpen, String pstrDepend, String pstrCaption) {
		miID = piID;
		mstrName = pstrName;
		mstrStart = pstrStart;
		mstrEnd = pstrEnd;
		mstrClass = pstrClass;
		mstrRes = pstrRes;
		miGroup = piGroup;
		miParent = piParent;
		miOpen = piOpen;
		mstrDepend = pstrDepend;
		mstrCaption = pstrCaption;
	}

	@JsonProperty("pID")
	public int getID() {
		return miID;
	}

	@JsonProperty("pName")
	public String getName() {
		return mstrName;
	}

	@JsonProperty("pStart")
	public String getStart() {
		return mstrStart;
	}

	@JsonProperty("pEnd")
	public String getEnd() {
		return mstrEnd;
	}

	/**
	 * Jackson takes the key from the annotation, so renaming this getter leaves the JSON key
	 * pClass unchanged.
	 */
	@JsonProperty("pClass")
	public String getStyleClass() {
		return mstrClass;
	}

	@JsonProperty("pRes")
	public String getRes() {
		return mstrRes;
	}

	@JsonProperty("pGroup")
	public int getGroup() {
		return miGroup;
	}

	/**
	 * Must be the pID of another row in the same list, or 0 for a top-level row.
	 */
	@JsonProperty("pParent")
	public int getParent() {
		return miParent;
	}

	@JsonProperty("pOpen")
	public int getOpen() {
		return miOpen;
	}

	@JsonProperty("pDepend")
	public String getDepend() {
		return mstrDepend;
	}

	@JsonProperty("pCaption")
	public String getCaption() {
		return mstrCaption;
	}
}
