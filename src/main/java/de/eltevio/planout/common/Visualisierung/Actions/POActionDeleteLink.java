/*
 * Deletes a dependency link between two Gantt entries by queuing a relation-delete dispatch action
 * and updating the sheet when that action reports success. actionPerformed stores the clicked
 * relation and its endpoints and registers this object as success and fail listener. success then
 * destroys the drawn relation, or, when the dispatch ran as undo, draws it again between the
 * entries found for its predecessor and successor. Both endpoint tasks are refreshed and the sheet
 * repainted afterwards.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispDeleteRelation;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtRelation;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import org.apache.log4j.Category;

public class POActionDeleteLink extends POLinkAction implements OCFailListener,OCSuccessListener {
	
	private static String name = JPOMessages.getString("b_Loeschen");
	private static Category LOG = OCLogCategory.getInstance(POActionDeleteLink.class);

	
	/**
	 * Relation of the last context action; success reads it, so actionPerformed must have set it
	 * before the dispatch reports back.
	 */
	private JPODjtRelation relation = null;
	private DjtDiagramEntry source;
	private DjtDiagramEntry target;
	

	
	
	public POActionDeleteLink() {
		super(name, null);
		putValue(MNEMONIC_KEY, (int)JPOMessages.getString("a_delete").charAt(0));
	}
	

	public void actionPerformed(ActionEvent poEvent) {
		super.actionPerformed(poEvent);
		
		// Only a context action on a relation queues anything.
		relation = isContextAction(poEvent);
		if (null != relation) {
			source = relation.getSource();
			target = relation.getTarget();
			PODispDeleteRelation loDisp = new PODispDeleteRelation(relation.m_relObject);
			loDisp.addSuccessListener(this);
			loDisp.addFailListener(this);
			JPOInterface.getInstance().addTodoAction(loDisp, true);
		}
	}

	/**
	 * Failure events reach this listener but change nothing on the sheet.
	 */
	public void fail(OCFailEvent pstrObj) {
		
	}

	@Override
	public void success(EventObject pstrObj) {
		PODispDeleteRelation disp = (PODispDeleteRelation) pstrObj.getSource();
		boolean isUndu = disp.isUndo();
		
		try {
			Object tmpSheet = this.relation.getSource().getGanttChart().getSheet();
			
			// Success handling needs a Gantt sheet; any other sheet is logged as an error and left
			// untouched.
			if(!(tmpSheet instanceof JPODjtGanttSheet sheet)) {
				Exception loException=new Exception(JPOMessages.getString("p_com_ADL_fktnichtverf1")
						+JPOMessages.getString("p_com_ADL_fktnichtverf2"));
				LOG.error(loException, loException);
				return;
			}
			
			JPOGanttRelation rel = this.relation.m_relObject;
			
			if(!isUndu) {		
				JPODjtRelation loDjtRelation = sheet.findDjtRelationByObject((JPOInterfaceRelation)this.relation.m_relObject);
				if (null != loDjtRelation) {
					loDjtRelation.destroy();
				}
			} else {
				// On undo the endpoints are looked up on the sheet by the relation's predecessor
				// and successor processes, and the relation is rebuilt with its stored handles.
				source = sheet.findEntryByObject((JPOGanttProcess)rel.getPredObject());
				target = sheet.findEntryByObject((JPOGanttProcess)rel.getSuccObject());
				
				// New-relation checking is off while the relation is rebuilt and is switched back
				// on in finally, even if construction throws.
				sheet.setNewRelationCheck(false);
				try {
					JPODjtRelation loDjtRel = new JPODjtRelation(source, target, 
							this.relation.m_relObject.getSourceHandle(), 
							this.relation.m_relObject.getTargetHandle());
					loDjtRel.setRelationObject(this.relation.m_relObject);
					loDjtRel.setVisible(true);
				} finally {
					sheet.setNewRelationCheck(true);
				}
			}
			
			this.refreshTasks(rel, sheet);
			sheet.repaint(0l);
						
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
			
	}
	
	
	  /**
	   * Redraws both the predecessor and the successor process so their display matches the
	   * changed link.
	   */
	  private void refreshTasks(JPOGanttRelation loRel, JPODjtGanttSheet poSheet) throws Exception {
	        poSheet.refreshVisualObjectForGanttProcess((JPOGanttProcess)loRel.getPredObject());
	        poSheet.refreshVisualObjectForGanttProcess((JPOGanttProcess)loRel.getSuccObject());
	    }
}
