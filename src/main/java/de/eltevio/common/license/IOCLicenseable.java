/*
 * Lets an object report whether it is licensed.
 */
package de.eltevio.common.license;

public interface IOCLicenseable
{
	public boolean isLicensed();

}
