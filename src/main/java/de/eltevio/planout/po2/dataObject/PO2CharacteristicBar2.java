/*
 * JPA entity for a characteristic bar that belongs to one bar definition and owns its attribute
 * rows. Attributes are loaded eagerly with a join, and every entity operation cascades to them;
 * with orphan removal, dropping an attribute from the list deletes its row. findAttribute looks up
 * the entry for a given attribute definition.
 */
package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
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

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "T_CB")
public class PO2CharacteristicBar2 implements Serializable {

	private long ID;
	private PO2CharacteristicBar2Def barDef;
	private List<PO2CharacteristicAttribute> attributes;

	public PO2CharacteristicBar2() {
	}

	/**
	 * Ids come from the T_ID row keyed "T_CB", one table update per new bar.
	 */
	@Id
	@TableGenerator(allocationSize = 1, table = "T_ID", valueColumnName = "ACT_ID", pkColumnName = "TNAME_ID", pkColumnValue = "T_CB", name = "id_gen_t_cb")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "id_gen_t_cb")
	@Column(name = "CB_ID", nullable = false)
	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "CB_DEF_FK")
	public PO2CharacteristicBar2Def getBarDef() {
		return barDef;
	}

	public void setBarDef(PO2CharacteristicBar2Def barDef) {
		this.barDef = barDef;
	}

	/**
	 * Attributes link back through their CB property, so each one added here also needs setCB with
	 * this bar for the link to be stored.
	 */
	@OneToMany(mappedBy = "CB", fetch = FetchType.EAGER, orphanRemoval = true, cascade = CascadeType.ALL)
	@Fetch(FetchMode.JOIN)
	public List<PO2CharacteristicAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<PO2CharacteristicAttribute> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Linear scan matching on definition id, not object identity; returns the first match or null.
	 * Requires the list to be set and every attribute to have a definition.
	 */
	public PO2CharacteristicAttribute findAttribute(PO2CharacteristicAttributeDef def) {
		for (PO2CharacteristicAttribute att : attributes) {
			if (att.getAttDef().getID() == def.getID()) {
				return att;
			}
		}
		return null;
	}

}
