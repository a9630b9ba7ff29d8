/*
 * Holds the names, identifier, GUID and enabled/visible state of a GUI component, plus a free-form
 * key/value table for other settings. The one-argument constructor sets the short name and the
 * identifier to the same value, and toString derives a display name from the last dot-separated
 * part of the identifier.
 */
package de.eltevio.planout.common.dataObject;

import java.util.Hashtable;

public class POGUIComponent implements IPOCommonDataProps {
	private String mstrShortName;
	private String mstrLongName; 
	private String mstrUserComment; 
	private String mstrIdentifier;
	private boolean mbEnabled=true;
	private boolean mbVisible=true;
	private long mlGUID ;

	/**
	 * A Hashtable, so a null value passed to setProperty throws NullPointerException. It is
	 * protected so subclasses can reach it directly.
	 */
	protected Hashtable mProperties = new Hashtable();
	
	public POGUIComponent(){
	}

	public POGUIComponent(String pstrShortName){
		this.mstrShortName = pstrShortName;
		this.mstrIdentifier = pstrShortName;
	}
	
	public void setProperty(String key, Object value) {
		// Null or empty keys are ignored without any error.
		if(key == null || key.length() == 0) return;
		mProperties.put(key,value);
	}	

	public String getProperty(String key) {
		// Casts the stored value to String, so a non-string value throws ClassCastException here;
		// getPropertyObject returns such values uncast.
		return (String)mProperties.get(key);
	}

	public Object getPropertyObject(String key){
		return mProperties.get(key);
	}

	public void setShortName(String pstrShortName) {
		this.mstrShortName = pstrShortName;
	}

	public void setLongName(String pstrLongName) {
		this.mstrLongName = pstrLongName;
	}

	public void setUserComment(String pstrUserComment) {
		this.mstrUserComment = pstrUserComment;
	}

	public void setIdentifier(String pstrIdentifier) {
		this.mstrIdentifier = pstrIdentifier;
	}
	
	public void setGUID(long plGUID) {
		this.mlGUID = plGUID;
	}
	
	public String getShortName() {
		return mstrShortName;
	}
	
	public String getLongName() {
		return mstrLongName;
	}

	public String getUserComment() {
		return mstrUserComment ;
	}

	public String getIdentifier () {
		return mstrIdentifier ;
	}
	
	public long getGUID () {
		return mlGUID ;
	}
	
	public String toString()
	{
	    // Returns the text after the last '.': "menu.file.Save" gives "Save". Without a dot,
	    // lastIndexOf returns -1, +1 gives 0 and the whole identifier comes back. The identifier
	    // must be non-null, and the no-argument constructor does not set it.
	    return mstrIdentifier.substring(mstrIdentifier.lastIndexOf(".")+1, mstrIdentifier.length());   
	}

	public void setEnabled(boolean pbEnabled){
		mbEnabled = pbEnabled;
	}

	public void setVisible(boolean pbVisible){
		mbVisible = pbVisible;
	}

	public boolean isEnabled(){
		return mbEnabled;		
	}
	
	public boolean isVisible(){
		return mbVisible;
	}
}
