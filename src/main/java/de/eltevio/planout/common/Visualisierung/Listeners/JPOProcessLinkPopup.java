/*
 * Context menu for a relation between processes, offering delete and show-properties actions split
 * by a separator; the chosen relation is stored with setRelation and read back through
 * getRelation.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import de.eltevio.planout.common.Visualisierung.Actions.POActionDeleteLink;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowLinkProps;
import de.eltevio.planout.common.Visualisierung.JPODjtRelation;
import de.eltevio.planout.common.gui.POPopupMenu;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.JMenuItem;

import org.apache.log4j.Category;

public class JPOProcessLinkPopup extends POPopupMenu {
  
  private static Category LOG = Category.getInstance(JPOProcessLinkPopup.class);

  JPODjtRelation m_relation;

  JMenuItem jDel;

  JMenuItem jProps;

  public JPOProcessLinkPopup() {
    try {
      jbInit();
    } catch (Exception e) {
      LOG.error(e, e);
    }
  }

  private void jbInit() throws Exception {
    jDel = add(new POActionDeleteLink());
    addSeparator();
    jProps = add(new POActionShowLinkProps());
  }

  public void setRelation(JPODjtRelation poRel) {
    this.m_relation = poRel;
    // The delete item's tooltip is the localized label followed by the relation's status message,
    // so setRelation needs a non-null relation.
    jDel.setToolTipText(JPOMessages.getString("l_com_PLP_loeschen") + poRel.getStatusMessage());
  }

  /**
   * Null until setRelation is first called.
   */
  public JPODjtRelation getRelation() {
    return m_relation;
  }
}
