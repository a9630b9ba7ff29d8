/*
 * JPA entity for T_PERM_VIEW: one row of read, write and delete values attached to a POOverview
 * through OVERVIEW_FK. Ids are drawn one at a time from the T_PERM_VIEW counter row in T_ID. The
 * class only maps columns to fields; no rule here interprets the permission numbers.
 */
package de.eltevio.planout.common.dataObject;

import java.math.BigDecimal;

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
@Table(name = "T_PERM_VIEW")
public class POPermView {
	@Id
	@TableGenerator(name = "PERM_VIEW_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_PERM_VIEW", initialValue = 1, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "PERM_VIEW_ID_GEN")
	@Column(name = "PERM_VIEW_ID", nullable = false, precision = 19)
	private BigDecimal id;

	/**
	 * Loaded lazily on first access; this side owns the OVERVIEW_FK column.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "OVERVIEW_FK")
	private POOverview overviewFk;

	/**
	 * The three permission columns are NOT NULL numbers with precision 19, so each must be set
	 * before persisting; their meaning is left to the caller.
	 */
	@Column(name = "PERM_READ", nullable = false, precision = 19)
	private BigDecimal permRead;

	@Column(name = "PERM_WRITE", nullable = false, precision = 19)
	private BigDecimal permWrite;

	@Column(name = "PERM_DELETE", nullable = false, precision = 19)
	private BigDecimal permDelete;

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

	public BigDecimal getPermRead() {
		return this.permRead;
	}

	public void setPermRead(BigDecimal pPermRead) {
		this.permRead = pPermRead;
	}

	public BigDecimal getPermWrite() {
		return this.permWrite;
	}

	public void setPermWrite(BigDecimal pPermWrite) {
		this.permWrite = pPermWrite;
	}

	public BigDecimal getPermDelete() {
		return this.permDelete;
	}

	public void setPermDelete(BigDecimal pPermDelete) {
		this.permDelete = pPermDelete;
	}

}
