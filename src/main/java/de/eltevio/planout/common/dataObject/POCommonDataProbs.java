package de.eltevio.planout.common.dataObject;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

/**
 * <p>
 * Stores common data of business objects like created by, created on, updated by, updated on and free fields<br>
 * </p>
 * 
 */
@Embeddable
public class POCommonDataProbs implements Serializable, Cloneable {

  private static final long serialVersionUID = -2248025156100733728L;

  /** common table field date, entry created */
  @Column(name = "CREATEDON")
  private Date createdOn;

  /** common table field timestamp, last update */
  @Column(name = "UPDATEDON")
  private Date updatedOn;

  /** common table field name, created the entry */
  @Column(name = "CREATEDBY")
  private String createdBy;

  /** common table field user, last update */
  @Column(name = "UPDATEDBY")
  private String updatedBy;

  /** Free field 1 */
  @Column(name = "FREE1")
  private String freeField1;

  /** Free field 2 */
  @Column(name = "FREE2")
  private String freeField2;

  /** Free field 3 */
  @Column(name = "FREE3")
  private String freeField3;

  /** Free field 4 */
  @Column(name = "FREE4")
  private String freeField4;

  /** Free field 5 */
  @Column(name = "FREE5")
  private String freeField5;

  /** Category field 1 */
  @Column(name = "FREE1_CAT")
  private String freeCat1;

  /** Category field 2 */
  @Column(name = "FREE2_CAT")
  private String freeCat2;

  /** Category field 3 */
  @Column(name = "FREE3_CAT")
  private String freeCat3;

  /** Category field 4 */
  @Column(name = "FREE4_CAT")
  private String freeCat4;

  /** Category field 5 */
  @Column(name = "FREE5_CAT")
  private String freeCat5;


  /**
   * Sets created on
   * 
   * @param poDate entry created
   */
  public void setCreatedOn(Date poDate) {
    createdOn = poDate;
  }

  /**
   * Retrieves created on field
   * 
   * @return created on date
   */
  public Date getCreatedOn() {
    return createdOn;
  }

  /**
   * Retrieves created by
   * 
   * @return creator
   */
  public String getCreatedBy() {
    return createdBy;
  }

  /**
   * Sets created by
   * 
   * @param pstrCreatedBy creator
   */
  public void setCreatedBy(String pstrCreatedBy) {
    createdBy = pstrCreatedBy;
  }

  /**
   * Sets updated on
   * 
   * @param poDate entry updated
   */
  public void setUpdatedOn(Date poDate) {
    updatedOn = poDate;
  }

  /**
   * Retrieves updated on field
   * 
   * @return updated on date
   */
  @Column(name = "UPDATEDON")
  public Date getUpdatedOn() {
    return updatedOn;
  }

  /**
   * Retrieves updated by
   * 
   * @return last updater
   */
  @Column(name = "UPDATEDBY")
  public String getUpdatedBy() {
    return updatedBy;
  }

  /**
   * Sets updated by
   * 
   * @param pstrUser last updater
   */
  public void setUpdatedBy(String pstrUser) {
    updatedBy = pstrUser;
  }

  /**
   * Returns free field 1
   * 
   * @return freefield 1
   */
  @Column(name = "FREE1")
  public String getFreeField1() {
    return freeField1;
  }

  /**
   * Sets free field 1
   * 
   * @param pstrFree1 Free field
   */
  public void setFreeField1(String pstrFree1) {
    freeField1 = pstrFree1;
  }

  /**
   * Returns free field 2
   * 
   * @return freefield 2
   */
  @Column(name = "FREE2")
  public String getFreeField2() {
    return freeField2;
  }

  /**
   * Sets free field 2
   * 
   * @param pstrFree2 Free field
   */
  public void setFreeField2(String pstrFree2) {
    freeField2 = pstrFree2;
  }

  /**
   * Returns free field 3
   * 
   * @return freefield 3
   */
  @Column(name = "FREE3")
  public String getFreeField3() {
    return freeField3;
  }

