/*
 * Maps one row of T_TARGET_ACTUAL through JPA: an actual reported against a task for a date
 * interval, with work time, worked quantity, remaining demand, degree of completion, a resource
 * key, a user comment and an external ID. The @Id and @Column annotations sit on the getters, so
 * the persistence provider reads and writes the row through these getter/setter pairs rather than
 * the fields. The who-and-when audit data lives in a separate POUpdateAndCreateFields object
 * exposed through the IPOHasUpdateAndCreateFields methods.
 */
package de.eltevio.planout.common.dataObject;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * POTIData2 implements data object for T_TARGET_ACTUAL.
 */

@Entity
@Table(name="T_TARGET_ACTUAL")
public class POTIData2 implements IPOHasUpdateAndCreateFields,Serializable
{
// --- members ---
private long        mlID;
private long        mlTaskFK;
/**
 * The four measures start at 0, so an entity that has not been filled in reports no work,
 * quantity, rest or completion.
 */
private float       mfWorkDone  = 0.0f;
private float       mfAmountDone = 0.0f;
private float       mfRestWork  = 0.0f;
private float       mfCompletion= 0.0f;
private Date        moDateFrom;
private Date        moDateUntil;
private  String     mstrUserComment;
private long        mlResFK;

/**
 * Created up front so that getUpdateAndCreateFields returns a usable object on a fresh entity.
 * setUpdateAndCreateFields can replace it with any value, including null.
 */
private POUpdateAndCreateFields moFields = new POUpdateAndCreateFields();
private String mstrExternalID;

public  POTIData2() { }

/**
 * Keys come from table T_ID, from the row whose TNAME_ID is T_TARGET_ACTUAL, using its ACT_ID
 * counter. With allocationSize 1, each new entity takes the next single value, starting at 1. mlID
 * keeps its default 0 until the provider assigns a key at persist, unless setID is called first.
 */
@Id
@TableGenerator(allocationSize=1, name = "next_id_TI", initialValue=1, table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_TARGET_ACTUAL")
@GeneratedValue(strategy=GenerationType.TABLE, generator = "next_id_TI")
@Column(name="TARGET_ACTUAL_ID")
public long getID() { return this.mlID; }
public void setID(long piID) { this.mlID = piID; return; }

@Column(name="RES_FK")
public  long getResourceFK() { return this.mlResFK; }
public  void setResourceFK (long plResFK) { this.mlResFK = plResFK; }


/**
 * Stored as a large object, with a declared length of 10 * 1024 = 10240 characters.
 */
@Column(name="USER_COMMENT",length=10*1024)
@Lob
public  String getUserComment() { return this.mstrUserComment; }
public  void   setUserComment(String pstrComment) { this.mstrUserComment = pstrComment; }


@Column(name="INTERVAL_FROM")
public Date getDateFrom() { return this.moDateFrom; }
public void setDateFrom(Date poDate) {this.moDateFrom = poDate; }


@Column(name="INTERVAL_UNTIL")
public Date getDateUntil() { return this.moDateUntil; }
public void setDateUntil(Date poDate) {this.moDateUntil = poDate; }


@Column(name="DEGREE_OF_COMPLETION")
public float getCompletion() { return this.mfCompletion; }
public void setCompletion(float pfCompletion) { this.mfCompletion = pfCompletion;}

/**
 * As in the other pairs where the setter comes first, the mapping annotation belongs on the getter
 * that follows.
 */
public void  setAmountDone(float pfDone) { this.mfAmountDone = pfDone; }
@Column(name="WORKING_QUANTITY")
public float getAmountDone() { return this.mfAmountDone;}

@Column(name="WORKING_TIME")
public float getWorkDone() { return this.mfWorkDone; }
public void  setWorkDone(float pfDone) {this.mfWorkDone = pfDone; }


public void setTaskFK(long plTaskFK) { this.mlTaskFK = plTaskFK ; }
@Column(name="TASK_FK")
public long  getTaskFK() { return this.mlTaskFK; }

@Override
public POUpdateAndCreateFields getUpdateAndCreateFields() { return this.moFields; }
@Override
public void setUpdateAndCreateFields(POUpdateAndCreateFields poFields) { this.moFields = poFields; }

public void setRestWork(float pfRest) { this.mfRestWork = pfRest; }
@Column(name="RESTDEMAND")
public float getRestWork() { return this.mfRestWork ; }

public void setExternalID(String pstrExternalID) {this.mstrExternalID = pstrExternalID;}
/**
 * Nullable, so an entity without an external reference is stored with no value in this column.
 */
@Column(name = "EXTERNAL_ID",length = 1000,nullable = true)
public String getExternalID() {return this.mstrExternalID;}


}
