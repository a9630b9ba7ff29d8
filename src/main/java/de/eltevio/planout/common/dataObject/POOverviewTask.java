/*
 * JPA entity for T_OVERVIEW_TASKS: one task placed in a POOverview, with a sort position, a
 * node-open value, audit fields and five free text columns. Its parent is reached lazily through
 * OVERVIEW_FK. It is also the inverse side of the link to POOverviewSubtask: the subtask set is
 * filled from subtasks whose overviewTasksFk points here, but changing the set alone writes
 * nothing. Ids come from a shared T_ID counter row, one value per insert.
 */
package de.eltevio.planout.common.dataObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name = "T_OVERVIEW_TASKS")
public class POOverviewTask {
	/**
	 * Same T_ID table as the subtasks, but a separate counter row (T_OVERVIEW_TASK), so task and
	 * subtask ids are numbered independently.
	 */
	@Id
	@TableGenerator(name = "OVERVIEW_TASK_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_OVERVIEW_TASK", initialValue = 1, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "OVERVIEW_TASK_ID_GEN")
	@Column(name = "OVERVIEW_TASKS_ID", nullable = false, precision = 19)
	private BigDecimal id;

	/**
	 * Lazy many-to-one; this field owns the OVERVIEW_FK column, so setting it is what moves a task
	 * to another overview.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "OVERVIEW_FK")
	private POOverview overviewFk;

	@Column(name = "TASK_FK", nullable = false, precision = 19)
	private BigDecimal taskFk;

	/**
	 * NOT NULL order column; nothing here keeps the values unique or gap-free, that is up to the
	 * code that assigns them.
	 */
	@Column(name = "SEQUENCE", nullable = false, precision = 19)
	private BigDecimal sequence;

	@Column(name = "NODE_OPEN", nullable = false, precision = 19)
	private BigDecimal nodeOpen;

	@Column(name = "CREATEDBY", length = 100)
	private String createdby;

	@Column(name = "CREATEDON", nullable = false)
	private Instant createdon;

	@Column(name = "UPDATEDBY", length = 100)
	private String updatedby;

	/**
	 * Like createdon, this NOT NULL timestamp has no default here and must be set before insert or
	 * update.
	 */
	@Column(name = "UPDATEDON", nullable = false)
	private Instant updatedon;

	/**
	 * FREE1 to FREE5 are general-purpose text columns, each limited to 500 characters by the
	 * mapping; longer strings fail at the database.
	 */
	@Column(name = "FREE1", length = 500)
	private String free1;

	@Column(name = "FREE2", length = 500)
	private String free2;

	@Column(name = "FREE3", length = 500)
	private String free3;

	@Column(name = "FREE4", length = 500)
	private String free4;

	@Column(name = "FREE5", length = 500)
	private String free5;

	/**
	 * Inverse side (mappedBy), so adding or removing subtasks here neither sets their foreign key
	 * nor persists them; no cascade is declared. LinkedHashSet keeps insertion order in memory,
	 * and since POOverviewSubtask does not override equals, duplicates are judged by object
	 * identity.
	 */
	@OneToMany(mappedBy = "overviewTasksFk")
	private Set<POOverviewSubtask> tOverviewSubtasks = new LinkedHashSet<>();	

	public BigDecimal getId() {
		return this.id;
	}

	public void setId(BigDecimal pId) {
		this.id = pId;
	}

	public POOverview getOverviewFk() {
		return overviewFk;
	}

	public void setOverviewFk(POOverview overviewFk) {
		this.overviewFk = overviewFk;
	}

	public BigDecimal getTaskFk() {
		return this.taskFk;
	}

	public void setTaskFk(BigDecimal pTaskFk) {
		this.taskFk = pTaskFk;
	}

	public BigDecimal getSequence() {
		return this.sequence;
	}

	public void setSequence(BigDecimal pSequence) {
		this.sequence = pSequence;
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

	public String getFree1() {
		return this.free1;
	}

	public void setFree1(String pFree1) {
		this.free1 = pFree1;
	}

	public String getFree2() {
		return this.free2;
	}

	public void setFree2(String pFree2) {
		this.free2 = pFree2;
	}

	public String getFree3() {
		return this.free3;
	}

	public void setFree3(String pFree3) {
		this.free3 = pFree3;
	}

	public String getFree4() {
		return this.free4;
	}

	public void setFree4(String pFree4) {
		this.free4 = pFree4;
	}

	public String getFree5() {
		return this.free5;
	}

	public void setFree5(String pFree5) {
		this.free5 = pFree5;
	}

	public Set<POOverviewSubtask> getTOverviewSubtasks() {
		return this.tOverviewSubtasks;
	}

	/**
	 * Replaces the whole collection reference rather than copying into the existing set.
	 */
	public void setTOverviewSubtasks(Set<POOverviewSubtask> pTOverviewSubtasks) {
		this.tOverviewSubtasks = pTOverviewSubtasks;
	}

}
