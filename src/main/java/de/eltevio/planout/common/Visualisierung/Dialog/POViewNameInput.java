/*
 * Modal dialog that asks for the name of a view to save, whether the view is private or public,
 * and whether it is a resource view. The caller shows it and, once it is hidden, reads the choices
 * through getDescription, getOption and getResourceFlag. OK hides the dialog only when a name was
 * entered. Cancel and closing the window hide it without any check. The resource-view checkbox is
 * checked and enabled only when the flag given at construction is true.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.apache.log4j.Category;

public class POViewNameInput extends OCEscapeDialog {

    private static Category LOG = Category.getInstance(POViewNameInput.class);

    OCTextfield         motxtDescript   = new OCTextfield(20);
    JRadioButton        moradioPrivate  = new JRadioButton();
    ButtonGroup         buttonGroup1    = new ButtonGroup();
    JRadioButton        moradioPublic   = new JRadioButton();
    OCButton            mobuttonOK      = new OCButton();
    OCButton            mobuttonCancel  = new OCButton();
    JLabel              moViewLabel     = new JLabel();
    JCheckBox           jCheckResView   = new JCheckBox(); 
    /**
     * Read only inside jbInit, which runs in the constructor; after that it no longer affects the
     * checkbox.
     */
    boolean             mbShowViewRes   = false;

    public POViewNameInput(JPODjtFrame owner) {
        super(owner);
        setModal(true);
        try {
            // A failure while building the layout is only logged, so the dialog may still open
            // with only part of its controls.
            jbInit();
        }
        catch (Exception e) {
            LOG.error("", e);
        }
    }

    public POViewNameInput(JPODjtFrame owner, boolean pbShowViewRes) {
        super(owner);
        setModal(true);
        mbShowViewRes = pbShowViewRes;
        try {
            jbInit();
        }
        catch (Exception e) {
            LOG.error("", e);
        }
    }
    /**
     * Changes only the field; jbInit already fixed the checkbox state during construction, so this
     * call does not change what the user sees.
     */
    public void setResViewStatus(boolean pbShowResView) {
        mbShowViewRes = pbShowResView;
    }
    
    private void jbInit() throws Exception {
        // A null layout means every control is placed by the absolute bounds set below.
        getContentPane().setLayout(null);
        setForeground(Color.lightGray);
        moradioPrivate.setSelected(true);
        moradioPrivate.setText(JPOMessages.getString("str_Privat"));
        moradioPrivate.setBounds(new Rectangle(16, 98, 62, 25));
        moradioPublic.setText(JPOMessages.getString("str__ffentlich"));
        moradioPublic.setBounds(new Rectangle(101, 98, 103, 25));
        mobuttonOK.setDefaultCapable(true);
        // Makes Enter trigger OK, which goes through the same empty-name check.
        getRootPane().setDefaultButton(mobuttonOK);
        mobuttonOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mobuttonOK_actionPerformed(e);
            }
        });
        mobuttonOK.setMaximumSize(new Dimension(30, 100));
        mobuttonOK.setMinimumSize(new Dimension(30, 100));
        mobuttonOK.setText(JPOMessages.getString("l_OK"));
        mobuttonOK.setBounds(new Rectangle(16, 150, 100, 30));
        mobuttonCancel.setBounds(new Rectangle(134, 150, 100, 30));
        mobuttonCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mobuttonCancel_actionPerformed(e);
            }
        });
        mobuttonCancel.setText(JPOMessages.getString("b_Abbrechen"));
        mobuttonCancel.setMinimumSize(new Dimension(30, 100));
        mobuttonCancel.setMaximumSize(new Dimension(30, 100));
        moViewLabel.setText(JPOMessages.getString("l_Name_der"));
        moViewLabel.setBounds(new Rectangle(12, 25, 293, 29));
        jCheckResView.setMaximumSize(new Dimension(80, 25));
        jCheckResView.setMinimumSize(new Dimension(80, 25));
        jCheckResView.setPreferredSize(new Dimension(80, 25));
        // Without the flag the box is unchecked and disabled, so getResourceFlag then returns
        // false.
        if (mbShowViewRes)
        {
            jCheckResView.setSelected(true);
            jCheckResView.setEnabled(true);
        }
        else
        {
            jCheckResView.setSelected(false);
            jCheckResView.setEnabled(false);
        }
        jCheckResView.setText(JPOMessages.getString("l_Ressourcen_Ansicht"));
        jCheckResView.setBounds(new Rectangle(15, 120, 216, 23));
        getContentPane().add(motxtDescript, null);
        getContentPane().add(moradioPrivate, null);
        getContentPane().add(mobuttonOK, null);
        getContentPane().add(mobuttonCancel, null);
        getContentPane().add(moViewLabel, null);
        getContentPane().add(moradioPublic, null);
        getContentPane().add(jCheckResView, null);
        buttonGroup1.add(moradioPublic);
        buttonGroup1.add(moradioPrivate);
        // The setBounds call below replaces this placement and centers the 261 by 227 dialog on
        // the owner; an owner at x 100 that is 800 wide gives x = 100 + 400 - 130 = 370.
        setLocationRelativeTo(getOwner());
        setBounds(
                ((getOwner().getWidth() / 2) - 130 + getOwner().getX()),
                ((getOwner().getHeight() / 2) - 114 + getOwner().getY()),
                261,
                227);
        motxtDescript.setBounds(new Rectangle(16, 61, 228, 25));
        setTitle(JPOMessages.getString("str_View_Speichern"));
    }

    /**
     * Returns 0 for private and 1 for public; the button group keeps the two exclusive and private
     * is preselected, so 0 is also the result when neither is selected.
     */
    public int getOption() {
        int liSelectedOption;
        liSelectedOption = 0;
        if (moradioPrivate.isSelected()) {
            liSelectedOption = 0;
        }
        if (moradioPublic.isSelected()) {
            liSelectedOption = 1;
        }
        return liSelectedOption;
    }

    public boolean getResourceFlag() {
        return jCheckResView.isSelected(); 
    }
    
    public String getDescription() {
        return motxtDescript.getText();
    }

    void mobuttonCancel_actionPerformed(ActionEvent e) {
        // Hides without clearing the fields, so the getters still return what was typed.
        hide();
    }

    void mobuttonOK_actionPerformed(ActionEvent e) {

        // An empty name shows an error and keeps the dialog open; a name made only of spaces
        // passes this check.
        if (getDescription().length() == 0)
            JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("str_Eingabe_Ung_ltig"), JOptionPane.ERROR_MESSAGE);
        else {
            hide();
        }
    }

    public void dialogClosing() {
        // Closing the window takes the Cancel path.
        mobuttonCancel_actionPerformed(null);
    }
}
