/*
 * Builds a form with a one-line classification field on top and two word-wrapped, scrollable text
 * areas for project text and project info below it, each in a titled frame. Callers fill and read
 * the three texts through getters and setters and can make each one read-only, or hide the
 * classification field entirely.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.POTextArea;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class POPanelProcessText extends POPanel
{
	/**
	 * Both text areas take child identifiers under this panel's full identifier, named "Text" and
	 * "Info".
	 */
	POTextArea moAreaProjecttext = new POTextArea(new POIdentifier(getFullIdentifier(), "Text"), 5, 20);
	POTextArea moAreaProjectinfo = new POTextArea(new POIdentifier(getFullIdentifier(), "Info"), 5, 20);
	
	javax.swing.JScrollPane moScrollProjectText = new javax.swing.JScrollPane();
	javax.swing.JScrollPane moScrollProjectInfo = new javax.swing.JScrollPane();
	
	javax.swing.JTextField moTextFieldKlass = new javax.swing.JTextField();
	javax.swing.JPanel moPanelKlass = new javax.swing.JPanel();
	
    public POPanelProcessText()
    {
        initPanel();
    }

    public POPanelProcessText(POIdentifier poIdent)
    {
        super(poIdent);
        initPanel();
    }

    private void initPanel()
    {
        setLayout(new GridBagLayout());
        
        // Wrapping at word boundaries keeps long lines inside the area, so the scroll panes only
        // need to scroll vertically.
        moAreaProjecttext.setLineWrap(true);
		moAreaProjecttext.setWrapStyleWord(true);
		moAreaProjectinfo.setLineWrap(true);
		moAreaProjectinfo.setWrapStyleWord(true); 
        
        moScrollProjectText.getViewport().add(moAreaProjecttext);		
		moScrollProjectInfo.getViewport().add(moAreaProjectinfo);

		JPanel lPanelText = new JPanel(new BorderLayout());
		lPanelText.add(moScrollProjectText);
		lPanelText.setBorder(BorderFactory.createTitledBorder(JPOMessages.getString("l_Project_Text")));
		// The text area is given its framed panel through addComponent, and the same happens for
		// the info area below.
		moAreaProjecttext.addComponent(lPanelText);
	
		JPanel lPanelInfo = new JPanel(new BorderLayout());
		lPanelInfo.add(moScrollProjectInfo);
		lPanelInfo.setBorder(BorderFactory.createTitledBorder(JPOMessages.getString("l_Project_Info")));
		moAreaProjectinfo.addComponent(lPanelInfo);
		
		moPanelKlass.setLayout(new BorderLayout());
		moPanelKlass.setBorder(new TitledBorder("Klassifizierung"));
		moPanelKlass.add(moTextFieldKlass,BorderLayout.CENTER);
 
		// The classification row gets no extra height but stretches across the width, while the
		// two text frames share any extra height equally because each has vertical weight 1.0.
		add(moPanelKlass, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        
		add(lPanelText, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        add(lPanelInfo, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

     }
	 
	 // Abfrage der einzelnen Texte
	 public String getProjectInfo()
	 {
		 return moAreaProjectinfo.getText();
	 }
	
	 public String getProjectText()
	 {
		 return moAreaProjecttext.getText();
	 }
	 
	 public String getKlassText()
	 {
		 return moTextFieldKlass.getText();
	 }
	 
	 // Setzen der einzelnen Texte
	 public void setProjectInfo(String pstrInfo)
	 { 
	 	moAreaProjectinfo.setText(pstrInfo);
	 }
	
	 public void setProjectText(String pstrText)
	 {
	 	moAreaProjecttext.setText(pstrText);
	 }
	 
	 public void setKlassText(String pstrKlass)
	 {
		moTextFieldKlass.setText(pstrKlass);
	 }
	 
	 public void disableProjectText(boolean pbDis)
	 {   
		// The flag is inverted: true makes the text read-only, false makes it editable again, and
		// the two methods below work the same way.
		moAreaProjecttext.setEditable(!pbDis);
	 }
	 public void disableProjectInfo(boolean pbDis)
	 {
		moAreaProjectinfo.setEditable(!pbDis);
	 }
	 public void disableKlass(boolean pbDis)
	 {
		moTextFieldKlass.setEditable(!pbDis);
	 }
	 
	 public void hideKlass(boolean pbhide)
	 {
	 	// Hides the whole titled frame, not just the field, so no empty border is left; its text
	 	// can still be read and set.
	 	moPanelKlass.setVisible(!pbhide);
	 }
}
