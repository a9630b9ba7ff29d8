/*
 * Maps one row of T_PDA_RESOURCE, which links a PDA station to a resource through two plain long
 * foreign-key columns and carries the create/update audit fields. IDs come one at a time from the
 * T_ID row keyed "T_PDA_RESOURCE". Instances are reached through the cascading, eagerly loaded
 * resource set of PO2PDAStation.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.planout.common.dataObject.IPOHasUpdateAndCreateFields;
import de.eltevio.planout.common.dataObject.POUpdateAndCreateFields;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name = "T_PDA_RESOURCE")
public class PO2PDAStationResource implements IPOHasUpdateAndCreateFields
{
	private long				            	mlID;
	/**
	 * Has no initial value, so getUpdateAndCreateFields returns null until
	 * setUpdateAndCreateFields supplies an object.
	 */
	private POUpdateAndCreateFields				moFields;

	private long								mlResFK;
	private long								mlPDAFK;

	
	public PO2PDAStationResource()
	{		
	}
	
	public void setID(long plID)
	{
		mlID = plID;
	}

	@Id
	@TableGenerator(name = "PDA_RES_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_PDA_RESOURCE",  initialValue=1, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "PDA_RES_ID_GEN")
	@Column(name = "PDA_RESOURCE_ID")
	public long getID()
	{
		return mlID;
	}

	
	public void setResourceFK(long plResFK)
	{
		mlResFK = plResFK;
	}
	
	@Column(name = "RES_FK", nullable = false)
	public long getResourceFK()
	{
		return mlResFK;
	}
	
	/**
	 * The value should be the ID of the owning PO2PDAStation; as a primitive it is 0 until set,
	 * and 0 would be written as is because the column is declared non-null, not nullable.
	 */
	public void setPDAStationFK(long plStationFK)
	{
		mlPDAFK = plStationFK;
	}
	
	@Column(name = "PDA_FK", nullable = false)
	public long getPDAStationFK()
	{
		return mlPDAFK;
	}
	
	
	
	public POUpdateAndCreateFields getUpdateAndCreateFields()
	{
		return moFields;
	}

	public void setUpdateAndCreateFields(POUpdateAndCreateFields poFields)
	{
		moFields = poFields;
	}

}
