package de.eltevio.common.gui;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCAction;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.apache.log4j.Category;

/**
 * Abstract superclass for GUI textfields with data input and output. Works similarly to JTextfield as for the GUI
 * representation, but the subclasses are a level of abstraction above.
 * 
 * Ist das 'temporaryFocusLost'-Flag gesetzt (Wechsel zu einer anderen Anwendung, MenuItem anklicken etc.), wird
 * selectAll() nicht ausgefuehrt. Das Flag 'mbInputChanged' wird nur beim permanenten Focus-Lost gesetzt.
 */
public abstract class OCInputTextField extends JPanel
{
    private static Category     LOG                 = Category.getInstance(OCInputTextField.class);

    protected GridLayout        gridLayout1         = new GridLayout();
    protected GridBagLayout     gb1                 = new GridBagLayout();
    protected GridBagConstraints c                  = new GridBagConstraints();
    protected OCTextfield       mtfData             = new OCTextfield();
    protected boolean           mbWithUI            = true;
    private boolean             mbTemporaryFocusLost = false;
    protected boolean           mbInputChanged      = false;
    /**
     * Der alte Input-Text aus dem Textfield, wird immer bei Fokus erworben. Wird verwendet, um bei nochmaliger Eingabe
     * zu erkennen, ob hier sich was geaendet hat
     */
    protected String            mstrOldText         = null;

    /*
     * Erlaubt eine leere Eingabe als gueltigen Wert.
     */
    protected boolean           mbAllowEmpty        = false;

    public OCInputTextField()
    {
        try
        {
            // Exceptions from building the layout are only logged, so a failed init leaves a
            // half-built panel rather than failing the constructor.
            jbInit();
        }
        catch (Exception e)
        {
            LOG.error(e, e);
        }
    }

    /*
     * 'pbWithUI==false' bedeutet: Eingabefehler werden nicht in einem Dialog gemeldet.
     */
    public OCInputTextField(boolean pbWithUI)
    {
        // Delegating to the no-arg constructor runs jbInit first; the flag is assigned afterwards,
        // so jbInit always sees the default true.
        this(); // Elternklasse erst initialisieren!
        mbWithUI = pbWithUI;
    }

    /*
     * 'pbWithUI==false' bedeutet: Eingabefehler werden nicht in einem Dialog gemeldet. 'pbAllowEmpty' erlaubt eine
     * leere Eingabe.
     */
    public OCInputTextField(boolean pbWithUI, boolean pbAllowEmpty)
    {
        this(pbWithUI);
        mbAllowEmpty = pbAllowEmpty;
    }

