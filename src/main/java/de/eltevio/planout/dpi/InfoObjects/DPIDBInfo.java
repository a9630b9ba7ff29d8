package de.eltevio.planout.dpi.InfoObjects;

import java.io.Serializable;

/**
 * JDBC connection data of a database: driver class, URL, user and password.
 */
public class DPIDBInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Public fields with no checks; all four stay null until a caller sets them.
	 */
	public String mDriver = null;
	public String mUrl = null;
	public String mUser = null;
	public String mPwd = null;

	public DPIDBInfo() {}

}
