/*
 * Swing panel for viewing and editing a project's common data: ID, short name, classification,
 * responsible person, an image-file marking, status, start and end dates, fixed and dispatched
 * flags, duration and template flags. Both constructors run jbInit, which builds the widgets on a
 * GridBagLayout inside a central panel, loads the responsible list from the database and then
 * applies the ID-visibility property. setValues copies a JPOInterfaceProject into the widgets, and
 * writeDataToProc copies the editable values back; a changed fixed flag is also pushed down to the
 * project's subprocesses. The marking can only be set through a file chooser on the "pics"
 * directory and cleared through a confirm dialog.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.util.OCFileFilter;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.beans.BDauerAuswahl;
import de.eltevio.planout.common.beans.POStatusSelect;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POButton;
import de.eltevio.planout.common.gui.POCheckBox;
import de.eltevio.planout.common.gui.POComboPanel;
import de.eltevio.planout.common.gui.PODateInputField;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * Subclasses can override jbInit and initDialogWithProps, and can use getYesNo and checkInput,
 * which are protected.
 */
public class PODialogProjectCommon extends POPanel {

	private static Category LOG = OCLogCategory.getInstance(PODialogProjectCommon.class);
	
	/**
	 * Read when each instance's field initializers run, so a changed value only affects panels
	 * created afterwards, because it is static.
	 */
	protected static int miShortNameLength = 60;
	/**
	 * Set by setResponsible and read by setValues, where 0 means no selection; setValues always
	 * calls setResponsible first, so the initial -1 never reaches the combo there.
	 */
	protected long mnResponsibleID = -1;
	//Dialog-Aufbau
	protected GridBagLayout gb = new GridBagLayout();
	protected GridBagLayout gb1 = new GridBagLayout();
	/**
	 * Reused for several components in turn; GridBagLayout.setConstraints stores a copy, so later
	 * changes to c do not move components that were already added.
	 */
	protected GridBagConstraints c = new GridBagConstraints();
	protected GridBagConstraints c1 = new GridBagConstraints();
	/**
	 * Created in jbInit and placed in the centre of this panel's BorderLayout; every input widget
	 * is added to it.
	 */
	protected JPanel Allgemein;
	protected JLabel moLabelResponisbe = new JLabel();
	protected JLabel moLabelID = new JLabel();
	protected JLabel jLabelStart = new JLabel();
	protected JLabel jLabelEnd = new JLabel();
	protected JLabel jLabelBedarf = new JLabel();
	protected JLabel jLabelStichwort = new JLabel();
	protected JLabel klass1 = new JLabel();
	protected JLabel jLabelEnd1 = new JLabel();
	protected JLabel moLabelStatus = new JLabel( JPOMessages.getString("l_Status") );
	protected JLabel moKennzeichenLabel = new JLabel( JPOMessages.getString( "l_com_DPC_kennzeichen"));
	//Dialog Inhalt
	protected OCTextfield tID = new OCTextfield();
	/**
	 * Field initializers run after the POPanel constructor returns, so getFullIdentifier() here
	 * sees the identifier passed to super(poIdent).
	 */
	protected POTextField tStichwort = new POTextField(new POIdentifier(getFullIdentifier(), "Stichwort"), miShortNameLength); //$NON-NLS-1$
	protected OCTextfield tKlass1 = new OCTextfield();
	protected PODateInputField tStart = new PODateInputField(new POIdentifier(getFullIdentifier(), "Startzeitpunkt")); //$NON-NLS-1$
	protected PODateInputField tEnd = new PODateInputField(new POIdentifier(getFullIdentifier(), "Endzeitpunkt")); //$NON-NLS-1$
	protected POComboPanel loResp;
	protected POStatusSelect moStatus;
	protected POCheckBox jcheckFixed = new POCheckBox(new POIdentifier(getFullIdentifier(), "Fixiert")); //$NON-NLS-1$
	protected POCheckBox jcheckDispatched = new POCheckBox(new POIdentifier(getFullIdentifier(), "Eingelastet")); //$NON-NLS-1$
	protected BDauerAuswahl moDuration = new BDauerAuswahl( new POIdentifier( getFullIdentifier(), "Dauer"), 8.0F, false, true );
	protected POCheckBox moTemplate = new POCheckBox( new POIdentifier( getFullIdentifier(), "Vorlage" ));
	protected POCheckBox moTemplateScheduling = new POCheckBox( new POIdentifier( getFullIdentifier(), "Vorlagenterminierung" ));
	protected OCTextfield moKennzeichenField = new OCTextfield();
	protected POButton selectKennzeich = new POButton( JPOMessages.getString( "b_com_DPC_waehlen" ), new POIdentifier( getFullIdentifier(), "Kennzeichen" ) );
	protected POButton deleteKennzeich = new POButton( JPOMessages.getString( "b_delete" ), new POIdentifier( getFullIdentifier(), "Kennzeichen_löschen" ) );

