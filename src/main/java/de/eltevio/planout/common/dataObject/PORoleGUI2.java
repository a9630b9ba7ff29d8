package de.eltevio.planout.common.dataObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * This class represents a role in the context of the guis.
 * The role conatins the guis with their priviledges.
 */
@Entity
@Table(name="T_ROLE_GUI")
public class PORoleGUI2 implements Serializable {

	/**
	 * Each row links one role to one GUI with its enabled and visible flags. Until set, IDs and
	 * foreign keys are 0 and both flags are false.
	 */
	private long 	miID;
	private boolean mbEnabled;
	private boolean mbVisible;
	
	private long mlRoleFK;
	private long mlGUIFK;
	
	/**
	 * Set ID.
	 * @param piID
	 */
	public void setID(long piID)
	{
		this.miID = piID; 
	}
	
	/**
	 * Gets ID.
	 * @return
	 */
	@Id
	@TableGenerator(name = "ROLE_GUI_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_ROLE_GUI", initialValue = 1, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "ROLE_GUI_ID_GEN")
	@Column(name="ROLE_GUI_ID")
	public long getID()
    {
        return miID;
    }
	
    /**
     * Gets enabled.
     * @return
     */
	@Column(name="ENABLED", nullable=false)
  	public boolean getEnabled()
	{
	    return this.mbEnabled; 
	}
	 
	/**
	 * Gets visible.
	 * @return
	 */
	@Column(name="VISIBLE", nullable=false)
 	public boolean getVisible()
	{
	    return this.mbVisible; 
	}
	
	 
	/**
	 * Sets enabled.
	 * @param pbEn
	 */
	public void setEnabled(boolean pbEn)
	{
	    this.mbEnabled = pbEn; 
	}
	
	/**
	 * Sets visible.
	 * @param pbVisi
	 */
	public void setVisible(boolean pbVisi)
	{
	    this.mbVisible = pbVisi; 
	}
	    
	/**
    * Get GUI FK
    * @return
    */
	@Column(name="GUI_FK", nullable=false)
    public long getGUIFK()
    {
        return this.mlGUIFK; 
    }

	/**
    * Set GUI FK.
    * @param piFK
    */
    public void setGUIFK(long piFK)
	{
        this.mlGUIFK = piFK; 
	}
    
    public void setRoleFK(long piFK)
    {
        this.mlRoleFK = piFK; 
    }
    
    
    /**
     * Both foreign keys are non-null columns, so a row cannot exist without a role and a GUI.
     */
    @Column(name="ROLE_FK", nullable=false)
    public long getRoleFK()
    {
        return mlRoleFK;
    }
}
