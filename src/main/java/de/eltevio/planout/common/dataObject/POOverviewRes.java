/*
 * Maps one row of T_OVERVIEW_RES, which ties a POOverview to a resource key with an order value, a
 * node open value and audit fields. Like the column rows, it owns the OVERVIEW_FK foreign key, and
 * POOverview's tOverviewRes set only mirrors it.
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
@Table(name = "T_OVERVIEW_RES")
public class POOverviewRes {
  /**
   * The key uses its own T_OVERVIEW_RES counter row in T_ID, one update per insert, independent of
   * the overview and column counters.
   */
  @TableGenerator(name = "OVERVIEW_RES_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_OVERVIEW_RES", initialValue = 1, allocationSize = 1)
  @Id
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "OVERVIEW_RES_ID_GEN")
  @Column(name = "OVERVIEW_RES_ID", nullable = false, precision = 19)
  private BigDecimal id;
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "OVERVIEW_FK")
  private POOverview overviewFk;
  /**
   * resFk is a required plain number, not a mapped relation, so JPA neither loads nor checks the
   * row it names; keeping it consistent is up to the caller.
   */
  @Column(name = "RES_FK", nullable = false, precision = 19)
  private BigDecimal resFk;
  /**
   * The order value may be null and is not kept unique, and the parent's set carries no order of
   * its own.
   */
  @Column(name = "SEQUENCE", precision = 19)
  private BigDecimal sequence;
  /**
   * Required, like createdon and updatedon, which no code here fills, so the caller sets all three
   * before persisting.
   */
  @Column(name = "NODE_OPEN", nullable = false, precision = 19)
  private BigDecimal nodeOpen;
  @Column(name = "CREATEDBY", length = 100)
  private String createdby;
  @Column(name = "CREATEDON", nullable = false)
  private Instant createdon;
  @Column(name = "UPDATEDBY", length = 100)
  private String updatedby;
  @Column(name = "UPDATEDON", nullable = false)
  private Instant updatedon;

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

  public BigDecimal getResFk() {
    return resFk;
  }

  public void setResFk(BigDecimal resFk) {
    this.resFk = resFk;
  }

  public BigDecimal getSequence() {
    return sequence;
  }

  public void setSequence(BigDecimal sequence) {
    this.sequence = sequence;
  }

  public BigDecimal getNodeOpen() {
    return nodeOpen;
  }

  public void setNodeOpen(BigDecimal nodeOpen) {
    this.nodeOpen = nodeOpen;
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
}
