/*
 * JPA entity for a planning element identified by a generated id, an id number, a required short
 * name, an optional long name and external reference data. The mapping annotations are on the
 * fields, so the provider reads and writes the fields directly rather than through the accessors.
 * getName returns the short name, and several accessor pairs expose the same field under two
 * spellings. getPyWrapper wraps the element in a PyElement for the Python side.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.common.util.OCListElement;
import de.eltevio.planout.common.dataObject.IPOHasCommonDataProbs;
import de.eltevio.planout.common.dataObject.POCommonDataProbs;
import de.eltevio.planout.python.dataObjects.PyElement;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name = "T_ELEMENT")
public class PO2Element implements IPOHasCommonDataProbs, OCListElement, Serializable {

	/**
	 * Starts as a fresh instance, so getCommonDataProps never returns null unless null is passed
	 * to the setter.
	 */
	private POCommonDataProbs commonDataProbs = new POCommonDataProbs();

	/**
	 * New ids come from the T_ID row keyed "T_ELEMENT", with one table update per insert.
	 */
	@Id
	@TableGenerator(allocationSize = 1, table = "T_ID", valueColumnName = "ACT_ID", pkColumnName = "TNAME_ID", pkColumnValue = "T_ELEMENT", name = "id_gen_element")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "id_gen_element")
	@Column(name = "ELEMENT_ID")
	private long id;

	@Column(name = "ID_NO", length = 80)
	private String idNo;
	/**
	 * Declared not null, so the short name must be set before the element is persisted.
	 */
	@Column(name = "SHORT_NAME", length = 80, nullable = false)
	private String shortName;
	@Column(name = "LONG_NAME", length = 80)
	private String longName;
	/**
	 * The external id and timestamp both allow up to 1000 characters.
	 */
	@Column(name = "EXTERNAL_ID", length = 1000)
	private String externalId;
	@Column(name = "EXT_TIMESTAMP", length = 1000)
	private String externalTimestamp;

	@Column(name = "PROJECT_REF", length = 500)
	private String projectRef;

	public POCommonDataProbs getCommonDataProps() {
		return commonDataProbs;
	}

	public void setCommonDataProps(POCommonDataProbs poProbs) {
		commonDataProbs = poProbs;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	/**
	 * The short name doubles as the display name.
	 */
	public String getName() {
		return shortName;
	}

	/**
	 * Returns the same field as getId; both spellings are in use.
	 */
	public long getID() {
		return id;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getLongName() {
		return longName;
	}

	/**
	 * Same field as getIdNo.
	 */
	public String getIDNo() {
		return idNo;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setExternalID(String pstrExternalID) {
		externalId = pstrExternalID;
	}

	public String getExternalID() {
		return externalId;
	}

	public void setExternalTimestamp(String pstrTimeStamp) {
		externalTimestamp = pstrTimeStamp;
	}

	public String getExternalTimestamp() {
		return externalTimestamp;
	}

	public String getProjectRef() {
		return projectRef;
	}

	public void setProjectRef(String projectRef) {
		this.projectRef = projectRef;
	}

	/**
	 * Builds a new wrapper on every call, so callers get distinct PyElement objects around the
	 * same element.
	 */
	public PyElement getPyWrapper() {
		return new PyElement(this);
	}

}
