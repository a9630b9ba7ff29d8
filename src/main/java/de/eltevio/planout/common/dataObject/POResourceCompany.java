/*
 * Persists a resource company as a JPA entity in table T_RES_COMPANY. The mapping annotations sit
 * on the getters, so the persistence provider reads and writes state through the accessors rather
 * than the fields. The key comes from a shared id table, and instances sort and print by their
 * short name.
 */
package de.eltevio.planout.common.dataObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name="T_RES_COMPANY")
public class POResourceCompany implements Serializable, Comparable<POResourceCompany>, IPOHasCommonDataProbs{

 
	private static final long serialVersionUID = 5803598519415772679L;

	private long 	mlID;
	private String 	mstrShortName;
    private String 	mstrLongName;
    private String 	mstrUserComment;
    private String 	mstrExternalID;
	private String 	mstrExternalTimestamp;
    
    /**
     * Starts as a new object, so getCommonDataProps returns a non-null value unless
     * setCommonDataProps is later given null.
     */
    private POCommonDataProbs moProps = new POCommonDataProbs(); 
	
	/**
	 * The key is read from table T_ID, in the row whose TNAME_ID is T_RES_COMPANY, using column
	 * ACT_ID. Because allocationSize is 1, each insert takes exactly one value from that row.
	 */
	@Id 
	@TableGenerator(name = "SCRIPT_ID_GEN_RES_COMP", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_RES_COMPANY", initialValue = 1, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "SCRIPT_ID_GEN_RES_COMP")
	@Column(name="RES_COMPANY_ID")
	public long getID() {
		return mlID;
	}
	public void setID(long id) {
		this.mlID = id;
	}

    @Column(name="SHORT_NAME")
	public String getShortName() {
		return mstrShortName;
	}
	public void setShortName(String shortName) {
		this.mstrShortName = shortName;
	}

    @Column(name="LONG_NAME")
	public String getLongName() {
		return mstrLongName;
	}
	public void setLongName(String longName) {
		this.mstrLongName = longName;
	}

    @Column(name="USER_COMMENT", length=4000)
    @Lob
	public String getUserComment() {
		return mstrUserComment;
	}
	public void setUserComment(String pstrComment) {
		this.mstrUserComment = pstrComment;
	}

	public POCommonDataProbs getCommonDataProps() {
		return this.moProps;
	}

	public void setCommonDataProps(POCommonDataProbs poProbs) {
		this.moProps = poProbs;
	}
	
	/**
	 * Orders by the upper-cased short name, so "acme" and "ACME" compare as 0. Both short names
	 * must be non-null.
	 */
	public int compareTo(POResourceCompany o) {
		return (this.getShortName().toUpperCase()).compareTo(o.getShortName().toUpperCase());
	}
	
	@Column(name="EXTERNAL_ID", nullable=true)
	public String getExternalID() {
		return mstrExternalID;
	}
	
	public void setExternalID(String pstrExternalID) {
		this.mstrExternalID = pstrExternalID;
	}
	
	@Column(name="EXT_TIMESTAMP", nullable=true)
	public String getExternalTimestamp() {
		return mstrExternalTimestamp;
	}
	public void setExternalTimestamp(String pstrStamp) {
		this.mstrExternalTimestamp = pstrStamp;
	}
	
	/**
	 * Returns the short name, which is null until setShortName is called.
	 */
	@Override
	public String toString() {
		return getShortName();
	}
}
