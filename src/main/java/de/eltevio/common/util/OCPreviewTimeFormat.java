/*
 * Preview format for dates and times that formats and parses through a supplied SimpleDateFormat;
 * doFormat expects a Date, and parse failures propagate to the base class, which logs them.
 */
package de.eltevio.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OCPreviewTimeFormat extends OCPreviewFormat {

	public OCPreviewTimeFormat(String pstrPreviewString, SimpleDateFormat poFormat, boolean pbLeaveBlank) {
		super(pstrPreviewString, pbLeaveBlank);
		moFormat = poFormat;
	}

	private SimpleDateFormat moFormat;

	@Override
	public String getPreviewString() {
		return mstrPreviewString;
	}

	@Override
	protected StringBuffer doFormat(Object obj) {
		return new StringBuffer(moFormat.format((Date) obj));
	}

	@Override
	protected Object doParse(String source) throws Exception {
		return moFormat.parseObject(source);
	}

}
