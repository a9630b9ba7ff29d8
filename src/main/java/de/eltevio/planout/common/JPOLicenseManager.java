/*
 * Keeps licenses in two forms: module bit masks per product in m_License, and a list of granted
 * OCApplicationOptions. readLicenseFromLicenseData fills the list that
 * isLicensed(OCApplicationOptions) checks. addLicense and clearLicense set and clear mask bits.
 * The Object and int overloads of isLicensed return true and the Class overload returns false.
 */
package de.eltevio.planout.common;

import de.eltevio.common.license.JIOCLicenseManager;
import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.planout.license.POLicenseData;

import java.util.Iterator;
import java.util.Vector;

public class JPOLicenseManager implements JIOCLicenseManager, JIPOModules {

   //zentrale Konstanten
	public static final int LIC_MENU_PROJECT = 1; 
	public static final int LIC_MENU_PROJECTUEB = 2; 
	public static final int LIC_DIALOG_START = 3; 

  	/**
  	 * Five slots, one per product index 0 to 4; any other index throws
  	 * ArrayIndexOutOfBoundsException in addLicense and clearLicense.
  	 */
  	protected long[] m_License = new long[5]; 
  	private Vector moApplicationOptions = new Vector();
  
  
  public boolean isLicensed(Object obj) {
	  
	  return true;
  }
  
  public boolean isLicensed(Class poClass) {
	  
	  return false;
  }
  
  
  public boolean isLicensed(int nID) {

    return  true;
  }
  /**
 * @see de.eltevio.common.license.JIOCLicenseManager#isLicensed(OCApplicationOptions poOption)
 */
public boolean isLicensed(OCApplicationOptions poOption) {
	// Vector.contains compares with equals, so an equal option object also counts as licensed.
	if (moApplicationOptions.contains(poOption))
		return true;
	
	return false;
}
  
  public void addLicense(int nProduct, long nModule) {
	  
	  // Bits accumulate: adding PCC_BASIC (1) and then PCC_ORDER_ANALYSIS (4) to product 1 leaves
	  // 5.
	  m_License[nProduct] |= nModule;
	  
  }
  
  protected void addLicense(OCApplicationOptions poOption) {
  	
  	// Adding the same option again stores a duplicate, which does not change the result of
  	// isLicensed.
  	moApplicationOptions.add(poOption);
  	
  }
  
  public void clearLicense(int nProduct, long nModule) {

	  // Only the given bits are cleared: clearing 4 from 5 leaves 1.
	  m_License[nProduct] &= ~nModule;
	  
  }  
  
  public JPOLicenseManager() {
    
  }
  
  public void readModuleConfiguration() {
    	
	  
  }
  
  public void readLicenseFromLicenseData(POLicenseData poLicenseData){
  	
  	for (Iterator loOptIter = OCApplicationOptions.getAllOptions().iterator(); loOptIter.hasNext();) {
			
  		OCApplicationOptions loOption = (OCApplicationOptions) loOptIter.next();
  		// An option is granted when the license data reports its internal name as licensed;
  		// options reported as unlicensed are not removed from the list.
  		if (poLicenseData.getToolLicense(loOption.getInternalName())) {

  			this.addLicense(loOption);
  		
  		}
  	}
  }

}
