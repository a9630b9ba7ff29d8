package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReloadMatrixView;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POMatrixProject;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dispatcher.PODispAttachProjectData;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Sorgt dafuer, dass eine neue Variante der Matrix angelegt wird.
 * 
 *
 */
public class POActionCreateMatrixH1 extends JPODjtAction 
	implements OCSuccessListener, OCFailListener {

  /**
   * Icon fuer Action
   */
  private static ImageIcon mIcon = null;
  
  /**
   * Name der Action
   */
  private static String mstrName = "Neue Variante anlegen";

  /**
   * Standard Konstruktor
   * 
   * @param poFrame Frame auf dem die Action ausgefuehrt wird
   */
  public POActionCreateMatrixH1(JPODjtFrame poFrame) {
    super(new POIdentifier("Projektplanung.Aktionen.Matrixdarstellung", "Neue Variante anlegen"), poFrame, mIcon, mstrName);
    this.setToolTipText(JPOMessages.getString("str_com_ACM_erzNeueStrukturvorl"));
  }

  /**
   * Fuehrt die Action aus
   */
  @Override
public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    
    //Hole den Diagram
    JPODjtDataDiagram loDiag = isContextAction(e);
    
    // A missing context diagram throws here; data objects that are not matrix projects are
    // ignored.
    if (loDiag.getDataObject() instanceof POMatrixProject) {
      //Jetzt muss versucht werden, das Projekt dort ranzuhaengen
      POMatrixProject poMProject = (POMatrixProject)loDiag.getDataObject();
      // The new variant is made by attaching project data to the original project behind the
      // matrix project.
      OCDispatchActionBase loDisp = new PODispAttachProjectData(poMProject.getOriginalProject(), true, true);
      loDisp.addFailListener(this);
      loDisp.addSuccessListener(this);
      // The attach step is queued before the reload, so the reloaded matrix shows the new variant.
      JPOInterface.getInstance().addTodoAction(loDisp, false);
      // Assumes the current sheet is a matrix sheet.
      loDisp = new PODispReloadMatrixView((POMatrixSheet)getSheet());
      loDisp.addFailListener(this);
      loDisp.addSuccessListener(this);
      JPOInterface.getInstance().addTodoAction(loDisp, true);
    }
  }

  /**
   * Wenn ein Fehler aufgetreten ist wird eine Meldung angezeigt
   */
  @Override
public void fail(OCFailEvent obj) {
    // A failure of either the attach step or the reload shows its message in an error dialog over
    // this frame.
    JOCErrorHandler.showMessageDialog(this.getFrame(), obj.getMessage(), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Action ist ok gelaufen
   */
  @Override
public void success(EventObject obj) {

  }

}
