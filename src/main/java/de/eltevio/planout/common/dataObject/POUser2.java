/*
 * Abstract persistent user record stored in table T_USER, where every subclass shares that one
 * table and the USER_CLASS column tells the rows apart. JPA reads and writes it through the
 * annotated getters and their matching setters, so the plain fields hold the state and each getter
 * must keep a setter of the same property name. Besides names and a comment it holds a role link,
 * external identifiers and a common-properties object, and clone gives the copy its own
 * common-properties object.
 */
package de.eltevio.planout.common.dataObject;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

import org.jfree.util.Log;

@Entity
@Table(name = "T_USER")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "USER_CLASS")
public abstract class POUser2 implements IPOHasCommonDataProbs, Cloneable, Serializable {
	
	private String						mstrLoginName;
	/** Kurzname (Anzeigeinformationen) */
	private String								mstrShortName;
	/** Langer Name (Anzeigeinformationen) */
	private String								mstrLongName;

	/** Bemerkung (Anzeigeinformationen) */
	private String								mstrUserComment;
		
	/** Eigenschaften aus gemeinsamer Obermenge */
	private POCommonDataProbs		moCommonDataProps	= new POCommonDataProbs();

	private long 								miID;	
	
	/**
	 * Role row linked through ROLE_FK; merge and refresh of a user carry over to it, but persist
	 * and remove do not.
	 */
	private PORole2					moRole				= null;
	
	private String           mstrExternalID;
	private String           moExternalTimeStamp;

	
	private String                            mstrIDNumber;
	
	
	/** Konstruktor */
	public POUser2() {
		super();
	}
	
	public void setLongName(String pstrLongName){
		mstrLongName = pstrLongName;
	}
	
	public void setShortName(String pstrShortName){
		mstrShortName = pstrShortName;
		
	}
	
	public void setUserComment(String pstrComment){
		mstrUserComment = pstrComment;
	}
	
	@Column(name = "SHORT_NAME", length = 20, nullable = false)
	public String getShortName() {
		return mstrShortName;
	}
	
	@Column(name = "LONG_NAME", length = 40, nullable = true)
	public String getLongName(){
		return mstrLongName;
	}

	
	@Column(name = "USER_COMMENT", nullable = true, length = 10240)
	@Lob
	public String getUserComment() {
		return mstrUserComment;
	}
	
	@Override
	public POCommonDataProbs getCommonDataProps() {	
		return moCommonDataProps;
	}
	
	@Override
	public void setCommonDataProps(POCommonDataProbs poProbs) {
		moCommonDataProps = poProbs;
		
	}
	
	/**
	 * Keys come from the T_ID row keyed T_USER in column ACT_ID, starting at 1; with
	 * allocationSize 1 each new user takes exactly one value from that table.
	 */
	@Id
	@TableGenerator(name = "next_id_user", table = "T_ID", pkColumnValue = "T_USER", valueColumnName = "ACT_ID", pkColumnName = "TNAME_ID", allocationSize = 1, initialValue=1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "next_id_user")
	@Column(name = "USER_ID")
	public long getID() {
		return miID;
	}
	
	public void setID(long piID) {
		miID = piID;
	}
	
	public void setLoginName(String pstrLoginName){
		mstrLoginName = pstrLoginName;
	}
	
	@Column(name = "PTS_LOGIN_NAME", nullable = false, unique = true)
	public String getLoginName() {
		// Group objects never return their stored login name: each call sleeps 1 ms and then
		// returns the current time in milliseconds as text, so successive calls give differing
		// values for the unique, non-null PTS_LOGIN_NAME column.
		if (this instanceof POGroup2) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				Log.error(e, e);
			}			
			return String.valueOf(System.currentTimeMillis());
		}
		return mstrLoginName;
	}

	@Override
	public String toString() {
		// Example: short name "AB", long name "Alpha Beta" and ID 7 give "AB  -  Alpha Beta  7";
		// an unset name prints as "null".
		return mstrShortName + "  -  " + mstrLongName + "  " + miID;
	}

	@OneToOne(cascade={CascadeType.MERGE, CascadeType.REFRESH})
	@JoinColumn(name="ROLE_FK")
	public PORole2 getRole() {
		return moRole;
	}
	
	public void setRole(PORole2 poRole){
		moRole = poRole;
		
	}

	@Column(name = "EXTERNAL_ID", length = 1000, nullable = true)
	public String getExternalID(){
		return mstrExternalID;
	}
	
	public void setExternalID(String pstrExternalID){
		mstrExternalID = pstrExternalID;
	}

	@Column(name = "EXT_TIMESTAMP", length = 1000, nullable = true)
	public String getExternalTimestamp(){
		return moExternalTimeStamp;
	}
	
	public void setExternalTimestamp(String poStamp){
		moExternalTimeStamp = poStamp;
	}

	public void setIDNumber(String pstrIDNumber){
		mstrIDNumber = pstrIDNumber;
	}
	
	@Column(name = "ID_NO", length = 20, nullable = true)
	public String getIDNumber(){
		return mstrIDNumber;
	}
	@Override
	public Object clone() {
		try {
			// super.clone copies every field by reference, so the role is shared, and only the
			// common-properties object is replaced by its own copy; any exception, including a
			// null common-properties object, is logged and null is returned.
			POUser2 loUser = (POUser2)super.clone();
			loUser.setCommonDataProps((POCommonDataProbs) getCommonDataProps().clone());
			return loUser;
		} catch (Exception ex) {
			Log.error(ex, ex);
			return null;
		}
	} 
	
}
