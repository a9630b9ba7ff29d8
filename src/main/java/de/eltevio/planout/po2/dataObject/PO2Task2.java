/*
 * Persistent task record in the po2 planning model, mapped with JPA and Hibernate annotations on
 * its getters; the discriminator value TASK marks the rows of the PO2InterfaceProcess hierarchy
 * that load as this class. Besides its scheduling values (fixed flags, earliest, latest and must
 * dates, quantity and duration settings, a duration script), it links to its resource assignments,
 * its project, its parent process and a set of POTIData2 rows. Every accessor only stores or
 * returns its field, with no checks, so callers must keep the dates, flags and quantities
 * consistent.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.planout.common.dataObject.POTIData2;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.hibernate.annotations.Cascade;

/**
 * All relevant Task Information in one object.
 */

@Entity
@DiscriminatorValue("TASK")
public class PO2Task2 extends PO2InterfaceProcess {
	/**
	 * Starts as an empty set so a new, unsaved task can take assignments before setTaskResources
	 * is called; a loaded task holds the collection Hibernate supplies instead.
	 */
	private Set<PO2TaskResource> moTaskResources = new HashSet<PO2TaskResource>();
	private PO2Project2 moProject;
	private PO2InterfaceProcess moParent;
	/**
	 * Primitive flags are false on a new task and map to non-null columns, so an unsaved task has
	 * no fixed start, end or duration.
	 */
	private boolean mbDateStartFixed;
	private boolean mbDateEndFixed;
	private boolean mbDurationFixed;
	private String mstrDurationScript;
	private Float mfDurationScriptFactor;
	private Date moEarliestStartDate;
	private Date moEarliestEndDate;
	private Date moLatestStartDate;
	private Date moLatestEndDate;
	private Date moMustStartDate;
	private Date moMustEndDate;
	private boolean mbQuantitySum;
	private Float mfQuantity;
	private String mstrQuantityDim;
	private boolean mbQuantitySuperior;
	private float mfQuantityDuration;
	private String mfQuantityDurationUnit;
	private String mfQuantityDurationType;
	private boolean mbDurationUseQuantity;
	private Integer miPriority;
	private Integer miTaskLevel;
	private Integer miMatrixPos;
	/**
	 * Initialised empty for new tasks, like moTaskResources.
	 */
	private Set<POTIData2> moTIData = new HashSet<POTIData2>();
	private long mlBillableDemand;
	private String mstrExchangeType;
	private String mstrExchangeEmail;
	private String mstrTemplateSchedulingRules;
	
	public void setDateEndFixed(boolean pbFixed) {
		mbDateEndFixed = pbFixed;
	}
	
	@Column(name = "DATEEND_FIX", nullable = false)
	public boolean getDateEndFixed() {
		return mbDateEndFixed;
	}
	
	
	public void setTemplateSchedulingRules(String pstrRules) {
		mstrTemplateSchedulingRules = pstrRules;
	}
	
	
	/**
	 * Length 1000 sizes the column where the schema is generated from this mapping.
	 */
	@Column(name = "TEMPLATE_SCHEDULING_RULES", nullable = true, length = 1000)
	public String getTemplateSchedulingRules() {
		return mstrTemplateSchedulingRules;
	}
	
	
	public void setDateStartFixed(boolean pbFixed) {
		mbDateStartFixed = pbFixed;
	}

	@Column(name = "DATESTART_FIX", nullable = false)
	public boolean getDateStartFixed() {
		return mbDateStartFixed;
	}

	public void setDurationFixed(boolean pbFixed) {
		mbDurationFixed = pbFixed;
	}

	@Column(name = "DURATION_FIX", nullable = false)
	public boolean getDurationFixed() {
		return mbDurationFixed;
	}

	public void setTaskResources(Set<PO2TaskResource> poTaskRes) {
		moTaskResources = poTaskRes;
	}

