/*
 * Persistent link between a task and a resource, stored in T_TASK_RES with plan, target and actual
 * capacity, dispatch and quantity settings, a capacity script and a set of burden elements. The
 * task and resource are held as raw id values rather than object references, and the row id comes
 * from a table-based generator. Mapping annotations sit on the getters beside @Id, so Hibernate
 * reads and writes through the getter and setter pairs. Each accessor only stores or returns its
 * field.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.planout.common.dataObject.IPOHasUpdateAndCreateFields;
import de.eltevio.planout.common.dataObject.POUpdateAndCreateFields;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

import org.hibernate.annotations.Cascade;

@Entity
@Table(name = "T_TASK_RES")
public class PO2TaskResource implements IPOHasUpdateAndCreateFields,Serializable{

	
	/**
	 * Primitive, so a new object holds 0 until the generator assigns an id on persist.
	 */
	private long mlID;
	/**
	 * Plain foreign key values; PO2Task2's resource collection joins on this same TASK_FK column.
	 */
	private long mlTaskFK;
	private long mlResFK;
	/**
	 * Wrapper types, so null is kept apart from 0 in these capacity columns.
	 */
	private Long moCapacityPlan;
	private Long moCapacityTarget;
	private Long moCapacityActual;
	private boolean mbIsMainRes;
	private Float mbEndangerment;
	private Float mbNoParallelUnits;
	private String mstrDispatchMode;
	private boolean mbDispatchExclusive;
	private boolean mbDispatchContinous;
	private boolean mbUserPlanning;
	private POUpdateAndCreateFields moUpdateFields;
	private String mstrCapacityScript;
	private Float mbCapacityScriptFactor;
	private boolean mbDependendResource;
	private String mstrQuantityBase;
	private String mstrQuantityUnit;
	private Long mfQuantity;
	private String mstrCapacityUnit;
	private boolean mbDispatchUseQuantity;
	private boolean mfDispatchLoadRes;
	private Float mfDispatchLoadFactor;

	private long mlBillableDemand;
	
	
	/**
	 * Not initialised, so it is null on a new object until setBurdens is called or Hibernate loads
	 * it.
	 */
	private Set<PO2BurdenElement2> moBurdens;
	
	
	/**
	 * @param pbFac the DispatchLoadFactor to set
	 */
	public void setDispatchLoadFactor(Float pbFac) {
		mfDispatchLoadFactor = pbFac;
	}


	/**
	 * @return the DispatchLoadFactor
	 */
	@Column(name="DISPATCH_LOAD_FACTOR",nullable=true)
	public Float getDispatchLoadFactor() {
		return mfDispatchLoadFactor;
	}

	
	/**
	 * @return the DispatchLoadRes
	 */
	@Column(name="DISPATCH_LOAD_RES",nullable=false)
	public Boolean getDispatchLoadRes() {
		// Boxes the primitive field, so this never returns null although the return type allows
		// it.
		return mfDispatchLoadRes;
	}
	
	/**
	 * @param pfLoad the DispatchLoadRes to set
	 */
	public void setDispatchLoadRes(boolean pfLoad) {
		mfDispatchLoadRes = pfLoad;
	}
	
	public void setDispatchUseQuantity(boolean pbQuant) {
		mbDispatchUseQuantity = pbQuant;
	}
	
	@Column(name="DISPATCH_USE_QUANTITY",nullable=false)
	public boolean getDispatchUseQuantity() {
		return mbDispatchUseQuantity;
	}
	
	public void setCapacityUnit(String pstrUnit) {
		mstrCapacityUnit = pstrUnit;
	}
	
	@Column(name="CAPACITY_UNIT",nullable=true)
	public String getCapacityUnit() {
		return mstrCapacityUnit;
	}
	
	public void setQuantity(Long pbQuan) {
		mfQuantity = pbQuan;
	}
	
	/**
	 * Property quantity maps to column QUANTITY_CAPACITY, so entity queries use quantity.
	 */
	@Column(name="QUANTITY_CAPACITY",nullable=true)
	public Long getQuantity() {
		return mfQuantity;
	}
	
	public void setQuantityUnit(String pstrUnit) {
		mstrQuantityUnit = pstrUnit;
	}
	
	@Column(name="QUANTITY_CAPACITY_UNIT",nullable=true)
	public String getQuantityUnit() {
		return mstrQuantityUnit;
	}
	
	public void setQuantityBase(String pstrBase) {
		mstrQuantityBase = pstrBase;
	}
	
	@Column(name="QUANTITY_BASE",nullable=true)
	public String getQuantityBase() {
		return mstrQuantityBase;
	}
	
	
	public void setDependendResource(boolean pbDep) {
		mbDependendResource = pbDep;
	}
	
	@Column(name="DEPENDENT_RESOURCE",nullable=false)
	public boolean getDependendResource() {
		// Queries name this property dependendResource, while the column is DEPENDENT_RESOURCE.
		return mbDependendResource;
	}
	
	
	public void setCapacityScriptFactor(Float pbFac) {
		mbCapacityScriptFactor = pbFac;
	}
	
	@Column(name="CAPACITY_SCRIPT_FACTOR",nullable=true)
	public Float getCapacityScriptFactor() {
		return mbCapacityScriptFactor;
	}
	
	public void setCapacityScript(String pstrScript) {
		mstrCapacityScript = pstrScript;
	}
	
	@Column (name="CAPACITY_SCRIPT",nullable=true)
	public String getCapacityScript() {
		return mstrCapacityScript;
	}
	
	public void setUserPlanning(boolean pbUserPlanning) {
		mbUserPlanning = pbUserPlanning;
	}

	@Column(name="USER_PLANNING",nullable=false)
	public boolean getUserPlanning() {
		return mbUserPlanning;
	}
	
	public void setDispatchContinious(boolean pbCont) {
		mbDispatchContinous = pbCont;
	}

	@Column(name="DISPATCH_CONTINUOUS",nullable=false)
	public boolean getDispatchContinious() {
		// Queries name this property dispatchContinious, while the column is DISPATCH_CONTINUOUS.
		return mbDispatchContinous;
	}
	
	public void setDispatchExclusive(boolean pbEx) {
		mbDispatchExclusive = pbEx;
	}
	
	@Column(name="DISPATCH_EXCLUSIVE",nullable=false)
	public boolean getDispatchExclusive() {
		return mbDispatchExclusive;
	}
	
	public void setDispatchMode(String pstrMode) {
		mstrDispatchMode = pstrMode;
	}
	
	@Column (name="DISPATCH_MODE",nullable=true)
	public String getDispatchMode() {
		return mstrDispatchMode;
	}
	
	
	public void setNoParallelUnits(Float pbUni) {
		mbNoParallelUnits = pbUni;
	}
	
	@Column (name="NO_PARALLEL_UNITS",nullable=true)
	public Float getNoParallelUnits() {
		return mbNoParallelUnits;
	}
	
	public void setEndangerment(Float pbEnd) {
		mbEndangerment = pbEnd;
	}
	
	@Column (name="ENDANGERMENT",nullable=true)
	public Float getEndangerment() {
		return mbEndangerment;
	}
	
	
	public void setMainResource(boolean pbMain) {
		mbIsMainRes = pbMain;
	}
	
	@Column (name="IS_MAIN_RESOURCE",nullable=false)
	public boolean getMainResource() {
		return mbIsMainRes;
	}
	
	public void setCapacityPlan(Long poPlan) {
		moCapacityPlan = poPlan;
	}
	
	@Column (name="CAPACITY_PLAN",nullable=true)
	public Long getCapacityPlan() {
		return moCapacityPlan;
	}
	
	public void setCapacityTarget(Long poTarget) {
		moCapacityTarget = poTarget;
	}
	
	@Column (name="CAPACITY_TARGET",nullable=true)
	public Long getCapacityTarget() {
		return moCapacityTarget;
	}
	
	public void setCapacityActual(Long poActual) {
		moCapacityActual = poActual;
	}
	
	@Column (name="CAPACITY_ACTUAL",nullable=true)
	public Long getCapacityActual() {
		return moCapacityActual;
	}
	
	
	/** @param plID The ID to set. */
	public void setID(long plID) {
		mlID = plID;
	}

	/** @return The ID of this DataObject. */
	@Id
	@TableGenerator(name = "TASK_RES_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_TASK_RES", initialValue = 1, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "TASK_RES_ID_GEN")
	@Column(name = "TASK_RES_ID", nullable = false)
	public long getID() {
		// The id comes from table T_ID: the row whose TNAME_ID is T_TASK_RES holds the counter in
		// ACT_ID, and with allocationSize 1 each insert takes one value from that row instead of
		// reserving a block in memory.
		return mlID;
	}
	
	public void setTaskFK(long plTaskFK){
		mlTaskFK = plTaskFK;
	}
	
	@Column(name="TASK_FK",nullable=false)
	public long getTaskFK() {
		return mlTaskFK;
	}
	
	public void setResourceFK(long plResFk){
		mlResFK = plResFk;
	}

	/**
	 * @return the resourceFK
	 */
	@Column(name="RES_FK",nullable=false)
	public long getResourceFK() {
		return mlResFK;
	}
	

	public void setBurdens(Set<PO2BurdenElement2> poBurdens){
		moBurdens = poBurdens;
	}

	/**
	 * @return the burdens
	 */
	@OneToMany(fetch = FetchType.EAGER, mappedBy="taskResourceFK",cascade=CascadeType.ALL)
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<PO2BurdenElement2> getBurdens() {
		// PO2BurdenElement2 owns this link through taskResourceFK; JPA cascade ALL plus Hibernate
		// DELETE_ORPHAN makes saves and deletes of this assignment reach its burdens, and a burden
		// removed from the set is deleted at flush.
		return moBurdens;
	}
	
	@Override
	public POUpdateAndCreateFields getUpdateAndCreateFields() {
		// No mapping annotation sits on this getter, so under property access it is persistent by
		// default and is stored as its POUpdateAndCreateFields type dictates.
		return moUpdateFields;
	}

	@Override
	public void setUpdateAndCreateFields(POUpdateAndCreateFields poFields) {
		moUpdateFields = poFields;
	}
	
	public void setBillableDemand(long plDemand) {
		mlBillableDemand = plDemand;
	}
	
	@Column(name="BILLABLE_DEMAND")
	public long getBillableDemand() {
		// No nullable setting, so the column is nullable by default, while the primitive long
		// reads 0 on a new object.
		return mlBillableDemand;
	}
	
}
