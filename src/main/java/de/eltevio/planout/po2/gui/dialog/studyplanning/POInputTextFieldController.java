/*
 * Text field that passes a key event on to normal Swing handling only when its character passes
 * the digit validator made in the constructor or is backspace; other key events are dropped.
 */
package de.eltevio.planout.po2.gui.dialog.studyplanning;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class POInputTextFieldController extends JTextField{
	
	POValidateDigit mdigitValidierer; 
	
	POInputTextFieldController(){
		
		super();
		mdigitValidierer= new POValidateDigit();
		
	}
	
	// Nur Ziffern und Backspace werden an das Textfeld weitergereicht
	@Override
	public void processKeyEvent(KeyEvent event){
		
		String strKeyCode=	((Character)(event.getKeyChar())).toString();
		
		
		if	(mdigitValidierer.validateInteger(strKeyCode)||
				strKeyCode.equals("\b")){
			super.processKeyEvent(event);
		}
			
	}
	
}
