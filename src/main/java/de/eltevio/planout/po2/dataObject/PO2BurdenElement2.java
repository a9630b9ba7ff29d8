/*
 * Maps one row of T_BURDON through JPA property access: the annotations sit on the getters, so the
 * provider reads and writes through these accessors. The key comes from the T_ID table generator.
 * The row points to its task resource through TASK_RES_FK, and both interval bounds are
 * timestamps. The resource, task and project keys sit in plain fields that have setters only and
 * no mapping annotations.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.planout.common.dataObject.IPOHasUpdateAndCreateFields;
import de.eltevio.planout.common.dataObject.POUpdateAndCreateFields;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.TableGenerator;

/**
 * A burden of a task resource over an interval, stored in T_BURDON. Resource, task and project
 * keys are not columns of the row: the burden manager copies them from the joined task resource
 * and task.
 */
@Entity
@Table(name = "T_BURDON")
public class PO2BurdenElement2 implements IPOHasUpdateAndCreateFields, Serializable {

	private long mlID;
	private PO2TaskResource moTaskResourceFK;
	private Date moIntervalFrom;
	private Date moIntervalUntil;
	private POUpdateAndCreateFields moUpdateFields;

	/**
	 * These three fields carry no column: under property access only annotated getters are mapped,
	 * and these fields have no getter at all, so they hold only what is set after loading.
	 */
	private long mlResFK;
	private long mlTaskFK;
	private long mlProjectFK;

	public PO2BurdenElement2() {
	}

	/**
	 * Ids come from the T_ID row whose TNAME_ID is T_BURDON. With allocationSize 1, each insert
	 * takes exactly one value of ACT_ID, so no block of ids is reserved in memory.
	 */
	@Id
	@TableGenerator(allocationSize = 1, table = "T_ID", valueColumnName = "ACT_ID", pkColumnName = "TNAME_ID", pkColumnValue = "T_BURDON", name = "id_gen_t_burdon")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "id_gen_t_burdon")
	@Column(name = "BURDON_ID", nullable = false)
	public long getID() {
		return mlID;
	}

	public void setID(long plID) {
		mlID = plID;
	}

	/**
	 * Owning side of PO2TaskResource.getBurdens (mappedBy "taskResourceFK").
	 */
	@ManyToOne
	@JoinColumn(name = "TASK_RES_FK")
	public PO2TaskResource getTaskResourceFK() {
		return moTaskResourceFK;
	}

	public void setTaskResourceFK(PO2TaskResource poTaskResource) {
		moTaskResourceFK = poTaskResource;
	}

	/**
	 * TIMESTAMP keeps the time of day as well as the date, so an interval can start or end within
	 * a day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "INTERVAL_FROM")
	public Date getIntervalFrom() {
		return moIntervalFrom;
	}

	public void setIntervalFrom(Date poFrom) {
		moIntervalFrom = poFrom;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "INTERVAL_UNTIL")
	public Date getIntervalUntil() {
		return moIntervalUntil;
	}

	public void setIntervalUntil(Date poUntil) {
		moIntervalUntil = poUntil;
	}

	@Override
	public POUpdateAndCreateFields getUpdateAndCreateFields() {
		return moUpdateFields;
	}

	@Override
	public void setUpdateAndCreateFields(POUpdateAndCreateFields poFields) {
		moUpdateFields = poFields;
	}

	// filled from the query join, not mapped
	public void setResFK(long plResFK) {
		mlResFK = plResFK;
	}

	public void setTaskFK(long plTaskFK) {
		mlTaskFK = plTaskFK;
	}

	public void setProjectFK(long plProjectFK) {
		mlProjectFK = plProjectFK;
	}
}
