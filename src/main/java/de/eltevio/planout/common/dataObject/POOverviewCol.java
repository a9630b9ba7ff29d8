/*
 * Maps one row of T_OVERVIEW_COLS: a column setting that belongs to one POOverview through
 * OVERVIEW_FK, with an order value, name, width, visibility, sort text and audit fields. This side
 * owns the foreign key, so setting overviewFk is what links the row, while POOverview's
 * tOverviewCols set only mirrors it.
 */
package de.eltevio.planout.common.dataObject;

import java.math.BigDecimal;
import java.time.Instant;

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
@Table(name = "T_OVERVIEW_COLS")
public class POOverviewCol {
  /**
   * Ids come from the T_OVERVIEW_COLS row of the shared T_ID table, counted apart from the
   * T_OVERVIEW row, so a column row and an overview can carry the same id value. Each insert costs
   * one update of that counter row.
   */
  @TableGenerator(name = "OVERVIEW_COLS_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_OVERVIEW_COLS", initialValue = 1, allocationSize = 1)
  @Id
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "OVERVIEW_COLS_ID_GEN")
  @Column(name = "OVERVIEW_COL_ID", nullable = false, precision = 19)
  private BigDecimal id;
  /**
   * This is lazy and nullable, and this field decides the parent in the database; reading the
   * parent needs an open persistence context.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "OVERVIEW_FK")
  private POOverview overviewFk;
  /**
   * The order value may be null, and nothing here keeps it unique, so any ordering by it must
   * allow for ties and nulls.
   */
  @Column(name = "SEQUENCE", precision = 19)
  private BigDecimal sequence;
  @Column(name = "COL_NAME", length = 500)
  private String colName;
  @Column(name = "COL_WIDTH", precision = 19)
  private BigDecimal colWidth;
  /**
   * colVisible, createdon and updatedon are declared not null and start as null, so all three must
   * be set before persisting.
   */
  @Column(name = "COL_VISIBLE", nullable = false, precision = 19)
  private BigDecimal colVisible;
  @Column(name = "CREATEDBY", length = 100)
  private String createdby;
  @Column(name = "CREATEDON", nullable = false)
  private Instant createdon;
  @Column(name = "UPDATEDBY", length = 100)
  private String updatedby;
  @Column(name = "UPDATEDON", nullable = false)
  private Instant updatedon;
  /**
   * Optional, with at most three characters.
   */
  @Column(name = "COL_SORT", length = 3)
  private String colSort;

  public BigDecimal getId() {
    return id;
  }

  public void setId(BigDecimal id) {
    this.id = id;
  }

  public POOverview getOverviewFk() {
    return overviewFk;
  }

  public void setOverviewFk(POOverview overviewFk) {
    this.overviewFk = overviewFk;
  }

  public BigDecimal getSequence() {
    return sequence;
  }

  public void setSequence(BigDecimal sequence) {
    this.sequence = sequence;
  }

  public String getColName() {
    return colName;
  }

  public void setColName(String colName) {
    this.colName = colName;
  }

  public BigDecimal getColWidth() {
    return colWidth;
  }

  public void setColWidth(BigDecimal colWidth) {
    this.colWidth = colWidth;
  }

  public BigDecimal getColVisible() {
    return colVisible;
  }

  public void setColVisible(BigDecimal colVisible) {
    this.colVisible = colVisible;
  }

  public String getCreatedby() {
    return createdby;
  }

  public void setCreatedby(String createdby) {
    this.createdby = createdby;
  }

  public Instant getCreatedon() {
    return createdon;
  }

  public void setCreatedon(Instant createdon) {
    this.createdon = createdon;
  }

  public String getUpdatedby() {
    return updatedby;
  }

  public void setUpdatedby(String updatedby) {
    this.updatedby = updatedby;
  }

  public Instant getUpdatedon() {
    return updatedon;
  }

  public void setUpdatedon(Instant updatedon) {
    this.updatedon = updatedon;
  }

  public String getColSort() {
    return colSort;
  }

  public void setColSort(String colSort) {
    this.colSort = colSort;
  }
}
