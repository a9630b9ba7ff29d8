package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Erlaubt das Aktualisieren des aktiven Plans (der View auf die Basisdaten,
 * die Basisdaten liegen den erzeugten Plänen ohnehin nur als Referenzen vor!)
 */
public class JPODjtActionReload extends JPODjtAction {

	private static ImageIcon m_Icon;

	private static String _strName = JPOMessages.getString("l_Aktualisieren"); 

	static {
		// Loaded once per class, before the constructor passes it to super.
		m_Icon = POResourceLoader.loadIcon("refresh.png");
		
	}
	
	public JPODjtActionReload(JPODjtFrame aFrame) {
		super(aFrame,m_Icon,_strName);
        this.putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
        // The mnemonic is the first character of the localized text; an empty message throws
        // StringIndexOutOfBoundsException.
        this.putValue(MNEMONIC_KEY,(int)JPOMessages.getString("a_Aktualisieren").charAt(0));  //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent aE) {
		super.actionPerformed(aE);
		// Nothing happens when the current sheet is not a JPODjtSheet, including when it is null.
		if ( getSheet() instanceof JPODjtSheet) {
			JPODjtSheet l_sheet = (JPODjtSheet)getSheet();			
			l_sheet.performReloadAction();
		} 
	}
	

}
