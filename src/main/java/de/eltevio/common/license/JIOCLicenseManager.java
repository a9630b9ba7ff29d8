/*
 * Declares license checks by numeric license ID, by object, by class, or by an application option;
 * implementations supply the answers.
 */
package de.eltevio.common.license;

import de.eltevio.common.util.OCApplicationOptions;

public abstract interface JIOCLicenseManager
{
	
	public boolean isLicensed(int pidLicenseID);


	public boolean isLicensed(Object plLicenseCheckable);

	public boolean isLicensed(Class plTestClass);
	
	public boolean isLicensed(OCApplicationOptions poOption);
}
