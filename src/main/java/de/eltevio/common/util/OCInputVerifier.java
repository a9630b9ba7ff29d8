package de.eltevio.common.util;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.log4j.Category;

public abstract class OCInputVerifier extends InputVerifier {
	private static Category	LOG						= OCLogCategory.getInstance(OCInputVerifier.class);
	protected OCAction moActionVerifyOK = null;
		
	@Override
	public boolean verify(JComponent poInput) {
		String lstrTemp = "";
	    if (poInput instanceof JTextField) {
	        lstrTemp = ((JTextField) poInput).getText();
	       // Only text fields are checked; any other component fails verification.
	       return verify(lstrTemp);
	    }
	    return false;
	}
	
	@Override
	public boolean shouldYieldFocus(JComponent poInput) {
	    return shouldYieldFocus(poInput,true);
	}

    /**
     * The verifier is removed while the error message is shown, so that the message does not
     * trigger a new verification.
     */
    public boolean shouldYieldFocus(JComponent poInput, boolean pbUserInteraction) {
       // Focus is kept while the value is invalid.
       if (!super.shouldYieldFocus(poInput)) {
           if (pbUserInteraction) {
               // Removing the verifier while the message is shown stops the focus change caused by
               // the message from starting a new check.
               poInput.setInputVerifier(null);
               showErrorMessage(poInput);
               poInput.setInputVerifier(this);
           }
           return false;
       }
       if (moActionVerifyOK != null) {
           try {
               // The OK action runs each time focus is given up with a valid value; its failures
               // are logged and focus still moves on.
               moActionVerifyOK.executeAction();
           } catch (Exception ex) {
               LOG.error(ex, ex);
           }
       }
       return true;
    }
	
	/**
	 * Checks the given value. If it is invalid and user interaction is enabled, the error
	 * message is shown.
	 */
	public boolean checkValue(String pstrResNr, boolean pbUserInteraction){
		if (verify(pstrResNr)) {
			return true;
		}
        if (pbUserInteraction) {   
            // No component is available here, so showErrorMessage must handle null.
            showErrorMessage(null);
        }
        return false;
	}

    public void setActionVerifyOK (OCAction poAction) {
        moActionVerifyOK = poAction;
    }
    
    protected abstract boolean verify(String pstrValue);
    
    protected abstract void showErrorMessage(JComponent poInput);
    

}
