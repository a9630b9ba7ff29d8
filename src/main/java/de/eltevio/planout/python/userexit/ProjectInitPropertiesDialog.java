/*
 * Lets a permanent script adjust a project's properties dialog. With a valid licence and
 * interpreter, it binds the dialog and the project wrapper, runs execute(), then clears both
 * bindings.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.python.POUserExitPermanent;

import javax.swing.JDialog;

import org.apache.log4j.Category;

public class ProjectInitPropertiesDialog extends POUserExitPermanent{

	/**
	 * Logger für Exceptions
	 */
	private static Category LOG = OCLogCategory.getInstance(ProjectInitPropertiesDialog.class);

	
	public void execute(JPOInterfaceProject poProc, JDialog poDialog){
		if(checkLicence() && moInterpreter != null){
			try{
				moInterpreter.set("userDialog", poDialog);
				moInterpreter.set("userProject", poProc.getPyWrapper());
				moInterpreter.exec("execute()");
				moInterpreter.set("userDialog", null);
				moInterpreter.set("userProject", null);
			}catch(Exception ex){
				LOG.error(ex,ex);
			}
		}
	}
}
