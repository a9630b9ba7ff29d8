/*
 * Shows and edits a task's scheduling constraints as six checkbox and date-field pairs: earliest
 * and latest start (FAZ, SAZ), earliest and latest end (FEZ, SEZ), and a fixed start and end. It
 * places these above a nested POPanelTaskBasicDates panel. writeDataToPanel reads the task's
 * schedule-type bits and dates into the widgets and keeps the task in moTask. checkInput should
 * pass before writeDataToTask turns the checked boxes back into bits and dates on that same task.
 * Clicking a checkbox keeps the two families apart: a FAZ/FEZ/SAZ/SEZ box clears the fixed pair,
 * and a fixed box clears the four bounds. mbEnabled, set by enableAll, decides whether a checked
 * box's field becomes editable.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.gui.POCheckBox;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class POPanelTaskDates extends POPanel {

    private static Category LOG = 
        OCLogCategory.getInstance(POPanelTaskDates.class); 

    /**
     * Last value passed to enableAll. The checkbox handlers and writeDataToPanel enable a checked
     * box's field only when this is true, so a read-only panel stays read-only.
     */
    protected boolean mbEnabled = true;
    /**
     * Task loaded by writeDataToPanel. writeDataToTask writes into it, so writeDataToPanel must
     * run first.
     */
    protected JPOInterfaceProcess moTask; 
    /**
     * Titled group holding the six constraints. It is declared before the checkboxes because their
     * identifiers are built from it during field initialisation.
     */
    protected POPanel moPanelLimits = 
        new POPanel(new POIdentifier(this, "Einschränkungen"));

    protected POPanelTaskBasicDates moPanelDates;
    
    OCDateInputField tFEZ = new OCDateInputField();
    OCDateInputField tFAZ = new OCDateInputField();
    OCDateInputField tSEZ = new OCDateInputField();
    OCDateInputField tSAZ = new OCDateInputField();
    OCDateInputField tStartFix = new OCDateInputField();
    OCDateInputField tEndFix = new OCDateInputField();
    /**
     * Each checkbox is constructed with the date field it belongs to. Its action listener, wired
     * in jbInit, applies the exclusion rules between the two constraint families.
     */
    POCheckBox chSEZ = 
        new POCheckBox(
            new POIdentifier(moPanelLimits,"Ende nicht später als"), 
            null, 
            new JComponent[]{tSEZ});
    POCheckBox chStart = 
        new POCheckBox(
            new POIdentifier(moPanelLimits, "Muss beginnen am"), 
            null, 
            new JComponent[]{tStartFix});
    POCheckBox chFEZ = 
        new POCheckBox(
            new POIdentifier(moPanelLimits, "Ende nicht früher als"),
            null, 
            new JComponent[]{tFEZ});
    POCheckBox chEnd = 
        new POCheckBox(
            new POIdentifier(moPanelLimits, "Muss enden am"),
            null, 
            new JComponent[]{tEndFix});
    POCheckBox chSAZ = 
        new POCheckBox(
            new POIdentifier(moPanelLimits,"Anfang nicht später als"), 
            null, 
            new JComponent[]{tSAZ});
    POCheckBox chFAZ = 
        new POCheckBox(
            new POIdentifier(moPanelLimits,"Anfang nicht früher als"), 
            null, 
            new JComponent[]{tFAZ});

    /**
     * Errors from building the layout are only logged, so the panel can end up partly built.
     */
    public POPanelTaskDates(POIdentifier poIdent) {
        super(poIdent);
		try {
			jbInit();
		} catch (Exception e) {
			LOG.error(e,e);
		}
    }
    protected void jbInit()throws Exception {
        this.setLayout(new GridBagLayout());
        
        // The basic dates panel shares this panel's identifier and is placed above the constraints
        // group.
        this.moPanelDates = new POPanelTaskBasicDates(this.moIdentifier);

        moPanelLimits.setLayout(new GridBagLayout());
        moPanelLimits.setBorder(
            BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                JPOMessages.getString("l_Einschraenkungen")));


        chSEZ.setText(JPOMessages.getString("l_Ende_nicht_spaeter_als"));
        chSEZ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chSEZ_actionPerformed(e);
                }
            });
        chStart.setText(JPOMessages.getString("l_muss_beginnen_am"));
        chStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chStart_actionPerformed(e);
            }
            });
        chFEZ.setText(JPOMessages.getString("l_Ende_nicht_frueher_als"));
        chFEZ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chFEZ_actionPerformed(e);
            }
            });
        chEnd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chEnd_actionPerformed(e);
            }
            });
        chEnd.setText(JPOMessages.getString("l_muss_enden_am"));
        chSAZ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chSAZ_actionPerformed(e);
            }
            });
        chSAZ.setText(JPOMessages.getString("l_Anfang_nicht_spaeter_als"));
        chFAZ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chFAZ_actionPerformed(e);
            }
            });
        chFAZ.setText(JPOMessages.getString("l_Anfang_nicht_frueher_als"));
        
        
        
        
        
    
        // The constraints group is a two-column grid. Each row of checkboxes is followed by a row
        // holding their date fields: FAZ/FEZ, then SAZ/SEZ, then fixed start/end. x is reset for
        // every row, and the second cell of each row advances y.
        int x;
        int y;
        x=0;y=0;
        // Checkboxes keep their natural size with weightx 0. The date fields below them take
        // weightx 1 and HORIZONTAL fill, so the fields absorb the extra width.
        moPanelLimits.add(
            chFAZ, 
            new GridBagConstraints(x++, y, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 
                0));
        moPanelLimits.add(
            chFEZ, 
            new GridBagConstraints(x++, y++, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 
                0));

        //Zeile 2:
        x=0;
        moPanelLimits.add(
            tFAZ, 
            new GridBagConstraints(x++, y, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 5, 5), 0, 0));
        moPanelLimits.add(
            tFEZ, 
            new GridBagConstraints(x++, y++, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 5, 5), 0, 0));

        //Zeile 3:
        x=0;
        moPanelLimits.add(
            chSAZ, 
            new GridBagConstraints(x++, y, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 
                0));
        moPanelLimits.add(
            chSEZ, 
            new GridBagConstraints(x++, y++, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
                 0));

        //Zeile 4:
        x=0;
        moPanelLimits.add(
            tSAZ, 
            new GridBagConstraints(x++, y, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 5, 5), 0, 0));
        moPanelLimits.add(
            tSEZ, 
            new GridBagConstraints(x++, y++, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 5, 5), 0, 0));
        
        //Zeile 5:
        x=0;
        moPanelLimits.add(
            chStart, 
            new GridBagConstraints(x++, y, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 
                0));
        moPanelLimits.add(
            chEnd, 
            new GridBagConstraints(x++, y++, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 
                0));
        
        
        //Zeile 6:
        x=0;
        moPanelLimits.add(
            tStartFix, 
            new GridBagConstraints(x++, y, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 5, 5), 0, 0));
        moPanelLimits.add(
            tEndFix, 
            new GridBagConstraints(x++, y++, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 5, 5), 0, 0));

        
        // Outer layout: the basic dates go in row 1 and the constraints in row 2. Only the
        // constraints group has weighty 1, so it takes any extra height.
        x=0;y=1;
        
        

        
        this.add(
            this.moPanelDates, 
            new GridBagConstraints(
                x, y++, 1, 1, 1, 0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
        this.add(
            this.moPanelLimits, 
            new GridBagConstraints(0, y++, 1, 1, 1, 1, 
                GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));


        // Tab order moves down each pair before going to the next pair: checkbox, its field, then
        // the right-hand checkbox and its field.
        chFAZ.setNextFocusableComponent(tFAZ);
        tFAZ.setNextFocusableComponent(chFEZ);
        chFEZ.setNextFocusableComponent(tFEZ);
        tFEZ.setNextFocusableComponent(chSAZ);
        chSAZ.setNextFocusableComponent(tSAZ);
        tSAZ.setNextFocusableComponent(chSEZ);
        chSEZ.setNextFocusableComponent(tSEZ);
        tSEZ.setNextFocusableComponent(chStart);
        chStart.setNextFocusableComponent(tStartFix);
        tStartFix.setNextFocusableComponent(chEnd);
        chEnd.setNextFocusableComponent(tEndFix);
        
        
    
    }
    /**
     * chFrueh and chSpaet are not wired to any component in jbInit. Their handlers reset every
     * constraint.
     */
    void chFrueh_actionPerformed(ActionEvent e) {
        setChanges_frueh_spaet();
    }
    
    void chSpaet_actionPerformed(ActionEvent e) {
        setChanges_frueh_spaet();
    }
    
    /**
     * The FAZ, FEZ, SAZ and SEZ handlers all run the same routine, so one click re-checks all four
     * fields.
     */
    void chFEZ_actionPerformed(ActionEvent e) {
        setChanges_FAZ_FEZ_SAZ_SEZ();
    }
    
    void chFAZ_actionPerformed(ActionEvent e) {
        setChanges_FAZ_FEZ_SAZ_SEZ();
    }
    
    /**
     * Both fixed-date checkboxes run setChanges_fix, which clears the four bound constraints.
     */
    void chEnd_actionPerformed(ActionEvent e) {
        setChanges_fix();
    }
    
    void chStart_actionPerformed(ActionEvent e) {
        setChanges_fix();
    }
    
    void chSAZ_actionPerformed(ActionEvent e) {
        setChanges_FAZ_FEZ_SAZ_SEZ();
    }
    
    void chSEZ_actionPerformed(ActionEvent e) {
        setChanges_FAZ_FEZ_SAZ_SEZ();
    }
    
    
    /**
     * Unchecks all six constraints, empties their fields and disables them. Exceptions are logged,
     * not thrown.
     */
    void setChanges_frueh_spaet() {
		try {
	        this.chFAZ.setSelected(false);
			this.tFAZ.setValue(null);
	        this.tFAZ.setEnabled(false);
			this.chFEZ.setSelected(false);
	        this.tFEZ.setValue(null);
	        this.tFEZ.setEnabled(false);
			this.chSAZ.setSelected(false);
			this.tSAZ.setValue(null);
	        this.tSAZ.setEnabled(false);
			this.chSEZ.setSelected(false);
	        this.tSEZ.setValue(null);
	        this.tSEZ.setEnabled(false);
			this.chStart.setSelected(false);
	        this.tStartFix.setValue(null);
	        this.tStartFix.setEnabled(false);
			this.chEnd.setSelected(false);
	        this.tEndFix.setValue(null);
	        this.tEndFix.setEnabled(false);
        } catch(Exception ex) {
    		LOG.fatal(JPOMessages.getString("e_Interner_Fehler_beim"), ex);
        }
    }
    
    
    /**
     * Used for the FAZ/FEZ/SAZ/SEZ family. It first drops the fixed start and end, including their
     * values, so the two families are never both checked through this path.
     */
    void setChanges_FAZ_FEZ_SAZ_SEZ() {
		try {
			this.chStart.setSelected(false);
	        this.tStartFix.setValue(null);
	        this.tStartFix.setEnabled(false);
			this.chEnd.setSelected(false);
	        this.tEndFix.setValue(null);
	        this.tEndFix.setEnabled(false);
	        // A field is enabled only if its box is checked and the panel is enabled. Unchecking a
	        // box disables its field but keeps the date it holds.
	        if(this.chFAZ.isSelected()) {
	            this.tFAZ.setEnabled(this.mbEnabled);
	        } else {
	            this.tFAZ.setEnabled(false); 
	        }
			if(this.chFEZ.isSelected()) {
	            this.tFEZ.setEnabled(this.mbEnabled);
	        } else {
	            this.tFEZ.setEnabled(false);
	        }
			if(this.chSAZ.isSelected()) {
	            this.tSAZ.setEnabled(this.mbEnabled);
	        } else {
	            this.tSAZ.setEnabled(false);
	        }
			if(this.chSEZ.isSelected()) {
	            this.tSEZ.setEnabled(this.mbEnabled);
	        } else {
	            this.tSEZ.setEnabled(false);
	        }
            
        } catch(Exception ex) {
    		LOG.fatal(JPOMessages.getString("e_Interner_Fehler_beim"), ex);
        }
            
    }
    
    
    /**
     * Mirror of setChanges_FAZ_FEZ_SAZ_SEZ. It unchecks and clears the four bounds, then enables
     * each fixed field only if its box is checked and mbEnabled is true.
     */
    void setChanges_fix() {
		
        try {
            this.chFAZ.setSelected(false);
            this.tFAZ.setValue(null);
            this.tFAZ.setEnabled(false);
            this.chFEZ.setSelected(false);
            this.tFEZ.setValue(null);
            this.tFEZ.setEnabled(false);
            this.chSAZ.setSelected(false);
            this.tSAZ.setValue(null);
            this.tSAZ.setEnabled(false);
            this.chSEZ.setSelected(false);
            this.tSEZ.setValue(null);
            this.tSEZ.setEnabled(false);
            if(this.chStart.isSelected()) {
                this.tStartFix.setEnabled(this.mbEnabled);
            } else {
                this.tStartFix.setEnabled(false);
            }
            if(this.chEnd.isSelected()) {
                this.tEndFix.setEnabled(this.mbEnabled);
            } else {
                this.tEndFix.setEnabled(false);
            }
			
        } catch(Exception ex) {
    		LOG.fatal(JPOMessages.getString("e_Interner_Fehler_beim"), ex);
        }
            
    }
    
    /**
     * Toggles every checkbox and date field, plus the basic dates panel. Enabling turns on all six
     * date fields, whatever state their boxes are in.
     */
    public void enableAll(boolean pbEnable) {
        this.mbEnabled = pbEnable;
        this.tFEZ.setEnabled(pbEnable);
        this.tSAZ.setEnabled(pbEnable);
        this.tStartFix.setEnabled(pbEnable);
        this.chSEZ.setEnabled(pbEnable);
        this.tFAZ.setEnabled(pbEnable);
        this.chStart.setEnabled(pbEnable);
        this.chFEZ.setEnabled(pbEnable);
        this.chEnd.setEnabled(pbEnable);
        this.tEndFix.setEnabled(pbEnable);
        this.chSAZ.setEnabled(pbEnable);
        this.tSEZ.setEnabled(pbEnable);
        this.chFAZ.setEnabled(pbEnable);
        this.moPanelDates.enableAll(pbEnable);
    }
	
	/**
	 * Disables all fields first. Each set bit then checks its box, loads its date and enables the
	 * field according to mbEnabled. For example, a type of 0x14 (4|0x10) checks fixed start and
	 * FAZ.
	 */
	public void writeDataToPanel(JPOInterfaceProcess poTask) throws Exception {
        this.moTask=poTask;
               
        //initialisieren der Eingabefelder
        this.tFAZ.setEnabled(false);
        this.tFEZ.setEnabled(false);
        this.tSAZ.setEnabled(false);
        this.tSEZ.setEnabled(false);
        this.tStartFix.setEnabled(false);
        this.tEndFix.setEnabled(false);
        
        
        // Bit layout: 4 fixed start; 8 fixed end; 0x10 FAZ; 0x20 SAZ; 0x40 FEZ; 0x80 SEZ.
        long ln_tb = poTask.getScheduleCalcType();
        //muss beginnen am
        if ((ln_tb&(4L))>0) {
            this.chStart.setSelected(true);
            this.tStartFix.setEnabled(this.mbEnabled);
            // The fixed start and end are read as Date objects directly. The four bounds go
            // through dateOfDay because they are stored as day numbers.
            this.tStartFix.setValue(poTask.getStartDateAsDate());
        }
        //muss enden am
        if ((ln_tb&(8L))>0) {
            this.chEnd.setSelected(true);
            this.tEndFix.setEnabled(this.mbEnabled);
            this.tEndFix.setValue(poTask.getEndDateAsDate());
        }
        if ((ln_tb&(0x10L))>0) {
            this.chFAZ.setSelected(true);
            this.tFAZ.setEnabled(this.mbEnabled);
            // FAZ, SAZ, FEZ and SEZ are stored as whole days since the epoch; e.g. 19000 days
            // is shown as local midnight of that day (dateOfDay).
            this.tFAZ.setValue(
                    dateOfDay(poTask.getFaz()));
        }
        if ((ln_tb&(0x20L))>0) {
            this.chSAZ.setSelected(true);
            this.tSAZ.setEnabled(this.mbEnabled);
            this.tSAZ.setValue(
                    dateOfDay(poTask.getSaz()));
        }
        if ((ln_tb&(0x40L))>0) {
            this.chFEZ.setSelected(true);
            this.tFEZ.setEnabled(this.mbEnabled);
            this.tFEZ.setValue(
                    dateOfDay(poTask.getFez()));
        }
        if ((ln_tb&(0x80L))>0) {
            this.chSEZ.setSelected(true);
            this.tSEZ.setEnabled(this.mbEnabled);
            this.tSEZ.setValue(
                    dateOfDay(poTask.getSez()));
        }
       // The basic dates panel gets the same task after the constraints are filled in.
       this.moPanelDates.writeDataToPanel(this.moTask);
    }
    
	/**
	 * The result comes only from the basic dates panel. Run checkInput first: a checked box with
	 * an empty field would return a null date here.
	 */
	public boolean writeDataToTask() throws Exception {
        POWorkCalendar loCal = JPOInterface.getInstance()
            .getAppExtension().getWorkCalendar();
        boolean lbReturn = false;
        // Built from zero, so only bits for boxes that are checked now reach the task. Any bit
        // outside these six is not carried over. An unchecked constraint clears its bit but leaves
        // the task's stored date as it is.
        long ln_tb = 0;
        if(this.chStart.isSelected()) {
            ln_tb |= (4L);
            // The fixed start stores the entered instant unchanged, time included.
            this.moTask.setStartDate(this.tStartFix.getDate().getTime());
            
        }
        //muss enden am
        if(this.chEnd.isSelected()) {
            ln_tb |= (8L);
              
            // The fixed end is not the entered instant. It is the time returned by getIntervalTo()
            // of the work calendar's day object for the entered date.
            this.moTask.setEndDate(
                loCal.getDayObject(
                        this.tEndFix.getDate()).getIntervalTo().getTime());
        }
        if(this.chFAZ.isSelected()) {
            ln_tb |= (0x10L);
            
            // The local calendar day of the entered date is stored (dayOf), so local midnight
            // east of UTC does not become the previous day.
            this.moTask.setFaz(
                dayOf(this.tFAZ.getDate()));
        }
        if(this.chSAZ.isSelected()) {
            ln_tb |= (0x20L);
            
            this.moTask.setSaz(
                dayOf(this.tSAZ.getDate()));
        }
        if(this.chFEZ.isSelected()) {
            ln_tb |= (0x40L);
            
            this.moTask.setFez(
                dayOf(this.tFEZ.getDate()));
        }
        if(this.chSEZ.isSelected()) {
            ln_tb |= (0x80L);
            
            this.moTask.setSez(
                dayOf(this.tSEZ.getDate()));
        }
        // The bits are written after all the dates.
        this.moTask.setScheduleCalcType(ln_tb);
        lbReturn|=this.moPanelDates.writeDataToTask();
        return lbReturn;
    }
    
	
	
    /**
     * Day since the epoch of the local calendar date of pdDate, e.g. local midnight of
     * 15.03.2024 in Berlin gives day 19797 like midnight UTC of that day.
     */
    private static long dayOf(Date pdDate) {
        return pdDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    /**
     * Local midnight of the day since the epoch, the date dayOf maps back to that day.
     */
    private static Date dateOfDay(long plDay) {
        // atStartOfDay with a zone falls back to the earliest valid local time if midnight does
        // not exist on a DST change day. dayOf still yields the same day in that case.
        return Date.from(LocalDate.ofEpochDay(plDay).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Actual dates are forwarded only while the basic dates panel is shown.
     */
    public void writeActualDatesToTask() {
        if (moPanelDates.isVisible()) {
            moPanelDates.writeActualDatesToTask();
        }
    }      
    
	/**
	 * Each checked constraint needs a date. The first gap shows one warning and returns false
	 * before the basic dates panel is checked. Unchecked boxes with empty fields pass.
	 */
	public boolean checkInput() {
        if ((this.chStart.isSelected() && this.tStartFix.getDate() == null)  
              || (this.chEnd.isSelected() && this.tEndFix.getDate() == null  )  
              || (this.chFAZ.isSelected() && this.tFAZ.getDate() == null  )  
              || (this.chSAZ.isSelected() && this.tSAZ.getDate() == null  )  
              || (this.chFEZ.isSelected() && this.tFEZ.getDate() == null  )  
              || (this.chSEZ.isSelected() && this.tSEZ.getDate() == null  )  
            ){
            JOCErrorHandler.showMessageDialog(
                this,
                JPOMessages.getString("mb_kein_Datum"),
                JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (!moPanelDates.checkInput()) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns the actual start from the basic dates panel, or null when that panel is hidden.
     * getTIEndDate does the same for the actual end.
     */
    public Date getTIStartDate() {
        if (moPanelDates.isVisible()) {
            return moPanelDates.moStartActual.getDate();
        }
        else {
            return null;
        }
    }
    
    public Date getTIEndDate() {
        if (moPanelDates.isVisible()) {
            return moPanelDates.moEndActual.getDate();
        }
        else {
            return null;
        }
    }
    
    
}
