package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCDispatchInterface;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCopyAndInsert;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReloadMatrixView;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.djt.PODjtToggleButton;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.gui.action.POAbstractAction;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Kopiert eine Variante und fuegt sie ein
 *
 * 
 */
public class POActionCopyMatrixH1 extends POAbstractAction {

  /**
   * Icon fuer Action
   */
  private static ImageIcon mIcon = null;
  
  /**
   * Name der Action
   */
  private static String mstrName = "Variante kopieren";
  
  /**
   * Der Button auf dem die Action angeklickt wurde
   */
  protected PODjtToggleButton moButton;
  
  /**
   * Das Sheet um es am Ende neu zu zeichnen
   */
  protected POMatrixSheet moSheet;
  
  /**
   * Konstruktor
   * 
   * @param poButton Der JToggleButton der gelesen werden soll
   * @param poSheet Das Sheet, das neu geladen wird
   */
  public POActionCopyMatrixH1(PODjtToggleButton poButton, POMatrixSheet poSheet) {
  	// This action is built from a button and a matrix sheet instead of a frame, so it extends
  	// POAbstractAction.
  	super(mstrName, mIcon);
  	this.setToolTipText(JPOMessages.getString("str_com_ACM_varprocopy"));
  	moButton = poButton;
  	moSheet = poSheet;
  }

 /* (non-Javadoc)
  * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
  */
 @Override
public void actionPerformed(ActionEvent e) {
 	super.actionPerformed(e);
 	//Hole das Data-Object
 	if (moButton.getDataObject() instanceof POProcessAdapter) {
 		OCDispatchInterface loDisp = new PODispCopyAndInsert((POProcessAdapter)moButton.getDataObject());
 	 	// The copy is queued first and the matrix reload after it, so the reloaded view already
 	 	// shows the new variant.
 	 	JPOInterface.getInstance().addTodoAction(loDisp, false);
 	 	loDisp = new PODispReloadMatrixView(moSheet);
 	 	JPOInterface.getInstance().addTodoAction(loDisp, true);	
 	}
 }

  /* (non-Javadoc)
   * @see de.eltevio.planout.common.gui.action.POAbstractAction#isEnabled()
   */
  @Override
public boolean isEnabled() {
    // Enabled only while the base action is enabled and the button carries a data object.
    if (super.isEnabled()) {
      if (moButton.getDataObject() == null) 
        return false;
      else
        return true;
    }
    return false;
  }

}
