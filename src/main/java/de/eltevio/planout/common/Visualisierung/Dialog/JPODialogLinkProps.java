/*
 * A modal dialog that edits one JPOInterfaceRelation: its relation type, chosen with four radio
 * buttons, its minimum distance, entered either as an absolute duration or as a percentage, and a
 * buffer-script sub-panel. The constructor builds the widgets through jbInit. The caller then
 * passes a relation to initDialog, which copies its values into the controls and decides whether
 * the dialog is editable, and calls showIt, which blocks because the dialog is modal. OK validates
 * the input, writes the controls back into the relation and sets the flag returned by isOK.
 * Focus-lost handlers keep the absolute and percentage distance fields mutually exclusive.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCTabbedPane;
import de.eltevio.common.util.OCApplicationType;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionSaveProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.beans.BDauerAuswahl;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dialog.POBaseDialogOkCancel;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.PORadioButton;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.gui.dialog.POPanelLinkBufferScript;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

/**
 * Dialog zur Festlegung der Eigenschaften einer Verbindung
 */

public class JPODialogLinkProps extends POBaseDialogOkCancel
{
    private static Category LOG = OCLogCategory.getInstance(JPODialogLinkProps.class);

    /**
     * Relation being edited. initDialog sets it, and both the OK and the Cancel handler set it
     * back to null; readDataFromPanel writes into this field rather than into its parameter.
     */
    private JPOInterfaceRelation m_Relation = null;
    // Wurde der Dialog mit Ok Button geschlossen ?
    private boolean m_bOK = false;
    /**
     * Recomputed by initDialog for every relation; when it is false, the OK button behaves exactly
     * like Cancel.
     */
    protected boolean mbEditable = true;

    protected JTabbedPane mTabbedPane;

    protected POPanel mPanelLinkInfo;
    protected POPanel moPanelRelationType;
    protected POPanel moPanelSpace;
    protected POPanel moPanelBaseParams;
    protected POPanelLinkBufferScript moPanelBufferScript;

    /**
     * The four relation-type buttons map to integer codes in initDialog and readDataFromPanel:
     * EA=0, AA=1, EE=2, AE=3.
     */
    protected PORadioButton jradioEA;
    protected PORadioButton jradioAE;
    protected PORadioButton jradioEE;
    protected PORadioButton jradioAA;

    protected ButtonGroup buttonGroup1 = new ButtonGroup();

    protected JLabel moLabelDistRel = new JLabel();
    protected JLabel moLabelDistAbs = new JLabel();
    /**
     * Percentage and absolute distance fields; the focus-lost handlers clear and disable one of
     * them as soon as the other holds text.
     */
    protected POTextField moDistRel;
    protected BDauerAuswahl moDistAbs;

    /**
     * Uses a fixed dialog identifier; if jbInit throws, the exception is only logged, so the
     * dialog can end up partly built.
     */
    public JPODialogLinkProps(Frame frame)
    {
        super(new POIdentifier("Projektplanung.Dialoge", "Vorgangsverbindungsdialog"), frame);
        try
        {
            jbInit();
            pack();
        }
        catch (Exception e)
        {
            LOG.error(e, e);
        }
    }

    /**
     * Same as the other constructor, but the caller supplies the identifier given to the base
     * dialog.
     */
    public JPODialogLinkProps(POIdentifier poIdent, Frame frame)
    {
        super(poIdent, frame);
        try
        {
            jbInit();
            pack();
        }
        catch (Exception e)
        {
            LOG.error(e, e);
        }
    }

