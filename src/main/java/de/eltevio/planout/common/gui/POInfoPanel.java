/*
 * Builds a two-column info panel showing creation, update, ID and name data for a single object.
 * Either initialize overload pulls the eight values out of its argument and hands them, together
 * with the object itself, to init. init creates the caption and value labels and places them on a
 * GridBagLayout grid. It then checks the object against two optional interfaces: an external ID
 * row is added only for an admin user, and a task-tracking checkbox row only when the
 * pro_task_tracking property is true. getExternalID and isTaskTracking reflect the object only
 * after an initialize call.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPOHasExternalFields;
import de.eltevio.planout.common.dataObject.IPOHasTaskTrackingFields;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class POInfoPanel
        extends POPanel {
  /**
   * Shared by every instance; formats both timestamps with a long date part and a short time part.
   */
  private static DateFormat moForm = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);

  private JLabel moCreatedOn;
  private JLabel moCreatedBy;
  private JLabel moUpdatedOn;
  private JLabel moUpdatedBy;
  private JLabel moInternalID;
  private JLabel moIDNumber;
  private JLabel moShortName;
  private JLabel moLongName;
  /**
   * These pre-built empty labels stay in the grid when init receives a null created or updated
   * date, because only those two value labels are replaced conditionally.
   */
  private JLabel moCreatedOnData = new JLabel();
  private JLabel moCreatedByData = new JLabel();
  private JLabel moUpdatedOnData = new JLabel();
  private JLabel moUpdatedByData = new JLabel();
  private JLabel moInternalIDData = new JLabel();
  private JLabel moIDNumberData = new JLabel();
  private JLabel moShortNameData = new JLabel();
  private JLabel moLongNameData = new JLabel();

  private JLabel moExternalIDLabel = new JLabel("External ID");
  /**
   * Filled from any IPOHasExternalFields object even when its row is not added, so getExternalID
   * can return a value the user never saw.
   */
  private JTextField moExternalIDData = new JTextField();
  private JLabel taskTrackingLabel = new JLabel(JPOMessages.getString("l_taskTracking"));
  private JCheckBox taskTrackingCheckBox = new JCheckBox();


  /**
   * Passes a null identifier up to POPanel.
   */
  public POInfoPanel() {
    this(null);
  }


  /**
   * Contructer that calls super with Identifier
   *
   * @param poIdent POIdentifier
   */
  public POInfoPanel(POIdentifier poIdent) {
    super(poIdent);
  }


  public String getExternalID() {
    return moExternalIDData.getText();
  }

  /**
   * False unless init selected the checkbox from an IPOHasTaskTrackingFields object; the box
   * starts unselected.
   */
  public boolean isTaskTracking() {
    return taskTrackingCheckBox.isSelected();
  }

  /**
   * Fills the panel from a PO2WorkCalendar2 or a PO2WorkCalendarGroup, other objects are ignored.
   *
   * @param poInfoObj Object
   */
  public void initialize(Object poInfoObj) {

    // Both supported types expose the same getters through getCommonDataProps. A null or any other
    // type matches neither branch and leaves the panel empty. A caller whose reference is typed
    // Object lands here even for a POInfoDialogInterface instance, which is then ignored.
    if (poInfoObj instanceof PO2WorkCalendar2) {
      PO2WorkCalendar2 loCal = (PO2WorkCalendar2) poInfoObj;
      this.init(loCal.getCommonDataProps().getCreatedOn(),
              loCal.getCommonDataProps().getUpdatedOn(),
              loCal.getCommonDataProps().getCreatedBy(),
              loCal.getCommonDataProps().getUpdatedBy(),
              loCal.getID(),
              loCal.getIDNo(),
              loCal.getShortName(),
              loCal.getLongName(),
              loCal);
    }
    else if (poInfoObj instanceof PO2WorkCalendarGroup) {
      PO2WorkCalendarGroup loGroup = (PO2WorkCalendarGroup) poInfoObj;
      this.init(loGroup.getCommonDataProps().getCreatedOn(),
              loGroup.getCommonDataProps().getUpdatedOn(),
              loGroup.getCommonDataProps().getCreatedBy(),
              loGroup.getCommonDataProps().getUpdatedBy(),
              loGroup.getID(),
              loGroup.getIDNo(),
              loGroup.getShortName(),
              loGroup.getLongName(),
              loGroup);
    }

  }

  /**
   * The creation date comes before the update date, but creator and updater follow both dates;
   * every caller must keep this order or values land in the wrong rows.
   */
  private void init(Date poCreatedOn,
                    Date poUpdatedOn,
                    String pstrCreatedBy,
                    String pstrUpdatedBy,
                    long plID,
                    String pstrIDNo,
                    String pstrShortName,
                    String pstrLongName,
                    Object poInfoObj) {

    moCreatedOn = new JLabel(JPOMessages.getString("l_created_on"));
    moCreatedBy = new JLabel(JPOMessages.getString("l_created_by"));
    moUpdatedOn = new JLabel(JPOMessages.getString("l_updated_on"));
    moUpdatedBy = new JLabel(JPOMessages.getString("l_updated_by"));
    moInternalID = new JLabel(JPOMessages.getString("l_internal_id"));
    moIDNumber = new JLabel(JPOMessages.getString("l_id_number"));
    moShortName = new JLabel(JPOMessages.getString("l_short_name"));
    moLongName = new JLabel(JPOMessages.getString("l_long_name"));

    if (null != poCreatedOn) {
      // Skipped for null, so the empty default label is placed instead of format failing.
      moCreatedOnData = new JLabel(moForm.format(poCreatedOn));
    }
    if (null != poUpdatedOn) {
      moUpdatedOnData = new JLabel(moForm.format(poUpdatedOn));
    }
    moCreatedByData = new JLabel(pstrCreatedBy);
    moUpdatedByData = new JLabel(pstrUpdatedBy);
    // A primitive long is always shown, e.g. 42 becomes the text 42.
    moInternalIDData = new JLabel(String.valueOf(plID));
    moIDNumberData = new JLabel(pstrIDNo);
    moShortNameData = new JLabel(pstrShortName);
    moLongNameData = new JLabel(pstrLongName);

    setLayout(new GridBagLayout());

    // Column 0 holds the captions in rows 0 to 7; rows 2, 4 and 6 get a 15 pixel top inset to set
    // off the update, ID and name groups.
    add(moCreatedOn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(moCreatedBy, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(moUpdatedOn, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));
    add(moUpdatedBy, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(moInternalID, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));
    add(moIDNumber, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(moShortName, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));
    add(moLongName, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    // Values go in column 1 on the same rows and with the same insets as their captions.
    add(moCreatedOnData, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(moCreatedByData, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(moUpdatedOnData, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));
    add(moUpdatedByData, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(moInternalIDData, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));
    add(moIDNumberData, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(moShortNameData, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));
    add(moLongNameData, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    // External ID, if Object serves
    POSingleUser loUser = JPOInterface.getInstance().getActUser();

    if (poInfoObj instanceof IPOHasExternalFields) {
      IPOHasExternalFields loObj = (IPOHasExternalFields) poInfoObj;
      moExternalIDData.setText(loObj.getExternalID());
      // A missing current user is treated like a non-admin, so the row stays hidden.
      if ((null != loUser) && loUser.isAdmin()) {
        add(moExternalIDLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(moExternalIDData, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      }
    }

    //begin task tracking
    POAppProperty taskTrackingFields = JPOInterface.getPropertyInstance().get("pro_task_tracking");
    // Both conditions must hold; with the property false the checkbox is never set or shown and
    // isTaskTracking stays false.
    if (taskTrackingFields.getBoolValue() && poInfoObj instanceof IPOHasTaskTrackingFields) {
      IPOHasTaskTrackingFields trackingFields = (IPOHasTaskTrackingFields) poInfoObj;

      this.taskTrackingCheckBox.setSelected(trackingFields.isTaskTracking());

      // Rows 8 and 9 are fixed, so the checkbox sits in row 9 whether or not the external ID row
      // was added.
      this.add(this.taskTrackingLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      this.add(this.taskTrackingCheckBox, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }
    //end task tracking

  }


  /**
   * Chosen when the argument's static type is POInfoDialogInterface. The object itself is passed
   * on as well, so it can also supply the optional external ID and task-tracking rows. A null
   * argument fails at the first getter.
   */
  public void initialize(POInfoDialogInterface poInfoObj) {

    this.init(poInfoObj.getCreatedOn(),
              poInfoObj.getUpdatedOn(),
              poInfoObj.getCreatedBy(),
              poInfoObj.getUpdatedBy(),
              poInfoObj.getID(),
              poInfoObj.getIDNo(),
              poInfoObj.getShortName(),
              poInfoObj.getLongName(),
              poInfoObj);


  }
}
