/*
 * Records the resource selected in the resource tree as the pending copy source in the resource
 * manager frame, where a later paste action reads it. actionPerformed takes the secondary
 * selection over the primary one, turns away unreadable resources with an error dialog, and stores
 * only a PO2Resource while clearing any stored role. isEnabled asks the superclass first, then
 * PORMCheckActionEnabled, then whether either selection is a PO2Resource.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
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
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/**
 * Kopiert eine Ressource
 */
public class PORMCopyResourceActionSTRGC extends POIdentifiedAction {
	private static final Category LOG =  Category.getInstance(PORMCopyResourceActionSTRGC.class); 

  /**
   * Konstruktor der eine gemeinsamen ID bergeben bekommen muss.
   * 
   * @param poIdentifier
   *          diese ID wird von mehreren actions benutzt und darf sich dann
   *          auch auf den zu deaktivierenden FileRootTabs befinden.
   *
   */
  public PORMCopyResourceActionSTRGC(POIdentifier poIdentifier) {
    super(poIdentifier,JPOMessages.getString("b_copy_resource"),POResourceLoader.loadIcon("ressource_kopieren.png"));
    this.putValue(Action.SHORT_DESCRIPTION,JPOMessages.getString("b_copy_resource_short"));
    this.putValue(Action.LONG_DESCRIPTION,JPOMessages.getString("b_copy_resource_long"));
    // Ctrl+C fires on key release, since the third argument of getKeyStroke is onKeyRelease.
    this.putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK,true));
  }


  public void actionPerformed(ActionEvent e) {
    POResourceTreeModel loModel = POResourceTreeModel.getInstance();

    JPOInterfaceResource loRes = loModel.getSelectedResource();
    PO2Resource loRes2 = loModel.getSecondarySelectedResource();
   // A secondary selection, when present, replaces the primary one as the copy source.
   if (loRes2 != null)
     loRes = loRes2;
   
    // With neither selection set there is nothing to copy, and the stored copy source is left
    // unchanged.
    if (loRes == null)
      return;
    
    // An unreadable resource is logged at debug level and reported in an error dialog on the
    // active frame, and nothing is stored.
    if (!loRes.isReadable()){
    	String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
    	LOG.debug(lstrTemp);
    	JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),lstrTemp, JOptionPane.ERROR_MESSAGE);
      return;
    }

    if (loRes instanceof PO2Resource) {
      PORessourceManagerFrame.getInstance().setCopyResource((PO2Resource)loRes);
      // Clearing the role leaves a single pending copy source, so the next paste works on this
      // resource and not on an earlier copied role.
      PORessourceManagerFrame.getInstance().setCopyRole(null);
    }
  }

  public boolean isEnabled() {
    if (!super.isEnabled())
      return false;

    boolean loEn = PORMCheckActionEnabled.isActionEnabled();
    if (loEn == false)
      return false;

    POResourceTreeModel loModel = POResourceTreeModel.getInstance();
    JPOInterfaceResource loRes = loModel.getSelectedResource();
    PO2Resource loRes2 = loModel.getSecondarySelectedResource();
    // True when either selection is a PO2Resource; with both selections null the action stays
    // disabled.
    return ((loRes != null) && (loRes instanceof PO2Resource)) || ((loRes2 != null) && (loRes2 instanceof PO2Resource));
  }

}
