package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * Definition of a characteristic bar, stored in T_CB_DEF (written by PODBCharacteristicBar, read
 * here). Two definitions are equal when their IDs are, so copies from different search results
 * collapse in sets and match in combo boxes.
 */
@Entity
@Table(name = "T_CB_DEF")
public class PO2CharacteristicBar2Def implements Serializable {

	private long ID;
	private String shortName;
	private List<PO2CharacteristicAttributeDef> attributes;

	public PO2CharacteristicBar2Def() {
	}

	/**
	 * No generator: ids are taken as stored.
	 */
	@Id
	@Column(name = "CB_DEF_ID", nullable = false)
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

	/**
	 * Attribute definitions of this bar in their sort order (T_CB_ATT_DEF.CB_DEF_FK).
	 */
	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "CB_DEF_FK")
	@Fetch(FetchMode.SUBSELECT)
	@OrderBy("sortNr")
	public List<PO2CharacteristicAttributeDef> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<PO2CharacteristicAttributeDef> attributes) {
		this.attributes = attributes;
	}

	@Override
	public boolean equals(Object poOther) {
		// Only the ID counts, so two unsaved definitions, both with ID 0, are equal.
		return poOther instanceof PO2CharacteristicBar2Def && ((PO2CharacteristicBar2Def) poOther).getID() == ID;
	}

	@Override
	public int hashCode() {
		// Matches equals: equal IDs give equal hashes.
		return Long.hashCode(ID);
	}
}
