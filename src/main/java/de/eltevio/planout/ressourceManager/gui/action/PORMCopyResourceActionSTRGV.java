package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.gui.OCAbstractAction;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation;
import de.eltevio.planout.ressourceManager.dispatcher.PORMSaveResourceAction;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Action um Ressourcen oder Rollen einzufügen. Eine Ressource wird unter der selektierten Ressource
 * oder unter der selektierten Firmen-Node eingefügt, eine Rolle unter der selektierten Firmen-Node.
 */
public class PORMCopyResourceActionSTRGV extends OCAbstractAction {

	/**
	 * Logger for the insufficient-rights message during paste.
	 */
	private static final Category LOG = OCLogCategory.getInstance(PORMCopyResourceActionSTRGV.class);

	/**
	 *() actionPerformed
	 */
	public void actionPerformed(ActionEvent arg0) {
		POResourceTreeModel loModel = POResourceTreeModel.getInstance();
		JPOInterfaceResource loCurrSelRes = loModel.getSelectedResource();
		POResourceTreeModel.LocalResourceWrapper loResWrap = loModel.getSelectedCompanyRessourcesRootNode();
		POResourceTreeModel.LocalRoleWrapper loRoleWrap = loModel.getSelectedCompanyRoleRootNode();

		// With no resource selected, the paste goes under the selected company root node: a
		// resource if the resources root is selected, otherwise a role if the roles root is
		// selected. If neither is selected, nothing happens.
		if((loCurrSelRes == null) || (!(loCurrSelRes instanceof PO2Resource))){
			if(null != loResWrap){
				PO2Resource loResToCopy = PORessourceManagerFrame.getInstance().getCopyResource();
				if(loResToCopy == null) return;//Wir wollen ja nichts auf null sezen :)
				//Loader einschalten
				this.setBusyCursor((JFrame)JOptionPane.getRootFrame());
				//clone straight and add to model
				PO2Resource loClone = (PO2Resource) loResToCopy.clone();
				// ID and parent 0 make the clone a new top-level entry; only the company key ties
				// it to the selected company.
				loClone.setID(0); //raus mit der ID
				loClone.setParentID(0);
				loClone.setCompanyFK(loResWrap.getCompanyWrapper().getCompany().getID());
	
				// Role links are dropped so the copy does not share the source's role assignments.
				loClone.getResourceRoles().clear();	
				//Speichern die Ressorce wird gespeichert mit den IDs von dem ResourceRoot und der Daten von der Ressource zum kopieren	
				PORMCopyResourceActionSTRGV.IntHolder cnt = new PORMCopyResourceActionSTRGV.IntHolder(1);
				copyChildren(loClone,cnt);
			}else if(null != loRoleWrap){
				PO2ResourceRole loRoleToCopy = PORessourceManagerFrame.getInstance().getCopyRole();
				if(loRoleToCopy == null) return;
				//Loader einschalten
				this.setBusyCursor((JFrame)JOptionPane.getRootFrame());

				PO2ResourceRole loClone = (PO2ResourceRole) loRoleToCopy.clone();
				loClone.setID(0);//Rollen IDs setzen auf 0
				loClone.setParentID(0);
				loClone.setCompanyFK(loRoleWrap.getCompanyWrapper().getCompany().getID());
				// The clone shares the source's relation map, so it gets an empty one of its own
				// and the new role starts without resource links.
				loClone.moResRoleRelations = new HashMap<Long, PO2ResourceRoleRelation>();
				copyRole(loClone);
			}
			return;
		}
		// Inserting under an existing resource requires write rights on that target.
		if(!loCurrSelRes.isWriteable()){
			String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
			LOG.debug(lstrTemp);
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
			return;
		}

		PO2Resource loResToCopy = PORessourceManagerFrame.getInstance().getCopyResource();
		if(loResToCopy == null) return;

		//Loader einschalten
		this.setBusyCursor((JFrame) JOptionPane.getRootFrame());

		// clone straight and add to model
		PO2Resource loClone = (PO2Resource) loResToCopy.clone();
		loClone.setID(0); // raus mit der ID
		// The clone becomes a child of the selected resource and inherits its company.
		loClone.setParentID(loCurrSelRes.getID());
		loClone.setCompanyFK(loCurrSelRes.getCompanyFK());
		loClone.getResourceRoles().clear(); // roles wollen wir nicht duplizieren,
		// nur quer-verlinken

		// Speichern die Ressorce wird gespeichert mit den IDs von dem ResourceRoot und der Daten von der Ressource zum kopieren
		PORMCopyResourceActionSTRGV.IntHolder cnt = new PORMCopyResourceActionSTRGV.IntHolder(1);	
		copyChildren(loClone,cnt);
	}


