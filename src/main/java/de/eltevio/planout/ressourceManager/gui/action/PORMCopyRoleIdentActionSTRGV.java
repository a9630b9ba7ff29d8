package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Diese Action ar für das benutzen von STRG-V  und der Menufunktion
 * <br>
 * Das Problem ist dass <code>POCopyResourceActionSTRGV</code> im Resouremanager selbst gebraucht wird.
 * Dabei bekommt man ein <code>ActionSetListener</code> 
 * 
 * @see de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame#setCopyRole(de.eltevio.planout.po2.dataObject.PO2ResourceRole)
 * @see de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame#getCopyRole()
 */
public class PORMCopyRoleIdentActionSTRGV extends POIdentifiedAction {

  /**
   * Konstruktor der eine gemeinsamen ID bergeben bekommen muss.
   * 
   * @param poIdentifier
   *          diese ID wird von mehreren actions benutzt und darf sich dann
   *          auch auf den zu deaktivierenden FileRootTabs befinden.
   *
   */
  public PORMCopyRoleIdentActionSTRGV(POIdentifier poIdentifier) {
    // The icon is loaded scaled to 30 by 20.
    super(poIdentifier, JPOMessages.getString("m_um_POCRA_rolleeinfuegen"), POResourceLoader.loadIcon("Paste24.gif", 30, 20));
    this.putValue(Action.SHORT_DESCRIPTION,JPOMessages.getString("m_um_POCRA_rolleeinfuegen"));
    this.putValue(Action.LONG_DESCRIPTION,JPOMessages.getString("m_um_POCRA_rolleeinfuegen"));
    this.putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.CTRL_MASK,true));
  }


  public void actionPerformed(ActionEvent poEvt) {
    // Delegates to the shared paste action, which inserts the role when the role root node is
    // selected and no resource is.
    new PORMCopyResourceActionSTRGV().actionPerformed(poEvt);
  }

  public boolean isEnabled() {
    if (!super.isEnabled())
      return false;

    POResourceTreeModel loModel = POResourceTreeModel.getInstance();

    PORessourceManagerFrame loRMFrame = null;

    // Without a frame there is no copied role to paste.
    if (!PORessourceManagerFrame.existsInstance())
      return false;

    loRMFrame = PORessourceManagerFrame.getInstance();

    // Requires a selected role root node, a copied role, and the tab equal to RESTREETAB, the same
    // tab check used for resource paste.
    return (loModel.getSelectedCompanyRoleRootNode() != null)
        && (loRMFrame.getCopyRole() != null)
        && loRMFrame.getTreeTabs().getSelectedComponent().equals(PORessourceManagerFrame.RESTREETAB);
  }

}
