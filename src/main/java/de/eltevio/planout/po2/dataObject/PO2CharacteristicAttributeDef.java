package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Definition of one attribute of a characteristic bar, stored in T_CB_ATT_DEF. The type is one of
 * "String", "Boolean", "Integer", "Date", "Time", "DateTime", "List"; a list attribute holds its
 * choices comma separated in LIST_VALUES.
 */
@Entity
@Table(name = "T_CB_ATT_DEF")
public class PO2CharacteristicAttributeDef implements Serializable {

	private long ID;
	private String shortName;
	private int sortNr;
	private String type;
	private String listValues;

	public PO2CharacteristicAttributeDef() {
	}

	/**
	 * No generator: the id must be set before persisting.
	 */
	@Id
	@Column(name = "CB_ATT_DEF_ID", nullable = false)
	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	@Column(name = "SHORT_NAME")
	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	@Column(name = "SORT_NR")
	public int getSortNr() {
		return sortNr;
	}

	public void setSortNr(int sortNr) {
		this.sortNr = sortNr;
	}

	@Column(name = "TYPE")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * For example, "Red,Green,Blue" gives a list attribute three choices.
	 */
	@Column(name = "LIST_VALUES")
	public String getListValues() {
		return listValues;
	}

	public void setListValues(String listValues) {
		this.listValues = listValues;
	}
}
