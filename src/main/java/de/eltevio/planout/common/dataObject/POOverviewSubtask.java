/*
 * JPA entity for one row of T_OVERVIEW_SUBTASKS, which links a task number to a parent
 * POOverviewTask and stores a node-open value and audit fields. This class writes the
 * OVERVIEW_TASKS_FK column, because POOverviewTask's subtask set is only mapped by it. The class
 * is a plain field/accessor bean; the persistence provider fills the id on insert.
 */
package de.eltevio.planout.common.dataObject;

import java.math.BigDecimal;
import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name = "T_OVERVIEW_SUBTASKS")
public class POOverviewSubtask {
	/**
	 * The id comes from the T_ID table row whose TNAME_ID is T_OVERVIEW_SUBTASK. With
	 * allocationSize 1, every insert reads and advances ACT_ID by one instead of reserving a
	 * block.
	 */
	@Id
	@TableGenerator(name = "OVERVIEW_SUBTASK_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_OVERVIEW_SUBTASK", initialValue = 1, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "OVERVIEW_SUBTASK_ID_GEN")
	@Column(name = "OVERVIEW_SUBTASKS_ID", nullable = false, precision = 19)
	private BigDecimal id;

	/**
	 * The parent row is loaded lazily, on first access, which needs an open persistence context.
	 * Only setOverviewTasksFk changes the stored foreign key; the parent's in-memory subtask set
	 * is not updated by it.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "OVERVIEW_TASKS_FK")
	private POOverviewTask overviewTasksFk;

	/**
	 * This is a plain number column, not a mapped association, so no referential check happens on
	 * the Java side.
	 */
	@Column(name = "TASK_FK", nullable = false, precision = 19)
	private BigDecimal taskFk;

	@Column(name = "NODE_OPEN", nullable = false, precision = 19)
	private BigDecimal nodeOpen;

	@Column(name = "CREATEDBY", length = 100)
	private String createdby;

	/**
	 * Both timestamps are NOT NULL columns and nothing here fills them, so callers must set
	 * createdon and updatedon before persisting.
	 */
	@Column(name = "CREATEDON", nullable = false)
	private Instant createdon;

	@Column(name = "UPDATEDBY", length = 100)
	private String updatedby;

	@Column(name = "UPDATEDON", nullable = false)
	private Instant updatedon;

	public BigDecimal getId() {
		return this.id;
	}

	public void setId(BigDecimal pId) {
		this.id = pId;
	}

	public POOverviewTask getOverviewTasksFk() {
		return overviewTasksFk;
	}

	public void setOverviewTasksFk(POOverviewTask overviewTasksFk) {
		this.overviewTasksFk = overviewTasksFk;
	}

	public BigDecimal getTaskFk() {
		return this.taskFk;
	}

	public void setTaskFk(BigDecimal pTaskFk) {
		this.taskFk = pTaskFk;
	}

	public BigDecimal getNodeOpen() {
		return this.nodeOpen;
	}

	public void setNodeOpen(BigDecimal pNodeOpen) {
		this.nodeOpen = pNodeOpen;
	}

	public String getCreatedby() {
		return this.createdby;
	}

	public void setCreatedby(String pCreatedby) {
		this.createdby = pCreatedby;
	}

	public Instant getCreatedon() {
		return this.createdon;
	}

	public void setCreatedon(Instant pCreatedon) {
		this.createdon = pCreatedon;
	}

	public String getUpdatedby() {
		return this.updatedby;
	}

	public void setUpdatedby(String pUpdatedby) {
		this.updatedby = pUpdatedby;
	}

	public Instant getUpdatedon() {
		return this.updatedon;
	}

	public void setUpdatedon(Instant pUpdatedon) {
		this.updatedon = pUpdatedon;
	}

}
