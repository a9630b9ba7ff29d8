/*
 * Supplies the creation, update, ID and name values that POInfoPanel.initialize lays out as label
 * rows.
 */
package de.eltevio.planout.common.gui;

import java.util.Date;

public interface POInfoDialogInterface {

  public Date getCreatedOn();
  public String getCreatedBy();
  public Date getUpdatedOn();
  public String getUpdatedBy();
  public long getID();
  public String getIDNo();
  public String getShortName();
  public String getLongName();

}
