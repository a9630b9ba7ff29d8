/*
 * Persistent row in T_USER_PROPERTY that pairs a user with an application property and keeps the
 * value as text of up to 255 characters. Both links are plain long columns, USER_FK and
 * APP_PROPERTY_FK, without JPA relationships, so nothing here loads or checks the rows they point
 * to, and unset keys stay 0.
 */
package de.eltevio.planout.common.dataObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name="T_USER_PROPERTY")
public class POUserProperty2 {
	
	long id;
	long userFK;
	long propertyFK;
	String value;
	
	/**
	 * Keys are taken one at a time from the T_ID row T_USER_PROPERTY, starting at 1.
	 */
	@Id
	@TableGenerator(name = "next_id_app_proper_usewr", table = "T_ID", pkColumnValue = "T_USER_PROPERTY", valueColumnName = "ACT_ID", pkColumnName = "TNAME_ID", allocationSize = 1, initialValue=1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "next_id_app_proper_usewr")
	@Column(name="USER_PROPERTY_ID")	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	@Column(name="USER_FK")
	public long getUserFK() {
		return userFK;
	}

	public void setUserFK(long userFK) {
		this.userFK = userFK;
	}

	@Column(name="APP_PROPERTY_FK")
	public long getPropertyFK() {
		return propertyFK;
	}

	public void setPropertyFK(long propertyFK) {
		this.propertyFK = propertyFK;
	}
	
	
	@Column(name="PROP_VALUE", length=255)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	
}
