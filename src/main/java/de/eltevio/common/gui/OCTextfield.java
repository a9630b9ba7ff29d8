/*
 * Text field that selects all its text on focus gain and clears the selection on focus loss and
 * after setText; some constructors also install a length-limiting document.
 */
package de.eltevio.common.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Enthält die gewünschte Funktionalität für Standard Textfelder. <ul>
 * <li>Focusverhalten
 * </ul>
 */
public class OCTextfield extends JTextField
{
    public OCTextfield()
    {
        // Defaults to 5 columns.
        super(5);
        addFocusListener();
    }

    /**
     * @param piMaxTextLength Gibt die maximale Textcharlänge an.
     */
    public OCTextfield(int piMaxTextLength)
    {
        super(5);
        addFocusListener();
        setDocument(new OCLimitTextField(piMaxTextLength));
    }

    public OCTextfield(String pstrText)
    {
        super(pstrText, 5);
        addFocusListener();
    }

    public OCTextfield(String pstrText, int piColumns)
    {
        super(pstrText, piColumns);
        addFocusListener();
    }

    /**
     * @param piMaxTextLength Gibt die maximale Textcharlänge an.
     */
    public OCTextfield(String pstrText, int piColumns, int piMaxTextLength)
    {
        super(pstrText, piColumns);
        addFocusListener();
        setDocument(new OCLimitTextField(piMaxTextLength));
        // The text given to super went into the document that setDocument just replaced, so it has
        // to be set again on the new one.
        setText(pstrText);
    }

    private void addFocusListener()
    {
        addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                // Clears the selection so no highlighted text remains once focus leaves.
                select(0, 0);
            }

            public void focusGained(FocusEvent e)
            {
                selectAll();
            }
        });
    }

    public void setFocus()
    {
        selectAll();
    }

    public void setText(String pstrText)
    {
        super.setText(pstrText);
        // Puts the caret at the start with nothing selected after every programmatic text change.
        select(0, 0);
    }
}
