/*
 * Renders the element's ID number in brackets, then " : " and its name, e.g. "[A12] : Alpha".
 */
package de.eltevio.common.util;

class OCComboBoxFormatIDNoName extends OCListElementFormatter {

	public OCComboBoxFormatIDNoName()
  	{
  	}
  	public Object format(OCListElement loElement)
  	{
  		String lstrID = loElement.getIDNo();
  		String lstrName = loElement.getName();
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
  		if(null!= lstrName && lstrName.length()>0)
  		{
  			lstrValue += " : " + lstrName;
  		}
  		else
  		{
  			// Without a name the colon stays, giving e.g. "[] :".
  			lstrValue += " :";
  		}
  		
    	return lstrValue;
  	}
 }
