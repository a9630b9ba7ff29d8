/*
 * JPA entity for table T_GUI holding a GUI component's names, comment and identifier, mapped
 * through the annotated getters. The numeric ID is the primary key GUI_ID and has no generator, so
 * setID must be called before persisting. Enabled, visible and the child list are transient, so
 * they are not stored. A loaded entity starts with both flags true and an empty child list.
 */
package de.eltevio.planout.common.dataObject;

import java.util.List;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="T_GUI")
public class POGUIComponent2 {
	private String mstrShortName;
	private String mstrLongName; 
	private String mstrUserComment; 
	private String mstrIdentifier;
	private boolean mbEnabled=true;
	private boolean mbVisible=true;
	private long mlGUID ;
	/**
	 * Starts as an empty Vector; setChildren replaces the reference instead of copying the given
	 * list.
	 */
	private List<POGUIComponent2> moChildren = new Vector<POGUIComponent2>();
	
	public POGUIComponent2(){
	}

	public void setShortName(String pstrShortName) {
		this.mstrShortName = pstrShortName;
	}

	public void setLongName(String pstrLongName) {
		this.mstrLongName = pstrLongName;
	}

	public void setIdentifier(String pstrIdentifier) {
		this.mstrIdentifier = pstrIdentifier;
	}
	
	public void setID(long plGUID) {
		this.mlGUID = plGUID;
	}
	
	/**
	 * Short and long name are limited to 20 characters and must not be null when stored.
	 */
	@Column(name="SHORT_NAME",nullable=false,length=20)	
	public String getShortName() {
		return mstrShortName;
	}
	
	@Column(name="LONG_NAME",nullable=false,length=20)
	public String getLongName() {
		return mstrLongName;
	}

	/**
	 * The column named GUID holds the identifier string, not mlGUID; mlGUID maps to GUI_ID.
	 */
	@Column(name="GUID",nullable=false,length=10*1024)
	@Lob  // will create as TEXT field
	public String getIdentifier () {
		return mstrIdentifier ;
	}
	
	@Id
	@Column(name="GUI_ID")
	public long getID () {
		return mlGUID ;
	}
	
	public void setEnabled(boolean pbEnabled){
		mbEnabled = pbEnabled;
	}

	public void setVisible(boolean pbVisible){
		mbVisible = pbVisible;
	}

	@Transient
	public boolean isEnabled(){
		return mbEnabled;		
	}
	
	@Transient
	public boolean isVisible(){
		return mbVisible;
	}
	
	/**
	 * Declared non-nullable, so the comment must be set before the component is persisted.
	 */
	@Column(name="USER_COMMENT",nullable=false,length=10*1024)
	@Lob  // will create as TEXT field
	public String getUserComment() {
		return mstrUserComment;
	}

	public void setUserComment(String pstrUserComment) {
		this.mstrUserComment = pstrUserComment;
	}

	@Transient
	public List<POGUIComponent2> getChildren() {
		return moChildren;
	}

	public void setChildren(List<POGUIComponent2> poChildren) {
		this.moChildren = poChildren;
	}
	
	
}
