package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * A change of one resource's capacity on one calendar day, stored in T_CAP2. Capacity is given in
 * minutes; of a day's changes only the active one counts (see PO2CapacityChangeDay).
 */
@Entity
@Table(name = "T_CAP2")
public class PO2CapacityChange implements Serializable {

	private long mlID;
	private long mlResourceFK;
	private long mlCalendarDayFK;
	private long mlCapacity;
	/**
	 * A new object holds capacity 0 and active false, so it is stored as inactive unless setActive
	 * is called.
	 */
	private boolean mbActive;
	private String mstrChangeType;
	private String mstrComment;

	public PO2CapacityChange() {
	}

	/**
	 * Ids come from the T_CAP2 row of T_ID, one per insert.
	 */
	@Id
	@TableGenerator(allocationSize = 1, table = "T_ID", valueColumnName = "ACT_ID", pkColumnName = "TNAME_ID", pkColumnValue = "T_CAP2", name = "id_gen_t_cap2")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "id_gen_t_cap2")
	@Column(name = "CAP2_ID", nullable = false)
	public long getID() {
		return mlID;
	}

	public void setID(long plID) {
		mlID = plID;
	}

	@Column(name = "RES_FK", nullable = false)
	public long getResourceFK() {
		return mlResourceFK;
	}

	public void setResourceFK(long plResourceFK) {
		mlResourceFK = plResourceFK;
	}

	/**
	 * Id of the day in T_CAL; days of different calendars have different ids for the same date.
	 */
	@Column(name = "CAL_FK", nullable = false)
	public long getCalendarDayFK() {
		return mlCalendarDayFK;
	}

	public void setCalendarDayFK(long plCalendarDayFK) {
		mlCalendarDayFK = plCalendarDayFK;
	}

	/**
	 * Minutes, so a full eight-hour day is 480.
	 */
	@Column(name = "CAPACITY", nullable = false)
	public long getCapacity() {
		return mlCapacity;
	}

	public void setCapacity(long plCapacity) {
		mlCapacity = plCapacity;
	}

	@Column(name = "ACTIVE", nullable = false)
	public boolean isActive() {
		return mbActive;
	}

	public void setActive(boolean pbActive) {
		mbActive = pbActive;
	}

	/**
	 * Name of a POCapacityChangeType, or null.
	 */
	@Column(name = "CHANGE_TYPE", nullable = true, length = 80)
	public String getChangeType() {
		return mstrChangeType;
	}

	public void setChangeType(String pstrChangeType) {
		mstrChangeType = pstrChangeType;
	}

	/**
	 * At most 400 characters.
	 */
	@Column(name = "USER_COMMENT", nullable = true, length = 400)
	public String getComment() {
		return mstrComment;
	}

	public void setComment(String pstrComment) {
		mstrComment = pstrComment;
	}
}
