/*
 * Unchecked exception for an unlicensed action; getMessage and toString both return the given
 * message behind a license-error prefix, followed by the fixed error text on a new line.
 */
package de.eltevio.common.license;

import de.eltevio.common.util.Printf;

public class OCNotLicensedException extends RuntimeException
{
	
	protected static String mstrErrorText = "Die genünschte Aktion ist nicht lizenziert!";

	public OCNotLicensedException(){
		
	}

	public OCNotLicensedException(String pstrMessage)
	{
		super(pstrMessage);
	}	
	
	public String toString()
	{
		return getMessage();
	}
	
	public String getMessage()
	{
		return Printf.format("Lizenzfehler: %s \n%s", new String[] {super.getMessage(), mstrErrorText});
	}	
}
