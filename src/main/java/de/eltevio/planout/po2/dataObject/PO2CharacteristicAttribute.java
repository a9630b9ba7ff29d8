/*
 * JPA entity storing one attribute value of a characteristic bar for a given attribute definition.
 * The mapping annotations sit on the getters, so the provider reads and writes state through these
 * getter and setter pairs. Each row references its definition and its bar through foreign keys,
 * and both are loaded eagerly.
 */
package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;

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
@Table(name="T_CB_ATT")
public class PO2CharacteristicAttribute implements Serializable {

	
	private long ID;
	private PO2CharacteristicAttributeDef attDef;
	private PO2CharacteristicBar2 CB;
	private String value;
	private String dimValue;

	
	public PO2CharacteristicAttribute() {
	}

	/**
	 * New ids come from the T_ID row whose TNAME_ID is "T_CB_ATT" and whose counter is in ACT_ID;
	 * with allocationSize 1, each insert reads and bumps that row.
	 */
	@Id
	@TableGenerator(allocationSize=1, table="T_ID", valueColumnName="ACT_ID", pkColumnName="TNAME_ID", pkColumnValue="T_CB_ATT", name="id_gen_t_cb_att")
	@GeneratedValue(strategy=GenerationType.TABLE, generator="id_gen_t_cb_att")
	@Column(name="CB_ATT_ID", nullable=false)
	public long getID() {
		return ID;
	}	
	public void setID(long iD) {
		ID = iD;
	}
	
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="CB_ATT_DEF_FK")
	public PO2CharacteristicAttributeDef getAttDef() {
		return attDef;
	}

	public void setAttDef(PO2CharacteristicAttributeDef attDef) {
		this.attDef = attDef;
	}

	/**
	 * This column is the owning side of the bar's attributes collection (mappedBy "CB"), so the
	 * stored link follows this reference, not membership in that list.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="CB_FK")
	public PO2CharacteristicBar2 getCB() {
		return CB;
	}

	public void setCB(PO2CharacteristicBar2 cb) {
		CB = cb;
	}

	/**
	 * Holds at most 400 characters, and the dimension value below at most 80.
	 */
	@Column(name="VALUE",nullable=true, length=400)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	@Column(name="DIM_VALUE",nullable=true, length=80)
	public String getDimValue() {
		return dimValue;
	}

	public void setDimValue(String dimValue) {
		this.dimValue = dimValue;
	}

 

}
