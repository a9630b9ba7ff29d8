/*
 * Rejects focus transfer from a text component whose text is longer than the configured maximum,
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
 * Erlaubt nur eine maximale anzahl von Textsymbolen.
 */
public class OCMaximumTextInputVerifier extends InputVerifier
{
    private final int   miMax;

    public OCMaximumTextInputVerifier(int piMax)
    {
        miMax = piMax;
    }

    public boolean verify(JComponent poComp)
    {
        // Detached while the message dialog is open so focus changes don't re-enter verify; it is
        // restored on every return path.
        poComp.setInputVerifier(null);
        try
        {
            JTextComponent loText = (JTextComponent) poComp;

            // E.g. with miMax 10, ten characters pass and eleven show the message and return
            // false.
            if (loText.getText().length() <= miMax)
            {
                poComp.setInputVerifier(this);
                return true;
            }
            JOptionPane.showMessageDialog(poComp, Printf.format(
                JPOMessages.getString("p_Die_Eingabe_kann_maximal_zeichen_haben"),
                Integer.toString(miMax)));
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