    protected void jbInit() throws Exception
    {
        mtfData.setText("");
        mtfData.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                mtfData_keyPressed(e);
            }
        });
        mtfData.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                mtfData_focusLost(e);
            }

            public void focusGained(FocusEvent e)
            {
                mtfData_focusGained(e);
            }
        });
        /* Verifier einsetzen */
        mtfData.setInputVerifier(new OCInputTextField.OCVerifierTextField());
        this.setLayout(gb1);
        mtfData.setPreferredSize(new Dimension(80, 21));
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0; // can grow
        c.weighty = 0.0; // can’t grow
        c.gridx = 0;
        c.gridy = 0;
        this.add(mtfData, c);
    }

    /**
     * Only a permanent focus loss records a change and clears the temporary flag; a temporary
     * loss, such as switching application or opening a menu, just sets the flag so that refocusing
     * keeps the old text and selection.
     */
    protected void mtfData_focusLost(FocusEvent e)
    {
        if (!e.isTemporary())
        {
            mbTemporaryFocusLost = false;
            if (!mtfData.getText().equals(mstrOldText)) mbInputChanged = true;
        }
        else
        {
            mbTemporaryFocusLost = true;
        }
    }

    /**
     * After a temporary loss the baseline text is kept, so edits made before the switch still
     * count as changes, and the text is not reselected.
     */
    protected void mtfData_focusGained(FocusEvent e)
    {
        if (!mbTemporaryFocusLost) mstrOldText = mtfData.getText();
        if (!mbTemporaryFocusLost) mtfData.selectAll();
    }

    public void setDisabledTextColor(Color poColor)
    {
        mtfData.setDisabledTextColor(poColor);
    }

    public void setEditable(boolean pbEditable)
    {
        mtfData.setEditable(pbEditable);
    }

    public void setEnabled(boolean pbEnabled)
    {
        mtfData.setEnabled(pbEnabled);
        super.setEnabled(pbEnabled);
    }

    public abstract Object getValue();

    public abstract void setValue(Object poValue) throws Exception;

    public void setText(String pstrText)
    {
        mtfData.setText(pstrText);
    }

    public String getText()
    {
        return mtfData.getText();
    }

    public void setBorder(Border border)
    {
        if (null != mtfData) mtfData.setBorder(border);
    }

    public void setBackground(Color bg)
    {
        if (null != mtfData) mtfData.setBackground(bg);
    }

    public void requestFocus()
    {
        if (null != mtfData) mtfData.requestFocus();
    }

    /*
     * Gibt TRUE zurueck, wenn die Eingabe gueltig ist (oder leer und leere Eingaben erlaubt sind).
     */
    private boolean parseValue()
    {
        if (mbAllowEmpty && getText().length() == 0) return true;
        if (getValue() == null) return false;
        return true;
    }

    public void showError()
    {
        JOCErrorHandler.showMessageDialog(
            this,
            JPOMessages.getString("e_EingabeFalsch"),
            JPOMessages.getString("l_Textformatierung"),
            JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Enter behaves like leaving the field: it records the change and parses, and only an invalid
     * value consumes the key so that it goes no further.
     */
    protected void mtfData_keyPressed(KeyEvent e)
    {
        if (e.getKeyChar() == '\n')
        {
            // A synthetic non-temporary event, so the change check in mtfData_focusLost runs.
            FocusEvent poE = new FocusEvent(this, 0, false);
            /* FocusLost simulieren */
            mtfData_focusLost(poE);
            // ... und parsen der Eingabe
            if (!parseValue())
            {
                if (true == mbWithUI) showError();
                e.consume();
                return;
            }
            return;
        }
    }

    /*
     * Methode ist abfragbar, um festzustellen, ob das Textfeld wirklich veraendert wurde.
     */
    public boolean textChanged()
    {
        return mbInputChanged;
    }

    /*
     * Input-Verifier aus dem Textfield
     */
    public OCVerifierTextField getDataInputVerifier()
    {
        if (mtfData.getInputVerifier() instanceof OCVerifierTextField)
        {
            return (OCVerifierTextField) mtfData.getInputVerifier();
        }
        return null;
    }

    /*
     * InnerClass als eigenstaendiger Input-Verifier. Die "Alles-Ok-Action" wird ausgefuehrt, wenn beim Verlassen des
     * Fokus alles OK war und sich der Text geaendert hat.
     */
    public class OCVerifierTextField extends InputVerifier
    {
        private OCAction moActionVerifyOK = null;

        public boolean verify(JComponent input)
        {
            // The change flag is set before parsing, so even invalid edits report textChanged as
            // true.
            if (!((JTextField) input).getText().equals(mstrOldText)) mbInputChanged = true;
            if (parseValue() != true) return false;
            return true;
        }

        /**
         * Focus stays in the field while the input is invalid; the OK action runs only when the
         * value is valid and the text differs from the text captured at focus gain.
         */
        public boolean shouldYieldFocus(JComponent poInput)
        {
            /* Der Fokus darf nur verlassen werden, wenn die Eingabe gueltig ist */
            if (!super.shouldYieldFocus(poInput))
            {
                if (true == mbWithUI)
                {
                    // The verifier is removed while the dialog or action runs, so focus moving to
                    // the dialog does not trigger verification again; it is reattached afterwards.
                    poInput.setInputVerifier(null);
                    showError();
                    poInput.setInputVerifier(this);
                }
                return false;
            }
            poInput.setInputVerifier(null);
            /* Action nur ausfuehren, wenn die Eingaben geaendert wurden */
            if (null != moActionVerifyOK)
            {
                if (!mtfData.getText().equals(mstrOldText))
                {
                    try
                    {
                        moActionVerifyOK.executeAction();
                    }
                    catch (Exception ex)
                    {
                        // A failing action is only logged, and focus is still yielded.
                        LOG.error(ex, ex);
                    }
                }
            }
            poInput.setInputVerifier(this);
            return true;
        }

        public void setActionVerifyOK(OCAction poAction)
        {
            moActionVerifyOK = poAction;
        }
    }

    /*
     * Publiziert horizontale Ausrichtung vom Textfeld!
     */
    public void setHorizontalAlignment(int piAlignment)
    {
        mtfData.setHorizontalAlignment(piAlignment);
    }
}