	/**
	 * Speichert die Rolle als neue Rolle.
	 * @param poClone
	 */
	private void copyRole(PO2ResourceRole poClone) {
		try {
			// Marking as new makes the save create a record instead of updating.
			poClone.setNew(true); //Hier wird alles neu definiert

			OCDispatchActionBase loAction = new PORMSaveResourceAction(poClone); 
			loAction.addSuccessListener(
					new OCSuccessListener()
					{
						public void success(EventObject obj)
						{
							//Nach dem Speichern, alles lokal updaten
							checkIntHolder(new PORMCopyResourceActionSTRGV.IntHolder(0)); //Damit Loader ausgeschaltet wird
						}
					}
			);
			loAction.addFailListener(
					new OCFailListener()
					{
						public void fail(de.eltevio.common.dispatcher.OCFailEvent obj)
						{
							JOCErrorHandler.displayException(obj);
							checkIntHolder(new PORMCopyResourceActionSTRGV.IntHolder(0)); //Damit Loader ausgeschaltet wird
						}	
					}		
			);
			JPOInterface.getInstance().addTodoAction(loAction, true);

		} catch (Exception e) {
			// The busy cursor is only reset here if queuing the save throws; otherwise the
			// listeners reset it.
			this.resetBusyCursor((JFrame) JOptionPane.getRootFrame());
			JOCErrorHandler.displayException(e);
		}
	}


	/**
	 * Speichert die Ressource als neue Ressource und kopiert danach rekursiv ihre Kinder.
	 * @param loClone
	 */
	protected void copyChildren(PO2Resource loClone,final PORMCopyResourceActionSTRGV.IntHolder holder) {
		try {
			loClone.setID(0);//IDs setzen auf 0
			loClone.setNew(true); //Hier wird alles neu definiert

			OCDispatchActionBase loAction = new PORMSaveResourceAction(loClone); 
			loAction.addSuccessListener(
					new OCSuccessListener()
					{
						public void success(EventObject obj)
						{
							Object source = obj.getSource();
							if (source instanceof PORMSaveResourceAction){
								PO2Resource loSavedClone = (PO2Resource)((PORMSaveResourceAction)source).moResource;
								
								//Die Ressource muss in das Model eingetragen werden, da das updaten der kinder
								//sich auf das Model bezieht und nicht auf der vorverarbeiteten loSavedClone!
								POResourceTreeModel loModel = POResourceTreeModel.getInstance();
								// The saved clone is attached to its parent in the model; a
								// top-level copy has parent 0, so if no resource with that ID is
								// found, nothing is attached.
								PO2Resource loParent = (PO2Resource) loModel.findResourceByID(loSavedClone.getParentID());
								if (null != loParent)
									loParent.addResource(loSavedClone);
								
								//Jetzt soll es noch die Children copeiren
								holder.decrease();
								holder.add(loClone.getChildren().size());
								
								for (PO2Resource loChild : loClone.getChildren()) {
									// Children get the new parent ID and company; they are the
									// copies made by clone, so the source's children stay as they
									// are.
									loChild.setParentID(loSavedClone.getID());
									loChild.setCompanyFK(loSavedClone.getCompanyFK());
									loChild.getResourceRoles().clear(); // roles wollen wir nicht duplizieren,
									copyChildren(loChild,holder);
								}
							} else {
								// Any other event source is treated as a programming error.
								throw new InternalError();
							}
							checkIntHolder(holder); //Damit Loader ausgeschaltet wird
						}
					}
			);
			loAction.addFailListener(
					new OCFailListener()
					{
						public void fail(OCFailEvent obj)
						{
							JOCErrorHandler.displayException(obj);
							// A failed save counts as done, so its children are never copied but
							// the busy state still ends.
							holder.decrease();
							checkIntHolder(holder); //Damit Loader ausgeschaltet wird
						}	
					}		
			);
			JPOInterface.getInstance().addTodoAction(loAction, true);

		} catch (Exception e) {
			this.resetBusyCursor((JFrame) JOptionPane.getRootFrame());
			JOCErrorHandler.displayException(e);
		}
	}

	/**
	 * Wenn der Zähler 0 oder kleiner ist, alles lokal setzen
	 * @param holder
	 */
	protected void checkIntHolder(PORMCopyResourceActionSTRGV.IntHolder holder) {
		// At zero or below, every save has finished: the selections and copy buffers are cleared,
		// the cursor is reset, and the tree is reloaded.
		if(holder.getI() <= 0){
			//Das Stack ist draussen, alle selektierte Elemnte auf nichts setzen
			POResourceTreeModel.getInstance().setSelectedResource(null);
			POResourceTreeModel.getInstance().setSecondarySelectedResource(null);
			POResourceTreeModel.getInstance().setSelectedCompanyRessourcesRootNode(null);
			POResourceTreeModel.getInstance().setSelectedCompanyRoleRootNode(null);
			PORessourceManagerFrame.getInstance().setCopyResource(null);
			PORessourceManagerFrame.getInstance().setCopyRole(null);
			this.resetBusyCursor((JFrame) JOptionPane.getRootFrame());
			new PORMRefreshAction().actionPerformed(null);
		}
	}

	/**
	 * @see javax.swing.Action#isEnabled()
	 */
	public boolean isEnabled() {
		// Always enabled unless the shared check forbids it; the selection is checked only inside
		// actionPerformed.
		boolean loEn = PORMCheckActionEnabled.isActionEnabled();
		if (loEn == false)
			return false;
		return true;
	}

	/**
	 * Einfacher Int Holder zur feststellen, wie viele kinder bereits geholt sind. 
	 */
	private class IntHolder{
		int i;
		public IntHolder(int pI){
			i = pI;
		}
		public int getI() {
			return i;
		}
		public void setI(int pI) {
			i = pI;
		}
		public void decrease(){
			this.i--;
		}
		public void add(int pI){
			this.i = this.i + pI;
		}
	}
	
}