	/**
	 * Exceptions from jbInit are only logged, so a failure can leave the panel partly built.
	 */
	public PODialogProjectCommon() {
		super();
		try {
			jbInit();
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
	}

	public PODialogProjectCommon(POIdentifier poIdent) {
		super(poIdent);
		try {
			jbInit();
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 * Sets up the widgets, then lays them out, and calls initDialogWithProps last so that it can
	 * hide ID widgets that are already in place.
	 */
	protected void jbInit() throws Exception {

		Allgemein = new JPanel();
		setLayout(new BorderLayout(10, 10));

	 	Allgemein.setLayout(gb);
		
		// The ID is display-only: disabled and not editable, with black disabled text so it still
		// reads like normal text.
		tID.setEnabled(false);
		tID.setBorder(null);
		tID.setDisabledTextColor(Color.black);
		tID.setEditable(false);
		tID.setMinimumSize(new Dimension(75, 20));
		jLabelStichwort.setText(JPOMessages.getString("l_ShortNameProject"));
		moLabelID.setText(JPOMessages.getString("l_ID"));
		// Start and end dates are display-only as well; writeDataToProc never writes them back.
		tStart.setEnabled(false);
		tStart.setEditable(false);
		tStart.setDisabledTextColor(Color.black);
		tEnd.setEnabled(false);
		tEnd.setEditable(false);
		tEnd.setDisabledTextColor(Color.black);
		jLabelStart.setText(JPOMessages.getString("l_StartDate_Project"));
		jLabelStart.setBounds(new Rectangle(16, 155, 107, 17));
		jLabelEnd.setBounds(new Rectangle(16, 182, 107, 17));
		jLabelEnd.setText(JPOMessages.getString("l_EndDate_Project"));
		jLabelBedarf.setToolTipText("");
		jLabelBedarf.setText(JPOMessages.getString("l_Bedarf_Stunden"));
		jLabelBedarf.setBounds(new Rectangle(9, 52, 82, 22));
		moLabelResponisbe.setText(JPOMessages.getString("l_Verantwortlich"));
		moLabelResponisbe.setBounds(new Rectangle(16, 102, 107, 17));
		tKlass1.setPreferredSize(new Dimension(100, 20));
		klass1.setText(JPOMessages.getString("l_Klassifizierung_1"));
		moDuration.setPreferredSize(new Dimension(150, 20)); 
		jLabelEnd1.setText(JPOMessages.getString("l_Dauer"));
		moLabelStatus.setText( JPOMessages.getString("l_Status"));
		tStart.setNextFocusableComponent( tEnd );
		jcheckFixed.setText(JPOMessages.getString("l_fixiert"));
		jcheckDispatched.setText(JPOMessages.getString("l_eingelastet"));
		// Users cannot change the dispatched flag here; it shows what setValues loaded, and
		// writeDataToProc writes that same value back.
		jcheckDispatched.setEnabled(false);

	 	// If the database call fails, the error is logged and the vector stays empty, so the combo
	 	// is built with no entries.
	 	Vector loRespVec = new Vector();
		try {
			JPODataInterface db = JPOGetDBInterface.getDBInstance();
			loRespVec.addAll(db.readResponsibleMap().values());
		} catch(Exception ex) {
			LOG.error(JPOMessages.getString("e_DB_Instanz_nicht_vorhanden"), ex);
		}
		loResp = new POComboPanel(new POIdentifier(getFullIdentifier(), "Verantwortlicher"), loRespVec, 1, 2, 1, JPOMessages.getString("l_Verantwortlich")); //$NON-NLS-1$
		loResp.setPreferredSize(new Dimension(130, 20));
		
		moStatus = new POStatusSelect( JPOInterface.getAppExt().getStatusMapping(), new POIdentifier( getFullIdentifier(), "Status" ));

		tStichwort.addComponent(jLabelStichwort);
		tEnd.addComponent(jLabelEnd);
		tStart.addComponent(jLabelStart);
		selectKennzeich.setComponents( new JComponent[] { moKennzeichenField, moKennzeichenLabel, deleteKennzeich } );
		loResp.addComponent(moLabelResponisbe);
		moStatus.addComponent(moLabelStatus);
		moDuration.addComponent(jLabelEnd1);
		moTemplate.setText( JPOMessages.getString( "l_template" ) );
		moTemplateScheduling.setText( JPOMessages.getString( "scheduling_by_template" ) );
		
		add(Allgemein, BorderLayout.CENTER);
		
		// Rows use spaced gridy values (0, 10, 16, 20, 30, 50 ... 85), and GridBagLayout orders
		// rows by gridy and ignores gaps. For example, the marking row at gridy 16 appears between
		// the short name (10) and the classification (20). Labels take columns 0–1 and inputs
		// start at column 2.
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weighty = 0.0;
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		gb.setConstraints(moLabelID, c);
		Allgemein.add(moLabelID);
		// In this row the label spans only column 0, so column 1 stays empty next to the ID field.
		c.gridx = 2;
		c.gridwidth = 5;
		gb.setConstraints(tID, c);
		Allgemein.add(tID);
		c.insets = new Insets(5, 5, 5, 5);
		c.gridy = 10;
		c.gridx = 0;
		c.gridwidth = 2;
		gb.setConstraints(jLabelStichwort, c);
		Allgemein.add(jLabelStichwort);
		c.gridx = 2;
		c.gridwidth = 5;
		gb.setConstraints(tStichwort, c);
		Allgemein.add(tStichwort);
		c.gridy = 20;
		c.gridx = 0;
		c.gridwidth = 2;
		gb.setConstraints(klass1, c);
		Allgemein.add(klass1);
		c.gridx = 2;
		c.gridwidth = 5;
		gb.setConstraints(tKlass1, c);
		Allgemein.add(tKlass1);
		c.gridy = 30;
		c.gridx = 0;
		c.gridwidth = 2;
		gb.setConstraints(moLabelResponisbe, c);
		Allgemein.add(moLabelResponisbe);
		c.gridx = 2;
		c.gridwidth = 5;
		gb.setConstraints(loResp, c);
		Allgemein.add(loResp);
		// From here on, most components get their own GridBagConstraints instead of the shared c.
		Allgemein.add( moKennzeichenLabel, 
					   new GridBagConstraints( 0, 16, 2, 1, 0.0, 0.0, 
			        	 		   			   GridBagConstraints.WEST, GridBagConstraints.NONE,
			        	 		   			   new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		moKennzeichenField.setEditable( false );
		moKennzeichenField.setEnabled( false );
		// The marking field's weightx of 1.0 takes most of the spare width. The delete button
		// (0.7) and the select button (0.3) share the rest of the row at gridy 16.
		Allgemein.add( moKennzeichenField,
				   	   new GridBagConstraints( 2, 16, 2, 1, 1.0, 0.0, 
				   			   				   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								   			   new Insets( 2, 5, 2, 0 ), 0, 0 ) );
		deleteKennzeich.setMinimumSize( new Dimension(45, 20) );
		deleteKennzeich.setPreferredSize( new Dimension(45, 20) );
        deleteKennzeich.addActionListener(
          new ActionListener(){
            // Asks for confirmation only when the field holds text; the text is cleared only if
            // the user answers YES.
            public void actionPerformed(ActionEvent e){
              //Abfrage ob wirklich loeschen gewuenscht
              if( null != moKennzeichenField.getText() &&
            	  moKennzeichenField.getText().length() > 0 &&
            	  JOptionPane.showConfirmDialog(PODialogProjectCommon.this,
                               			  JPOMessages.getString( "msg_Kennz_loeschen_text" ),
                               			  JPOMessages.getString( "msg_Kennz_loeschen_titel" ),
                               			  JOptionPane.YES_NO_OPTION,
                               			  JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION ){
            	  moKennzeichenField.setText( null );
              }
            }
          });
	    Allgemein.add( deleteKennzeich,
				   	   new GridBagConstraints( 4, 16, 1, 1, 0.7, 0.0, 
				   			   				   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								   			   new Insets( 2, 5, 2, 0 ), 0, 0 ) );

	    selectKennzeich.addActionListener( 
	    		new ActionListener(){
	    			// Opens the file chooser through setKennzeichenField.
	    			public void actionPerformed( ActionEvent a ){
	    				PODialogProjectCommon.this.setKennzeichenField();
	    			}
	    		});
        selectKennzeich.setPreferredSize( new Dimension(50, 20) );
		Allgemein.add( selectKennzeich,
				   	   new GridBagConstraints( 5, 16, 1, 1, 0.3, 0.0, 
				   			   				   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								   			   new Insets( 2, 5, 2, 5 ), 0, 0 ) );
		Allgemein.add( moLabelStatus, 
					   new GridBagConstraints( 0, 50, 2, 1, 0.0, 0.0, 
			        	 		   			   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			        	 		   			   new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		Allgemein.add( moStatus, 
						   new GridBagConstraints( 2, 50, 5, 1, 1.0, 0.0, 
				        	 		   			   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				        	 		   			   new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		Allgemein.add( jLabelStart, 
					   new GridBagConstraints( 0, 60, 2, 1, 0.0, 0.0, 
			        	 		   			   GridBagConstraints.WEST, GridBagConstraints.NONE,
			        	 		   			   new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		// The start field spans columns 2–4, leaving column 5 free for the fixed checkbox in the
		// same row; the end row below repeats this with the dispatched checkbox.
		Allgemein.add( tStart,
					   new GridBagConstraints( 2, 60, 3, 1, 1.0, 0.0, 
							   				   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							   				   new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		Allgemein.add( jcheckFixed,
				
			   	   new GridBagConstraints( 5, 60, 1, 1, 0.0, 0.0, 
			   			   				   GridBagConstraints.WEST, GridBagConstraints.NONE,
							   			   new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		Allgemein.add( jLabelEnd, 
					   new GridBagConstraints( 0, 70, 2, 1, 0.0, 0.0, 
			        	 		   			   GridBagConstraints.WEST, GridBagConstraints.NONE,
			        	 		   			   new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		Allgemein.add( tEnd,
					   new GridBagConstraints( 2, 70, 3, 1, 1.0, 0.0, 
							   				   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							   				   new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		Allgemein.add( jcheckDispatched,
			   	   new GridBagConstraints( 5, 70, 1, 1, 0.0, 0.0, 
			   			   				   GridBagConstraints.WEST, GridBagConstraints.NONE,
							   			   new Insets( 5, 5, 5, 5 ), 0, 0 ) );

		// Goes back to the shared c for the duration row, which still carries the fill and insets
		// set at the top.
		c.gridy = 80;
		c.gridx = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		gb.setConstraints(jLabelEnd1, c);
		Allgemein.add(jLabelEnd1);
		c.gridx = 2;
		c.gridwidth = 5;
		c.gridheight = 1;
		gb.setConstraints(moDuration, c);
		Allgemein.add(moDuration);
		Allgemein.add( moTemplate,
 					   new GridBagConstraints( 2, 85, 5, 1, 0.0, 0.0, 
 							   				   GridBagConstraints.WEST, GridBagConstraints.NONE,
 							   				   new Insets( 5, 5, 5, 5 ), 1, 1 ) );
		// Shares row 85 with the template checkbox; it starts at column 4, while the template
		// checkbox starts at column 2.
		Allgemein.add( moTemplateScheduling,
				   	new GridBagConstraints( 4, 85, 5, 1, 0.0, 0.0,
				   							GridBagConstraints.WEST, GridBagConstraints.NONE,
				   							new Insets( 5, 5, 5, 5 ), 1, 1 ) );

		tStichwort.requestFocus();
		// Must come after the ID widgets have been added, because it only changes their
		// visibility.
		initDialogWithProps();
	}

	/**
	 * The responsible selection needs mnResponsibleID, so it comes right after setResponsible. A
	 * value of 0 clears the selection, and an ID the combo rejects is logged and also clears it.
	 */
	public void setValues(JPOInterfaceProject proc) {
		setID(proc.getID());
		setStichwort(proc.getName());
		setResponsible(proc.getVerantwortl());
		if(mnResponsibleID != 0) {
			try {
				loResp.setSelectedID(mnResponsibleID);
			} catch(Exception ex) {
				loResp.setSelectedIndex(-1);
				LOG.error(ex);
			}
		} else
			loResp.setSelectedIndex(-1);
		// A missing classification property shows as an empty field rather than leaving the
		// previous text.
		if( null != proc.getProperty( "up_klassifizierung1" )){
			tKlass1.setText( proc.getProperty( "up_klassifizierung1" )	);
		}else{
			tKlass1.setText( "" );
		}
		moTemplateScheduling.setSelected( proc.getUseTemplateScheduling() );
		// Start and end are millisecond values wrapped in Date objects for the date fields.
		long llStart = proc.getStartDateS();
		long llEnd = proc.getEndDateS();
		try {
			tStart.setValue(new Date(llStart));
			tEnd.setValue(new Date(llEnd));
			// Recomputes the duration before moDuration.init reads getDuration below. If a date
			// setter throws, this step is skipped, but the rest of the method still runs.
			proc.calcDurationFromChilds();
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}

		JPOInterface inter = JPOInterface.getInstance();
		// Each unit is shown unless its property is exactly "0". For example, units/hours = "0"
		// gives lb_showHours false, and a missing property gives true.
		boolean lb_showMinutes = getYesNo(inter.getProperty("units", "minutes"));
		boolean lb_showHours = getYesNo(inter.getProperty("units", "hours"));
		boolean lb_showBKT = getYesNo(inter.getProperty("units", "bkt"));
		boolean lb_showKT = getYesNo(inter.getProperty("units", "kt"));
		
		// Units are restricted before init applies the project's duration type, unit and value.
		moDuration.deactivateUnits(lb_showMinutes, lb_showHours, lb_showBKT, lb_showKT);

		moDuration.init( proc.getDurationType(), proc.getDurationUnit(), proc.getDuration() );
		moStatus.setStatus( (int)(proc.getStatus()) );
		jcheckFixed.setSelected(proc.getFixed());
		jcheckDispatched.setSelected(proc.getUseCapacity());
		moTemplate.setSelected( proc.isTemplate() );
		// Shows only the stored file name; setKennzeichenField resolves it against the "pics"
		// directory.
		moKennzeichenField.setText( proc.getProperty( "task_mark" ) );
	}

	/**
	 * Hides the template checkbox
	 */
	public void hideTemplateCheckbox(){
		// Only hides the checkbox; writeDataToProc still writes its selection state to the
		// project.
		moTemplate.setVisible( false );
	}
	
	/**
	 * Hides the ID label and field only when the property exists and equals PROPVAL_NO; a missing
	 * property leaves them visible. Any exception shows an error dialog over the active frame and
	 * is logged.
	 */
	protected void initDialogWithProps() {
        try {						
            //ID des Tasks in den Dialogen setzen oder nicht
			POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_DIALOGTASK_IDVISIBLE);
	        if( loProp != null && POApplicationProperties.PROPVAL_NO.equals( loProp.mstrValue ) ) {
	        	tID.setVisible( false );
	        	moLabelID.setVisible( false );
	        }
        }catch( Exception ex ) {
			JOCErrorHandler.showMessageDialog( JPOInterface.getInstance().getActiveFrame(),
					JPOMessages.getString("p_Fehler_Uebername_Standard"), 
    				0 );
			LOG.error(ex, ex);
		}
	}
	
	/**
	 * Copies name, classification, responsible, flags, marking and the duration unit and type into
	 * the project. The duration value, dates and status are not written here, and the method
	 * returns false in every case.
	 */
	public boolean writeDataToProc( JPOInterfaceProject poProject ) {
		poProject.setName( tStichwort.getText());
		poProject.setProperty( "up_klassifizierung1", tKlass1.getText());

		// No selection is stored as 0, the same value setValues treats as "no responsible person".
		// The selected ID is narrowed to int.
		if(null == loResp.getSelection())
			poProject.setVerantwortl(0);
		else
			poProject.setVerantwortl((int) loResp.getSelection().getID());
		
		// Subprocess flags are overwritten only when the fixed flag actually changed. Processes
		// keep their own fixed setting when the project flag stays the same.
		if (poProject.getFixed() != jcheckFixed.isSelected()) {
			Iterator loIter =  poProject.getSubProcessesRecursive(poProject.getID()).iterator();
			while( loIter.hasNext() ) {
				JPOInterfaceProcess p = (JPOInterfaceProcess) loIter.next();
				p.setFixed(jcheckFixed.isSelected());
			}
		}
		poProject.setFixed( jcheckFixed.isSelected());
		poProject.setUseCapacity( jcheckDispatched.isSelected(), true );
		poProject.setUseTemplateScheduling( moTemplateScheduling.isSelected() );
		poProject.setTemplate( moTemplate.isSelected() );
		poProject.setProperty( "task_mark" , moKennzeichenField.getText() );
		
		// A failure here is logged, and the fields already written above stay set on the project.
		try {
			poProject.setDurationUnit( moDuration.getDurationUnit() );
			poProject.setDurationType( moDuration.getDurationType() );
		}
		catch( Exception ex ) {
			LOG.error(ex, ex);
		}
		return false;
	}

	/**
	 * Only stores the ID; the combo selection is applied later by setValues.
	 */
	public void setResponsible(int piResponsible) {
		mnResponsibleID = piResponsible;
	}

	/**
	 * Shows the ID as a decimal string through the boxed Long's toString.
	 */
	private void setID(long l) {
		Long lo = l;
		tID.setText(lo.toString());
	}

	/**
	 *	Liefert true bei Werten, die ungleich 0 sind
	 *  false bei allen anderen Werten
	 */
	protected boolean getYesNo(String ps_property) {
		return ps_property == null ? true : !(ps_property.equals("0")); //$NON-NLS-1$
	}

	private void setStichwort(String s) {
		tStichwort.setText(s);
	}

	protected String getStichwort() {
		return tStichwort.getText();
	}

	/**
	 * Rejects only an empty short name, showing a message of type 2 and returning false; a name of
	 * blanks passes the length check.
	 */
	protected boolean checkInput() {
		if(getStichwort().length() < 1) {
			JOCErrorHandler.showMessageDialog(
				this,
				JPOMessages.getString("e_Bitte_geben_Sie_ein_stichwort_ein"), //$NON-NLS-1$
				2);
			return false;
		}
		return true;
	}
	
	/**
	 * Disables the editable inputs and the marking select button; the ID and date fields are
	 * already disabled by jbInit.
	 */
	public void disableAll() {
		tKlass1.setEnabled(false);
		tStichwort.setEnabled(false);
		loResp.setEnabled(false);
		moStatus.setEnabled( false );
		jcheckFixed.setEnabled(false);
		jcheckDispatched.setEnabled(false);
		moDuration.setEnabled(false);
		moTemplate.setEnabled(false);
		moTemplateScheduling.setEnabled(false);
		selectKennzeich.setEnabled(false);
	}
	
	/**
	 * Opens a single-file chooser on the relative "pics" directory, limited to jpg, jpeg, gif and
	 * png. If the current marking exists there, it is preselected.
	 */
	private void setKennzeichenField() {
		JFileChooser loFileChooser = new JFileChooser( "pics" );
		loFileChooser.setMultiSelectionEnabled( false );
		loFileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
		
		if( null != moKennzeichenField.getText() &&
				moKennzeichenField.getText().length() > 0 ){
				File loCurr = new File( "pics" + File.separator + moKennzeichenField.getText() );
				if( loCurr.exists() ){
					loFileChooser.setSelectedFile( loCurr );
				}
			}
		loFileChooser.setAcceptAllFileFilterUsed(false);
		loFileChooser.addChoosableFileFilter(
				new OCFileFilter( new String[]{ "jpg", "jpeg", "gif", "png" }, JPOMessages.getString( "PODialogProjectCommon.Bilddateien" ) ) );
		loFileChooser.setApproveButtonToolTipText( JPOMessages.getString( "PODialogProjectCommon.Datei_waehlen" ) );
		int returnVal = loFileChooser.showDialog( this, JPOMessages.getString( "PODialogProjectCommon.Auswaehlen" ) );

        // Only the file name is stored, without its directory. For example, choosing pics/flag.png
        // stores "flag.png", and the next call looks for "pics/flag.png" again.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = loFileChooser.getSelectedFile();
            if( null != file &&
            		file.getName().length() > 0 ){
            	moKennzeichenField.setText( file.getName() );
            }
        }
	}
	/**
	 * Returns the live duration component, so callers read and change the same widget this panel
	 * shows.
	 */
	public BDauerAuswahl getDurationSelect() {
		return this.moDuration;
	}
}
