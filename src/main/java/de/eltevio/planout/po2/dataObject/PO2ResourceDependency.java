/*
 * Persists a link between two resources in T_RES_DEPENDENCY. It stores both resource ids as
 * required foreign-key columns, together with a generated id and the shared update/create fields.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.planout.common.dataObject.IPOHasUpdateAndCreateFields;
import de.eltevio.planout.common.dataObject.POUpdateAndCreateFields;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name = "T_RES_DEPENDENCY")
public class PO2ResourceDependency implements IPOHasUpdateAndCreateFields, Serializable
{
	/**
	 * All three ids are primitives, so each is 0 until it is set or generated.
	 */
	private long		mlID;
	private long		mlRes1FK;
	private long		mlRes2FK;
    private POUpdateAndCreateFields moUpdateFields;
    
    public PO2ResourceDependency()
    {
    }
    
    @Override
    public POUpdateAndCreateFields getUpdateAndCreateFields()
    {
		return moUpdateFields;
	}

	@Override
	public void setUpdateAndCreateFields(
			POUpdateAndCreateFields poFields)
	{
		moUpdateFields = poFields;
	}

    public void setResFK1(long plFK1)
	{
		mlRes1FK = plFK1;
	}
    
    public void setResFK2(long plFK2)
	{
		mlRes2FK = plFK2;
	}

    
    @Column(name = "RES1_FK", nullable = false)
	public long getResFK1()
	{
		return mlRes1FK;
	}

    @Column(name = "RES2_FK", nullable = false)
	public long getResFK2()
	{
		return mlRes2FK;
	}

    public void setID(long plID)
	{
		mlID = plID;
	}
    
	/**
	 * Ids come from the T_ID row whose TNAME_ID is "T_RES_DEPENDENCY". With allocationSize 1, each
	 * new id reads and advances ACT_ID once, and initialValue 1 gives the starting value for that
	 * row.
	 */
	@Id
	@TableGenerator(name = 		"T_RES_DEPENDENCY_ID_GEN",
					table = 	"T_ID",
					pkColumnName=		"TNAME_ID",
					valueColumnName=	"ACT_ID",
					pkColumnValue = 	"T_RES_DEPENDENCY",
		            initialValue = 1,
		            allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "T_RES_DEPENDENCY_ID_GEN")
	@Column(name = "RES_DEPENDENCY_ID")
	public long getID()
	{
		return mlID;
	}
    
    
}