	/**
	 * Unidirectional one-to-many: the TASK_FK column lives in T_TASK_RES, and CascadeType.ALL
	 * makes saving, merging or deleting this task do the same to every PO2TaskResource in the set.
	 * PO2TaskResource also maps TASK_FK as its own plain taskFK value, so both mappings touch one
	 * column.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinColumn(name = "TASK_FK")
	public Set<PO2TaskResource> getTaskResources() {
		return moTaskResources;
	}

	public void setProject(PO2Project2 poProject) {
		moProject = poProject;
	}

	/**
	 * Read-only join, because insertable and updatable are false: setProject changes only the
	 * in-memory reference and Hibernate never writes PROJECT_FK from this property.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PROJECT_FK", updatable = false, insertable = false)
	public PO2Project2 getProject() {
		return moProject;
	}

	public void setParent(PO2InterfaceProcess poTask) {
		moParent = poTask;
	}

	/**
	 * Read-only like the project join, so PARENT_FK is never written from here; the parent may be
	 * any PO2InterfaceProcess, not only a task.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PARENT_FK", updatable = false, insertable = false)
	public PO2InterfaceProcess getParent() {
		return moParent;
	}

	@Column(name = "DURATION_SCRIPT", nullable = true)
	public String getDurationScript() {
		return mstrDurationScript;
	}

	public void setDurationScript(String pstrScript) {
		mstrDurationScript = pstrScript;
	}

	@Column(name = "DURATION_SCRIPT_FACTOR", nullable = true)
	public Float getDurationScriptFactor() {
		return mfDurationScriptFactor;
	}

	public void setDurationScriptFactor(Float pfFac) {
		mfDurationScriptFactor = pfFac;
	}

	public void setEarliestStartDate(Date poDate) {
		moEarliestStartDate = poDate;
	}

	/**
	 * All six constraint dates are optional; null leaves the column empty.
	 */
	@Column(name = "EARL_START", nullable = true)
	public Date getEarliestStartDate() {
		return moEarliestStartDate;
	}

	public void setEarliestEndDate(Date poDate) {
		moEarliestEndDate = poDate;
	}

	@Column(name = "EARL_END", nullable = true)
	public Date getEarliestEndDate() {
		return moEarliestEndDate;
	}

	public void setLatestStartDate(Date poDate) {
		moLatestStartDate = poDate;
	}

	@Column(name = "LATE_START", nullable = true)
	public Date getLatestStartDate() {
		return moLatestStartDate;
	}

	public void setLatestEndDate(Date poDate) {
		moLatestEndDate = poDate;
	}

	@Column(name = "LATE_END", nullable = true)
	public Date getLatestEndDate() {
		return moLatestEndDate;
	}

	public void setMustStartDate(Date poDate) {
		moMustStartDate = poDate;
	}

	@Column(name = "MUST_START", nullable = true)
	public Date getMustStartDate() {
		return moMustStartDate;
	}

	public void setMustEndDate(Date poDate) {
		moMustEndDate = poDate;
	}

	@Column(name = "MUST_END", nullable = true)
	public Date getMustEndDate() {
		return moMustEndDate;
	}

	public void setQuantitySum(boolean pfSum) {
		mbQuantitySum = pfSum;
	}

	@Column(name = "QUANTITY_SUM", nullable = false)
	public boolean getQuantitySum() {
		return mbQuantitySum;
	}

	public void setQuantity(Float pfQuantity) {
		mfQuantity = pfQuantity;
	}

	/**
	 * The Float may be null in memory, but the column is declared non-null, so a quantity must be
	 * set before the task is saved.
	 */
	@Column(name = "QUANTITY", nullable = false)
	public Float getQuantity() {
		return mfQuantity;
	}

	public void setQuantityDim(String pstrDim) {
		mstrQuantityDim = pstrDim;
	}

	@Column(name = "QUANTITY_DIM", nullable = true)
	public String getQuantityDim() {
		return mstrQuantityDim;
	}

