/*
 * Opens the allocation units of one project. getActionProject from POProjectAction resolves the
 * projects the event refers to, and the first one is wrapped in a JPODispLoadProjectRes that is
 * queued on JPOInterface. When no project can be found, the user gets the localized
 * "i_Keine_Selektion" message instead of a dispatch.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadProjectRes;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class POActionLoadProjectResource extends POProjectAction {

	private static ImageIcon mIcon;
	private static String mstrName = JPOMessages.getString("m_Belegungseinheiten_oeffnen");

	//---------------------------------------------------------------------------------------------
	public POActionLoadProjectResource(JPODjtFrame poFrame) {
		super(poFrame,mIcon,mstrName);
		putValue(MNEMONIC_KEY,(int)JPOMessages.getString("a_ProjektResource").charAt(0));
	}

	//---------------------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		JPODispatchAction loDisp = null;
		//es wird versucht ein Projekt zu ermitteln 
		Vector loVec = getActionProject(e);
		if ( loVec != null && loVec.size() >= 1 ) {
			// Only the first element is used, even when several projects come back. It is cast to
			// JPOInterfaceProject, so any other element type fails here with ClassCastException.
			loDisp = new JPODispLoadProjectRes(getFrame(),(JPOInterfaceProject)loVec.get(0));
		}else{
			if(null == loDisp){
				JOCErrorHandler.showMessageDialog(getFrame(),
												  JPOMessages.getString("i_Keine_Selektion"),
												  JOptionPane.OK_OPTION);
			}
		}
		JPOInterface.getInstance().addTodoAction(loDisp,true);
	}
}
