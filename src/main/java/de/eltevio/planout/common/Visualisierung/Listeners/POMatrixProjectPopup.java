/*
 * Builds the context menu for matrix projects. The constructor runs jbInit, which calls
 * createDefaultItems to create the POActionCreateMatrixH1 menu item, then adds the properties and
 * comment actions, a separator and that item. Exceptions during setup are logged, not thrown. init
 * only forwards the diagram to the superclass.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCreateMatrixH1;
import de.eltevio.planout.common.Visualisierung.Actions.POActionEditUsercomment;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowProperties;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.gui.POMenuItem;

import javax.swing.JMenuItem;

import org.apache.log4j.Category;

/**
 * Das Popupmenü für Matrixprojekte.*/

public class POMatrixProjectPopup extends POTableEntryPopup {
  private static Category LOG = OCLogCategory.getInstance(POMatrixProjectPopup.class );

    protected JMenuItem moMenuCreateMatrixH1;

  //----------------------------------------------------------------------
  // Konstruktor
  //----------------------------------------------------------------------/
  public POMatrixProjectPopup() {
    // Exceptions from building the menu are caught and logged, so constructing the popup never
    // throws; a failure can leave the menu partly filled.
    try {
      jbInit();
    }
    catch (Exception e) {
      LOG.error(e,e);
    }
  }

  @Override
public void init( DjtDiagram aoDjtDiagram ) {
    super.init( aoDjtDiagram );
  }

  //----------------------------------------------------------------------
  // Menü initialisieren
  //----------------------------------------------------------------------
  protected void jbInit() throws Exception {

    // Must run before the add below, or moMenuCreateMatrixH1 would still be null when it is added.
    createDefaultItems();

    // The cast makes Java choose the JPODjtFrame constructor overload for the null argument.
    add( new POActionShowProperties((JPODjtFrame)null) );
    add( new POActionEditUsercomment(null));

    addSeparator();
    add( moMenuCreateMatrixH1 );
  }

  /**
   * An override must still assign moMenuCreateMatrixH1, because jbInit adds that field after this
   * call.
   */
  protected void createDefaultItems() {
    moMenuCreateMatrixH1 = new POMenuItem( new POActionCreateMatrixH1(null) );

  }
}
