/*
 * Asks the user which value of a task to adjust: start date, end date or duration. The three
 * checkboxes share a ButtonGroup, so they act like radio buttons. Callers may preselect one with
 * setSelection and block options with disableCheckBox, then show the modal dialog and read
 * getSelection, which uses the codes 1 for start, 2 for end and 3 for duration, and 0 when OK was
 * not pressed.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dialog.POBaseDialogOkCancel;
import de.eltevio.planout.common.gui.POCheckBox;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;

import org.apache.log4j.Category;

/**
 * Dialog zur Auswahl, ob Startdatum, Enddatum oder Dauer eines Vorgangs angepasst werden soll.
 */
public class PODialogTaskScheduleChange extends POBaseDialogOkCancel {
    private static Category LOG = OCLogCategory.getInstance(PODialogTaskScheduleChange.class);

    /**
     * Only the OK handler sets this to true. jbInit resets it to false, so a dialog closed any
     * other way reports no choice.
     */
    private boolean mbOK;
    protected POPanel moCenterPanel;
    protected POCheckBox moStart;
    protected POCheckBox moEnd;
    protected POCheckBox moDuration;
    protected ButtonGroup moGroup;

    public PODialogTaskScheduleChange() {
        super();
        doInit();
    }

    public PODialogTaskScheduleChange(Frame poFrame) {
        super(poFrame);
        doInit();
    }

    public PODialogTaskScheduleChange(Dialog poDialog) {
        super(poDialog, "", true);
        doInit();
    }

    public PODialogTaskScheduleChange(POIdentifier poIdent, Frame poFrame) {
        super(poIdent, poFrame);
        doInit();
    }

    /**
     * Errors from building the layout are logged and not thrown, so the constructor always
     * returns, possibly with an incompletely built dialog.
     */
    private void doInit() {
        try {
            jbInit();
            setSize(150, 140);
            moveCenterOnParent();
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }

    }

    protected void jButtonOk_actionPerformed(ActionEvent poEvent) {
        // The flag is set before the window is hidden, so getSelection, read after the modal
        // dialog returns, already sees the confirmation.
        mbOK = true;
        hide();
        dispose();
    }

    protected void jButtonCancel_actionPerformed(ActionEvent poEvent) {
        mbOK = false;
        hide();
        dispose();
    }

    protected void jbInit() throws Exception {
        super.jbInit();
        setModal(true);

        setTitle(JPOMessages.getString("str_com_DTSC_wertAnpassen"));

        // With the cancel button hidden, OK is the only button the user can press.
        jButtonCancel.setVisible(false);

        mbOK = false;

        moCenterPanel = new POPanel(new GridLayout(3, 1));

        moStart = new POCheckBox(new POIdentifier(this, "Start"));
        moStart.setText(JPOMessages.getString("str_com_DTSC_startdatum"));
        moEnd = new POCheckBox(new POIdentifier(this, "Ende"));
        moEnd.setText(JPOMessages.getString("str_com_DTSC_Enddatum"));
        moDuration = new POCheckBox(new POIdentifier(this, "Dauer"));
        moGroup = new ButtonGroup();
        moDuration.setText(JPOMessages.getString("str_com_DTSC_dauer"));

        moGroup.add(moStart);
        moGroup.add(moEnd);
        moGroup.add(moDuration);

        moCenterPanel.add(moStart);
        moCenterPanel.add(moEnd);
        moCenterPanel.add(moDuration);

        getContentPane().add(moCenterPanel, BorderLayout.CENTER);
    }

    /**
     * Any code other than 2 or 3 selects the start date.
     */
    public void setSelection(int piField) {
        switch (piField) {
            case 1:
                moStart.setSelected(true);
                break;
            case 2:
                moEnd.setSelected(true);
                break;
            case 3:
                moDuration.setSelected(true);
                break;
            default:
                moStart.setSelected(true);
                break;
        }
    }

    public int getSelection() {
        // Without OK the result is 0 regardless of the checkboxes. After OK with nothing selected,
        // the tests fall through to 3.
        if (!mbOK) {
            return 0;
        }

        if (moStart.isSelected()) {
            return 1;
        }

        if (moEnd.isSelected()) {
            return 2;
        }

        return 3;
    }

    /**
     * Codes other than 1, 2 or 3 leave every checkbox enabled.
     */
    public void disableCheckBox(int piField) {
        switch (piField) {
            case 1:
                moStart.setEnabled(false);
                break;
            case 2:
                moEnd.setEnabled(false);
                break;
            case 3:
                moDuration.setEnabled(false);
                break;
        }
    }
}
