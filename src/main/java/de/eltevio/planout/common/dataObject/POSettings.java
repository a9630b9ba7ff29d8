/*
 * Holds one configurable setting: description, category, a vector of values, a default value, and
 * visibility and changeability flags. The setters are public, but the getters are package-private,
 * so only this package can read a setting back.
 */
package de.eltevio.planout.common.dataObject;

import java.util.Vector;

public class POSettings {
  private String        lsDescrition;
  private String        lsCategory;
  @SuppressWarnings("unchecked")
	private Vector        loVecValues;
  private String        lsDefaultValue;
  /**
   * Both flags are false until their setters are called.
   */
  private boolean       lbVisible;
  private boolean       lbChangeable;
  
  String getDescription(){
    return lsDescrition;
  }
  String getCategory( ) {
    return lsCategory;
  }
  
  /**
   * Returns the stored vector itself, so changes the caller makes to it alter this setting.
   */
  @SuppressWarnings("unchecked")
	Vector getValue() {
    return loVecValues;
  }
  String getDefaultValue(){
    return lsDefaultValue;
  }
  boolean isVisible(){
    return lbVisible;
  }
  boolean isChangeable(){
    return lbChangeable;
  }
  public void setDescription( String psDescription ) {
    lsDescrition = psDescription;
  }
  public void setCategory( String psCategory ) {
    lsCategory = psCategory;
  }
  @SuppressWarnings("unchecked")
	public void setValue( Vector poVecValue ) {
    loVecValues = poVecValue;
  }
  public void setDefaultValue( String psDefaultValue ) {
    lsDefaultValue = psDefaultValue;
  }
  public void setVisible( boolean pbVisible ) {
    lbVisible = pbVisible;
  }
  public void setChangeable( boolean pbChangeable ) {
    lbChangeable = pbChangeable;
  }
}
