/*
 * Input verifier for a password field that makes the user retype a changed password before focus
 * may leave the field. The stored original is the last accepted password. Text equal to it passes
 * at once, and a matching confirmation becomes the new original. A cancel clears both the field
 * and the original, and a mismatch keeps focus in the field.
 */
package de.eltevio.common.gui;

import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class OCCheckPasswordVerifier extends InputVerifier {
    
    private String msOriginal;
    
        // Contructor needs the original text, to check
        // against
    public OCCheckPasswordVerifier(String psOriginal){
        msOriginal = psOriginal;
    }
    
    public boolean verify(JComponent poComp){
        // Detached while the confirmation dialogs take focus, so this verifier is not entered
        // again; each return path below attaches it again.
        poComp.setInputVerifier(null);
        
        // The component must be a JPasswordField, or the cast throws.
        JPasswordField loText = (JPasswordField)poComp;
        String loOriginal = String.copyValueOf(loText.getPassword());
        
            // Is new Password the same as old one?
            // Then return true
        if(loOriginal.equals(msOriginal)) {
            poComp.setInputVerifier(this);
            return true;
        }
            // Otherwise the user must type the new
            // password again to confirm it
        JOptionPane iFeelYourPane = new JOptionPane();
        Object[] oMessageAndInput = new Object[2];
        final JPasswordField pField = new JPasswordField();
        oMessageAndInput[0] = JPOMessages.getString("p_Bitte_das_Passwort");
        oMessageAndInput[1] = pField;

        iFeelYourPane.addComponentListener(new ComponentAdapter() {
                public void componentShown(ComponentEvent e) {
                    pField.grabFocus();
                }
            });
        
        // Only the Cancel button counts here; closing the dialog by its window control returns
        // CLOSED_OPTION and falls through to compare whatever was typed.
        if(JOptionPane.CANCEL_OPTION == JOptionPane.showOptionDialog(JOptionPane.getRootFrame(), oMessageAndInput, JPOMessages.getString("p_Passwort_berpr_fung"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null ) ){
            loText.setText("");
            msOriginal = "";
            poComp.setInputVerifier(this);
            return true;
        }
        
        String sPassword = String.copyValueOf(pField.getPassword());

            // Does the confirmation match?
        if(sPassword.equals(loOriginal)){
            // Example: original abc, field abd, confirmation abd; abd becomes the original, so
            // leaving the field again with abd asks nothing.
            msOriginal = loOriginal;
            poComp.setInputVerifier(this);
            return true;
        }
        else{
                // No
            JOptionPane.showMessageDialog(poComp, JPOMessages.getString("p_Ihr_Passwort_war"));
            
            poComp.setInputVerifier(this);
            // Returning false keeps focus in the field until the passwords match or the user
            // cancels.
            return false;
        }           
    }
    
        // Sets the original for later compare to new ones
    public void setOriginal(String psOriginal){
        msOriginal = psOriginal;
    }
}