    protected void jbInit() throws Exception
    {
        super.jbInit();
        mTabbedPane = new OCTabbedPane();
        mPanelLinkInfo = new POPanel(new POIdentifier(this, "Allgemein"), new GridBagLayout());
        moPanelRelationType = new POPanel(new POIdentifier(mPanelLinkInfo, "Verbindungsart"), new GridBagLayout());
        moPanelSpace = new POPanel(new POIdentifier(mPanelLinkInfo, "Mindestabstand"), new GridBagLayout());
        moPanelBaseParams = new POPanel(new GridBagLayout());
        moDistAbs = new BDauerAuswahl(new POIdentifier(moPanelSpace, "absolut"), (float)24, true);
        JPOInterface inter = JPOInterface.getInstance();
        // Unit visibility comes from the "units" properties; a missing property or any value other
        // than "0" counts as shown.
        boolean lb_showMinutes = getYesNo(inter.getProperty("units", "minutes"));
        boolean lb_showHours = getYesNo(inter.getProperty("units", "hours"));
        boolean lb_showBKT = getYesNo(inter.getProperty("units", "bkt"));
        getYesNo(inter.getProperty("units", "kt"));
        // deactivates the unwanted fields
        moDistAbs.deactivateUnits(lb_showMinutes, lb_showHours, lb_showBKT, true);
        IPORole loRole = JPOInterface.getInstance().getActRole();
        // Without an active role all five units stay enabled; with a role, each unit follows the
        // isVisible flag of its role constraint key.
        boolean lbMinEnabled = true;
        boolean lbHoursEnabled = true;
        boolean lbDaysEndabled = true;
        boolean lbWorkDaysEndabled = true;
        boolean lbRestDaysEndabled = true;
        if (null != loRole)
        {
            lbMinEnabled = loRole.getRoleConstraintsOrEmptyOne(
                    "Projektplanung.Dialoge.Vorgangsverbindungsdialog.Allgemein.Mindestabstand.absolut.Dauertyp.Minuten")
                    .isVisible();
            lbHoursEnabled = loRole.getRoleConstraintsOrEmptyOne(
                    "Projektplanung.Dialoge.Vorgangsverbindungsdialog.Allgemein.Mindestabstand.absolut.Dauertyp.Stunden")
                    .isVisible();
            lbDaysEndabled = loRole.getRoleConstraintsOrEmptyOne(
                    "Projektplanung.Dialoge.Vorgangsverbindungsdialog.Allgemein.Mindestabstand.absolut.Dauertyp.Kalendertage")
                    .isVisible();
            lbWorkDaysEndabled = loRole.getRoleConstraintsOrEmptyOne(
                    "Projektplanung.Dialoge.Vorgangsverbindungsdialog.Allgemein.Mindestabstand.absolut.Dauertyp.Betriebstage")
                    .isVisible();
            lbRestDaysEndabled = loRole.getRoleConstraintsOrEmptyOne(
                    "Projektplanung.Dialoge.Vorgangsverbindungsdialog.Allgemein.Mindestabstand.absolut.Dauertyp.Resttage")
                    .isVisible();
        }
        // Second filter, a five-argument overload taking the role-derived flags.
        moDistAbs.deactivateUnits(lbMinEnabled, lbHoursEnabled, lbWorkDaysEndabled, lbDaysEndabled, lbRestDaysEndabled);
        moDistAbs.addComponent(moLabelDistAbs);
        moDistRel = new POTextField(new POIdentifier(moPanelSpace, "prozentual"));
        moDistRel.addComponent(moLabelDistRel);
        moPanelBufferScript = new POPanelLinkBufferScript(new POIdentifier(moPanelSpace, "Puffer"));
        jradioEA = new PORadioButton(new POIdentifier(moPanelRelationType, "Ende-Anfang"));
        jradioAE = new PORadioButton(new POIdentifier(moPanelRelationType, "Anfang-Ende"));
        jradioEE = new PORadioButton(new POIdentifier(moPanelRelationType, "Ende-Ende"));
        jradioAA = new PORadioButton(new POIdentifier(moPanelRelationType, "Anfang-Anfang"));
        TitledBorder titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148,
                145, 140)), JPOMessages.getString("l_Verknuepfungsart"));
        TitledBorder titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148,
                145, 140)), JPOMessages.getString("l_Mindestabstand"));

        jradioEA.setText(JPOMessages.getString("l_Ende_Anfang"));
        this.setModal(true);
        this.setTitle(JPOMessages.getString("l_Verknuepfungseigenschaften"));
        // The closing handler does nothing, so closing the window leaves m_bOK at the false value
        // set by initDialog.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                this_windowClosing(e);
            }

            public void windowOpened(WindowEvent e)
            {
                this_windowOpened(e);
            }
        });
        jradioAE.setText(JPOMessages.getString("l_Anfang_Ende"));
        jradioEE.setText(JPOMessages.getString("l_Ende_Ende"));
        jradioAA.setText(JPOMessages.getString("l_Anfang_Anfang"));
        moPanelRelationType.setBorder(titledBorder1);
        moPanelSpace.setBorder(titledBorder2);
        moLabelDistRel.setText(JPOMessages.getString("l_prozentual"));
        moLabelDistAbs.setText(JPOMessages.getString("l_absolut"));
        moDistAbs.setDataColumns(5);
        moDistAbs.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                bDauer_focusLost(e);
            }
        });
        moDistRel.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                jtextRel_focusLost(e);
            }
        });


        // One constraints object is reused for the radio buttons, with only gridy changing, so
        // they stack top to bottom as EA, EE, AA, AE.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 5, 5, 5);
        c.weightx =0.0;
        c.weighty =0.0;
        //----- jradioEA -----
        c.gridx = 0;
        c.gridy = 0;
        moPanelRelationType.add(jradioEA, c);

        //----- jradioEE -----
        c.gridy = 1;
        moPanelRelationType.add(jradioEE, c);

        //----- jradioAA -----
        c.gridy = 2;
        moPanelRelationType.add(jradioAA, c);

        //----- jradioAE -----
        c.gridy = 3;
        moPanelRelationType.add(jradioAE, c);
        // The group lets at most one relation type be selected at a time.
        buttonGroup1.add(jradioEA);
        buttonGroup1.add(jradioAE);
        buttonGroup1.add(jradioEE);
        buttonGroup1.add(jradioAA);


        // Space panel column: absolute label, duration field, percent label, percent field, then
        // the buffer-script panel spanning two rows; the fields get horizontal weight, the labels
        // vertical weight.
        moPanelSpace.add(moLabelDistAbs, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0 ,GridBagConstraints.WEST , GridBagConstraints.VERTICAL, new Insets(3, 5, 2, 5), 0, 0));
        moPanelSpace.add(moDistAbs, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        moPanelSpace.add(moLabelDistRel, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0 ,GridBagConstraints.WEST , GridBagConstraints.VERTICAL, new Insets(5, 5, 2, 5), 0, 0));
        moPanelSpace.add(moDistRel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        moPanelSpace.add(moPanelBufferScript, new GridBagConstraints(0, 4, 1, 2, 1.0, 0.0 ,GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Relation type sits in column 1 and the distance panel in column 2; only the distance
        // panel has weightx 1.0, so it absorbs any extra width.
        moPanelBaseParams.add(moPanelRelationType, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST , GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        moPanelBaseParams.add(moPanelSpace, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST , GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        mPanelLinkInfo.add(moPanelBaseParams, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST ,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        mTabbedPane.addTab(JPOMessages.getString("l_Allgemein"), mPanelLinkInfo);
        this.getContentPane().add(mTabbedPane, BorderLayout.CENTER);
    }

    /**
     * Only the percentage field is validated, and an empty field passes (readDataFromPanel treats
     * it as 0); for example "12a" fails and shows an error dialog, while "" and "15" pass.
     */
    protected boolean checkInput()
    {
        boolean bOK = true;

        if (moDistRel.getText().length() > 0 && !isIntValue(moDistRel))
        {
            bOK = false;
        }
        if (!bOK)
        {
            JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("e_Die_Dateneingabe_ist_fehlerhaft")
                    + JPOMessages.getString("e_Bitte_pruefen_Sie_Ihre_eingabe"), JOptionPane.ERROR_MESSAGE);
        }
        return bOK;
    }

    /**
     * Because the dialog is modal, show blocks until the OK or Cancel handler hides it.
     */
    public void showIt()
    {
        moveCenterOnParent();
        setModal(true);
        this.show();
    }

    /**
     * Examples: null gives true, "0" gives false, "1" or "no" give true.
     */
    protected boolean getYesNo(String ps_property)
    {
        return ps_property == null ? true : !(ps_property.equals("0"));
    }

    /**
     * Resets the OK flag first, so isOK reflects only this editing session; a null relation leaves
     * all controls unchanged.
     */
    public void initDialog(JPOInterfaceRelation rel)
    {
        m_bOK = false;
        m_Relation = rel;
        if (m_Relation != null)
        {
            // An unknown type code selects no button, and any earlier selection in the group stays
            // as it was.
            int nRel = m_Relation.getRelationType();
            switch (nRel)
            {
                case 0:
                    jradioEA.setSelected(true);
                    break;
                case 1:
                    jradioAA.setSelected(true);
                    break;
                case 2:
                    jradioEE.setSelected(true);
                    break;
                case 3:
                    jradioAE.setSelected(true);
                    break;
                default:
                    break;
            }
            moDistAbs.init(m_Relation.getMinzType(), m_Relation.getMinzUnit(), m_Relation.getSpace());
            // The percentage is truncated to int before it is tested and shown; 12.7 is displayed
            // as "12", and 0.4 becomes 0 and leaves the field empty.
            if ((int)m_Relation.getSpacePercent() == 0)
            {
                moDistRel.setText("");
            }
            else
            {
                moDistRel.setText(Integer.toString((int)m_Relation.getSpacePercent()));
            }

            moPanelBufferScript.writeDataToPanel(m_Relation);

            // Editable only when the relation is not read-only, the save-project action is
            // licensed, and the application type is not the viewer; every other combination makes
            // it read-only.
            if (rel.isReadOnly()
                    == false
                    && JPOInterface.getInstance().getLicenseManager().isLicensed(JPODjtActionSaveProject.class))
            {
                if (!JPOInterface.getInstance().mstrApplication.equals(OCApplicationType.PO2_VIEWER))
                {
                    mbEditable = true;
                }
                else
                {
                    mbEditable = false;
                }
            }
            else
            {
                mbEditable = false;
            }

            // Read-only relations get every input control disabled, including those in the
            // buffer-script panel.
            if (mbEditable == false)
            {
                this.enableAll(false);
            }

        }
    }

    /**
     * If no radio button is selected, the code stays 0, the EA code.
     */
    protected void readDataFromPanel(JPOInterfaceRelation poData)
    {
        int nRel = 0;
        //   **** Verknüpfungsart ****
        if (jradioEA.isSelected())
        {
            nRel = 0;
        }
        else
        {
            if (jradioAA.isSelected())
            {
                nRel = 1;
            }
            else
            {
                if (jradioEE.isSelected())
                {
                    nRel = 2;
                }
                else
                {
                    if (jradioAE.isSelected())
                    {
                        nRel = 3;
                    }
                }
            }
        }
        m_Relation.setValidation(nRel);

        //   **** Mindestabstand ****
        String temp = moDistRel.getText();
        // An empty percentage is stored as 0. parseInt relies on checkInput having accepted the
        // text beforehand.
        if (temp.length() < 1)
        {
            temp = "0";
        }
        m_Relation.setMinz_proz( Integer.parseInt(temp) );
        // The float duration is rounded to the nearest whole number, e.g. 2.5 is stored as 3 and
        // 2.4 as 2.
        m_Relation.setMinz( Math.round(moDistAbs.getDuration()) );
        m_Relation.setMinzUnit( moDistAbs.getDurationUnit() );
        m_Relation.setMinzType( moDistAbs.getDurationType());
        
        //   **** Puffer ****
        moPanelBufferScript.readDataFromPanel(m_Relation);
    }

    /**
     * Switches all input controls on or off together, delegating the buffer-script widgets to that
     * panel's own enableAll.
     */
    protected void enableAll(boolean pbEnabled)
    {
        jradioAA.setEnabled(pbEnabled);
        jradioAE.setEnabled(pbEnabled);
        jradioEA.setEnabled(pbEnabled);
        jradioEE.setEnabled(pbEnabled);
        moDistAbs.setEnabled(pbEnabled);
        moDistRel.setEnabled(pbEnabled);
        moPanelBufferScript.enableAll(pbEnabled);
    }

    /**
     * True only after OK succeeded on an editable relation with valid input, and it stays true
     * until the next initDialog.
     */
    public boolean isOK()
    {
        return m_bOK;
    }

    /**
     * On invalid input the dialog stays open, because checkInput has already shown the error;
     * readDataFromPanel must run before m_Relation is cleared, since it writes through that field.
     */
    protected void jButtonOk_actionPerformed(ActionEvent e)
    {
        if (mbEditable == false)
        {
            this.jButtonCancel_actionPerformed(e);
            return;
        }

        if (checkInput() == false)
        {
            LOG.error(JPOMessages.getString("p_com_DLP_ungueltigeEingabwe"));
            return;
        }

        readDataFromPanel(m_Relation);
        m_Relation = null;
        m_bOK = true;
        setVisible(false);
    }

    /**
     * Clears the relation without writing anything back, so no change made in the controls reaches
     * it.
     */
    protected void jButtonCancel_actionPerformed(ActionEvent e)
    {
        m_Relation = null;
        m_bOK = false;
        hide();
    }

    /**
     * Once the absolute duration holds any text, e.g. "3", the percentage field is emptied and
     * disabled; clearing the duration enables it again.
     */
    void bDauer_focusLost(FocusEvent e)
    {
        if (0 == moDistAbs.getText().compareTo(""))
        {
            moDistRel.setEnabled(true);
        }
        else
        {
            moDistRel.setText("");
            moDistRel.setEnabled(false);
        }
    }

    /**
     * Invalid percentage text is wiped, focus is returned to the field and a warning is shown; the
     * exclusivity check then runs on the already-cleared text, so the absolute field gets enabled
     * again.
     */
    void jtextRel_focusLost(FocusEvent e)
    {
        if (moDistRel.getText().length() > 0 && !isIntValue(moDistRel))
        {
            moDistRel.setText("");
            moDistRel.requestFocus();
            JOptionPane.showMessageDialog(this, JPOMessages.getString("mb_Feldeingabe_nicht_korrekt"),
                    JPOMessages.getString("l_Textformatierung"), JOptionPane.WARNING_MESSAGE);
        }
        if (0 == moDistRel.getText().compareTo(""))
        {
            moDistAbs.setEnabled(true);
        }
        else
        {
            moDistAbs.setText("");
            moDistAbs.setEnabled(false);
        }
    }

    void this_windowClosing(WindowEvent e)
    {
    }

    /**
     * On first display the absolute duration field gets the initial focus.
     */
    void this_windowOpened(WindowEvent e)
    {
        moDistAbs.requestFocus();
    }

}
