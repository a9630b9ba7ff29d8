/*
 * Maps a project as a PO2InterfaceProcess row with discriminator value PROJECT. It adds a template
 * flag and a template-scheduling flag, both stored in non-null columns, and a load-status
 * reference that is kept in memory only.
 */
package de.eltevio.planout.po2.dataObject;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("PROJECT")
public class PO2Project2 extends PO2InterfaceProcess
{
	private PO2Project2 moLoadStatus;
	private boolean		mbTemplate;
	/**
	 * Defaults to false; as a primitive it can never be null in the non-null
	 * USE_TEMPLATE_SCHEDULING column.
	 */
	private boolean     mbTemplateSchedulingEndabled = false;
	
	public PO2Project2()
	{
	}
	
	public void setTemplateSchedulingEnabled(boolean pbEndabled)
	{
		mbTemplateSchedulingEndabled = pbEndabled;
	}

	@Column(name = "USE_TEMPLATE_SCHEDULING", nullable = false)
	public boolean getTemplateSchedulingEnabled()
	{
		return mbTemplateSchedulingEndabled;
	}
	
	public void setTemplate(boolean pbTemplate)
	{
		mbTemplate = pbTemplate;
	}

	@Column(name = "TEMPLATE", nullable = false)
	public boolean getTemplate()
	{
		return mbTemplate;
	}
	
	public void setLoadStatus(PO2Project2 poProj)
	{
		moLoadStatus = poProj;
	}
	
	@Transient
	public PO2Project2 getLoadStatus()
	{
		return moLoadStatus;
	}
}
