/*
 * Couples a checkbox to one component or a list of components. On each action event from the
 * checkbox, every target is enabled, and made editable, only while the box is checked. Text
 * components also switch their selection and selected-text colours between the dialog's selection
 * constants and its background and text constants. Time choosers are set editable and then
 * adjusted by the dialog when the box is checked. When it is unchecked, they are reset to a
 * cleared calendar date and locked. The constructors register the listener themselves, and targets
 * are not updated before the first action.
 */
package de.eltevio.planout.ressourceManager.workcalendar;

import de.eltevio.common.gui.OCTimeChooser;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

class LocalEnabler
    implements ActionListener {
    
    /**
     * Each constructor sets only one of moTarget and moTargetList, and the other stays null.
     */
    private JCheckBox moSource;
    private JComponent moTarget;
    private PODialogEditWorkcalendarDays moDialog;
    private List<JComponent> moTargetList;

    public LocalEnabler( JCheckBox poBox, JComponent poComp, PODialogEditWorkcalendarDays poDialog ) {
        moSource = poBox;
        moTarget = poComp;
        moDialog = poDialog;
        moSource.addActionListener( this );
    }

    public LocalEnabler( JCheckBox poBox, List<JComponent> poCompList, PODialogEditWorkcalendarDays poDialog ) {
        moSource = poBox;
        moTargetList = poCompList;
        moDialog = poDialog;
        moSource.addActionListener( this );
    }
    
    public void actionPerformed( java.awt.event.ActionEvent poAEvent ) {
    	// A single target takes precedence, and a null or empty list leaves nothing to update.
    	if (null != moTarget) {
	       	setEditableOrEnabled(moSource, moTarget);
    	}
    	else 
    		if (null != moTargetList && moTargetList.size() > 0) {
    			for (JComponent loComp : moTargetList) {
    		       	setEditableOrEnabled(moSource, loComp);
    			}
    		}
    }

    private void setEditableOrEnabled(JCheckBox poSource, JComponent poTarget) {
        if( poTarget instanceof JTextComponent ) {
	       ((JTextComponent)poTarget).setSelectionColor( (poSource.isSelected())?PODialogEditWorkcalendarDays.DEFSELCOL:PODialogEditWorkcalendarDays.DEFBACKCOL );
	       ((JTextComponent)poTarget).setSelectedTextColor( (poSource.isSelected())?PODialogEditWorkcalendarDays.DEFSELTEXTCOL:PODialogEditWorkcalendarDays.DEFTEXTCOL );
	       ((JTextComponent)poTarget).setEditable( poSource.isSelected() );
	    } else if( poTarget instanceof OCTimeChooser) {
	       ((OCTimeChooser)poTarget).setShowsSelection( poSource.isSelected() );
	       // Editable is set before adjustDateField, so the dialog adjusts a chooser that is
	       // already editable.
	       if( poSource.isSelected() ) {
		           ((OCTimeChooser)poTarget).setEditable( poSource.isSelected() );
	    	   moDialog.adjustDateField((OCTimeChooser)poTarget);
		       } else {
		           // A cleared GregorianCalendar gives the start of the epoch in the default time
		           // zone, which becomes the chooser's date.
		           java.util.Calendar loCal = new java.util.GregorianCalendar();
		           loCal.clear();
			       ((OCTimeChooser)poTarget).setDate(loCal.getTime());
		           ((OCTimeChooser)poTarget).setEditable( poSource.isSelected() );
		       }
	    }
        // Runs for every target type, after any type-specific handling.
        poTarget.setEnabled( poSource.isSelected() );
    }
}
