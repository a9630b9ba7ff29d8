/*
 * Action that moves Gantt diagrams to a lower hierarchy level. The shared handling lives in
 * POActionChangeLevel; this subclass supplies its identifier, icon and label and builds the
 * PODispDecreaseLevel dispatcher through the factory method.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispDecreaseLevel;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Vector;

import javax.swing.ImageIcon;

public
class POActionDecreaseLevel extends POActionChangeLevel {
  private static ImageIcon mIcon =
      POResourceLoader.loadIcon("hierarchieebene_verringern.png");
  private static String mstrName = JPOMessages.getString("m_Ebene_tiefer_stufen");

  public
  POActionDecreaseLevel(final JPODjtFrame poFrame) {
    super(new POIdentifier("Projektplanung.Aktionen", "Ebene veringern"), poFrame, mIcon, mstrName);
  }

  @Override
  protected
  OCDispatchActionBase factoryDispatcherObject(final JPODjtGanttSheet poSheet, final Vector poDiagrams) {
    // Each call builds a new dispatcher for the given sheet and diagrams.
    return new PODispDecreaseLevel(poSheet, poDiagrams);
  }
}
