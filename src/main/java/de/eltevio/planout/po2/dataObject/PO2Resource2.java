/*
 * Persists one concrete resource as the "0" row type of the PO2InterfaceResource hierarchy. It
 * holds a default capacity and one capacity per weekday, a set of planning factors, an optional
 * parent, morning and afternoon working hours for each day, and the roles the resource belongs to.
 * Column mappings sit on the getters, so under property access the JPA provider reads and writes
 * state through the getter/setter pairs, and each pair must keep matching names. Only getParentFK
 * and getEfficiency change what they return; every other accessor passes its field through
 * unchanged. Resource dependencies are kept alongside but are not mapped to any column.
 */
package de.eltevio.planout.po2.dataObject;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

/**
 * Rows whose discriminator column holds "0" load as this class, while PO2ResourceRole2 takes the
 * rows marked "1".
 */
@Entity
@DiscriminatorValue("0")
public class PO2Resource2 extends de.eltevio.planout.po2.dataObject.PO2InterfaceResource {

	/**
	 * Fixed serial version, so serialized instances stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 4994723525545311842L;
	
	
	/**
	 * Single-letter codes meant for the CAPACITY_TYPE column.
	 */
	public static final String CAPACITY_TYPE_WEEKDAY = "W";
	public static final String CAPACITY_TYPE_DAY = "D";
    
    /**
     * Primitive, so it is 0 until set and can never be null.
     */
    protected long mlDefaultCapacity;

    /**
     * Per-weekday capacities, each 0 until set; unlike the Float factors below they cannot hold
     * null.
     */
    protected long mdCapMonday;
    protected long mdCapTuesday;
    protected long mdCapWednesday;
    protected long mdCapThursday;
    protected long mdCapFriday;
    protected long mdCapSaturday;
    protected long mdCapSunday;
	/**
	 * Boxed so it can be null; getParentFK treats a value of 0 the same as null.
	 */
	protected Long mlParentFK;
	
	private String mstrCapacityUnit;	
	private String mstrCapacityType = CAPACITY_TYPE_DAY;	
	/**
	 * The Float factors below all start at 1.0f, but their setters accept null, and only
	 * getEfficiency replaces null when reading.
	 */
	private Float mlEndangermentWeighting = 1.0f;
	private Float mlEfficiency = 1.0f;
	private Float mlMaxLoad = 1.0f;
	private Float mdNumberOfWorkingUnits = 1.0f;
	private Float mlHierarchyFactor = 1.0f;
	private boolean mbUsedInDetaildPlanning = false;
	/**
	 * Starts as an empty set, so getResourceRoleRelations does not return null for a new instance.
	 */
	private Set<PO2ResourceRoleRelation2> moRelations = new HashSet<PO2ResourceRoleRelation2>();

	
	/**
	 * No-argument constructor that JPA needs to create instances when it loads rows.
	 */
	public PO2Resource2()
	{
	}
	
	public void setCapMonday(long pdCap)
	{
		mdCapMonday = pdCap;
	}
	
	public void setUsedInDetailedPlanning(boolean pbPlan)
	{
		mbUsedInDetaildPlanning = pbPlan;
	}
	
	@Column(name = "USE_IN_DETAILED_PLANNING")
	public boolean getUsedInDetailedPlanning()
	{
		return mbUsedInDetaildPlanning;
	}
	
	@Column(name = "CAPACITY_MONDAY")
	public long getCapMonday()
	{
		return mdCapMonday;
	}

	public void setCapTuesday(long pdCap)
	{
		mdCapTuesday = pdCap;
	}
	
	@Column(name = "CAPACITY_TUESDAY")
	public long getCapTuesday()
	{
		return mdCapTuesday;
	}

	public void setCapWednesday(long pdCap)
	{
		mdCapWednesday = pdCap;
	}
	
	@Column(name = "CAPACITY_WEDNESDAY")
	public long getCapWednesday()
	{
		return mdCapWednesday;
	}

	public void setCapThursday(long pdCap)
	{
		mdCapThursday = pdCap;
	}
	
	@Column(name = "CAPACITY_THURSDAY")
	public long getCapThursday()
	{
		return mdCapThursday;
	}

	public void setCapFriday(long pdCap)
	{
		mdCapFriday = pdCap;
	}
	
	@Column(name = "CAPACITY_FRIDAY")
	public long getCapFriday()
	{
		return mdCapFriday;
	}

	public void setCapSaturday(long pdCap)
	{
		mdCapSaturday = pdCap;
	}
	
	@Column(name = "CAPACITY_SATURDAY")
	public long getCapSaturday()
	{
		return mdCapSaturday;
	}

	public void setCapSunday(long pdCap)
	{
		mdCapSunday = pdCap;
	}
	
