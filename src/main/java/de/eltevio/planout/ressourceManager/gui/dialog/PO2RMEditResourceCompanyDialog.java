/*
 * Edits a company's short name, long name and comment. setResourceCompany copies a company's
 * values into the fields. OK rejects a short name that is blank after trimming by showing a
 * message and keeping the dialog open; otherwise it sets the OK flag and disposes. Cancel and
 * window closing clear the flag. A caller shows the dialog, checks wasOK, then calls
 * readDataFromPanel to copy the field texts into a company object.
 */
package de.eltevio.planout.ressourceManager.gui.dialog;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.gui.POTextArea;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class PO2RMEditResourceCompanyDialog extends PODialog {
    /**
     * The identifiers are built from this dialog's full identifier, which is available because
     * field initialisers run after the super constructor.
     */
    private POTextField moShortNameField = new POTextField(new POIdentifier(this.getFullIdentifier(), "Kurzname"), 20);
    private POTextField moLongName = new POTextField(new POIdentifier(this.getFullIdentifier(), "Langname"), 40);
    private POTextArea moComment = new POTextArea(new POIdentifier(this.getFullIdentifier(), "Kommentar"));
    private boolean mbWasOK = false;
    private POResourceCompany moCompany = null;

    public PO2RMEditResourceCompanyDialog(JFrame poParent, POIdentifier poIdent) {
        super(poIdent, poParent, JPOMessages.getString("PO2RMEditResourceCompanyDialog.Eigenschaften"), true);
        this.init();
    }

    private void init() {
        setLayout(new GridBagLayout());
        moComment.setLineWrap(true);
        moComment.setWrapStyleWord(true);
        JScrollPane loScroll = new JScrollPane(moComment);
        loScroll.setBorder(new TitledBorder(JPOMessages.getString("PO2RMEditResourceCompanyDialog.Kommentar")));
        JLabel loShort = new JLabel(JPOMessages.getString("PO2RMEditResourceCompanyDialog.Name_kurz"));
        // Row 0 holds the short name and row 1 the long name; the comment area in row 2 spans both
        // columns with vertical weight 1, so it takes extra height. The buttons sit in row 3.
        add(loShort, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(moShortNameField, new GridBagConstraints(1, 0, 1, 1, 100, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.moShortNameField.addComponent(loShort);
        JLabel loLong = new JLabel(JPOMessages.getString("PO2RMEditResourceCompanyDialog.Name_lang"));
        add(loLong, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(moLongName, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        moLongName.addComponent(loLong);
        add(loScroll, new GridBagConstraints(0, 2, 2, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(this.getButtonPanel(), new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // Preferred size set before pack in setVisible, so the dialog opens at 500 by 400.
        setPreferredSize(new Dimension(500, 400));
    }

    private JPanel getButtonPanel() {
        JPanel loBut = new JPanel(new FlowLayout());
        JButton loOKButton = new JButton("OK");
        loOKButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Trims before checking, so a short name of only spaces such as "  " counts as
                // empty and is refused.
                if (PO2RMEditResourceCompanyDialog.this.moShortNameField.getText().trim().length() == 0) {
                    JOptionPane.showMessageDialog(PO2RMEditResourceCompanyDialog.this,
                            JPOMessages.getString("PO2RMEditResourceCompanyDialog.Unternehmensstr_mind_Kurzname") + JPOMessages.getString("PO2RMEditResourceCompanyDialog.erhalten"), //$NON-NLS-1$ //$NON-NLS-2$
                            JPOMessages.getString("PO2RMEditResourceCompanyDialog.Keine_Kurzbezeichnung"),
                            JOptionPane.INFORMATION_MESSAGE);
                } else {
                    mbWasOK = true;
                    dispose();
                }
            }
        });
        JButton loCancel = new JButton(JPOMessages.getString("PO2RMEditResourceCompanyDialog.Abbrechen")); //$NON-NLS-1$
        loCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Routes through dialogClosing so cancelling clears the OK flag exactly as closing
                // the window does.
                PO2RMEditResourceCompanyDialog.this.dialogClosing();
            }
        });
        loBut.add(loOKButton);
        loBut.add(loCancel);
        return loBut;
    }

    @Override
    public void setVisible(boolean b) {
        this.pack();
        // pack runs first so the dialog has its final size before it is centred on the parent.
        setLocationRelativeTo(getParent());
        super.setVisible(b);
    }

    /**
     * The company must not be null, since its getters are called directly to fill the three
     * fields.
     */
    public void setResourceCompany(POResourceCompany poComp) {
        this.moCompany = poComp;
        moShortNameField.setText(poComp.getShortName());
        moLongName.setText(poComp.getLongName());
        moComment.setText(poComp.getUserComment());
    }

    /**
     * Copies the field texts as typed, without trimming, so surrounding spaces in a valid short
     * name are kept.
     */
    public void readDataFromPanel(POResourceCompany poComp) {
        poComp.setShortName(moShortNameField.getText());
        poComp.setLongName(moLongName.getText());
        poComp.setUserComment(moComment.getText());
    }

    /**
     * True only after an OK press with a non-blank short name and no later cancel or close.
     */
    public boolean wasOK() {
        return this.mbWasOK;
    }

    @Override
    public void dialogClosing() {
        mbWasOK = false;
        this.dispose();
    }
}
