/*
 * Panel showing a colour swatch next to a select button, where the swatch's background is the
 * component's colour value. The button opens an OCColorChooserDialog seeded with the swatch colour
 * and the optional recent colours. After setVisible returns, it copies the chosen colour onto the
 * swatch. getColor and setColor read and write the swatch background directly, so the picked
 * colour needs no separate field.
 */
package de.eltevio.common.gui;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POButton;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class OCColorChooser extends POPanel{
    

    private JPanel moColorField;
    private POButton moSelectButton;
    /**
     * Stays null until setRecentColors is called, and while null the dialog shows no recent-colour
     * grid; an empty array has the same effect.
     */
    private Color recentColors[];

    public OCColorChooser(Color loFirstColor, POIdentifier poContext) {
        super(poContext);
        
        moColorField = new JPanel();
        moSelectButton = new POButton(JPOMessages.getString("b_com_DPC_waehlen"), moIdentifier);
        moColorField.setBackground(loFirstColor);
        this.init();
    }
    
    public OCColorChooser(POIdentifier poContext) {
        super( poContext );
        
        moColorField = new JPanel();
        moSelectButton = new POButton(JPOMessages.getString("b_com_DPC_waehlen"), moIdentifier);
        // Without a starting colour the swatch is white.
        moColorField.setBackground(Color.white);
        this.init();        
    }

    private void init(){
        moColorField.setBorder(BorderFactory.createLoweredBevelBorder());
        moColorField.setMaximumSize(new Dimension(80, 20));
    
          // Elemente des Panels erzeugen
        setLayout(new GridBagLayout());
        
        // Both cells share row 1 with equal weights, the swatch leaving a 5-pixel gap before the
        // button.
        add(moColorField,   new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        add(moSelectButton, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    
        
        // Routes through the override below; the swatch keeps the colour passed to the
        // constructor.
        addComponent(moColorField);
        
        moSelectButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // The nearest enclosing JDialog becomes the chooser's owner; outside a dialog this
                // is null, so the chooser gets no dialog parent.
                JDialog dialog = (JDialog) SwingUtilities.
                getAncestorOfClass(JDialog.class, 
                        (JComponent) e.getSource());
                OCColorChooserDialog chooser = new OCColorChooserDialog(dialog,
                        moColorField.getBackground(), recentColors);
                chooser.setVisible(true);
                
                // The dialog reports null when it is closed without a pick, which leaves the
                // swatch unchanged.
                Color c = chooser.getSelectedColor();
                if (null != c) {
                    moColorField.setBackground(c);
                }
            }
        });
        
    }
    
    public void setColor(Color poCol){
        moColorField.setBackground(poCol);
    }
    
    public Color getColor() {
        return moColorField.getBackground();
    }
    
    public void setRecentColors(Color ... colors) {
        recentColors = colors;
    }
    
    public void addComponent(Component poComp){
        super.addComponent(poComp);
        
        if( poComp instanceof JPanel && poComp != moColorField )
        {
            // Adding any other JPanel here turns the swatch black.
            moColorField.setBackground(Color.black);
        }
    }

    public void enableAll(boolean pbEnable){
        // Only the button is toggled; the swatch takes no input, and setColor still works while
        // the button is disabled.
        moSelectButton.setEnabled(pbEnable);
    }
    
}