	@Column(name = "CAPACITY_SUNDAY")
	public long getCapSunday()
	{
		return mdCapSunday;
	}	
	
	@Column(name = "DEFAULT_CAPACITY")
	public long getDefaultCapacity() {
		return mlDefaultCapacity;
	}

	public void setDefaultCapacity(long plCapacit) {
		this.mlDefaultCapacity = plCapacit;
	}
	
	@Column(name = "ENDANGERMENT_WEIGHTING")
	public Float getEndangermentWeighting() {
		return mlEndangermentWeighting;
	}
	
	public void setEndangermentWeighting(Float plWeighting) {
		this.mlEndangermentWeighting = plWeighting;
	}
	
	/**
	 * Stores the value as given, including 0; the mapping of 0 to null happens only when reading.
	 */
	public void setParentFK(Long plParent)
	{
		mlParentFK = plParent;
	}
	
	/**
	 * Returns null both for a missing parent and for 0, so under property access a parent id of 0
	 * is stored as NULL. For example, setParentFK(0L) makes this return null, while
	 * setParentFK(7L) makes it return 7.
	 */
	@Column(name = "PARENT_FK", nullable = true)
	public Long getParentFK()
	{
		if (null != mlParentFK && mlParentFK.longValue() != 0)
			return mlParentFK;
		else
			return null;
	}
	
	@Column(name = "CAPACITY_UNIT")
	public String getCapacityUnit() {
		return mstrCapacityUnit;
	}

	public void setCapacityUnit(String pstrUnit) {
		this.mstrCapacityUnit = pstrUnit;
	}	
	
	/**
	 * Accepts any string, including null; the value is not checked against CAPACITY_TYPE_WEEKDAY
	 * or CAPACITY_TYPE_DAY.
	 */
	public void setCapacityType(String pstrType) {
		this.mstrCapacityType = pstrType;
	}
	
	@Column(name = "CAPACITY_TYPE")
	public String getCapacityType() {
		return mstrCapacityType;
	}	
		
	public void setEfficiency(Float plEff)
	{
		mlEfficiency = plEff;
	}
	
	/**
	 * Replaces a null efficiency with 0.0f, so callers never see null here. After
	 * setEfficiency(null), a read yields 0.0f, not the initial 1.0f.
	 */
	@Column(name = "EFFICIENCY")
	public Float getEfficiency() {
		if (null != mlEfficiency)
			return mlEfficiency;
		else
			return 0.0f;
	}
	
	public void setMaxLoad(Float plMaxLoad)
	{
		mlMaxLoad = plMaxLoad;
	}
	
	@Column(name = "LOAD_MAX")
	public Float getMaxLoad()
	{
		return mlMaxLoad;
	}
	
	public void setNumberOfWorkingUnits(Float pdUnits)
	{
		mdNumberOfWorkingUnits = pdUnits;
	}
	

	@Column(name = "NO_WORKING_UNITS")
	public Float getNumberOfWorkingUnits()
	{
		return mdNumberOfWorkingUnits;
	}


	/**
	 * The hierarchyFactor property maps to the AVAILABILITY_FOR_SUPERIOR column, so native queries
	 * must use that column name.
	 */
	@Column(name = "AVAILABILITY_FOR_SUPERIOR")
	public Float getHierarchyFactor()
	{
		return mlHierarchyFactor;
	}
	
	public void setHierarchyFactor(Float plFactor)
	{
		mlHierarchyFactor = plFactor;
	}

	/**
	 * Inverse side of the association: mappedBy names the resourceID property of
	 * PO2ResourceRoleRelation2, which owns the RESOURCE_FK column. Adding a relation to this set
	 * therefore does not store the link unless that relation's resourceID is also set. Eager
	 * fetching loads every role relation with each resource.
	 */
	@OneToMany(mappedBy = "resourceID", fetch = FetchType.EAGER)
	public Set<PO2ResourceRoleRelation2> getResourceRoleRelations() {
		return moRelations;
	}

	/**
	 * Keeps the passed set itself, so later changes the caller makes to that set show through
	 * here.
	 */
	public void setResourceRoleRelations(Set<PO2ResourceRoleRelation2> poRelations) {
		this.moRelations = poRelations;
	}
	
	/**
	 * Package-private and never stored, so an instance loaded from the database starts with an
	 * empty set.
	 */
	Set<PO2ResourceDependency> loDependencies = new HashSet<PO2ResourceDependency>();
	
	@Transient
	public Set<PO2ResourceDependency> getResourceDependencies()
	{
		return loDependencies;
	}
	
	public void setResourceDependencies(Set<PO2ResourceDependency> poDeps)
	{
		loDependencies = poDeps;
	}


