/*
 * A JPA entity for one row of T_APP_PROPERTY, holding the system-wide value of an application
 * property together with its category, constraint text and visibility and editability flags. The
 * mapping annotations sit on the getters, so the provider reads and writes state through the
 * accessors. New IDs come from a shared counter table rather than from the database.
 */
package de.eltevio.planout.common.dataObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * Zeile einer Anwendungseigenschaft (T_APP_PROPERTY) mit ihrem Systemwert; die Werte je Benutzer
 * stehen in POUserProperty2 (APP_PROPERTY_FK).
 */
@Entity
@Table(name = "T_APP_PROPERTY")
public class POAppProperty2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String category;
	private String constraints;
	private boolean visible;
	private boolean editable;
	private String value;

	/**
	 * Each insert draws its ID from the T_ID row whose TNAME_ID is "T_APP_PROPERTY", taking
	 * ACT_ID. With allocationSize 1, no block of IDs is held in memory, so every new property
	 * costs one access to the counter table. The first ID is 1.
	 */
	@Id
	@TableGenerator(name = "next_id_app_property", table = "T_ID", pkColumnValue = "T_APP_PROPERTY", valueColumnName = "ACT_ID", pkColumnName = "TNAME_ID", allocationSize = 1, initialValue = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "next_id_app_property")
	@Column(name = "APP_PROPERTY_ID")
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The name is the only mapped text column declared not null, so persisting a property with a
	 * null name fails at the database.
	 */
	@Column(name = "PROP_NAME", length = 255, nullable = false)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "CATEGORY", length = 255)
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Constraint text may reach 2000 characters, far more than the 255 allowed for name, category
	 * and value.
	 */
	@Column(name = "PROP_CONSTRAINTS", length = 2000)
	public String getConstraints() {
		return constraints;
	}

	public void setConstraints(String constraints) {
		this.constraints = constraints;
	}

	/**
	 * The flags map to primitive booleans, so a NULL in VISIBLE or EDITABLE can't be represented
	 * on this object.
	 */
	@Column(name = "VISIBLE")
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Column(name = "EDITABLE")
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Column(name = "PROP_VALUE", length = 255)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
