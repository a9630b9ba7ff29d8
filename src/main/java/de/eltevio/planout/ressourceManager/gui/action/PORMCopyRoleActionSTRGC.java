/*
 * Records the role selected in the resource tree as the pending copy source in the resource
 * manager frame, where a later paste action reads it. actionPerformed uses only the primary
 * selection and turns away unreadable entries with an error dialog. For a PO2ResourceRole it
 * clears any stored resource before storing the role. isEnabled requires the superclass check and
 * a selected PO2ResourceRole.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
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
 * Kopiert eine Rolle 
 */
public class PORMCopyRoleActionSTRGC extends POIdentifiedAction {
	private static final Category LOG =  Category.getInstance(PORMCopyRoleActionSTRGC.class); 

  /**
   * Konstruktor der eine gemeinsamen ID bergeben bekommen muss.
   * 
   * @param poIdentifier
   *          diese ID wird von mehreren actions benutzt und darf sich dann
   *          auch auf den zu deaktivierenden FileRootTabs befinden.
   *
   */
  public PORMCopyRoleActionSTRGC(POIdentifier poIdentifier) {
    super(poIdentifier,JPOMessages.getString("m_um_POCRA_rollekopieren"),POResourceLoader.loadIcon("rolle_kopieren.png"));
    this.putValue(Action.SHORT_DESCRIPTION,JPOMessages.getString("m_um_POCRA_rollekopieren"));
    this.putValue(Action.LONG_DESCRIPTION,JPOMessages.getString("m_um_POCRA_rollekopieren"));
    // Ctrl+C on key release, the same stroke the resource copy action registers.
    this.putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK,true));
  }


  public void actionPerformed(ActionEvent e) {
    POResourceTreeModel loModel = POResourceTreeModel.getInstance();

    JPOInterfaceResource loRes = loModel.getSelectedResource();

    // With no selection there is nothing to copy, and the stored copy source stays as it was.
    if (loRes == null)
      return;
    
    // An unreadable entry is logged at debug level and reported on the active frame, and the copy
    // source is left as it was.
    if (!loRes.isReadable()){
    	String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
    	LOG.debug(lstrTemp);
    	JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),lstrTemp, JOptionPane.ERROR_MESSAGE);
      return;
    }

    if (loRes instanceof PO2ResourceRole) {
      // The stored resource is cleared first, so only the role is pending for the next paste.
      PORessourceManagerFrame.getInstance().setCopyResource(null);
      PORessourceManagerFrame.getInstance().setCopyRole((PO2ResourceRole)loRes);
    }
  }

  public boolean isEnabled() {
    if (!super.isEnabled())
      return false;

    POResourceTreeModel loModel = POResourceTreeModel.getInstance();
    JPOInterfaceResource loRes = loModel.getSelectedResource();
    // Unlike the resource copy action, only the primary selection counts here and
    // PORMCheckActionEnabled is not consulted.
    return (loRes != null) && (loRes instanceof PO2ResourceRole);
  }

}
