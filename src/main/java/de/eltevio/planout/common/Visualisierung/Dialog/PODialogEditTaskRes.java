/*
 * Wraps a task-resource editing panel in a modal OK/Cancel dialog and copies the panel's values
 * back into a process resource when the user confirms. The panel comes from a user-exit script
 * class if one can be built, otherwise the default panel. showIt fills the panel from the passed
 * resource, then blocks in show() until a button or closing the window disposes the dialog. The
 * button handlers set mCanceled before disposing, and showIt reads it afterwards to decide whether
 * to write back and what to return.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.gui.OCButton;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.python.userexit.TaskResCreateEditPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.log4j.Category;

public class PODialogEditTaskRes extends PODialog
{
    private static Category LOG = OCLogCategory.getInstance(PODialogEditTaskRes.class);

    BorderLayout borderLayout1 = new BorderLayout();
    JPanel moPanelOk = new JPanel();
    JButton ButtonOk = new OCButton();
    JButton ButtonAbort = new OCButton();
    /**
     * Assigned once in jbInit through factoryPanelEditTaskRes, so it may be a script-supplied
     * subclass; every field access and data transfer goes through it.
     */
    POPanelEditTaskRes moPanelData;
    PCCProcessResource mData;
    
	//Common fields
    protected boolean	mCanceled = true;

	/**
	 * Builds, sizes and centres the dialog; any exception is only logged, so construction still
	 * completes with a possibly partly built dialog.
	 */
	private void init()
	{
        try {
            jbInit();
            pack();
            moveCenterOnParent();
        }
        catch(Exception e) {
        	LOG.error(e, e);
        }
	}
	
    public POPanelEditTaskRes getTaskResPanel() {
		return moPanelData;
	}

	
    /**
     * Constructor for the PODialogEditTaskRes object
     *
     * @param   poIdent  identifier passed to the dialog.
     * @param   parent   parent of dialog.
     */
    public PODialogEditTaskRes( POIdentifier poIdent, JDialog parent )
    {
        super( poIdent, parent, "", true );
        init();
    }
    
    public PODialogEditTaskRes( POIdentifier poIdent, JFrame parent )
    {
        super( poIdent, parent, "", true );
        init();
    }
    
    /**
     * Create components
     *
     * @exception  Exception  if something went wrong.
     */
    private void jbInit()
        throws Exception
    {
    	// Created first because the window listener, the layout and showIt all dereference
    	// moPanelData.
    	moPanelData = factoryPanelEditTaskRes(moIdentifier);
    	
        this.addWindowListener( new WindowAdapter()
                {
        			public void windowOpened( WindowEvent e )
                    {
        				// If the resource ID field can take focus it gets it, otherwise focus
        				// starts on the intensity field.
        				if (moPanelData.moResID.isFocusTraversable())
        					moPanelData.moResID.requestFocus();
        				else
        					moPanelData.moIntensity.requestFocus();
                    }
                } );

        
        getContentPane().setLayout( borderLayout1 );
        // Makes Enter inside the dialog trigger the OK handler.
        this.getRootPane().setDefaultButton( ButtonOk );
        
        ButtonOk.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    ButtonOk_actionPerformed( e );
                }
            } );
        ButtonOk.setText( JPOMessages.getString( "b_OK" ) );
        ButtonOk.setActionCommand( "ButtonOk" );
        ButtonOk.setPreferredSize( new Dimension( 100, 30 ) );
        
        ButtonAbort.addActionListener( new java.awt.event.ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    ButtonAbort_actionPerformed( e );
                }
            } );
        ButtonAbort.setText( JPOMessages.getString( "b_Abbrechen" ) );
        ButtonAbort.setActionCommand( "ButtonAbort" );
        ButtonAbort.setPreferredSize( new Dimension( 100, 30 ) );
        
        getContentPane().add( moPanelOk, BorderLayout.SOUTH );
        moPanelOk.add( ButtonOk, null );
        moPanelOk.add( ButtonAbort, null );
        
        getContentPane().add(moPanelData, BorderLayout.CENTER);
        moPanelData.fillPanelDemandAuto ();
  }

    void ButtonOk_actionPerformed(ActionEvent e)
    {
		// Failed validation returns early, leaving the dialog open and mCanceled unchanged.
		if (!moPanelData.checkInput ())
			return;

		// Must be set before dispose so showIt, resuming after the modal show(), sees the
		// confirmation.
		mCanceled = false;    
    	dispose();
    }

    void ButtonAbort_actionPerformed(ActionEvent e)
    {
		mCanceled = true;
    	dispose();
    }

    public boolean showIt (PCCProcessResource pr,  boolean pbIsSumTask, boolean pbIsAdding)
    {
    	return showIt(pr, pbIsSumTask, pbIsAdding, false);
    }
    
    public boolean showIt (PCCProcessResource pr,  boolean pbIsSumTask, boolean pbIsAdding, boolean pbSelAuto)
    {
    	pack();
    	// Sets the title per call, so one dialog instance can serve both adding and editing.
    	mData = pr;
    	setTitle(pbIsAdding?JPOMessages.getString("l_Neue_Ressourcezuordnung"):JPOMessages.getString("l_Ressourcezuordnung_bearbeiten"));
    	moPanelData.writeDataToPanel(pr, !pbIsSumTask );
    	// The resource can only be chosen when adding; edits keep the assigned resource.
    	moPanelData.enableResourceField(pbIsAdding);
        if (pbIsAdding) {
        	moPanelData.moResCheckBox.setVisible(true);
            // Only when adding, and only if the application property equals the yes value, is the
            // checkbox forced on.
            if (new POApplicationProperties().checkValue(POApplicationProperties.PROP_TASK_ADD_FREE_RES_ONLY, POApplicationProperties.PROPVAL_YES)) {
            	moPanelData.moResCheckBox.setSelected(false);
            	// Clearing first guarantees doClick leaves the box selected and fires its
            	// listeners, whatever its previous state.
            	moPanelData.moResCheckBox.doClick();     
            }
        }
        setModal (true);
    	if (pbSelAuto)
    		getTaskResPanel().selectAutoDemand();
    	
    	// Blocks here because the dialog is modal; it returns once a handler calls dispose().
    	show ();
    	//Modal
        if (!mCanceled) {
            try {
            	// A POException is only logged, and showIt still returns true, so the resource may
            	// be partly updated.
            	moPanelData.writeDataToTaskRes (pr);
            }
            catch(POException ex) {
            	LOG.error(ex, ex);
            }
    	}
        hide();    	
        return !mCanceled;
    }

 	/**
	 * Converts from minutes in thousend to standard hours with floating point rounding
     *
	 * @param mins The date in minutes to be converted in float
	 * @return long min*1000 to float hours
	 */
	protected float convertMinKToHour ( long mins )
	{
		// Thousandths of a minute to hours, e.g. 90000 / 1000 / 60 = 1.5 hours.
		return mins / 1000.0F / 60.0F;
	}
	
	/**
	 * Converts from standard hours with floating point rounding to minutes in thousend
     *
	 * @param hour The date in float hours to be converted in minutes
	 * @return long min*1000 of hours
	 */
	protected long convertHourToMinK	( float hour )
	{
		// E.g. 1.5 hours becomes 1.5 * 60000 = 90000; the cast truncates any fraction toward zero.
		hour *= 60 * 1000;
		return (long) hour;
	}
	
    /**
     * Detect an escape key pressed.
     *
     * @param e the key event to check.
     */
    void this_keyPressed( KeyEvent e )
    {
        // Escape disposes without touching mCanceled, so the outcome stays at its current value;
        // Enter or Return counts as confirmation and skips checkInput.
        int ch = (int) e.getKeyChar();

        // escape key?
        if( ch == 27 ) {
            // close Dialog
        	dispose();
        }
        // enter or return key ?
        if( ch == 10 || ch == 13 ) {
        	mCanceled = false;
        	dispose();
        }
    }
    
    public void dialogClosing()
    {
        // Closing the window is handled exactly like Cancel, so showIt returns false.
        ButtonAbort_actionPerformed(null);
    }
 
    /**
     * Factory um entweder Panel aus Userexit zu laden oder dessen Standard
     * 
     * @param poIdentifier
     * @return POPanelEditTaskRes
     */
    public static POPanelEditTaskRes factoryPanelEditTaskRes(POIdentifier poIdentifier) {
    	POPanelEditTaskRes loPanel = null;
    	try {
    		TaskResCreateEditPanel loSkript = new TaskResCreateEditPanel();
    		// With no script, or a null panel class, loPanel stays null and the default panel is
    		// used.
    		if (loSkript.existsSkript()) {
                Class loPanelClass = loSkript.getPanelClass();
    			if (null != loPanelClass) {
    				// The script class needs a public constructor taking one POIdentifier and must
    				// be a POPanelEditTaskRes, otherwise an exception is logged and the default is
    				// used.
    				Constructor loCons = loPanelClass.getConstructor(new Class[] {POIdentifier.class});
    				loPanel = (POPanelEditTaskRes) loCons.newInstance(new Object[] {poIdentifier});
    			}
    		}
    	} catch (Exception ex) {
    		LOG.error(ex, ex);
    		loPanel = null;
    	}
    	// Ensures a non-null panel is always returned.
    	if (loPanel == null) {
    		loPanel = new POPanelEditTaskRes(poIdentifier);
    	}    	
    	return loPanel;
    }
}
