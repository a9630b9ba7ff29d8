/*
 * Dependency link between two plan objects, drawn in the Gantt chart and mirrored into a
 * DPIProcessLink for the data layer. Relation-type, gap and end setters write both to this object
 * or its superclass and to that link, and the gap is read back from the link. Both ends are held
 * as PDProcessTypeID values. The objects behind them come from the superclass references or,
 * failing that, from the application's process and project lookup. The option dialog edits the
 * link and can then reschedule from one end, and getMinLinkDist adds a gap computed by a Python
 * buffer script when a script name is set.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogLinkProps;
import de.eltevio.planout.common.dataObject.IPOScheduleObject;
import de.eltevio.planout.common.dataObject.IPOScheduleRelation;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;
import de.eltevio.planout.common.dataObject.POLinkID;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.gui.dialog.PODialogMoveDirection;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.POLinkType;
import de.eltevio.planout.common.util.PORelationImplicationType;
import de.eltevio.planout.common.visitor.JPOVisitorFindDataDiagramForObject;
import de.eltevio.planout.common.visitor.JPOVisitorGanttDiagGet;
import de.eltevio.planout.dpi.DataObjects.DPIProcessLink;
import de.eltevio.planout.python.dataObjects.PyRelation;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.interfaces.PyDataObject;
import de.eltevio.planout.python.userexit.LinkCalcBuffer;
import de.eltevio.planout.python.userexit.LinkCreateAnnotationText;

import java.awt.Frame;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class JPOInterfaceRelation extends JPOGanttRelation implements IPOScheduleRelation
{

	private static Category LOG = OCLogCategory.getInstance(JPOInterfaceRelation.class);

	/**
	 * Session ID set by setID and zeroed by clear.
	 */
	private long mID;
	private PORelationImplicationType moImplicationType = PORelationImplicationType.NONE;
	private double				 mdImplicationFwdOffset;
	/**
	 * Created in the constructor and again in clear, so setters can always write into it; the gap
	 * (Minz) lives only here.
	 */
	private DPIProcessLink	m_DPILink;

	/**
	 * Built on the first getIDObject call and dropped by clear; setPred and setSucc do not reset
	 * it, so it keeps the ends it was built with.
	 */
	private POLinkID		moIDObject = null;
	
	private static final String PROP_MINZ_PROZ = "minz_proz";
	
	/**
	 * Both ends are null until set; getPredID and getSuccID dereference them and throw
	 * NullPointerException before then.
	 */
	protected PDProcessTypeID mVonProzess_id_fk = null;
	protected PDProcessTypeID mNachProzess_id_fk = null;
	
	protected String mstrBufferScriptName;
	protected float mfBufferScriptFactor;
	
	private String externalId;
	private String externalTimestamp;

	public JPOInterfaceRelation()
	{
		m_DPILink = new DPIProcessLink();
	}
	
	public String getExternalId()
	{
		return externalId;
	}
	
	public void setExternalId(String externalId)
	{
		this.externalId = externalId;
	}
	
	public String getExternalTimestamp()
	{
		return externalTimestamp;
	}
	
	public void setExternalTimestamp(String externalTimestamp)
	{
		this.externalTimestamp = externalTimestamp;
	}

	/**
	 * newInstance needs a public no-argument constructor in the runtime class. If it fails, the
	 * error is logged, newRel stays null and copyContent then throws on it.
	 */
	public JPOInterfaceRelation copy()
	{
		JPOInterfaceRelation newRel = null;
		try
		{
			newRel = (JPOInterfaceRelation) this.getClass().newInstance();
		}
		catch (Exception ex)
		{
			LOG.error(JPOMessages.getString("e_Beziehungungsobjekt_nicht_erstellt"), ex);
		}

		copyContent(newRel);

		return newRel;
	}
	
	/**
	 * The spacing percent travels as a double and is cast back to int, so any fractional part is
	 * dropped.
	 */
	public void copyContent(JPOInterfaceRelation poToLink)
	{		
		// copy common stuff
		super.copyContent(poToLink);
		
		// copy link attributes
		poToLink.setBeziehung( getRelationType() );
		poToLink.setMinz( getSpace() );
	    poToLink.setMinz_proz((int)getSpacePercent());
	    poToLink.setMinzType( getMinzType() );
        poToLink.setMinzUnit( getMinzUnit() );
		poToLink.setImplication (getImplication ());
		poToLink.setImplicationFwdOffset (getImplicationFwdOffset ());

		// predecessor and successor
		if ( null != this.getPredObject() )
			poToLink.setPredObject( this.getPredObject() );
		else
			poToLink.setPred ( this.getPred() );		

		// Resolved objects are preferred so the copy points at the same instances, and setting an
		// object also records its ID; when nothing resolves, only the ID is copied.
		if ( null != this.getSuccObject() )
			poToLink.setSuccObject( getSuccObject() );
		else
			poToLink.setSucc( this.getSucc() );
		
		// buffer script
		poToLink.setBufferScriptName(getBufferScriptName());
		poToLink.setBufferScriptFactor(getBufferScriptFactor());

		poToLink.setMultiProjectLink( isMultiProjectLink () );
	 }
		
	/**
	 * Gives the characteristic bar a fresh ID from the application and dummy IDs to its
	 * attributes; without a bar nothing happens.
	 */
	public void initNewObject() throws Exception
	{
		if (getCB() != null)
		{
			getCB().setCBID(JPOInterface.getAppExt().getNewCBID());
			POCharacteristicBar.setDummyIDsToAtts(getCB());
		}
	}

	/**
	 * super.clear runs first so the base resets happen before the link-specific fields and the new
	 * DPI link are set.
	 */
	public void clear()
	{
		super.clear();
		moImplicationType = PORelationImplicationType.NONE;
		mdImplicationFwdOffset = 0.0D;
        mstrBufferScriptName = null;
        mfBufferScriptFactor = 0.0F;
		m_DPILink = new DPIProcessLink();
		setMinz_proz(0); // default value
		mID = 0;
        mNachProzess_id_fk = null;
        mVonProzess_id_fk = null;
		moIDObject = null;
	}

	public void setBeziehung(int nBeziehung) 
	{
		super.setBeziehung(nBeziehung);
		
		try
		{
			// Relation codes map to link type strings as 0 EA, 1 AA, 2 EE and 3 AE; any other
			// value is still stored by the superclass but leaves the DPI link type unchanged.
			switch (nBeziehung)
			{
			case 0 :
				m_DPILink.setLinktyp("EA");
				break;

			case 1 :
				m_DPILink.setLinktyp("AA");
				break;

			case 2 :
				m_DPILink.setLinktyp("EE");
				break;

			case 3 :
				m_DPILink.setLinktyp("AE");
				break;
			}
		}
		catch (Exception e)
		{
			LOG.error(JPOMessages.getString("e_Beziehung_setzen"));
		}
			

	}

	public int getBeziehung()
	{
		return super.getBeziehung();
	}

	/**
	 * The gap is stored only in the DPI link; getMinz reads it back through getSpace, which casts
	 * it to int, so only values within int range round-trip.
	 */
	public void setMinz(long nMinz) 
	{
		m_DPILink.setMinz(nMinz);
	}

	public long getMinz() 
	{
		return this.getSpace();
	}

	public void setMinz_proz(int nMinz_proz) 
	{
		 super.setMinz_proz(nMinz_proz);
	}

	public int getMinz_proz()
	{
		return super.getMinz_proz();
	}

	public void setID(long nID)
	{
		mID = nID;
	}

	public long getID()
	{
		return mID;
	}


    /**
     * The DPI foreign key is written only for process-type IDs, so other kinds of end leave it
     * untouched; a null argument throws at getProcessType.
     */
    public void setPred(PDProcessTypeID po_predID)
    {
        mVonProzess_id_fk = po_predID;
        // set ID only for process type links
        if (po_predID.getProcessType() == PDProcessTypeID.PD_PROCESSTYPE_PROCESS)
        	m_DPILink.setVonProzess_id_fk(Long.valueOf(po_predID.getID()));
    }        

    public PDProcessTypeID getPred()
    {
        return mVonProzess_id_fk;
    }    
    
    /**
     * The string ID is parsed on each call, so a non-numeric ID throws NumberFormatException.
     */
    public long getPredID()
    {
        return Long.parseLong(mVonProzess_id_fk.getID());
    }        
    
	/**
	 * The int overloads always record the end as a process and set the DPI key.
	 */
	public void setPred(int nPred) 
	{
        mVonProzess_id_fk = new PDProcessTypeID(nPred, PDProcessTypeID.PD_PROCESSTYPE_PROCESS);
		m_DPILink.setVonProzess_id_fk(nPred);
	}

	public void setSucc(int nSucc)
	{
        mNachProzess_id_fk = new PDProcessTypeID(nSucc, PDProcessTypeID.PD_PROCESSTYPE_PROCESS);
		m_DPILink.setNachProzess_id_fk(nSucc);
	}
	
	public void setSucc(PDProcessTypeID po_succ)
	{
        mNachProzess_id_fk = po_succ;
        // set ID only for process type links
        if (po_succ.getProcessType() == PDProcessTypeID.PD_PROCESSTYPE_PROCESS)
        	m_DPILink.setNachProzess_id_fk(Long.valueOf(po_succ.getID()));
	}

	public PDProcessTypeID getSucc()
	{
		return mNachProzess_id_fk;
	}        

    public long getSuccID()
    {
        return Long.parseLong(mNachProzess_id_fk.getID());
    }
    
	/**
	 * The superclass reference wins; otherwise the object is looked up by ID on every call, and
	 * the result is not cached.
	 */
	public JIPOGanttProcess getSuccObject()
	{
		if ( null != m_succObject ) return m_succObject;
		
		return findLinkedObject (getSuccID ());
	}

	public JIPOGanttProcess getPredObject()
	{
		if ( null != m_predObject ) return m_predObject;
		
		return findLinkedObject (getPredID ());
	}	

	/**
	 * Processes are searched before projects with the same ID; the result is null if neither
	 * exists.
	 */
	private JIPOGanttProcess findLinkedObject (long plTaskID)
	{
		JIPOGanttProcess loTask = null;
		
		loTask = JPOInterface.getInstance().existsProcess (plTaskID);

		if ( null == loTask )
			loTask = JPOInterface.getInstance().existsProject(plTaskID);		
		
		return loTask;
	}

	/**
	 * A non-null object also records its ID through the int overload, so the ID is truncated to
	 * int and marked as a process.
	 */
	public void setPredObject(JIPOGanttProcess pred)
	{
		super.setPredObject (pred);
		if ( null != pred )
			setPred ((int)pred.getID ());
	}

	public void setSuccObject(JIPOGanttProcess succ)
	{
		super.setSuccObject (succ);
		if ( null != succ )
			setSucc ((int)succ.getID ());		
	}
	
	
	// Dialogs
	public boolean hasOptionDialog()
	{
		return true;
	}

	public boolean showOptionDialog(DjtSheet sheet, boolean bUpdateSheet)
	{
		return showOptionDialog(sheet, bUpdateSheet, true);
	}

	/**
	 * A null sheet falls back to the shared root frame as dialog parent.
	 */
	public boolean showOptionDialog(DjtSheet sheet, boolean bUpdateSheet, boolean pbRecalcDependentTasks)
	{
		Frame loWindowParent;
		if (sheet == null)
			loWindowParent = JOptionPane.getRootFrame();
		else
			loWindowParent = ((JPODjtGanttChart)sheet.getGanttChart()).getFrame();

		JPODialogLinkProps diag = factoryOptionDialog (loWindowParent);
		diag.initDialog(this);
		diag.showIt();
		
		// After OK, and only when recalculation is requested, a direction dialog driven by the
		// schedule-on-change property decides whether and which way to reschedule; the center
		// direction is hidden.
		if ( diag.isOK() && pbRecalcDependentTasks )
		{
			POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_ACTIONLINK_SCHEDULEONCHANGE);
			PODialogMoveDirection loDialog = new PODialogMoveDirection(loWindowParent);
			loDialog.setScheduleDirectionVisible(JPOTermOptions.TERM_CENTER, false);
			boolean lbDoSchedule =loDialog.manageProperty (loProp, false);
			long loDirection = loDialog.getScheduleDirection();
			
			if ( lbDoSchedule )
			{
				try
				{
					POProcessAdapter loStartTask;
					boolean lbDirectionFwd;
					long llStart;
					
					// Backward scheduling starts at the successor's end date; any other direction
					// moves forward from the predecessor's start. Any exception here, such as a
					// null sheet or an unresolved end, is only logged.
					if (loDirection == JPOTermOptions.TERM_BACKWARD )
					{
						loStartTask = (POProcessAdapter)getSuccObject ();
						lbDirectionFwd = false;
						llStart = loStartTask.getEndDateS ();
					}
					else
					{
						loStartTask = (POProcessAdapter)getPredObject ();
						lbDirectionFwd = true;
						llStart = loStartTask.getStartDateS ();						
					}
							
					((JPODjtGanttSheet)sheet).moveProcess(loStartTask, llStart, new POScheduleParameter(true, lbDirectionFwd, true, false, false),
						JPOTermOptions.TERM_NONE, true);
				}
				catch ( Exception ex)
				{
					LOG.error (ex, ex);
				}
			}
		}
		// The result reflects only the link dialog, whether or not rescheduling ran or succeeded.
		return diag.isOK();
	}

	/**
	 * Hook so subclasses can supply their own dialog.
	 */
	public JPODialogLinkProps factoryOptionDialog (Frame poParent)
	{
		return new JPODialogLinkProps(poParent);
	}	
	
	/**
	 * Returns null when no data diagram in the sheet holds the object.
	 */
	public static DjtDiagramEntry getEntryForInterfaceObject(JPODjtSheet po_sheet, JPOInterfaceObject po_obj) throws Exception
	{
		// find the source diag of the interface object 
		JPOVisitorFindDataDiagramForObject lo_searchVis = new JPOVisitorFindDataDiagramForObject(po_obj);
		po_sheet.executeVisitorOnGanttDiagram(lo_searchVis);
		JPODjtDataDiagram lo_sourceDiag = lo_searchVis.getFoundObject();
		return lo_sourceDiag == null ? null : lo_sourceDiag.getEntry();
	}
	
	/**
	 * Only links in a JPOInterfaceProject get entry lookup. A link whose successor lies outside
	 * that project returns before super.visualize, so it is not drawn.
	 */
	public void visualize(DjtSheet sheet) throws Exception
	{
		if (m_Project instanceof JPOInterfaceProject)
		{
			// a link without a target in this project is not shown
			if (!hasTargetInProject(m_Project))
				return;
			
			JPOInterface.getInstance();
			m_predEntry = m_Project.getProcessEntry((int) getPredID());
			m_succEntry = m_Project.getProcessEntry((int) getSuccID());
	
			// if an entry is missing, use JPOVisitorGanttDiagGet and set result in predEntry or succEntry
			if (null == m_predEntry || null == m_succEntry)
			{
				// find the processes in the gantt diagrams of the sheet
				JPOVisitorGanttDiagGet loVisitor = new JPOVisitorGanttDiagGet(getPredID(), JPOGanttProcess.class);
				((JPODjtSheet)sheet).executeVisitorOnGanttDiagram(loVisitor );
				
				if (loVisitor.getResult() != null)
					m_predEntry = loVisitor.getResult().getEntry();
				
				loVisitor = new JPOVisitorGanttDiagGet(getSuccID(), JPOGanttProcess.class);
				((JPODjtSheet)sheet).executeVisitorOnGanttDiagram(loVisitor );
				
				if (loVisitor.getResult() != null)
					m_succEntry = loVisitor.getResult().getEntry();				
			}
		}
		
		super.visualize(sheet);
	}
	
	public void setValidation(int nBeziehung)
	{		
		this.setBeziehung(nBeziehung);
	}
	
	public DPIProcessLink getDPIObject()
	{
		return m_DPILink;
	}

	/**
	 * Returns 0 when the predecessor is unresolved or is not an IPOScheduleObject.
	 */
	public long getPredSessionID() 
	{
		if(getPredObject() instanceof IPOScheduleObject)
		{
			return ((IPOScheduleObject)getPredObject()).getID();
		}
		else
		{
			return 0;
		}
	}

	public long getSuccSessionID() 
	{
		if(getSuccObject() instanceof IPOScheduleObject)
		{
			return ((IPOScheduleObject)getSuccObject()).getID();
		}
		else
		{
			return 0;
		}
	}

	public int getRelationType()
	{
		return super.getBeziehung();
	}

    public double getSpacePercent()
    {
        return super.getMinz_proz();
    }

	public long getSpace()
	{
		return (int) m_DPILink.getMinz();
	}
	
	public boolean isTableEditable()
	{
		return false;
	}

	public void setImplication ( PORelationImplicationType poType )
	{
		moImplicationType = poType;		
	}
	
	public PORelationImplicationType getImplication()
	{
		return moImplicationType;
	}
	
	public void setImplicationFwdOffset (double ldOffset)
	{
		mdImplicationFwdOffset = ldOffset;
	}
	
	public double getImplicationFwdOffset ()
	{
		return mdImplicationFwdOffset;
	}

	/**
	 * All three recognised values set the BKT type; workdays selects the DAYS unit. A missing or
	 * unmatched property leaves type and unit as they were, and any exception shows an error
	 * dialog and is logged.
	 */
	public void initSetDefaultValues ()
	{
		try
		{
	        POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITLINK_DURATIONUNIT);
	        if ( loProp != null )
	        {
	            if ( POApplicationProperties.PROPVAL_MINUTES.equals (loProp.mstrValue) )
	            {
	                setMinzType (JPOInterfaceObject.DURATIONTYPE_BKT);
	                setMinzUnit (JPOInterfaceObject.DURATIONUNIT_MINUTES);
	            }
	            else
	            if ( POApplicationProperties.PROPVAL_HOURS.equals (loProp.mstrValue) )
	            {
	                setMinzType (JPOInterfaceObject.DURATIONTYPE_BKT);
	                setMinzUnit (JPOInterfaceObject.DURATIONUNIT_HOURS);
	            }
	            else
	            if ( POApplicationProperties.PROPVAL_WORKDAYS.equals (loProp.mstrValue) )
	            {
	                setMinzType (JPOInterfaceObject.DURATIONTYPE_BKT);
	                setMinzUnit (JPOInterfaceObject.DURATIONUNIT_DAYS);
	            }	            
	        }		
		}
		catch (Exception ex)
		{
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),JPOMessages.getString("p_com_IR_errorinitVerkn"), JOptionPane.ERROR_MESSAGE);
			LOG.error (ex, ex);
		}
	}

	
	public String getBufferScriptName()
	{
		return mstrBufferScriptName;
	}
		
	public void setBufferScriptName(String pstrScriptName)
	{
		mstrBufferScriptName = pstrScriptName;
	}

	public float getBufferScriptFactor()
	{
		return mfBufferScriptFactor;
	}
	
	public void setBufferScriptFactor(float pfFactor)
	{
		mfBufferScriptFactor = pfFactor;
	}

	/**
	 * The script returns minutes, converted here to milliseconds: 90 gives 5,400,000; a script
	 * failure is logged and counts as 0.
	 */
	public long calcBuffer() 
	{
		long llBuffer = 0L;
		try
		{
			llBuffer = (new LinkCalcBuffer()).executeMethod(this);			
		}
		catch (POScriptException ex)
		{
			LOG.error(ex, ex);
		}
		
		// minutes to millis
		return llBuffer * 1000L * 60L;
	}

	/**
	 * The script buffer is added only when a script name is set, on top of the superclass
	 * distance.
	 */
	public long getMinLinkDist()
	{
		long ll_minz = super.getMinLinkDist(); 
		
		// add the buffer calculated by the buffer script
		if (getBufferScriptName() != null)
			ll_minz += calcBuffer();

		return ll_minz;
	}

	protected PyDataObject createPyWrapper()
	{
		return new PyRelation(this);
	}

	/**
	 * One script instance is shared by all relations.
	 */
	private static LinkCreateAnnotationText moAnnotationScript = new LinkCreateAnnotationText(); 
	
	/**
	 * The cast holds because createPyWrapper here returns a PyRelation.
	 */
	public String createAnnotationText() 
	{ 
		return moAnnotationScript.getAnnotation((PyRelation)getPyWrapper());		
	}	

	/**
	 * Links that are not multi-project return false without loading anything; otherwise missing
	 * ends are loaded first so the superclass check can see them.
	 */
	public boolean hasMultiProjectConflict()
	{
		if ( !isMultiProjectLink() ) return false;
		
		// load missing pred and succ processes before checking multiproject conflict
		JPOInterface loApp = JPOInterface.getInstance();
		
		if ( getPredObject() == null )
			loApp.getProcess(getPredID());

		if ( getSuccObject() == null )
			loApp.getProcess(getSuccID());						
		
		return super.hasMultiProjectConflict();
	}
	
	/**
	 * True when the project is itself the successor or contains it as a Gantt process.
	 */
	public boolean hasTargetInProject(JPOGanttProject poProject)
	{
		if (poProject.getID() == getSuccID() || poProject.getGanttProcess(getSuccID()) != null)
			return true;
			
		return false;
	
	}

	public boolean hasSourceInProject(JPOGanttProject poProject)
	{
		if (poProject.getID() == getPredID() || poProject.getGanttProcess(getPredID()) != null)
			return true;
			
		return false;
	
	}
	
	
	/**
	 * Key made of both end IDs and the link type derived from the relation code.
	 */
	public POLinkID getIDObject()
	{
		if ( null == moIDObject )
			moIDObject = new POLinkID (getPredID (), getSuccID (), POLinkType.get(getRelationType ())); 
		
		return moIDObject;
	}	 
}
