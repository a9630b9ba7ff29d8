/*
 * Offers four radio buttons for the scheduling direction (none, forward, backward, center) and
 * translates between the selected button and the JPOTermOptions direction constants. The
 * ButtonGroup keeps at most one button selected, and the panel starts with none selected.
 * getScheduleDirection reads the selection, setScheduleDirection sets it, and
 * setScheduleDirectionVisible can hide single options.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.gui.PORadioButton;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import org.apache.log4j.Category;

public class POPanelMoveDirection extends JPanel
{
    private static Category LOG = OCLogCategory.getInstance(POPanelMoveDirection.class);

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    PORadioButton moNone = new PORadioButton();
    PORadioButton moFwd = new PORadioButton();
    PORadioButton moBwd = new PORadioButton();
    PORadioButton moCenter = new PORadioButton();
    ButtonGroup moButtons = new ButtonGroup();

    public POPanelMoveDirection()
    {
        try {
            jbInit();
        }
        catch (Exception e) {
            LOG.error(e, e);
        }
    }

    private void jbInit() throws Exception
    {
        moNone.setText(JPOMessages.getString("str_com_PMD_keineTerminierung"));
        this.setLayout(gridBagLayout1);
        moFwd.setText(JPOMessages.getString("str_com_PMD_terminierungvorw"));
        moBwd.setText(JPOMessages.getString("str_com_PMD_terminierungrueckw"));
        moCenter.setText(JPOMessages.getString("str_com_PMD_center"));
        this.add(moNone, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 2, 5), 0, 0));
        this.add(moFwd, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        this.add(moBwd, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        this.add(moCenter, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
        // Grouping makes selecting one button deselect the others, so setScheduleDirection needs
        // no explicit clearing.
        moButtons.add(moNone);
        moButtons.add(moFwd);
        moButtons.add(moBwd);
        moButtons.add(moCenter);
        // Default choice, matching the fallback used by both the getter and the setter.
        moNone.setSelected(true);
    }

    public long getScheduleDirection()
    {
        // Stays TERM_NONE unless forward, backward or center is selected, which also covers the
        // none button.
        long loRet = JPOTermOptions.TERM_NONE;
        if (moFwd.isSelected()) {
            loRet = JPOTermOptions.TERM_FORWARD;
        }
        else if (moBwd.isSelected()) {
            loRet = JPOTermOptions.TERM_BACKWARD;
        }
        else if (moCenter.isSelected()) {
            loRet = JPOTermOptions.TERM_CENTER;
        }
        return loRet;
    }

    public void setScheduleDirection(long piDirection)
    {
        if (piDirection == JPOTermOptions.TERM_FORWARD) {
            moFwd.setSelected(true);
        }
        else if (piDirection == JPOTermOptions.TERM_BACKWARD) {
            moBwd.setSelected(true);
        }
        else if (piDirection == JPOTermOptions.TERM_CENTER) {
            moCenter.setSelected(true);
        }
        else {
            moNone.setSelected(true);
        }
    }

    /**
     * Only forward, backward and center can be shown or hidden; any other value, including
     * TERM_NONE, does nothing. Hiding a button does not deselect it, so a hidden selected option
     * is still returned by getScheduleDirection.
     */
    public void setScheduleDirectionVisible(long piDirection, boolean pbVisible)
    {
        if (piDirection == JPOTermOptions.TERM_FORWARD) {
            moFwd.setVisible(pbVisible);
        }
        else if (piDirection == JPOTermOptions.TERM_BACKWARD) {
            moBwd.setVisible(pbVisible);
        }
        else if (piDirection == JPOTermOptions.TERM_CENTER) {
            moCenter.setVisible(pbVisible);
        }
    }
}
