/*
 * Dialog offering two ways to pick a colour: a button that opens the standard JColorChooser, and a
 * grid of buttons for recently used colours. Any successful pick stores the colour in
 * selectedColor and disposes the dialog, while closing it through dialogClosing clears
 * selectedColor first. The caller shows it with setVisible and reads getSelectedColor afterwards.
 */
package de.eltevio.common.gui;

import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OCColorChooserDialog extends OCEscapeDialog {

    private Color selectedColor;
    
    private Color[] recentColors;
    
    public OCColorChooserDialog(JDialog parent, Color selectedColor, Color ... recentColors) {
	super(parent, JPOMessages.getString("l_Farbe_waehlen"), true);
	this.selectedColor = selectedColor;
	this.recentColors = recentColors;
	init();
    }	        
    
    private void init() {
	JPanel content = new JPanel(new GridBagLayout());
	
	// label for the chooser button
	content.add(new JLabel(JPOMessages.getString("l_Farbe_waehlen")), 
		new GridBagConstraints(0, 0, 
			1, 1, 
			0.0, 0.0, 
			GridBagConstraints.CENTER, 
			GridBagConstraints.NONE, 
			new Insets(5,5,5,5), 
			0, 0));
	// label for the recent colors
	content.add(new JLabel(JPOMessages.getString("l_Farbe_waehlen_recent")), 
		new GridBagConstraints(1, 0, 
			1, 1, 
			0.0, 0.0, 
			GridBagConstraints.CENTER, 
			GridBagConstraints.NONE, 
			new Insets(5,5,5,5), 
			0, 0));
	JButton selectColorButton = new JButton(JPOMessages.getString("l_Farbe_waehlen2"));
	// Painted as a flat block of the current colour: the look-and-feel content fill is off and
	// opacity is on, so the component background shows.
	selectColorButton.setBackground(selectedColor);
	selectColorButton.setContentAreaFilled(false);
	selectColorButton.setOpaque(true);
	selectColorButton.setFocusPainted(false);
	selectColorButton.addActionListener(e -> {
	    // Inside the lambda, this is the dialog, so the chooser opens over it and starts at the
	    // current selection; a cancelled chooser returns null, and the dialog stays open.
	    Color c = JColorChooser.showDialog(
	            this,
	            JPOMessages.getString("l_Farbe_waehlen"),
	            selectedColor);
	    if( null != c ) {
		selectedColor = c;
		dispose();
	    }
	});
	content.add(selectColorButton, 
		new GridBagConstraints(0, 1, 
			1, 1, 
			0.0, 0.0, 
			GridBagConstraints.CENTER, 
			GridBagConstraints.NONE, 
			new Insets(5,5,5,5), 
			0, 0));
	// no recent colors set: no recent color panel
	int cnt = null == recentColors ? 0 : (int) Math.ceil(Math.sqrt(recentColors.length));
	if( cnt > 0 ) {
	    JPanel recentColorPanel = new JPanel(new GridLayout(cnt, cnt));
	    for( Color c : recentColors ) {
		JButton b = new JButton();
		b.setFocusPainted(false);
		b.setBackground(c);
		b.setContentAreaFilled(false);
		b.setOpaque(true);
		recentColorPanel.add(b);
		b.addActionListener(e -> {
		    // Reads the colour back from the clicked button, which carries the recent colour set
		    // on it above.
		    selectedColor = b.getBackground();
		    dispose();
		});
	    }
	    content.add(recentColorPanel, 
		    new GridBagConstraints(1, 1, 
			    1, 1, 
			    1.0, 1.0, 
			    GridBagConstraints.CENTER, 
			    GridBagConstraints.BOTH, 
			    new Insets(5,5,5,5), 
			    0, 0));
	}
	
	this.setContentPane(content);
    }

    /**
     * Returns the selected color (if actually selected) or null
     */
    public Color getSelectedColor() {
	return selectedColor;
    }

    @Override
    public void dialogClosing() {
	// this will make getSelectedColor() produce null
	selectedColor = null;
	dispose();
    }
	
    @Override
    public void setVisible(boolean b) {
	// Packs and centres again on every show, so size and position follow the content and the
	// parent each time.
	pack();
	moveCenterOnParent();
	super.setVisible(b);
    }
    
    public static void main(String[] args) {
	// Demo with no parent, green as the starting colour and four recent colours, giving a 2x2
	// grid.
	new OCColorChooserDialog(null, 
		Color.green,
		Color.red,
		Color.yellow,
		Color.blue,
		Color.black).setVisible(true);
	
    }

}
