/*
 * Panel for editing hours and minutes. It holds two formatted text fields, a colon label between
 * them and a localized suffix label after them. Each field's verifier is wrapped with range
 * checks: hours accept 0 to 23 or 24, and minutes accept 0 to 59, or only 0 while hours read 24.
 * getDate and setDate convert between the field texts and a Date, and both handle hour 24
 * specially. The verifiers and getDate read each other's field texts, so the two fields behave as
 * one value.
 */
package de.eltevio.common.gui;

import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class OCTimeChooser extends javax.swing.JPanel {

	/**
	 * These formats are static and shared by every chooser. The static block below limits them to
	 * whole numbers and formats minutes with two digits.
	 */
	private static NumberFormat moNFHour = NumberFormat.getNumberInstance();
	private static NumberFormat moNFMinute = NumberFormat.getNumberInstance();
	private OCFormattedTextField moStunden = new OCFormattedTextField(moNFHour);
	private OCFormattedTextField moMinuten = new OCFormattedTextField(moNFMinute);
	
	/**
	 * Default colors are captured once, at class load, from new components. setShowsSelection
	 * switches between these colors.
	 */
	private static final Color DEFSELCOL =  new javax.swing.JTextArea().getSelectionColor();
    private static final Color DEFSELTEXTCOL = new javax.swing.JTextArea().getSelectedTextColor();
    private static final Color DEFBACKCOL =  new javax.swing.JPanel().getBackground();
    private static final Color DEFTEXTCOL =  new javax.swing.JTextArea().getForeground();

    
    
    static {

		//NF für die Stunden erstellen
		moNFHour.setMaximumFractionDigits(0);
		moNFHour.setMinimumFractionDigits(0);
		moNFHour.setMaximumIntegerDigits(2);
		moNFHour.setMinimumIntegerDigits(1);

		//NF für die Minuten erstellen
		moNFMinute.setMaximumFractionDigits(0);
		moNFMinute.setMinimumFractionDigits(0);
		moNFMinute.setMaximumIntegerDigits(2);
		moNFMinute.setMinimumIntegerDigits(2);
    }
    
    /** Creates a new instance of TimeChooser */
    public OCTimeChooser(int piStunden, int piMinuten) {
        super(new FlowLayout(FlowLayout.LEADING, 0, 0));
        moStunden.setColumns(2);
        moMinuten.setColumns(2);
        moStunden.setHorizontalAlignment(SwingConstants.CENTER);
        moMinuten.setHorizontalAlignment(SwingConstants.CENTER);
       
        // The initial texts are not padded, so minutes 5 show as "5", not "05".
        moStunden.setText(String.valueOf(piStunden));
        moMinuten.setText(String.valueOf(piMinuten));
        
        // The field's existing verifier is kept and called first, so its checks still run before
        // the range checks added here.
        final InputVerifier loInput = moStunden.getInputVerifier();
        
        moStunden.setInputVerifier(new InputVerifier()
        {
            public boolean verify(JComponent poComp)
            {
                if(!loInput.verify(poComp)) {
                	return false;
                }
                OCFormattedTextField loText = (OCFormattedTextField)poComp;
                try {
                	 int li = ((Number) loText.getFormat().parseObject(loText.getText())).intValue();
                	 // 24 stands for the end of the day, so the minutes are forced to 00
                	 if(li == 24) {
                		 // Typing 24 overwrites any minutes, so 24:30 becomes 24:00. It then asks
                		 // for focus back on the hours field, and the result depends on whether
                		 // focus is there when checked.
                		 moMinuten.setText("00");
                		 moStunden.requestFocusInWindow();
                		 if (moStunden.hasFocus()) {
                			 return true;
                		 }
                		 else {
                			 return false;
                		 }
                	 }
                     // Hours outside 0 to 23 are rejected, and text that fails to parse also
                     // returns false.
                     if(li < 0 || li > 23) return false; 
                     else return true;
                 } catch (ParseException ex) {
                     return false;
                 }                
            }
        });
        // The minutes verifier is wrapped the same way, so the field's earlier verifier runs
        // before the range check.
        final InputVerifier loInputMinuten = moMinuten.getInputVerifier();
        
        moMinuten.setInputVerifier(new InputVerifier()
        {
            public boolean verify(JComponent poComp)
            {
                if(!loInputMinuten.verify(poComp)) return false;
                OCFormattedTextField loText = (OCFormattedTextField)poComp;
                try {
                	 int li = ((Number) loText.getFormat().parseObject(loText.getText())).intValue();
                	 // This compares the raw hour text, so only the exact string "24" triggers the
                	 // rule. While it holds, any minutes other than 0 are rejected.
                	 if (moStunden.getText().equals("24")) {
                		 if (li == 0) {
                			 return true;
                		 }
                		 else {
                			 return false;
                		 }
                	 }
                     if(li < 0 || li > 59) return false; 
                     else return true;
                 } catch (ParseException ex) {
                     return false;
                 }                
            }
        });
           
        add(moStunden);
        add(new JLabel(" : "));
        add(moMinuten);
        add(new JLabel(" " + JPOMessages.getString("l_Uhr")));
    }
    
    public void setEditable (boolean pbEditable) {
    	moMinuten.setEditable(pbEditable);
    	moStunden.setEditable(pbEditable);
    }

    
    /**
     * With false, selected text is drawn in the panel's background color and the normal text
     * color, so a selection does not stand out.
     */
    public void setShowsSelection(boolean pbShows) {
        if (pbShows) {
        	moStunden.setSelectionColor(DEFSELCOL);
        	moMinuten.setSelectionColor(DEFSELCOL);
        	moStunden.setSelectedTextColor(DEFSELTEXTCOL);
        	moMinuten.setSelectedTextColor(DEFSELTEXTCOL);
        }
        else {
               	moStunden.setSelectionColor(DEFBACKCOL);
            	moMinuten.setSelectionColor(DEFBACKCOL);
            	moStunden.setSelectedTextColor(DEFTEXTCOL);
            	moMinuten.setSelectedTextColor(DEFTEXTCOL);
        }
    }
    
    /**
     * Both texts are parsed with Integer.parseInt, and a field that cannot be parsed stays at -1.
     */
    public Date getDate () throws Exception {
    	int liStunden = -1;
    	int liMinuten = -1;
    	try {
    		liStunden = Integer.parseInt(moStunden.getText());
    	} catch(NumberFormatException e) {
    		
    	}
		
		try {
    		liMinuten = Integer.parseInt(moMinuten.getText());
    	} catch(NumberFormatException e) {

    	}
    	
    	boolean lbSetForeward = false;
    	// Hour 24 cannot be set on a non-lenient calendar. It is therefore changed to 23, and the
    	// resulting time is passed to PO2WorkCalendar.setForwardToMidnight.
    	if ( liStunden == 24) {
    		liStunden = 23;
    		lbSetForeward = true;
    	}
    	
    	Calendar loCal = Calendar.getInstance();
    	// clear() removes the current date, so only hour and minute are set and every other field
    	// keeps the calendar's cleared default.
    	loCal.clear();
    	// The calendar is non-lenient, so a -1 from one unparsable field makes getTime throw
    	// instead of rolling over. This is why the method declares Exception.
    	loCal.setLenient(false);
    	loCal.set(Calendar.HOUR_OF_DAY,liStunden);
    	loCal.set(Calendar.MINUTE,liMinuten);
    	
    	if (lbSetForeward) {
    		loCal.setTime(PO2WorkCalendar.setForwardToMidnight(loCal.getTime()));
    	}
    	
    	// null is returned only when both fields failed to parse, and getTime is then never
    	// called. For example, "8" and "5" give 08:05.
    	return liStunden == -1 && liMinuten == -1 ? null : loCal.getTime();
    }
    
    /**
     * The hour and minute come from the given Date. Seconds and milliseconds matter only for the
     * end-of-day check.
     */
    public void setDate(Date poInput) {
    	Calendar cal = Calendar.getInstance();
    	cal.clear();
    	cal.setTime(poInput);
    	
    	// 23:59:59.999 is shown as 24:00
    	if (cal.get(Calendar.HOUR_OF_DAY) == 23 && cal.get(Calendar.MINUTE) == 59 &&cal.get(Calendar.SECOND) == 59 && cal.get(Calendar.MILLISECOND) == 999) {
    		moMinuten.setText("00");
    		moStunden.setText("24");
    	}
    	else {
    		// Minutes are written unpadded, so 9:05 shows as "9" and "5".
    		moMinuten.setText("" + cal.get(Calendar.MINUTE));
    		moStunden.setText("" + cal.get(Calendar.HOUR_OF_DAY));
    	}
    	
    	
    }
    
    /**
     * The method is synchronized on this chooser. Each field's existing listeners are compared
     * with equals, so adding the same listener twice still leaves one registration per field.
     */
    public synchronized void addFocusListenerToTextFields(FocusListener poListener) {
    	boolean lbContainsListener = false;

    	for(FocusListener loListener : moMinuten.getFocusListeners()) {
    		if(loListener.equals(poListener)) 
    			lbContainsListener = true;
    	}
    	if (!lbContainsListener)
    	moMinuten.addFocusListener(poListener);
    	
    	lbContainsListener = false;
    	
    	for(FocusListener loListener : moStunden.getFocusListeners()) {
    		if(loListener.equals(poListener))
    			lbContainsListener = true;
    	}
    	
    	if (!lbContainsListener)
    		moStunden.addFocusListener(poListener);
    }

}
