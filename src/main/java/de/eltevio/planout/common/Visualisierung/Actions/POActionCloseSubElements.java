/*
 * Toggles whether one diagram row's sub-elements are shown in the sheet's table. The diagram comes
 * from the event's context or, failing that, from the selection. An open diagram is closed and a
 * closed one is opened. The constructor binds the space key with no modifiers as accelerator.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action zum schliessen/ oeffnen von untergeordneten Elementen.
 *
 */
public class POActionCloseSubElements extends JPODjtAction {

  /**
   * Das Icon
   */
  private static ImageIcon m_Icon = null;
  
  /**
   * Der Name der Action
   */
  private static String _strName = JPOMessages.getString("m_TeilvorgAusbl");

  public POActionCloseSubElements(JPODjtFrame frame) {
    super(new POIdentifier("Projektplanung.Aktionen", "Teilvorg\u00e4nge ein-/ausblenden"), frame, m_Icon, _strName);
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false));
    putValue(Action.MNEMONIC_KEY, (int)JPOMessages.getString("a_TeilvorgAusbl").charAt(0));
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    JPODjtSheet l_sheet = (JPODjtSheet)this.getSheet();

    // A context diagram takes precedence. The selection is used only when isContextAction returns
    // null, and with several selected diagrams only the one at index 0 is toggled.
    JPODjtDataDiagram loDiag = isContextAction(e);
    if (loDiag == null) {
      Vector loDiags = getSelectedDiagrams();
      if (loDiags.size() >= 1) 
        loDiag = (JPODjtDataDiagram)loDiags.get(0);
    }

    // A diagram without children is never opened or closed. With no diagram at all, the action
    // does nothing.
    if (null != loDiag && loDiag.hasChildren()) {
      if (loDiag.isOpen())
        l_sheet.getTable().close(loDiag);
      else 
        l_sheet.getTable().open(loDiag);
    }
  }
}