  /**
   * Sets free field 3
   * 
   * @param pstrFree3 Free field
   */
  public void setFreeField3(String pstrFree3) {
    freeField3 = pstrFree3;
  }

  /**
   * Returns free field 4
   * 
   * @return freefield 4
   */
  @Column(name = "FREE4")
  public String getFreeField4() {
    return freeField4;
  }

  /**
   * Sets free field 4
   * 
   * @param pstrFree4 Free field
   */
  public void setFreeField4(String pstrFree4) {
    freeField4 = pstrFree4;
  }

  /**
   * Returns free field 5
   * 
   * @return freefield 5
   */
  @Column(name = "FREE5")
  public String getFreeField5() {
    return freeField5;
  }

  /**
   * Sets free field 5
   * 
   * @param pstrFree5 Free field
   */
  public void setFreeField5(String pstrFree5) {
    freeField5 = pstrFree5;
  }

  /**
   * Returns free Category 1
   * 
   * @return free cat 1
   */
  @Column(name = "FREE1_CAT")
  public String getFreeCat1() {
    return freeCat1;
  }

  /**
   * Sets free Category 1
   * 
   * @param pstrFree1 Free field
   */
  public void setFreeCat1(String pstrFree1) {
    freeCat1 = pstrFree1;
  }

  /**
   * Returns free Category 2
   * 
   * @return free cat 2
   */
  @Column(name = "FREE2_CAT")
  public String getFreeCat2() {
    return freeCat2;
  }

  /**
   * Sets free Category 2
   * 
   * @param pstrFree2 Free field
   */
  public void setFreeCat2(String pstrFree2) {
    freeCat2 = pstrFree2;
  }

  /**
   * Returns free Category 3
   * 
   * @return free cat 3
   */
  @Column(name = "FREE3_CAT")
  public String getFreeCat3() {
    return freeCat3;
  }

  /**
   * Sets free Category 3
   * 
   * @param pstrFree3 Free field
   */
  public void setFreeCat3(String pstrFree3) {
    freeCat3 = pstrFree3;
  }

  /**
   * Returns free Category 4
   * 
   * @return free cat 4
   */
  @Column(name = "FREE4_CAT")
  public String getFreeCat4() {
    return freeCat4;
  }

  /**
   * Sets free Category 4
   * 
   * @param pstrFree4 Free field
   */
  public void setFreeCat4(String pstrFree4) {
    freeCat4 = pstrFree4;
  }

  /**
   * Returns free Category 5
   * 
   * @return free cat 5
   */
  @Column(name = "FREE5_CAT")
  public String getFreeCat5() {
    return freeCat5;
  }

  /**
   * Sets free Category 5
   * 
   * @param pstrFree5 Free field
   */
  public void setFreeCat5(String pstrFree5) {
    freeCat5 = pstrFree5;
  }

  /**
   * Checks if a create field is not set
   * 
   * @return true if created by or created on is uninitalised
   */
  @Transient
  public boolean isCreationClear() {
    // True if either creation field is missing, so both are expected to be set together.
    return (createdBy == null || createdOn == null);
  }

  /**
   * Inits the creation fields
   * 
   * @param pstrUsername Creator at this moment
   */
  public void updateCreationFields(String pstrUsername) {
    // One timestamp is shared, so a first save gets identical created and updated dates.
    Date loCurrent = new Date();

    // only set parameters if creation entries have not been set before
    if (createdBy == null)
      createdBy = pstrUsername;

    if (createdOn == null)
      createdOn = loCurrent;

    updatedOn = loCurrent;
    updatedBy = pstrUsername;
  }
  
  /**
   * Creates a shallow clone of this object
   */
  public Object clone() throws CloneNotSupportedException {
    // Shallow copy: the clone shares the Date instances, so changing a Date in place affects both
    // objects.
    return super.clone();
  }
}
