package de.eltevio.common.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;

/**
 * Markiert das Passwort wenn der Focus auf das Feld liegt, damit die Korrektur einfacher ist. D.h. keine Tasten drücken
 * um Text zu löschen.
 */
public class OCPasswordField extends JPasswordField
{
    public OCPasswordField()
    {
        addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {

            }

            // Selecting everything on focus lets typing replace the whole password.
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
}
