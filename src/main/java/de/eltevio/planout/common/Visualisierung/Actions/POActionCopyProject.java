package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispCopyProject;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Erzeugt ein Projekt, das eine Kopie eines real existierenden Projektes ist. Es wird dabei das Dispatch-Objekt JPODispCopyProject verwendet.
 *
 */
public class POActionCopyProject extends JPODjtAction {

  /**
   * Das Icon
   */
  private static ImageIcon m_Icon = null;
  
  /**
   * Der Name
   */
  private static String _strName = JPOMessages.getString("l_Projekt_kopieren");

  /**
   * Ob Vorlagen zur Auswahl angeboten werden
   */
  private boolean mbSelectTemplates = false;
  
  /**
   * With pbSelectTemplate set, templates are offered for selection; the one-argument constructor
   * leaves this off.
   */
  public POActionCopyProject(JPODjtFrame frame, boolean pbSelectTemplate) {
  	this(frame);
  	mbSelectTemplates = pbSelectTemplate;
  }
  
  public POActionCopyProject(JPODjtFrame frame) {
    super(new POIdentifier("Projektplanung.Aktionen", "Projekt kopieren"), frame, m_Icon, _strName);
    // A fixed 'o' is used as mnemonic instead of a translated text.
    putValue(Action.MNEMONIC_KEY, (int)'o');
    this.setToolTipText(JPOMessages.getString("str_com_ACP_copyProjekt"));
  }
  
  /**
   * fuehrt den Befehl aus
   */
  @Override
public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		
		JPODjtFrame frame = getFrame();
		JPODispCopyProject disp = new JPODispCopyProject(frame, mbSelectTemplates);
		// The copy is queued through the frame's own interface, not the global JPOInterface
		// instance.
		frame.getInterface().addTodoAction(disp, true);	
	}
}