	public void setQuantitySuperior(boolean pbSup) {
		mbQuantitySuperior = pbSup;
	}

	@Column(name = "QUANTITY_SUPERIOR", nullable = false)
	public boolean getQuantitySuperior() {
		return mbQuantitySuperior;
	}

	public void setQuantityDuration(float pfQuantity) {
		mfQuantityDuration = pfQuantity;
	}

	/**
	 * Primitive float, so a new task saves 0 here unless set; its unit and type strings are
	 * declared non-null too.
	 */
	@Column(name = "QUANTITY_DURATION", nullable = false)
	public float getQuantityDuration() {
		return mfQuantityDuration;
	}

	public void setQuantityDurationType(String pstrType) {
		mfQuantityDurationType = pstrType;
	}

	@Column(name = "QUANTITY_DURATION_TYPE", nullable = false)
	public String getQuantityDurationType() {
		return mfQuantityDurationType;
	}

	public void setQuantityDurationUnit(String pstrUnit) {
		mfQuantityDurationUnit = pstrUnit;
	}

	@Column(name = "QUANTITY_DURATION_UNIT", nullable = false)
	public String getQuantityDurationUnit() {
		return mfQuantityDurationUnit;
	}

	public void setDurationUseQuantity(boolean pbUse) {
		mbDurationUseQuantity = pbUse;
	}

	@Column(name = "DURATION_USE_QUANTITY", nullable = true)
	public boolean getDurationUseQuantity() {
		return mbDurationUseQuantity;
	}

	@Deprecated
	public void setPriority(Integer piPrio) {
		miPriority = piPrio;
	}

	/**
	 * Both accessors are marked deprecated, yet PRIORITY stays mapped, so the value still loads
	 * and saves with the task.
	 */
	@Deprecated
	@Column(name = "PRIORITY", nullable = true)
	public Integer getPriority() {
		return miPriority;
	}

	public void setTaskLevel(Integer piLev) {
		miTaskLevel = piLev;
	}

	@Column(name = "TASK_LEVEL", nullable = true)
	public Integer getTaskLevel() {
		return miTaskLevel;
	}

	public void setMatrixPos(Integer piPos) {
		miMatrixPos = piPos;
	}

	@Column(name = "MATRIX_POS", nullable = true)
	public Integer getMatrixPos() {
		return miMatrixPos;
	}

	public void setTIData(Set<POTIData2> poData) {
		moTIData = poData;
	}

	/**
	 * POTIData2 owns this link through its taskFK property, so this set never writes the foreign
	 * key itself. ALL plus DELETE_ORPHAN propagates saves and deletes, and an element removed from
	 * the set is deleted at flush; on a managed task, edit the returned set rather than handing a
	 * new one to setTIData.
	 */
	@OneToMany(mappedBy = "taskFK", fetch = FetchType.EAGER)
	@Cascade( { org.hibernate.annotations.CascadeType.ALL,
			org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	public Set<POTIData2> getTIData() {
		return moTIData;
	}

	public void setBillableDemand(long plDem) {
		mlBillableDemand = plDem;
	}

	@Column(name = "BILLABLE_DEMAND")
	public long getBillableDemand() {
		return mlBillableDemand;
	}

	public void setExchangeEmail(String pstrEmail) {
		mstrExchangeEmail = pstrEmail;
	}

	@Column(name = "EXCHANGE_MAIL", nullable = true)
	public String getExchangeEmail() {
		return mstrExchangeEmail;
	}

	public void setExchangeType(String pstrType) {
		mstrExchangeType = pstrType;
	}

	/**
	 * Non-null column, unlike the exchange mail, so a task needs an exchange type before it is
	 * saved.
	 */
	@Column(name = "EXCHANGE_TYPE", nullable = false)
	public String getExchangeType() {
		return mstrExchangeType;
	}
}
