/*
 * Rejects focus transfer from a text component whose text is shorter than the configured minimum,
 * showing a localized message with the limit.
 */
package de.eltevio.common.gui;

import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Verlangt eine minimale Anzahl von Textsymbolen.
 */
public class OCMinimumTextInputVerifier extends InputVerifier
{
    private final int   miMin;

    public OCMinimumTextInputVerifier(int piMin)
    {
        miMin = piMin;
    }

    public boolean verify(JComponent poComp)
    {
        // Detached while the message dialog is open so focus changes don't re-enter verify; it is
        // restored on every return path.
        poComp.setInputVerifier(null);
        try
        {
            JTextComponent loText = (JTextComponent) poComp;

            // E.g. with miMin 3, "ab" and the empty text fail and "abc" passes; a minimum of 0
            // accepts everything.
            if (loText.getText().length() >= miMin)
            {
                poComp.setInputVerifier(this);
                return true;
            }
            JOptionPane.showMessageDialog(poComp, Printf.format(
                JPOMessages.getString("p_Die_Eingabe_muss_mindestends_zeichen_haben"),
                Integer.toString(miMin)));
            poComp.setInputVerifier(this);
            return false;
        }
        catch (Exception ex)
        {
            // Any failure, such as a component that isn't a JTextComponent, lets focus pass.
            poComp.setInputVerifier(this);
            return true;
        }

    }
}
