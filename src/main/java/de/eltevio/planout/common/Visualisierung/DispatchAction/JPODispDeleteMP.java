/*
 * Deletes one or more saved multi-project views from the database once the user confirms. With
 * neither a sheet nor view info given, the user picks views in a selection dialog and confirms the
 * listed names. Otherwise the single view from the sheet or the passed short info is checked for
 * delete rights, confirmed, and its sheet closed. Each chosen view is then deleted in its own
 * transaction, so a failure rolls back only that view and the loop goes on; fireSuccess runs
 * afterwards either way.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtMultiProjectSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Dispatch action deletes a (or several views) projectoverview from database.
 */
public class JPODispDeleteMP extends JPODispatchAction {

	
	private static Category LOG = OCLogCategory.getInstance(JPODispDeleteMP.class);

	/**
	 * When set, its view info replaces moViewShortInfo at execution and its frame closes the
	 * sheet.
	 */
	protected JPODjtMultiProjectSheet m_sheet;
	protected POViewShortInfo moViewShortInfo = null;

	/**
	 * The cast expects the sheet's chart to be a JPODjtGanttChart; the frame is needed later to
	 * close the sheet.
	 */
	public JPODispDeleteMP(JPODjtMultiProjectSheet a_sheet) {
		m_sheet = a_sheet;
		m_pFrame = ((JPODjtGanttChart) a_sheet.getGanttChart()).getFrame();
	}

	/**
	 * m_sheet stays null here, so only this view is deleted and no sheet is closed.
	 */
	public JPODispDeleteMP(POViewShortInfo a_sheet) {
		moViewShortInfo = a_sheet;
	}


	/**
	 * With both fields null, executeAction takes the interactive selection path.
	 */
	public JPODispDeleteMP() {
		m_sheet = null;
		m_pFrame = null;
	}

	/**
	 * Delete projectoverview and clear sheet.
	 */
	public void executeAction() {
		JPODataInterface loDB;
		
		Vector loSel = new Vector();
		
		// Without a database instance the action ends silently, with no message.
		try {
			loDB = JPOGetDBInterface.getDBInstance();
		} catch (Exception ex) {
			return;
		}
		
		if (null == m_sheet && null == moViewShortInfo) { // keine darstellung von außen 
				loSel = JPODispLoadMP.selectView(true, true);
				if (null == loSel || loSel.size() < 1) {
					return;
				}
				String lstrTemp = "";
				  // Lists each identifier on its own line, e.g. views A and B give "A\nB\n" under
				  // the heading text.
				  for(int i=0;i<loSel.size();i++){
						lstrTemp += ((POViewShortInfo)loSel.get(i)).mIdentifier + "\n"; 
				 }
				  lstrTemp = JPOMessages.getString("str_Folgende")+ "\n" + lstrTemp;
				  int li_auswahl = JOCErrorHandler.showConfirmDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp,
						  JPOMessages.getString("str_Planungsansicht_l"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);	
				  if (li_auswahl != JOptionPane.YES_OPTION) 
					return;                             

			}else{     // view-sheet darstellung
				if(null != m_sheet){
					moViewShortInfo = m_sheet.getViewShortInfo();
				}
				
				String ls_Bezeichnung;
				ls_Bezeichnung = moViewShortInfo.mIdentifier;

				// A view without delete rights is logged and reported, and nothing is deleted.
				if (!moViewShortInfo.isDeleteable()) {
					String lstrTemp = JPOMessages.getString("p_com_DDMP_ungenuegRechte") + ls_Bezeichnung;
					LOG.error(lstrTemp);
					JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp, 
							JOptionPane.OK_OPTION);
					return;
				}

				int li_auswahl = JOCErrorHandler.showConfirmDialog(JPOInterface.getInstance().getActiveFrame(), 
						JPOMessages.getString("e_Wollen_Sie_die")+
					ls_Bezeichnung + JPOMessages.getString("e_wirklich_l_schen"),
						JPOMessages.getString("e_Loeschen_der_Projekt") + ls_Bezeichnung,
						JOptionPane.OK_OPTION,
						JOptionPane.ERROR_MESSAGE);
				// Only a dialog result of 0 goes on to the deletion.
				if (li_auswahl != 0)
					return;
				// The single view joins the same list the selection path fills, so one loop serves
				// both cases.
				loSel.add(moViewShortInfo);
				if(null != m_sheet){
					// The sheet is closed before the database delete runs.
					m_pFrame.close_sheet(true);
				}
				
			}
			
    for (int i=0;i<loSel.size();i++) {
				try {
					loDB.openTransaction();
					try {
						loDB.deleteMultiProject((POViewShortInfo) loSel.get(i));
						loDB.commit();
						
					} catch (Exception ex1) {  
						// Rollback undoes only the current view's transaction; earlier committed
						// views stay deleted.
						loDB.rollback();
						String lstrTemp = JPOMessages.getString("p_com_DDMP_delerrorProjektuebersicht");
						LOG.error(lstrTemp, ex1);

						JOCErrorHandler.showMessageDialog(m_sheet, lstrTemp, 
								JOptionPane.OK_OPTION);

					}
				} catch (Exception ex2) {   
					String lstrTemp = JPOMessages.getString("p_com_DDMP_delerrorProjektuebersicht");
					LOG.error(lstrTemp, ex2);

					JOCErrorHandler.showMessageDialog(m_sheet, lstrTemp, 
							JOptionPane.OK_OPTION);
				}
   }						
			
			fireSuccess();  // refresh listview 
		
	}

}
