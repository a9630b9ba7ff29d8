/*
 * Maps one row of the T_OVERVIEW table to a JPA entity that holds the saved settings of an
 * overview. These settings are name and comment text, numeric settings, Short and Integer options,
 * free text slots and audit names and times. Its key comes from a shared id table, and two lazy
 * many-to-one links point to a POUser2 row and a PO2PlanningFilter row. Four one-to-many sets list
 * child rows whose own overviewFk field holds the foreign key, so those links are written from the
 * child side. The class has no logic of its own: every field has a plain getter and setter, and
 * callers must fill the required columns before persisting.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.po2.dataObject.PO2PlanningFilter;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name = "T_OVERVIEW")
public class POOverview {
  /**
   * The key is drawn from table T_ID, from the row whose TNAME_ID is T_OVERVIEW, with ACT_ID as
   * the counter. Because allocationSize is 1, each new overview costs one read and update of that
   * row, so five inserts touch it five times, but no preallocated block of ids goes unused.
   */
  @TableGenerator(name = "OVERVIEW_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_OVERVIEW", initialValue = 1, allocationSize = 1)
  @Id
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "OVERVIEW_ID_GEN")
  @Column(name = "OVERVIEW_ID", nullable = false, precision = 19)
  private BigDecimal id;
  /**
   * The fetch is lazy, so loading an overview does not load the user row; the first access to the
   * returned proxy does that, and it needs an open persistence context. The join column keeps the
   * default nullable setting, so an overview may have no user.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "USER_FK")
  private POUser2 userFk;
  @Column(name = "ID_NO", length = 100)
  private String idNo;
  @Column(name = "SHORT_NAME", length = 500)
  private String shortName;
  @Column(name = "LONG_NAME", length = 1000)
  private String longName;
  @Lob
  @Column(name = "USER_COMMENT")
  private String userComment;
  /**
   * This and the following BigDecimal columns have precision 19 and the default scale of 0, so
   * they hold whole numbers of up to 19 digits; those without nullable = false accept null.
   */
  @Column(name = "ACCESS", precision = 19)
  private BigDecimal access;
  @Column(name = "PERIOD_TYPE", precision = 19)
  private BigDecimal periodType;
  @Column(name = "TIME_UNIT", precision = 19)
  private BigDecimal timeUnit;
  @Column(name = "FIRST_TIME")
  private Instant firstTime;
  /**
   * partialView, planningtable and progressvisible are declared not null, and nothing in this
   * class gives them a starting value. They must be set before the first persist, or the insert is
   * rejected.
   */
  @Column(name = "PARTIAL_VIEW", nullable = false, precision = 19)
  private BigDecimal partialView;
  /**
   * Double carries no precision or scale, unlike the BigDecimal columns around it, so this is the
   * one floating point setting.
   */
  @Column(name = "POSITION_DIVIDER")
  private Double positionDivider;
  @Column(name = "HEIGHT", precision = 19)
  private BigDecimal height;
  @Column(name = "PLANNINGTABLE", nullable = false, precision = 19)
  private BigDecimal planningtable;
  @Column(name = "PROGRESSVISIBLE", nullable = false, precision = 19)
  private BigDecimal progressvisible;
  /**
   * Required and at most two characters long.
   */
  @Column(name = "VIEW_CLASS", nullable = false, length = 2)
  private String viewClass;
  @Column(name = "VIEW_TYPE", precision = 19)
  private BigDecimal viewType;
  @Column(name = "RES_AGGREGATION", length = 1000)
  private String resAggregation;
  @Column(name = "RES_HEIGHT", precision = 19)
  private BigDecimal resHeight;
  @Column(name = "FREE1", length = 500)
  private String free1;
  @Column(name = "FREE2", length = 500)
  private String free2;
  @Column(name = "FREE3", length = 500)
  private String free3;
  @Column(name = "FREE4", length = 500)
  private String free4;
  @Column(name = "FREE5", length = 500)
  private String free5;
  @Column(name = "FREE1_CAT", length = 500)
  private String free1Cat;
  @Column(name = "FREE2_CAT", length = 500)
  private String free2Cat;
  @Column(name = "FREE3_CAT", length = 500)
  private String free3Cat;
  @Column(name = "FREE4_CAT", length = 500)
  private String free4Cat;
  @Column(name = "FREE5_CAT", length = 500)
  private String free5Cat;
  @Column(name = "CREATEDBY", length = 100)
  private String createdby;
  /**
   * createdon and updatedon are required, and no lifecycle callback in this class stamps them. The
   * caller sets both on insert and sets updatedon again on each change.
   */
  @Column(name = "CREATEDON", nullable = false)
  private Instant createdon;
  @Column(name = "UPDATEDBY", length = 100)
  private String updatedby;
  @Column(name = "UPDATEDON", nullable = false)
  private Instant updatedon;
  /**
   * Integer and required, unlike the nullable BigDecimal codes above.
   */
  @Column(name = "RES_TYPE", nullable = false)
  private Integer resType;
  @Column(name = "EXTERNAL_ID", length = 100)
  private String externalId;
  /**
   * This is kept as text of up to 100 characters, not as a time type, so the database stores it
   * and compares it as a string.
   */
  @Column(name = "EXT_TIMESTAMP", length = 100)
  private String extTimestamp;
  /**
   * The not null rule here lives only in the columnDefinition text, and nullable stays at its
   * default. A null Short is therefore rejected by the database constraint at insert, not by a JPA
   * nullable check, unlike burdonviewShowRelations below, which uses nullable = false.
   */
  @Column(name = "BURDONVIEW_LABEL_TYPE", columnDefinition = "tinyint not null")
  private Short burdonviewLabelType;
  @Column(name = "BURDONVIEW_SHOW_RELATIONS", nullable = false)
  private Short burdonviewShowRelations;
  /**
   * This is a lazy and nullable link, like userFk, so an overview can exist without a filter row.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "FILTER_FK")
  private PO2PlanningFilter filterFk;
  @Column(name = "FRAME_LABEL_TYPE", nullable = false)
  private Integer frameLabelType;
  @Column(name = "PROJECT_SELECT_SQL", length = 4000)
  private String projectSelectSql;
  /**
   * These show columns and the two Short columns further down follow the same tinyint not null
   * definition as burdonviewLabelType, so each needs a value before persisting.
   */
  @Column(name = "show_annotation", columnDefinition = "tinyint not null")
  private Short showAnnotation;
  @Column(name = "show_grid_lines", columnDefinition = "tinyint not null")
  private Short showGridLines;
  @Column(name = "show_load_status", columnDefinition = "tinyint not null")
  private Short showLoadStatus;
  @Column(name = "show_planning_data", columnDefinition = "tinyint not null")
  private Short showPlanningData;
  @Column(name = "show_actual_data", columnDefinition = "tinyint not null")
  private Short showActualData;
  /**
   * Required, like resType and frameLabelType.
   */
  @Column(name = "RES_VIEW_MODE_TYPE", nullable = false)
  private Integer resViewModeType;
  @Column(name = "FILTER_CONFIGURATION", length = 4000)
  private String filterConfiguration;
  @Column(name = "SHOW_TIME_BOUNDS", columnDefinition = "tinyint not null")
  private Short showTimeBounds;
  @Column(name = "PT_TASK_OVERLAY", columnDefinition = "tinyint not null")
  private Short ptTaskOverlay;
  /**
   * This is the inverse side: the foreign key lives in each child's overviewFk field, so adding a
   * child to this set alone writes nothing, and the child's setOverviewFk must point here. No
   * cascade is set, so children are persisted and removed on their own. A new, unsaved overview
   * starts with an empty LinkedHashSet that keeps insertion order.
   */
  @OneToMany(mappedBy = "overviewFk")
  private Set<POOverviewCol> tOverviewCols = new LinkedHashSet<>();
  /**
   * tOverviewRes, tOverviewTasks and tPermViews follow the same mappedBy rule on the child's
   * overviewFk field, with no cascade.
   */
  @OneToMany(mappedBy = "overviewFk")
  private Set<POOverviewRes> tOverviewRes = new LinkedHashSet<>();
  @OneToMany(mappedBy = "overviewFk")
  private Set<POOverviewTask> tOverviewTasks = new LinkedHashSet<>();
  @OneToMany(mappedBy = "overviewFk")
  private Set<POPermView> tPermViews = new LinkedHashSet<>();

  /**
   * For a new object this is null until the provider assigns the generated key at persist or
   * flush, unless setId was called.
   */
  public BigDecimal getId() {
    return id;
  }

  public void setId(BigDecimal id) {
    this.id = id;
  }

  /**
   * This returns the lazy proxy or null, and reading its state outside an open persistence context
   * can fail.
   */
  public POUser2 getUserFk() {
    return userFk;
  }

  public void setUserFk(POUser2 userFk) {
    this.userFk = userFk;
  }

  public String getIdNo() {
    return idNo;
  }

  public void setIdNo(String idNo) {
    this.idNo = idNo;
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

  public void setLongName(String longName) {
    this.longName = longName;
  }

  public String getUserComment() {
    return userComment;
  }

  public void setUserComment(String userComment) {
    this.userComment = userComment;
  }

  public BigDecimal getAccess() {
    return access;
  }

  public void setAccess(BigDecimal access) {
    this.access = access;
  }

  public BigDecimal getPeriodType() {
    return periodType;
  }

  public void setPeriodType(BigDecimal periodType) {
    this.periodType = periodType;
  }

  public BigDecimal getTimeUnit() {
    return timeUnit;
  }

  public void setTimeUnit(BigDecimal timeUnit) {
    this.timeUnit = timeUnit;
  }

  public Instant getFirstTime() {
    return firstTime;
  }

  public void setFirstTime(Instant firstTime) {
    this.firstTime = firstTime;
  }

  public BigDecimal getPartialView() {
    return partialView;
  }

  public void setPartialView(BigDecimal partialView) {
    this.partialView = partialView;
  }

  public Double getPositionDivider() {
    return positionDivider;
  }

  public void setPositionDivider(Double positionDivider) {
    this.positionDivider = positionDivider;
  }

  public BigDecimal getHeight() {
    return height;
  }

  public void setHeight(BigDecimal height) {
    this.height = height;
  }

  public BigDecimal getPlanningtable() {
    return planningtable;
  }

  public void setPlanningtable(BigDecimal planningtable) {
    this.planningtable = planningtable;
  }

  public BigDecimal getProgressvisible() {
    return progressvisible;
  }

  public void setProgressvisible(BigDecimal progressvisible) {
    this.progressvisible = progressvisible;
  }

  public String getViewClass() {
    return viewClass;
  }

  public void setViewClass(String viewClass) {
    this.viewClass = viewClass;
  }

  public BigDecimal getViewType() {
    return viewType;
  }

  public void setViewType(BigDecimal viewType) {
    this.viewType = viewType;
  }

  public String getResAggregation() {
    return resAggregation;
  }

  public void setResAggregation(String resAggregation) {
    this.resAggregation = resAggregation;
  }

  public BigDecimal getResHeight() {
    return resHeight;
  }

  public void setResHeight(BigDecimal resHeight) {
    this.resHeight = resHeight;
  }

  public String getFree1() {
    return free1;
  }

  public void setFree1(String free1) {
    this.free1 = free1;
  }

  public String getFree2() {
    return free2;
  }

  public void setFree2(String free2) {
    this.free2 = free2;
  }

  public String getFree3() {
    return free3;
  }

  public void setFree3(String free3) {
    this.free3 = free3;
  }

  public String getFree4() {
    return free4;
  }

  public void setFree4(String free4) {
    this.free4 = free4;
  }

  public String getFree5() {
    return free5;
  }

  public void setFree5(String free5) {
    this.free5 = free5;
  }

  public String getFree1Cat() {
    return free1Cat;
  }

  public void setFree1Cat(String free1Cat) {
    this.free1Cat = free1Cat;
  }

  public String getFree2Cat() {
    return free2Cat;
  }

  public void setFree2Cat(String free2Cat) {
    this.free2Cat = free2Cat;
  }

  public String getFree3Cat() {
    return free3Cat;
  }

  public void setFree3Cat(String free3Cat) {
    this.free3Cat = free3Cat;
  }

  public String getFree4Cat() {
    return free4Cat;
  }

  public void setFree4Cat(String free4Cat) {
    this.free4Cat = free4Cat;
  }

  public String getFree5Cat() {
    return free5Cat;
  }

  public void setFree5Cat(String free5Cat) {
    this.free5Cat = free5Cat;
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

  public Integer getResType() {
    return resType;
  }

  public void setResType(Integer resType) {
    this.resType = resType;
  }

  public String getExternalId() {
    return externalId;
  }

  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }

  public String getExtTimestamp() {
    return extTimestamp;
  }

  public void setExtTimestamp(String extTimestamp) {
    this.extTimestamp = extTimestamp;
  }

  public Short getBurdonviewLabelType() {
    return burdonviewLabelType;
  }

  public void setBurdonviewLabelType(Short burdonviewLabelType) {
    this.burdonviewLabelType = burdonviewLabelType;
  }

  public Short getBurdonviewShowRelations() {
    return burdonviewShowRelations;
  }

  public void setBurdonviewShowRelations(Short burdonviewShowRelations) {
    this.burdonviewShowRelations = burdonviewShowRelations;
  }

  public PO2PlanningFilter getFilterFk() {
    return filterFk;
  }

  public void setFilterFk(PO2PlanningFilter filterFk) {
    this.filterFk = filterFk;
  }

  public Integer getFrameLabelType() {
    return frameLabelType;
  }

  public void setFrameLabelType(Integer frameLabelType) {
    this.frameLabelType = frameLabelType;
  }

  public String getProjectSelectSql() {
    return projectSelectSql;
  }

  public void setProjectSelectSql(String projectSelectSql) {
    this.projectSelectSql = projectSelectSql;
  }

  public Short getShowAnnotation() {
    return showAnnotation;
  }

  public void setShowAnnotation(Short showAnnotation) {
    this.showAnnotation = showAnnotation;
  }

  public Short getShowGridLines() {
    return showGridLines;
  }

  public void setShowGridLines(Short showGridLines) {
    this.showGridLines = showGridLines;
  }

  public Short getShowLoadStatus() {
    return showLoadStatus;
  }

  public void setShowLoadStatus(Short showLoadStatus) {
    this.showLoadStatus = showLoadStatus;
  }

  public Short getShowPlanningData() {
    return showPlanningData;
  }

  public void setShowPlanningData(Short showPlanningData) {
    this.showPlanningData = showPlanningData;
  }

  public Short getShowActualData() {
    return showActualData;
  }

  public void setShowActualData(Short showActualData) {
    this.showActualData = showActualData;
  }

  public Integer getResViewModeType() {
    return resViewModeType;
  }

  public void setResViewModeType(Integer resViewModeType) {
    this.resViewModeType = resViewModeType;
  }

  public String getFilterConfiguration() {
    return filterConfiguration;
  }

  public void setFilterConfiguration(String filterConfiguration) {
    this.filterConfiguration = filterConfiguration;
  }

  public Short getShowTimeBounds() {
    return showTimeBounds;
  }

  public void setShowTimeBounds(Short showTimeBounds) {
    this.showTimeBounds = showTimeBounds;
  }

  public Short getPtTaskOverlay() {
    return ptTaskOverlay;
  }

  public void setPtTaskOverlay(Short ptTaskOverlay) {
    this.ptTaskOverlay = ptTaskOverlay;
  }

  /**
   * This returns the live set, not a copy, so changes made through it change this entity's
   * collection directly.
   */
  public Set<POOverviewCol> getTOverviewCols() {
    return tOverviewCols;
  }

  /**
   * The given set itself is stored. Passing null leaves the field null, so later calls to
   * getTOverviewCols return null instead of an empty set.
   */
  public void setTOverviewCols(Set<POOverviewCol> tOverviewCols) {
    this.tOverviewCols = tOverviewCols;
  }

  public Set<POOverviewRes> getTOverviewRes() {
    return tOverviewRes;
  }

  public void setTOverviewRes(Set<POOverviewRes> tOverviewRes) {
    this.tOverviewRes = tOverviewRes;
  }

  public Set<POOverviewTask> getTOverviewTasks() {
    return tOverviewTasks;
  }

  public void setTOverviewTasks(Set<POOverviewTask> tOverviewTasks) {
    this.tOverviewTasks = tOverviewTasks;
  }

  public Set<POPermView> getTPermViews() {
    return tPermViews;
  }

  /**
   * As with the other set setters, the mapping is inverse, so replacing this set does not change
   * which POPermView rows point to this overview in the database.
   */
  public void setTPermViews(Set<POPermView> tPermViews) {
    this.tPermViews = tPermViews;
  }
}