	// work times
	private Date moSundayAMUntil;
	/**
	 * Working-hour bounds per day, each split into a morning from/until pair and an afternoon
	 * from/until pair. Each is a nullable Date column that stays null until set, and each setter
	 * keeps the passed Date object itself.
	 */
	private Date moSundayPMFrom;
	private Date moSundayAMFrom;
	private Date moSundayPMUntil;
	private Date moSaturdayPMUntil;
	private Date moSaturdayAMUntil;
	private Date moSaturdayPMFrom;
	private Date moSaturdayAMFrom;
	private Date moFridayPMUntil;
	private Date moFridayPMFrom;
	private Date moMondayAMFrom;
	private Date moMondayPMFrom;
	private Date moMondayAMUntil;
	private Date moMondayPMUntil;
	private Date moTuesdayAMFrom;
	private Date moTuesdayPMFrom;
	private Date moTuesdayAMUntil;
	private Date moTuesdayPMUntil;
	private Date moWednesdayAMFrom;
	private Date moWednesdayPMFrom;
	private Date moWednesdayAMUntil;
	private Date moWednesdayPMUntil;
	private Date moThursdayAMFrom;
	private Date moThursdayPMFrom;
	private Date moThursdayAMUntil;
	private Date moThursdayPMUntil;
	private Date moFridayAMFrom;
	private Date moFridayAMUntil;


	/**
	 * Each day's four getters map to the WORK_AM_FROM, WORK_PM_FROM, WORK_AM_TO and WORK_PM_TO
	 * columns suffixed with a day name; nothing in this class checks that a from time comes before
	 * its until time.
	 */
	@Column(name = "WORK_AM_FROM_MONDAY", nullable = true)
	public Date getMondayAMFrom() {
		return moMondayAMFrom;
	}
	
	public void setMondayAMFrom(Date poDate) 
	{
		moMondayAMFrom = poDate;
	}

	@Column(name = "WORK_PM_FROM_MONDAY", nullable = true)
	public Date getMondayPMFrom() {
		return moMondayPMFrom;
	}
	
	public void setMondayPMFrom(Date poDate) 
	{
		moMondayPMFrom = poDate;
	}

	@Column(name = "WORK_AM_TO_MONDAY", nullable = true)
	public Date getMondayAMUntil() {
		return moMondayAMUntil;
	}
	
	public void setMondayAMUntil(Date poDate) 
	{
		moMondayAMUntil = poDate;
	}

	@Column(name = "WORK_PM_TO_MONDAY", nullable = true)
	public Date getMondayPMUntil() {
		return moMondayPMUntil;
	}
	
	public void setMondayPMUntil(Date poDate) 
	{
		moMondayPMUntil = poDate;
	}

	@Column(name = "WORK_AM_FROM_TUESDAY", nullable = true)
	public Date getTuesdayAMFrom() {
		return moTuesdayAMFrom;
	}
	
	public void setTuesdayAMFrom(Date poDate) 
	{
		moTuesdayAMFrom = poDate;
	}

	@Column(name = "WORK_PM_FROM_TUESDAY", nullable = true)
	public Date getTuesdayPMFrom() {
		return moTuesdayPMFrom;
	}
	
	public void setTuesdayPMFrom(Date poDate) 
	{
		moTuesdayPMFrom = poDate;
	}

	@Column(name = "WORK_AM_TO_TUESDAY", nullable = true)
	public Date getTuesdayAMUntil() {
		return moTuesdayAMUntil;
	}
	
	public void setTuesdayAMUntil(Date poDate) 
	{
		moTuesdayAMUntil = poDate;
	}

	@Column(name = "WORK_PM_TO_TUESDAY", nullable = true)
	public Date getTuesdayPMUntil() {
		return moTuesdayPMUntil;
	}
	
	public void setTuesdayPMUntil(Date poDate) 
	{
		moTuesdayPMUntil = poDate;
	}

	@Column(name = "WORK_AM_FROM_WENDESDAY", nullable = true)
	public Date getWednesdayAMFrom() {
		return moWednesdayAMFrom;
	}
	
	public void setWednesdayAMFrom(Date poDate) 
	{
		moWednesdayAMFrom = poDate;
	}

	@Column(name = "WORK_PM_FROM_WENDESDAY", nullable = true)
	public Date getWednesdayPMFrom() {
		return moWednesdayPMFrom;
	}
	
	public void setWednesdayPMFrom(Date poDate) 
	{
		moWednesdayPMFrom = poDate;
	}

	@Column(name = "WORK_AM_TO_WENDESDAY", nullable = true)
	public Date getWednesdayAMUntil() {
		return moWednesdayAMUntil;
	}
	
	public void setWednesdayAMUntil(Date poDate) 
	{
		moWednesdayAMUntil = poDate;
	}

