package de.eltevio.planout.common.dataObject;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

/**
 * This class represents a role. Role contain guis that
 * can have priviledges like hide or/and readonly or are always deactivated.
 */
@Entity
@Table(name="T_ROLE")
public class PORole2 implements Serializable, IPOHasCommonDataProbs {
      
    private static final long serialVersionUID = -4897175510076174212L;

    // --------------------------------------------------------------------------
    // private vars
    // --------------------------------------------------------------------------
 
    /**
     * Role data:
     *   RoleID         : Unique RoleID
     *   ShortName      : Short name of the role
     *   LongName       : Long name of the role
     *   UserComment    : Comment text
     */
    protected long 	   mlID;
    /**
     * Defaults are empty strings. SHORT_NAME is non-null with at most 20 characters, and LONG_NAME
     * holds at most 40.
     */
    protected String   mstrShortName = "";
    protected String   mstrLongName  = "";
    protected String   mstrUserComment = "";
    
    /**
     * Starts non-null, but setCommonDataProps may replace it with null.
     */
    protected POCommonDataProbs moProbs = new POCommonDataProbs();
    
    private Set<PORoleGUI2> moRoleGuis = new HashSet<PORoleGUI2>();
    
    private String 	mstrExternalID;
    private String 	moExternalTimeStamp;

    // --------------------------------------------------------------------------
    // public methods
    // --------------------------------------------------------------------------
    /**
     * Gets RoleID.
     * @return the RoleID
     */
    @Id
    @TableGenerator(name = "ROLE_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_ROLE", initialValue = 1, allocationSize=1)
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "ROLE_ID_GEN")
    @Column(name="ROLE_ID")
    public long getID() { return mlID; }

    /**
     * Sets RoleID.
     * @param id the desired RoleID
     */
    public void setID(long id) {
    	this.mlID = id; 
    }

    /**
     * Gets short name.
     * @return the short name
     */
    @Column(name="SHORT_NAME", nullable=false, length=20)
    public String getShortName() { return mstrShortName; }

    /**
     * Sets short name.
     * @param sn the short name
     */
    public void setShortName(String sn) {
        this.mstrShortName = sn;
    }

    /**
     * Gets long name.
     * @return the long name
     */
    @Column(name="LONG_NAME", nullable=true, length=40)
    public String getLongName() { return mstrLongName; }

    /**
     * Sets long name.
     * @param ln the desired long name
     */
    public void setLongName(String ln) {
        this.mstrLongName = ln; 
    }

    /**
     * Gets user comment.
     * @return the user comment
     */
    @Column(name="USER_COMMENT", length=10240) 
    @Lob
    public String getUserComment() { return this.mstrUserComment; }

    /**
     * Sets user comment.
     * @param c the desired user comment
     */
    public void setUserComment(String c) {
    	this.mstrUserComment = c; 
    }

    /**
     * Gets the common data properties of this role.
     * @return the common data properties
     */
    public POCommonDataProbs getCommonDataProps() {
		return this.moProbs;
	}

	public void setCommonDataProps(POCommonDataProbs poProbs) {
		this.moProbs = poProbs;
	}

	/**
	 * Loaded eagerly together with the role. Because of the join column, the ROLE_FK link is
	 * stored in T_ROLE_GUI. Only delete cascades: deleting a role removes its GUI rows, but new
	 * PORoleGUI2 objects are not saved with it.
	 */
	@OneToMany(fetch=FetchType.EAGER)
	@JoinColumn(name="ROLE_FK")
	@Cascade(CascadeType.DELETE)
    public Set<PORoleGUI2> getRoleGUIs()
    {
        return moRoleGuis;
    }
    
    /**
     * Replaces the whole set reference. The getter returns the live set.
     */
    public void setRoleGUIs(Set<PORoleGUI2> poSet)
    {
        moRoleGuis = poSet;
    }
    
    /**
     * The external ID and timestamp are free text of up to 1000 characters and may be null.
     */
    @Column(name="EXTERNAL_ID", length=1000, nullable=true)
   	public String getExternalID() {
   		return mstrExternalID;
   	}
   	
   	public void setExternalID(String pstrExternalID) {
   		this.mstrExternalID = pstrExternalID;
   	}
       
   	@Column(name="EXT_TIMESTAMP", length=1000, nullable=true)
   	public String getExternalTimestamp() {
   		return moExternalTimeStamp;
   	}
   	
   	public void setExternalTimestamp(String poStamp) {
   		this.moExternalTimeStamp = poStamp;
   	}
}
