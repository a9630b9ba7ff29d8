/*
 * Abstract base for extended-search dialogs: its constructors only forward their owner, title and
 * modality to JOCDialog, and each subclass supplies showIt, which displays the dialog and returns
 * its search result as a string.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.dialog.JOCDialog;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Subclasses must implement showIt; construction choices are just the JOCDialog variants below.
 */
public abstract class PODialogExtSearchBase extends JOCDialog{
    
    /** Creates a new instance of PODialogExtSearchBase */
    public PODialogExtSearchBase() {
    }
    
    public PODialogExtSearchBase(Frame frame, boolean bool) {
        super(frame, bool);
    }
    
    /**
     * Zeigt den Dialog an (ShowIt-Pattern)
     * @return ein XML-FilterCriteria-Fragment.
     */
    public abstract String showIt();

        
    public PODialogExtSearchBase(Frame frame, String title, boolean modal) {
    	super(frame, title, modal);
    }
    
    public PODialogExtSearchBase(Frame frame) {
    	super(frame);
    }
    
    public PODialogExtSearchBase(Dialog dlg, String title, boolean modal) {
        super(dlg, title, modal);
    }
    
    public PODialogExtSearchBase(Dialog dlg, boolean modal) {
        super(dlg, modal);
    }
}
