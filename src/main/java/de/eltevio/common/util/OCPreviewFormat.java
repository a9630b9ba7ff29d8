/*
 * Base Format whose blank state is shown as a fixed preview string. format maps the preview string
 * or blank text to the preview and passes everything else to doFormat. parseObject reads the
 * preview or blank input as "" when mbLeaveBlank is set, and otherwise delegates to doParse.
 */
package de.eltevio.common.util;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import org.apache.log4j.Category;

public abstract class OCPreviewFormat extends Format {

	private static Category LOG = OCLogCategory.getInstance(OCPreviewFormat.class);

	protected String mstrPreviewString;
	protected boolean mbLeaveBlank;

	public OCPreviewFormat(String pstrPreviewString, boolean pbLeaveBlank) {
		mstrPreviewString = pstrPreviewString;
		mbLeaveBlank = pbLeaveBlank;
	}

	public String getPreviewString() {
		return mstrPreviewString;
	}

	public boolean isLeaveBlank() {
		return mbLeaveBlank;
	}

	@Override
	public Object parseObject(String source, ParsePosition status) {
		try {
			if (mbLeaveBlank && (source.equals(mstrPreviewString) || source.trim().equals(""))) {
				// Marking the whole source as consumed signals success under the Format contract.
				status.setIndex(source.length());
				return "";
			}
			final Object loRes = doParse(source);
			status.setIndex(source.length());
			return loRes;
		} catch (final Exception e) {
			// On failure the position stays unchanged and null is returned, which
			// Format.parseObject(String) turns into a ParseException.
			LOG.debug("Parsing fehlgeschlagen " + e.getMessage());
		}
		return null;
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		// The passed buffer and field position are not used; the result is always a new buffer.
		if ((obj.toString().equals(mstrPreviewString) || obj.toString().trim().equals("")))
			return new StringBuffer(mstrPreviewString);
		else
			return doFormat(obj);
	}

	protected abstract StringBuffer doFormat(Object obj);

	protected abstract Object doParse(String source) throws Exception;

}
