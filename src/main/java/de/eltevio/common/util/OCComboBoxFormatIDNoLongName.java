/*
 * Renders the element's ID number in brackets, then " : " and its long name, e.g. "[A12] : Alpha".
 */
package de.eltevio.common.util;

class OCComboBoxFormatIDNoLongName extends OCListElementFormatter {

	public OCComboBoxFormatIDNoLongName()
  	{
  	}
  	public Object format(OCListElement loElement)
  	{
  		String lstrID = loElement.getIDNo();
  		String lstrLongName = loElement.getLongName();
  		String lstrValue = "";
  		if(null!= lstrID && lstrID.length()>0)
  		{
  			lstrValue = "[" + lstrID + "]";
  		}
  		else
  		{
  			// A null or empty ID number still keeps the brackets.
  			lstrValue = "[]";
  		}
  		if(null!= lstrLongName && lstrLongName.length()>0)
  		{
  			lstrValue += " : " + lstrLongName;
  		}
  		else
  		{
  			// Without a long name the colon stays, giving e.g. "[A12] :".
  			lstrValue += " :";
  		}
    	return lstrValue;
  	}
 }
