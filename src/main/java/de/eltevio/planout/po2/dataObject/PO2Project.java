/*
 * A project on the planning GUI side. It chooses a template or a normal popup menu for its diagram
 * and opens PO2DialogProject as its options dialog. It can drop unsaved new processes, and it can
 * delete itself from the database inside one transaction. Both discardChanges and deletePermanent
 * walk a copy of m_vProcesses and also each process's precision-planning tasks. The start and end
 * setters keep the local millisecond fields and the dates of m_DPIProcess in step, and the audit
 * getters read their values from the generic property map.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogProjekt;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.Listeners.POProjectTemplatePropup;
import de.eltevio.planout.common.Visualisierung.POTemplateSheet;
import de.eltevio.planout.common.dataObject.IPOTIProcess;
import de.eltevio.planout.common.dataObject.POTIStructure;
import de.eltevio.planout.common.gui.POInfoDialogInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POTICalculationType;
import de.eltevio.planout.po2.gui.PO2ProjectPopup;
import de.eltevio.planout.po2.gui.dialog.PO2DialogProject;

import java.awt.Frame;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import org.apache.log4j.Category;

public class PO2Project extends JPOInterfaceProject implements IPOTIProcess, POInfoDialogInterface
{
	private static Category LOG = OCLogCategory.getInstance(PO2Project.class);

	public PO2Project()
	{
		super();
	}

	/**
	 * Not implemented: it only logs a localized message at debug level and returns null, so
	 * callers must cope with a null structure.
	 */
	public POTIStructure getTIDisplayData(POTICalculationType poCalcType)
	{
		LOG.debug(JPOMessages.getString("e_Funktion_nicht_impl"));
		return null;
	}

	public JPODjtDataDiagram createDiagAndEntry(JPODjtSheet sheet)
	{
		JPODjtDataDiagram diag = super.createDiagAndEntry(sheet);

		// Diagrams on a POTemplateSheet get the template popup; diagrams on any other sheet get
		// PO2ProjectPopup.
		if (sheet instanceof POTemplateSheet)
			diag.setPopupMenu(POProjectTemplatePropup.class);
		else
			diag.setPopupMenu(PO2ProjectPopup.class);

		return diag;
	}
	
	protected PODialogProjekt createOptionDialog(Frame parent, String title, boolean modal, boolean ab_disabled)
	{
		return new PO2DialogProject(parent, title, modal, ab_disabled);
	}
	
	public void discardChanges() throws Exception 
	{
		JPOInterface.getInstance();
		
		int i;
		// Iterating over a shallow copy keeps the loop's size and indices fixed even if the
		// deletions below change m_vProcesses.
		Vector loProcesses = (Vector)m_vProcesses.clone();
		
		JPOInterfaceProcess proc;
		for (i = 0; i < loProcesses.size(); i++)
		{
			proc = (JPOInterfaceProcess)loProcesses.get(i);

			// The precision-planning tasks are copied into a new set before iterating, and new
			// tasks are deleted before their parent is checked.
			for (JPOInterfaceProcess loPrecProc : new HashSet<JPOInterfaceProcess>(proc.getPricisionPlanningTasks()))
			{
				if (loPrecProc.isNew())
				{
					deleteProcessPermanent(loPrecProc);	
				}
			}
			
			// Only processes flagged as new are deleted; existing processes stay and only have
			// their changed flag cleared.
			if (proc.isNew())
			{
				deleteProcessPermanent(proc);	
			}
			proc.setChanged(false);
		}
		
		this.setChanged(false);
	}
	
	/**
	 * Stores the start in epoch milliseconds and mirrors it as a Date into m_DPIProcess;
	 * setEndDate does the same for the end.
	 */
	public void setStartDate(long nStartDate)
	{
		this.mlStartDate = nStartDate;
		m_DPIProcess.setStartDate(new Date(nStartDate));
	}

	public void setEndDate(long nEndDate)
	{
		this.m_nEndDate = nEndDate;
		m_DPIProcess.setEndDate(new Date(nEndDate));
	}

	public void deletePermanent() throws Exception 
	{
		JPOInterface loInterface = JPOInterface.getInstance();	
		PODBInterfaceNativeCommon loDB = (PODBInterfaceNativeCommon)JPOGetDBInterface.getDBInstance();
		try
		{
			try
			{
				// A failure in the before-delete trigger is logged and not rethrown, so the
				// deletion goes on; the trigger runs before the transaction is opened.
				loInterface.getBeanAccess().getMainManager().callBeforeProjectDeleteTrigger(getID());
			}
			catch(Exception ex)
			{
			    LOG.error(ex, ex);
			}
			
			// Every step from here to the commit runs in one transaction; any exception causes a
			// rollback and is then rethrown to the caller.
			loDB.openTransaction();

			loDB.deleteProjectComplete(this);

			loDB.deleteProjectView(getID());
			
			// Builds the removal list in this order: deleted processes first (inserted at index
			// 0), then current processes, then the precision-planning tasks of both; for example,
			// 2 deleted and 3 current processes with one task each give 5 + 5 = 10 entries.
			Vector loProcesses = (Vector)m_vProcesses.clone(); 
			loProcesses.addAll(0, m_vDeletedProcs);
			
			int i;
			Vector<JPOInterfaceProcess> loPPProcs = new Vector<JPOInterfaceProcess>();
			for (Object loObj : loProcesses)
			{
				// Only entries that are JPOInterfaceProcess instances contribute their tasks.
				if (loObj instanceof JPOInterfaceProcess)
				{
					loPPProcs.addAll(((JPOInterfaceProcess) loObj).getPricisionPlanningTasks());					
				}
			}
			loProcesses.addAll(loPPProcs);
			JPOInterfaceProcess proc;
			for (i = 0; i < loProcesses.size(); i++)
			{
				proc = (JPOInterfaceProcess)loProcesses.get(i);

				// Each process is removed both from this project and from the global interface,
				// where it is looked up by its type ID.
				removeProcessInternal(proc);
				loInterface.removeProcessInternal(proc.getTypeID());
			}

			loInterface.removeProject(getTypeID(), false);
			
			loDB.commit();
		}
		catch (Exception ex)
		{
			loDB.rollback();
			throw ex;
		}
	}


	
	/**
	 * The audit values come from the generic property map; the Date getters throw
	 * ClassCastException if something other than a Date is stored under the key.
	 */
	public Date getCreatedOn()
	{
		return (Date) getPropertyObject("CREATEDON");
	}
	
	public String getCreatedBy()
	{
		return getProperty("CREATEDBY");
	}
	
	public Date getUpdatedOn()
	{
		return (Date) getPropertyObject("UPDATEDON");
	}
	
	public String getUpdatedBy()
	{
		return getProperty("UPDATEDBY");
	}
	
	public boolean isTableEditable()
	{
		return true;
	}

}
