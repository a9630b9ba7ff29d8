/*
 * Maps one row of T_FILTER_WIDGET, which stores a widget ID and its string value for the
 * PO2PlanningFilter it belongs to. The link to the filter is an entity reference held in the
 * non-null FILTER_FK column. The class is Serializable, so instances can be passed around as whole
 * objects together with their filter.
 */
package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name = "T_FILTER_WIDGET")
public class PO2PlanningFilterWidget implements Serializable
{
	private long							ID;

	private PO2PlanningFilter               filter;

	private String							widgetID;
	private String							value;

	public PO2PlanningFilterWidget()
	{
	}
	
	/**
	 * The IDs come one at a time from the T_ID row keyed T_PLANNING_FILTER_INVISIBLE_COLUMN, so
	 * this entity advances that counter on each insert.
	 */
	@Id
	@TableGenerator(allocationSize=1, table="T_ID", valueColumnName="ACT_ID", pkColumnName="TNAME_ID", pkColumnValue="T_PLANNING_FILTER_INVISIBLE_COLUMN", name = "id_gen_t_planning_filter_invisible_column")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "id_gen_t_planning_filter_invisible_column")
	@Column(name = "FILTER_WIDGET_ID", nullable = false)
	public long getID()
	{
		return ID;
	}

	public void setID(long iD)
	{
		this.ID = iD;
	}
	
	@Column(name = "WIDGET_ID", length = 255, nullable = false)
	public String getWidgetID()
	{
		return widgetID;
	}

	public void setWidgetID(String widgetID)
	{
		this.widgetID = widgetID;
	}
	
	/**
	 * The value may be null and holds at most 4000 characters in the column.
	 */
	@Column(name = "WIDGET_VALUE", length = 4000, nullable = true)
	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
	
	@ManyToOne
	@JoinColumn( name="FILTER_FK", nullable = false)
	public PO2PlanningFilter getFilter()
	{
		return filter;
	}

	public void setFilter(PO2PlanningFilter filter)
	{
		this.filter = filter;
	}
}