	@Column(name = "WORK_PM_TO_WENDESDAY", nullable = true)
	public Date getWednesdayPMUntil() {
		return moWednesdayPMUntil;
	}
	
	public void setWednesdayPMUntil(Date poDate) 
	{
		moWednesdayPMUntil = poDate;
	}

	@Column(name = "WORK_AM_FROM_THURSDAY", nullable = true)
	public Date getThursdayAMFrom() {
		return moThursdayAMFrom;
	}
	
	public void setThursdayAMFrom(Date poDate) 
	{
		moThursdayAMFrom = poDate;
	}

	@Column(name = "WORK_PM_FROM_THURSDAY", nullable = true)
	public Date getThursdayPMFrom() {
		return moThursdayPMFrom;
	}
	
	public void setThursdayPMFrom(Date poDate) 
	{
		moThursdayPMFrom = poDate;
	}

	@Column(name = "WORK_AM_TO_THURSDAY", nullable = true)
	public Date getThursdayAMUntil() {
		return moThursdayAMUntil;
	}
	
	public void setThursdayAMUntil(Date poDate) 
	{
		moThursdayAMUntil = poDate;
	}

	@Column(name = "WORK_PM_TO_THURSDAY", nullable = true)
	public Date getThursdayPMUntil() {
		return moThursdayPMUntil;
	}
	
	public void setThursdayPMUntil(Date poDate) 
	{
		moThursdayPMUntil = poDate;
	}

	@Column(name = "WORK_AM_FROM_FRIDAY", nullable = true)
	public Date getFridayAMFrom() {
		return moFridayAMFrom;
	}
	
	public void setFridayAMFrom(Date poDate) 
	{
		moFridayAMFrom = poDate;
	}
	
	@Column(name = "WORK_PM_FROM_FRIDAY", nullable = true)
	public Date getFridayPMFrom() {
		return moFridayPMFrom;
	}
	
	public void setFridayPMFrom(Date poDate) 
	{
		moFridayPMFrom = poDate;
	}

	@Column(name = "WORK_AM_TO_FRIDAY", nullable = true)
	public Date getFridayAMUntil() {
		return moFridayAMUntil;
	}
	
	public void setFridayAMUntil(Date poDate) 
	{
		moFridayAMUntil = poDate;
	}

	@Column(name = "WORK_PM_TO_FRIDAY", nullable = true)
	public Date getFridayPMUntil() {
		return moFridayPMUntil;
	}
	
	public void setFridayPMUntil(Date poDate) 
	{
		moFridayPMUntil = poDate;
	}

	@Column(name = "WORK_AM_FROM_SATURDAY", nullable = true)
	public Date getSaturdayAMFrom() {
		return moSaturdayAMFrom;
	}
	
	public void setSaturdayAMFrom(Date poDate) 
	{
		moSaturdayAMFrom = poDate;
	}

	@Column(name = "WORK_PM_FROM_SATURDAY", nullable = true)
	public Date getSaturdayPMFrom() {
		return moSaturdayPMFrom;
	}
	
	public void setSaturdayPMFrom(Date poDate) 
	{
		moSaturdayPMFrom = poDate;
	}

	@Column(name = "WORK_AM_TO_SATURDAY", nullable = true)
	public Date getSaturdayAMUntil() {
		return moSaturdayAMUntil;
	}
	
	public void setSaturdayAMUntil(Date poDate) 
	{
		moSaturdayAMUntil = poDate;
	}

	@Column(name = "WORK_PM_TO_SATURDAY", nullable = true)
	public Date getSaturdayPMUntil() {
		return moSaturdayPMUntil;
	}
	
	public void setSaturdayPMUntil(Date poDate) 
	{
		moSaturdayPMUntil = poDate;
	}

	@Column(name = "WORK_AM_FROM_SUNDAY", nullable = true)
	public Date getSundayAMFrom() {
		return moSundayAMFrom;
	}
	
	public void setSundayAMFrom(Date poDate) 
	{
		moSundayAMFrom = poDate;
	}

	@Column(name = "WORK_PM_FROM_SUNDAY", nullable = true)
	public Date getSundayPMFrom() {
		return moSundayPMFrom;
	}
	
	public void setSundayPMFrom(Date poDate) 
	{
		moSundayPMFrom = poDate;
	}

	@Column(name = "WORK_AM_TO_SUNDAY", nullable = true)
	public Date getSundayAMUntil() {
		return moSundayAMUntil;
	}
	
	public void setSundayAMUntil(Date poDate) 
	{
		moSundayAMUntil = poDate;
	}

	@Column(name = "WORK_PM_TO_SUNDAY", nullable = true)
	public Date getSundayPMUntil() {
		return moSundayPMUntil;
	}
	
	public void setSundayPMUntil(Date poDate) 
	{
		moSundayPMUntil = poDate;
	}

}
