/*
 * Maps a saved search filter to T_PLANNING_FILTER through JPA property access, with the key drawn
 * from the T_ID table generator. The filter has two child sets, hidden columns and widgets. Each
 * child row holds FILTER_FK, so the filter side is the inverse (mappedBy), and a child is linked
 * in the database only when its own filter reference is set. Both sets load eagerly with the
 * filter. Cascade ALL together with orphanRemoval means that saving or deleting the filter saves
 * or deletes its children, and a child removed from a set is deleted on flush.
 */
package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * A user's saved object search filter, stored in T_PLANNING_FILTER: object type, dialog size, the
 * hidden columns and the values of the shown filter widgets. Widgets and hidden columns are saved
 * and deleted with the filter.
 */
@Entity
@Table(name = "T_PLANNING_FILTER")
public class PO2PlanningFilter implements Serializable {

	private long ID;
	private long userFK;
	private String objectType;
	private String name;
	private String description;
	private long width;
	private long heigth;
	/**
	 * Both sets start empty, so children can be added to a new filter before it is first saved.
	 */
	private Set<PO2PlanningFilterInvisibleColumn> invisibleColumns = new HashSet<PO2PlanningFilterInvisibleColumn>();
	private Set<PO2PlanningFilterWidget> widgets = new HashSet<PO2PlanningFilterWidget>();

	public PO2PlanningFilter() {
	}

	@Id
	@TableGenerator(allocationSize = 1, table = "T_ID", valueColumnName = "ACT_ID", pkColumnName = "TNAME_ID", pkColumnValue = "T_PLANNING_FILTER", name = "id_gen_t_planning_filter")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "id_gen_t_planning_filter")
	@Column(name = "FILTER_ID", nullable = false)
	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	/**
	 * The column is NOT NULL, so each stored filter names exactly one user.
	 */
	@Column(name = "USER_FK", nullable = false)
	public long getUserFK() {
		return userFK;
	}

	public void setUserFK(long userFK) {
		this.userFK = userFK;
	}

	/**
	 * Name of a POPanelObjectSearch.Type (PROJECT, RESOURCE, USER).
	 */
	@Column(name = "OBJECT_TYPE", length = 40, nullable = false)
	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	@Column(name = "NAME", length = 255)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "DESCRIPTION", length = 4000)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "WIDTH")
	public long getWidth() {
		return width;
	}

	public void setWidth(long width) {
		this.width = width;
	}

	@Column(name = "HEIGTH")
	public long getHeigth() {
		return heigth;
	}

	public void setHeigth(long heigth) {
		this.heigth = heigth;
	}

	/**
	 * Members are kept by Set rules; since PO2PlanningFilterInvisibleColumn declares no equals or
	 * hashCode, two objects with the same column name both stay in the set.
	 */
	@OneToMany(mappedBy = "filter", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	public Set<PO2PlanningFilterInvisibleColumn> getInvisibleColumns() {
		return invisibleColumns;
	}

	public void setInvisibleColumns(Set<PO2PlanningFilterInvisibleColumn> invisibleColumns) {
		this.invisibleColumns = invisibleColumns;
	}

	@OneToMany(mappedBy = "filter", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	public Set<PO2PlanningFilterWidget> getWidgets() {
		return widgets;
	}

	public void setWidgets(Set<PO2PlanningFilterWidget> widgets) {
		this.widgets = widgets;
	}
}
