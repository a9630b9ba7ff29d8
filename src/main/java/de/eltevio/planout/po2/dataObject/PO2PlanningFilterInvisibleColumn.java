/*
 * Maps one hidden column of a saved filter to its own row. The row is keyed through the T_ID table
 * generator and linked back to its filter by FILTER_FK.
 */
package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * A table column hidden by a saved filter, stored in T_PLANNING_FILTER_INVISIBLE_COLUMN.
 */
@Entity
@Table(name = "T_PLANNING_FILTER_INVISIBLE_COLUMN")
public class PO2PlanningFilterInvisibleColumn implements Serializable {

	private long ID;
	private PO2PlanningFilter filter;
	private String name;

	public PO2PlanningFilterInvisibleColumn() {
	}

	@Id
	@TableGenerator(allocationSize = 1, table = "T_ID", valueColumnName = "ACT_ID", pkColumnName = "TNAME_ID", pkColumnValue = "T_PLANNING_FILTER_INVISIBLE_COLUMN", name = "id_gen_t_planning_filter_invisible_column")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "id_gen_t_planning_filter_invisible_column")
	@Column(name = "INVISIBLE_COLUMN_ID", nullable = false)
	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	/**
	 * This is the owning side of PO2PlanningFilter.getInvisibleColumns: this reference, not the
	 * parent's set, writes FILTER_FK. Because the column is NOT NULL, the filter must be set
	 * before the row is inserted.
	 */
	@ManyToOne
	@JoinColumn(name = "FILTER_FK", nullable = false)
	public PO2PlanningFilter getFilter() {
		return filter;
	}

	public void setFilter(PO2PlanningFilter filter) {
		this.filter = filter;
	}

	/**
	 * Identifier of the hidden table column.
	 */
	@Column(name = "COLUMN_NAME", length = 255, nullable = false)
	public String getName() {
		return name;
	}

	/**
	 * Together with the filter reference, this name is all the row holds.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
