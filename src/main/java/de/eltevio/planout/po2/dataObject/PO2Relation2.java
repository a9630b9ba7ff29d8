/*
 * Maps one row of T_TASK_LINK: a link between two tasks stored as raw task IDs rather than entity
 * references. The row holds the link class, a minimum and a maximum wait (each with a value, a
 * type and a unit), an overlap, an implicit entry and interval, a buffer script and factor, and
 * audit fields. The mapping sits on the getters. The optional numbers use Float wrappers, so an
 * absent value is stored as NULL and stays distinct from 0. IDs come one at a time from the T_ID
 * row keyed T_TASK_LINK.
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
@Table(name = "T_TASK_LINK")
public class PO2Relation2 implements IPOHasUpdateAndCreateFields, Serializable
{

	/**
	 * Stays 0 until the table generator assigns an ID on persist.
	 */
	private long                           		   mlID;
	/**
	 * The FROM and TO task IDs are primitives in non-null columns, so a link whose ends were never
	 * set stores 0 for both.
	 */
	private long							       mlFromTask;
	private long								   mlToTask;
	/**
	 * Declared non-null, so a link has to be given a class before it is inserted.
	 */
	private String                                 mstrLinkClass;
	/**
	 * A wrapper type, so that "no minimum wait" stays null rather than becoming 0.
	 */
	private Float                                  mfWaitMin;
	/**
	 * The wait type and unit are free strings that are stored unchecked; the same holds for the
	 * maximum-wait pair.
	 */
	private String                                 mstrWaitMinType;
	private String                                 mstrWaitMinUnit;
	private Float                               mfWaitMax;
	private String                                 mstrWaitMaxType;
	private String                                 mstrWaitMaxUnit;
	private Float                           mfOverlaying;
	/**
	 * Exposed as ImplicitEntry and stored in IMPLICIT_ACT_ENTRY.
	 */
	private String                                 mstrImlicationEntry;
	private Float                            mfImplicationIntervall;
	private String                               mstrBufferScript;
	/**
	 * A nullable Float; together with mstrBufferScript it describes the link's buffer.
	 */
	private Float                           mfBufferFactor;
	
	/**
	 * Created eagerly, so a new link always carries an audit holder unless
	 * setUpdateAndCreateFields later replaces it with null.
	 */
	private POUpdateAndCreateFields                moFields = new POUpdateAndCreateFields();

	public PO2Relation2()
	{
	}
	
	public void setID(long plID)
	{
		mlID = plID;
	}

	/**
	 * With allocationSize 1, each insert reads and advances the T_TASK_LINK counter in T_ID.
	 */
	@Id
	@TableGenerator(allocationSize=1, table="T_ID", valueColumnName="ACT_ID", pkColumnName="TNAME_ID", pkColumnValue="T_TASK_LINK", name = "id_gen_t_task_link")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "id_gen_t_task_link")
	@Column(name = "TASK_LINK_ID")
	public long getID()
	{
		return mlID;
	}

	/**
	 * The setters only store the raw task IDs; nothing here checks that either task exists or that
	 * the two differ.
	 */
	public void setFromTask(long plTask)
	{
		mlFromTask = plTask;
	}
	
	public void setToTask(long plTask)
	{
		mlToTask = plTask;
	}
	
	@Column(name = "FROM_TASK_FK", nullable = false)
	public long getFromTask()
	{
		return mlFromTask;
	}
	
	@Column(name = "TO_TASK_FK", nullable = false)
	public long getToTask()
	{
		return mlToTask;
	}
	
	public void setLinkClass(String pstrClass)
	{
		mstrLinkClass = pstrClass;
	}
	
	@Column(name = "LINK_CLASS", nullable = false)
	public String getLinkClass()
	{
		return mstrLinkClass;
	}
	
	public void setWaitMin(Float poWait)
	{
		mfWaitMin = poWait;
	}
	
	@Column(name = "WAIT_MIN", nullable = true)
	public Float getWaitMin()
	{
		return mfWaitMin;
	}
	
	public void setWaitMinType(String pstrType)
	{
		mstrWaitMinType = pstrType;
	}
	
	@Column(name = "WAIT_MIN_TYPE", nullable = true)
	public String getWaitMinType()
	{
		return mstrWaitMinType;
	}
	
	public void setWaitMinUnit(String pstrType)
	{
		mstrWaitMinUnit = pstrType;
	}
	
	@Column(name = "WAIT_MIN_UNIT", nullable = true)
	public String getWaitMinUnit()
	{
		return mstrWaitMinUnit;
	}
	
	public void setWaitMax(Float poWait)
	{
		mfWaitMax = poWait;
	}
	
	@Column(name = "WAIT_MAX", nullable = true)
	public Float getWaitMax()
	{
		return mfWaitMax;
	}
	
	public void setWaitMaxType(String pstrType)
	{
		mstrWaitMaxType = pstrType;
	}
	
	@Column(name = "WAIT_MAX_TYPE", nullable = true)
	public String getWaitMaxType()
	{
		return mstrWaitMaxType;
	}
	
	public void setWaitMaxUnit(String pstrType)
	{
		mstrWaitMaxUnit = pstrType;
	}
	
	@Column(name = "WAIT_MAX_UNIT", nullable = true)
	public String getWaitMaxUnit()
	{
		return mstrWaitMaxUnit;
	}
	
	public void setOverlaying(Float pfOver)
	{
		mfOverlaying = pfOver;
	}
	
	@Column(name = "OVERLAYING", nullable = true)
	public Float getOverlaying()
	{
		return mfOverlaying;
	}
	
	public void setImplicitEntry(String pstrEntry)
	{
		mstrImlicationEntry = pstrEntry;
	}
	
	@Column(name = "IMPLICIT_ACT_ENTRY", nullable = true)
	public String getImplicitEntry()
	{
		return mstrImlicationEntry;
	}
	
	public void setImplicitIntervall(Float pfInter)
	{
		mfImplicationIntervall = pfInter;
	}
	
	@Column(name = "IMPLICIT_INTERVALL", nullable = true)
	public Float getImplicitIntervall()
	{
		return mfImplicationIntervall;
	}
	
	public void setBufferScript(String pstrScript)
	{
		mstrBufferScript = pstrScript;
	}
	
	@Column(name = "BUFFER_SCRIPT", nullable = true)
	public String getBufferScript()
	{
		return mstrBufferScript;
	}
	
	public void setBufferFactor(Float pfFac)
	{
		mfBufferFactor = pfFac;
	}
	
	@Column(name = "BUFFER_FACTOR", nullable = true)
	public Float getBufferFactor()
	{
		return mfBufferFactor;
	}

	/**
	 * Unlike the other getters, this one has no column mapping, so how the audit fields are stored
	 * depends on the POUpdateAndCreateFields type itself.
	 */
	public POUpdateAndCreateFields getUpdateAndCreateFields()
	{
		return moFields;
	}

	public void setUpdateAndCreateFields(POUpdateAndCreateFields poFields)
	{
		moFields = poFields;
	}
	
}
