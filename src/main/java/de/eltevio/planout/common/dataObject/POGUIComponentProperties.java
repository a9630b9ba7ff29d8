/*
 * Holds the layout and access settings of one GUI component: visible, enabled and mandatory flags,
 * role and GUI IDs, and the GridBagConstraints that place it. The String constructor and toString
 * form a text encoding of the constraints plus the visible flag, so text written by toString can
 * be parsed back. The other fields are not part of that text.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.util.Printf;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.Serializable;
import java.util.StringTokenizer;

public class POGUIComponentProperties implements Serializable {
	private boolean mbVisible =true;
	private boolean mbEnabled =true;
	/**
	 * These IDs stay at Long.MIN_VALUE until their setters assign them.
	 */
	private long mlRoleGuiID = Long.MIN_VALUE;
	private long mlRoleFK = Long.MIN_VALUE;
	private long mlGuiFK = Long.MIN_VALUE;
	private boolean mbMandatory = false;
	private GridBagConstraints moConstraints = null;
	
	public POGUIComponentProperties(){
		
	}
	
	/**
	 * Keeps the given constraints object itself, so later changes to it show up here.
	 */
	public POGUIComponentProperties(GridBagConstraints poDefaultConstraints, boolean pbVisible){
			moConstraints = poDefaultConstraints;
			mbVisible = pbVisible;
	}
	
	public POGUIComponentProperties(GridBagConstraints poConstraints){
		moConstraints = poConstraints;
	}
	
	/**
	 * Expects 15 comma-separated tokens: gridx, gridy, gridwidth, gridheight, weightx, weighty,
	 * anchor, fill, insets top, left, bottom, right, ipadx, ipady and visible. For example,
	 * "0,1,2,1,0.5,0.0,10,1,2,2,2,2,0,0,true" gives gridx 0, gridy 1, width 2, weightx 0.5 and
	 * visible true. Too few tokens throw NoSuchElementException and bad numbers throw
	 * NumberFormatException. Extra tokens are ignored, and StringTokenizer skips empty fields such
	 * as ",,", which shifts every later value.
	 */
	public POGUIComponentProperties(String iniString){
		moConstraints = new GridBagConstraints();
		StringTokenizer loTokenizer = new StringTokenizer(iniString, ",");
		moConstraints.gridx = Integer.parseInt((String)loTokenizer.nextElement());
		moConstraints.gridy = Integer.parseInt((String)loTokenizer.nextElement());
		moConstraints.gridwidth = Integer.parseInt((String)loTokenizer.nextElement());
		moConstraints.gridheight = Integer.parseInt((String)loTokenizer.nextElement());
		moConstraints.weightx = Double.parseDouble((String)loTokenizer.nextElement());
		moConstraints.weighty = Double.parseDouble((String)loTokenizer.nextElement());
		moConstraints.anchor = Integer.parseInt((String)loTokenizer.nextElement());
		moConstraints.fill = Integer.parseInt((String)loTokenizer.nextElement());
		// Arguments are evaluated left to right, so the next four tokens become top, left, bottom
		// and right in the order Insets takes them.
		moConstraints.insets = new Insets(Integer.parseInt((String)loTokenizer.nextElement()), Integer.parseInt((String)loTokenizer.nextElement()),
										  Integer.parseInt((String)loTokenizer.nextElement()),Integer.parseInt((String)loTokenizer.nextElement()));
		moConstraints.ipadx = Integer.parseInt((String)loTokenizer.nextElement());
		moConstraints.ipady = Integer.parseInt((String)loTokenizer.nextElement());
		// Any text other than "true", in any case, yields false.
		mbVisible = Boolean.valueOf((String)loTokenizer.nextElement()).booleanValue();
	}
	
	public void setConstraints(GridBagConstraints poConstraints){
		moConstraints = poConstraints;
	}
	
	public GridBagConstraints getConstraints(){
		return moConstraints;
	}
	
	public boolean isVisible() {
		return mbVisible;
	}

	public void setVisible(boolean v) {
		mbVisible = v;
	}
	
	public boolean isEnabled() {
		return mbEnabled;
	}

	public void setEnabled(boolean e) {
		mbEnabled = e;
	}
	
	public long getRoleGuiID() {
		return mlRoleGuiID;
	}

	public void setRoleGuiID(long id) {
		mlRoleGuiID = id;
	}

	public long getRoleFK() {
		return mlRoleFK;
	}


	public void setRoleFK(long r) {
		mlRoleFK = r;
	}

	public long getGuiFK() {
		return mlGuiFK;
	}

	public void setGuiFK(long g) {
		mlGuiFK = g;
	}
	
	public boolean isMandatory() {
		return mbMandatory;
	}

	public void setMandatory(boolean m) {
		mbMandatory = m;
	}

	/**
	 * Writes the fields in the order the String constructor reads them. Enabled, mandatory and the
	 * IDs are left out, so they return to their defaults after a round trip. With no constraints
	 * the result is "mbVisible=true" or "mbVisible=false", which the String constructor cannot
	 * parse.
	 */
	public String toString(){
		String strToken = "";
		
		if (moConstraints != null){
			// Reihenfolge entspricht dem Konstruktor mit iniString
			strToken = Printf.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
															 new String[]{String.valueOf(moConstraints.gridx),String.valueOf(moConstraints.gridy),
																				    String.valueOf(moConstraints.gridwidth),String.valueOf(moConstraints.gridheight),
																				    String.valueOf(moConstraints.weightx),String.valueOf(moConstraints.weighty),
																				    String.valueOf(moConstraints.anchor),String.valueOf(moConstraints.fill),String.valueOf(moConstraints.insets.top),
																				    String.valueOf(moConstraints.insets.left),String.valueOf(moConstraints.insets.bottom),String.valueOf(moConstraints.insets.right),
																		        String.valueOf(moConstraints.ipadx),String.valueOf(moConstraints.ipady),String.valueOf(mbVisible)});
		} else {
			return "mbVisible=" + mbVisible;
		}

		return strToken;
	}

}
