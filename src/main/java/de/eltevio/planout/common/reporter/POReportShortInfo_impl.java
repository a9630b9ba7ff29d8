package de.eltevio.planout.common.reporter;

/**
 * This class is used to build a short information about a report if there are
 * no server side information needed.
 * 
 */
public class POReportShortInfo_impl implements POReportShortInfo {
	//
	// public properties
	//
	public String mstrReportName = "";

	/**
	 * Empty strings rather than null, so an instance that was never filled still returns non-null
	 * text from every getter.
	 */
	public String mstrReportIdentifier = "";

	public String mstrDescription = "";

	public String mstrStartPoint = "";

	/**
	 * Defaults to true, so a report shows in lists unless a caller turns it off.
	 */
	public boolean mbIsListedReport = true;

	/**
	 * Defaults to true, so a report counts as operating on context information unless a caller
	 * turns it off.
	 */
	public boolean mbIsContextReport = true;

	/**
	 * No setter exists for this flag, so it stays false unless the public field is written
	 * directly or a subclass changes it.
	 */
	public boolean mbAllowExecuteOnView = false;

	//
	// public methods
	//
	/**
	 * Get the report description as defined at the server side
	 * 
	 */
	@Override
	public String getDescription() {
		return mstrDescription;
	}

	/**
	 * Get the human readable or client readable report name
	 * 
	 */
	@Override
	public String getReportName() {
		return mstrReportName;
	}

	/**
	 * Get the report ID. This is used at the server side to reinstantiate a
	 * ShortInfo object. If the caller (client) passed no special ID at the call
	 * "getCompleteReportInfo( String pstrReportID ), the return value must be
	 * an UUID produced by the server.
	 * 
	 */
	@Override
	public String getIdentifier() {
		return mstrReportIdentifier;
	}

	/**
	 * Get the description of the needed start point. The return parameters
	 * should be functioning together with the setContextInformation() method at
	 * the POCompleteReportInfo.
	 * 
	 */
	@Override
	public String getStartPoint() {
		return mstrStartPoint;
	}

	/**
	 * Is the report operating on context information?
	 * 
	 */
	@Override
	public boolean isContextReport() {
		return mbIsContextReport;
	}

	/**
	 * Is the report listed in lists or does it should be used only on views?
	 * 
	 */
	@Override
	public boolean isListedReport() {
		return mbIsListedReport;
	}

	/**
	 * Set the report description as defined at the server side
	 * 
	 */
	public void setDescription(String pstrDescription) {
		// Null is stored as given, so getDescription() can return null after this call.
		mstrDescription = pstrDescription;
	}

	/**
	 * Set the human readable or client readable report name
	 * 
	 */
	public void setReportName(String pstrReportName) {
		mstrReportName = pstrReportName;
	}

	/**
	 * This method is used the set the identifier.
	 * 
	 * @see POReportShortInfo#getIdentifier()
	 */
	public void setIdentifier(String pstrReportIdentifier) {
		mstrReportIdentifier = pstrReportIdentifier;
	}

	/**
	 * Set the description of the needed start point. The return parameters
	 * should be functioning together with the setContextInformation() method at
	 * the POCompleteReportInfo.
	 * 
	 */
	protected void setStartPoint(String pstrStartPoint) {
		// Protected, unlike the other setters, so outside this package only subclasses can change
		// the start point; the public field can still be written directly.
		mstrStartPoint = pstrStartPoint;
	}

	/**
	 * Set if the report operates on context information
	 * 
	 */
	public void setIsContextReport(boolean pbIsContextReport) {
		mbIsContextReport = pbIsContextReport;
	}

	/**
	 * Set if the report is listed in lists and therefor shows context
	 * information or is started from views.
	 * 
	 */
	public void setIsListedReport(boolean pbIsListedReport) {
		mbIsListedReport = pbIsListedReport;
	}

	/**
	 * The only getter with no setter; it reads the public field as it stands.
	 */
	@Override
	public boolean getAllowExecuteOnView() {
		return mbAllowExecuteOnView;
	}

}
