/*
 * Extends the base project search panel with checkboxes for projects, templates, and projects with
 * tasks in the time range, and runs the search through the database interface. jbInit builds and
 * places the extra controls. initPanel sets defaults and runs the project search-criteria user
 * exit. reloadTable turns the field values and checkbox states into a PDProjectSearch and a select
 * type, filters the result first by admin status and then by readability, and hands it to the
 * parent select dialog. actionPerformed keeps at least one of the project and template boxes
 * ticked.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogSelectProject;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogTableSelectDetails;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPOPermission;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.dataObject.POStatusElement;
import de.eltevio.planout.common.gui.dialog.POPanelSearchCriteria;
import de.eltevio.planout.common.gui.dialog.POPanelSearchProject;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProjectSearch;
import de.eltevio.planout.python.userexit.ProjectInitSearchCriteriaPanel;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JCheckBox;

import org.apache.log4j.Category;

public class PO2PanelSearchProject extends POPanelSearchProject implements ActionListener{

	private static Category LOG = OCLogCategory.getInstance(PO2PanelSearchProject.class);
	
	protected JCheckBox moCheckProjects;
	protected JCheckBox moCheckTemplates;
	protected JCheckBox moCheckTasksInTimeToo;

  /**
   * Extra where-clause text, sent with every search as the jython_Extension property; it is empty
   * until setSearchExtension is called.
   */
  private String mstrSQLWhereExtension = "";
  
	public PO2PanelSearchProject() {
		super();
	}

	/**
	 * The base layout runs first so the inherited fields exist. The project and template boxes
	 * then go side by side in grid row 6, and the task box spans four columns in row 7. The
	 * process-type field and its label are hidden.
	 */
	protected void jbInit() throws Exception {
		super.jbInit();
		moCheckProjects = new JCheckBox(JPOMessages.getString("str_po2_PSP_projAnz"));
		moCheckTemplates = new JCheckBox(JPOMessages.getString("str_po2_PSP_vorlAnz"));
		this.add(moCheckProjects, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, -1));
		this.add(moCheckTemplates, new GridBagConstraints(3, 6, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, -1));	
		moCheckTasksInTimeToo = new JCheckBox(JPOMessages.getString("str_po2_PSP_projMitVorgAnz"));
		this.add(moCheckTasksInTimeToo, new GridBagConstraints(1, 7, 4, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 1, 3, 5), 0, -1));
		// Only these two boxes report to actionPerformed; reloadTable reads the task box state
		// directly when it builds the search.
		moCheckProjects.addActionListener(this);
		moCheckTemplates.addActionListener(this);
		jTextFieldBeginDate.setEnabled(true);
		jTextFieldEndDate.setEnabled(true);
		moResponsible.setEnabled(true);
		moName.setEnabled(true);
		moProcessType.setVisible(false);
		jLabelVorgangsart.setVisible(false);
		moLabelResponsible.setText(JPOMessages.getString("str_po2_PSP_verantw"));
		jLabelStichwort.setText(JPOMessages.getString("l_ShortNameProject"));
	}   

	public void initPanel(JPODialogTableSelectDetails poParent){
		super.initPanel(poParent);
		// Defaults are set before the user exit runs, so values the exit sets are not overwritten
		// by them; an exception from the exit is only logged.
		this.setSearchDefaultValues();
		try {
			new ProjectInitSearchCriteriaPanel(this,poParent).execute();
		} catch (Exception ex) {
			LOG.error(ex,ex);
		}
		
	}
	//  Diese Methode legt fest, welche Auswahlart gewählt ist, wenn reloadTable() ausgeführt wird.
	public void setSelectType(int piSelectType) {
		// Values 0, 1 and 2 tick projects only, templates only, or both; any other value is stored
		// but leaves the boxes as they are. reloadTable recomputes the type from the boxes, so
		// this call matters through the boxes it ticks.
		miProjectSelectType = piSelectType;
		if (miProjectSelectType == 0) {
			moCheckProjects.setSelected(true);
			moCheckTemplates.setSelected(false);
		} else if (miProjectSelectType == 1) {
			moCheckProjects.setSelected(false);
			moCheckTemplates.setSelected(true);
		} else if (miProjectSelectType == 2) {
			moCheckProjects.setSelected(true);
			moCheckTemplates.setSelected(true);
		}
	}

	// Diese Methode führt die Projekt-Suche aus und stellt die Ergebnisse in der Tabelle zur Verfügung.
	public void reloadTable() {
		JPODataInterface db = null;
		int nStatus = 0;
		int nStatus2 = 0;
		int nVorgArt = 0;
		PDProjectSearch lo_search = new PDProjectSearch();
		String verantwortl = POPanelSearchCriteria.getStringForSQLMatch(moResponsible.getText());
		String stichwort = POPanelSearchCriteria.getStringForSQLMatch(moName.getText());
		Date loBeginDate = jTextFieldBeginDate.getDate();
		Date loEndDate = jTextFieldEndDate.getDate();
		// Each criterion is set on the search object only when its field is filled; otherwise the
		// PDProjectSearch default is left in place.
		if (loBeginDate != null) lo_search.m_oStart_from = loBeginDate;
		if (loEndDate != null) lo_search.m_oEnd_to = loEndDate;
		// The emptiness test uses the raw text, while the stored value is the SQL-match form built
		// above.
		if(moResponsible.getText().compareTo("") != 0) {
			lo_search.setProperty("responsible_name", verantwortl);
		}
		if(moName.getText().compareTo("") != 0) {
			lo_search.m_strName = stichwort;
			
			// Turns user wildcards into SQL LIKE wildcards, e.g. Bau*2? becomes Bau%2_.
			if(lo_search.m_strName.contains("*"))
				lo_search.m_strName = lo_search.m_strName.replaceAll("\\*", "%");
			if(lo_search.m_strName.contains("?"))
				lo_search.m_strName = lo_search.m_strName.replaceAll("\\?", "_");
		}
		// If a status selection cannot be read, an error dialog is shown, any status not yet read
		// stays 0, and the search still continues.
		try {
			nStatus = (int)((POStatusElement)moStatusFrom.getSelection()).getExternalStatus();
			nStatus2 = (int)((POStatusElement)moStatusTo.getSelection()).getExternalStatus();
		} catch (Exception ex) {
			JOCErrorHandler.showMessageDialog(this, JPOMessages
					.getString("e_Ungueltige_Eingabe_status_feld"), 0);
		}
		lo_search.m_nStatus_from = nStatus;
		lo_search.m_nStatus_to = nStatus2;
		// A non-numeric process type shows an error and falls back to 0. The value is sent as both
		// ends of the task-type range, e.g. 12 gives tasktype_from = tasktype_to = 12.
		if (moProcessType.getText().length() > 0) {
			 try {
			   nVorgArt = Integer.parseInt(moProcessType.getText());
			 } catch (Exception ex2) {
					JOCErrorHandler.showMessageDialog(this, JPOMessages
							.getString("e_Ungueltige_Eingabe_im_vorgangsart_feld"), 0);
			 }
			 lo_search.setProperty("tasktype_from", Long.valueOf(nVorgArt).toString());
			 lo_search.setProperty("tasktype_to", Long.valueOf(nVorgArt).toString());
		}
		lo_search.m_nType = 1;
		lo_search.mExtWhere="";
		
    // Maps the boxes to the select type passed to getProjectList: projects 0, templates 1, both 2,
    // each plus 3 when tasks in time are included (3, 4, 5). With neither box ticked, the type is
    // 5.
    if(moCheckProjects.isSelected() && moCheckTemplates.isSelected()) {
        if(moCheckTasksInTimeToo.isSelected()) {
        	miProjectSelectType = 5;
        }else{
        	miProjectSelectType = 2;
        }
      } else if(moCheckProjects.isSelected()) {
        if(moCheckTasksInTimeToo.isSelected()) {
        	miProjectSelectType = 3;
        } else {
        	miProjectSelectType = 0;
        }
      } else if(moCheckTemplates.isSelected()) {
        if(moCheckTasksInTimeToo.isSelected()) {
        	miProjectSelectType = 4;
        } else {
        	miProjectSelectType = 1;
        }
      } else {
        miProjectSelectType = 5;
    }

    lo_search.setProperty("jython_Extension",mstrSQLWhereExtension);	
		// The wait cursor is reset after the parent dialog receives the data, on both the normal
		// and the caught-exception path.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
    
                // Instanz der DB-Klasse aufrufen
        db = JPOGetDBInterface.getDBInstance();
        // erhaltener Vector wird gemaess den Benutzer-Berechtigungen 
        // gefiltert
        Vector vec = db.getProjectList(lo_search, miProjectSelectType);
        // The admin-status result is passed on to the readable filter. A null vector reaches both
        // filters before the emptiness check below.
        Vector loAdminFiltered = filterAdminStatus(vec);
        m_OriginalData = filterDataJaggi(loAdminFiltered);

		// The no-projects message tests the unfiltered list, so a result whose entries are all
		// filtered out shows an empty table without this message.
		if((vec == null) || (vec.size() < 1)) {
			JOCErrorHandler.showMessageDialog(this, JPOMessages
					.getString("e_Keine_Projekte_vorhanden"), 1);
		}
    } catch(Exception ex) {
    	// If the failure happens before the assignment above, m_OriginalData keeps its previous
    	// value, and that value is handed to the parent below.
    	LOG.error(null, ex);
      JOCErrorHandler.showMessageDialog(this.getTopLevelAncestor(), JPOMessages
			  .getString("e_Fehler_beim_Laden_der") + "\n" 
				+ ex.getMessage(), 0);
		}
		((JPODialogSelectProject) moParentDialog).setData(m_OriginalData);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
	
  /**
   * Keeps only elements that implement IPOPermission and report readable, in their original order,
   * in a new vector; the input is not changed.
   */
  public Vector filterDataJaggi(Vector fullLM) {
  	
  	Vector ret = new Vector();
  	
		for (Object on : fullLM) {
			if (on instanceof IPOPermission) {
				IPOPermission perm = (IPOPermission)on;
				if (perm.isReadable()) {
					ret.add(on);
				}
			}
		}
  	
  	return ret;
  }
  
	private Vector filterAdminStatus(Vector fullLM) {
		// If the permission model property equals pro_use_project, the list is returned untouched;
		// the same happens when there is no current user.
		boolean autoDisabled = JPOInterface.getPropertyInstance().get("pro_permission_model").getValue()
				.equals("pro_use_project");
		if ( autoDisabled ) 
			return fullLM;
		
		Vector reduced = new Vector();
		POSingleUser loUser = JPOInterface.getInstance().getActUser();
		if ( null != loUser ) {
			HashMap loMap = loUser.getAdminStatus();
			for ( int i = 0; fullLM != null && i < fullLM.size(); i++ ) {
				// Each element is cast to JPOProjectShortInfo, so the list must hold only that
				// type.
				JPOProjectShortInfo loInfo = (JPOProjectShortInfo)fullLM.get(i);
				// Entries are looked up in the user's admin-status map by their mlAdminStatus;
				// entries with no mapping are kept.
				Integer loPerm = (Integer)loMap.get(loInfo.mlAdminStatus);
				if ( null == loPerm ) {
					reduced.add(loInfo);
				} else {
					// A mapped entry is kept when its value shifted left by one is non-zero, e.g.
					// 1 gives 2 and is kept, while 0 gives 0 and is dropped.
					if ( ( loPerm.intValue() << 1 ) != 0 ) {
						reduced.add(loInfo);
					}
				}	
			}
			return reduced;
		}

		return fullLM;
	}
	
  public void setSearchExtension(String pstrSearchExtension) {
  	// Takes effect at the next reloadTable call; setting it does not start a search.
  	mstrSQLWhereExtension = pstrSearchExtension;
  }
 
	public void actionPerformed(ActionEvent poEvt) {
		// If a click leaves both the project and template boxes cleared, the box not clicked is
		// ticked again, e.g. unticking projects while templates is off re-ticks templates.
		if(poEvt.getSource().equals(moCheckProjects) || poEvt.getSource().equals(moCheckTemplates)) {
			if(moCheckProjects.isSelected() == false && moCheckTemplates.isSelected() == false) {
				if(poEvt.getSource().equals(moCheckProjects)) {
					moCheckTemplates.setSelected(true);
				} else if(poEvt.getSource().equals(moCheckTemplates)) {
					moCheckProjects.setSelected(true);
				}
			}
		}
	}  
	

}
