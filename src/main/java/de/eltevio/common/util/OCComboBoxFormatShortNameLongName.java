/*
 * Renders name, then " : " and long name, e.g. "Ab : Alpha"; null parts count as empty.
 */
package de.eltevio.common.util;

class OCComboBoxFormatShortNameLongName extends OCListElementFormatter {
	
  	public Object format(OCListElement loElement){
  		String lstrName = loElement.getName();
  		String lstrLongName = loElement.getLongName();
  		String lstrValue = "";
  		if(null!= lstrName && lstrName.length()>0)
  		{
  			lstrValue = lstrName;
  		}
  		else
  		{
  			// Without a name the text starts bare, so a long name gives " : Alpha".
  			lstrValue = "";
  		}
  		if(null!= lstrLongName && lstrLongName.length()>0)
  		{
  			lstrValue += " : " + lstrLongName;
  		}
  		else
  		{
  			// With neither part the result is " :".
  			lstrValue += " :";
  		}
    	return lstrValue;
  	}
}
