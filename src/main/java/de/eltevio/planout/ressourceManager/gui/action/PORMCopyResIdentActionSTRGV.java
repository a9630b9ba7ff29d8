package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Diese Action ar für das benutzen von STRG-V  und der Menufunktion insert resource.
 * <br>
 * Das Problem ist dass <code>POCopyResourceActionSTRGV</code> im Resouremanager selbst gebraucht wird.
 * Dabei bekommt man ein <code>ActionSetListener</code> 
 * 
 * @see de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame#setCopyResource(PO2Resource)
 * @see de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame#getCopyResource()
 */
public class PORMCopyResIdentActionSTRGV extends POIdentifiedAction {

  /**
   * Konstruktor der eine gemeinsamen ID bergeben bekommen muss.
   * 
   * @param poIdentifier
   *          diese ID wird von mehreren actions benutzt und darf sich dann
   *          auch auf den zu deaktivierenden FileRootTabs befinden.
   *
   */
  public PORMCopyResIdentActionSTRGV(POIdentifier poIdentifier) {
    super(poIdentifier,JPOMessages.getString("b_insert_resource"),POResourceLoader.loadIcon("ressource_einfügen.png"));
    this.putValue(Action.SHORT_DESCRIPTION,JPOMessages.getString("b_insert_resource_short"));
    this.putValue(Action.LONG_DESCRIPTION,JPOMessages.getString("b_insert_resource_long"));
    // The accelerator fires on key release (third argument true), the same CTRL+V stroke as the
    // role paste action.
    this.putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.CTRL_MASK,true));
  }


  public void actionPerformed(ActionEvent poEvt) {
    // Pasting is handed to a fresh PORMCopyResourceActionSTRGV, which decides from the current
    // tree selection whether a resource or a role is inserted.
    new PORMCopyResourceActionSTRGV().actionPerformed(poEvt);
  }

  public boolean isEnabled() {
    if (!super.isEnabled())
      return false;

    POResourceTreeModel loModel = POResourceTreeModel.getInstance();

    PORessourceManagerFrame loRMFrame = null;

    // Without an existing frame there is no copy buffer, so paste is disabled rather than creating
    // the frame.
    if (!PORessourceManagerFrame.existsInstance())
      return false;

    loRMFrame = PORessourceManagerFrame.getInstance();

    JPOInterfaceResource loRes = loModel.getSelectedResource();
    JPOInterfaceResource loRes2 = loModel.getSecondarySelectedResource();
    
    // Enabled only when a resource or resource root node is selected, a resource has been copied,
    // and the resource tree tab is showing. Any of the three missing disables paste.
    return ((((loRes != null) && (loRes instanceof PO2Resource)) || ((loRes2 != null) && (loRes2 instanceof PO2Resource)) || loModel.getSelectedCompanyRessourcesRootNode() != null)
        && (loRMFrame.getCopyResource() != null)
        && loRMFrame.getTreeTabs().getSelectedComponent().equals(PORessourceManagerFrame.RESTREETAB));
  }

}
