/*
 * Task properties dialog built on the general process dialog: jbInit adds ID, name, category,
 * individual colour, a quantity panel, automatic-duration controls and extra tabs for free fields,
 * to-dos, characteristics and permissions. initDialog fills these controls from a process,
 * writeDataToProc copies them back, and checkInput validates the to-do and characteristic tabs
 * before the inherited checks. The automatic duration uses a checkbox, a script combo and a factor
 * field, and calcDuration runs the chosen script on a copy of the process and writes the result
 * into the duration field bDauerAw. The flag mbInitialisationActive stops recalculation while
 * initDialog fills the controls, and m_bDisableAll locks the controls of a read-only process.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.common.gui.OCColorChooser;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POConstants;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogVorgang;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelCharacteristicBar;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelPermission;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelTaskResMulti;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelTaskResource;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelToDos;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.IPOQuantity;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POCheckBox;
import de.eltevio.planout.common.gui.POIdentifiedComboBox;
import de.eltevio.planout.common.gui.POIdentifiedFormattedTextField;
import de.eltevio.planout.common.gui.POIdentifiedFreeFieldComboBox;
import de.eltevio.planout.common.gui.POLabel;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.gui.dialog.POPanelFreeFields;
import de.eltevio.planout.common.gui.dialog.POPanelFreeFieldsTask;
import de.eltevio.planout.common.gui.dialog.POPanelQuantityBase;
import de.eltevio.planout.common.gui.dialog.POPanelQuantityExtended;
import de.eltevio.planout.common.gui.dialog.POPanelTaskDates;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.TaskCalcDuration;
import de.eltevio.planout.python.userexit.TaskCreateQuantityPanel;
import de.eltevio.planout.python.userexit.TaskInitPropertiesDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.lang.reflect.Constructor;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.log4j.Category;

/**
 * Zuständig für Darstellung der Eigenschaften eines Vorgangs
 */

public class PO2DialogTask extends JPODialogVorgang {

	/**
	 * Shared logger; failures from scripts, user exits and factor parsing are only logged here and
	 * are not reported in the dialog.
	 */
	private static Category LOG = OCLogCategory.getInstance (PO2DialogTask.class);

	/**
	 * NumberFormat for floating point numbers.
	 */
	private static NumberFormat moNumberFormat = NumberFormat.getNumberInstance();

	// Componenten fuer Zusatzfelder
	protected POPanelFreeFields moPanelFree;
	
	//Componenten für indiv. Farbe
	protected JLabel moColorLabel;
	protected OCColorChooser moColorChooser;
	/**
	 * Stores whether the process shows its individual colour; the chooser's colour is written back
	 * whether or not this box is checked.
	 */
	protected POCheckBox moUseIndividualColorCheckbox;
	
	// Felder und Labels der allgemeinen Daten
	protected POTextField moIDNO;
	protected JLabel moLabelIDNO;
	protected POTextField moLongName;
	protected JLabel moLabelLongName;
	protected JLabel moLabelProjectType;
	
	// Freifeldkombo fuer Vorgangstyp
	protected POIdentifiedFreeFieldComboBox moTaskType;
	// Panel fuer erweiterte Vorgangsspezifikation
	protected POPanelQuantityBase moPanelQuantity;
	protected POPanelToDos moPanelToDos;
	protected POPanelCharacteristicBar moPanelCharacteristics;
	protected POPanelPermission moPanelPermissions;
	
	// Komponenten fuer Skriptberechnung
	protected JCheckBox moUseScript;
	protected POIdentifiedComboBox moSelectScript;
	/**
	 * Supplies the script names for moSelectScript and runs the chosen script in calcDuration.
	 */
	protected TaskCalcDuration moDurationScript;
	
	protected POLabel moLabelScriptFactor;
	protected OCTextfield moScriptFactor;
	
	/**
	 * Handed to the quantity panel in jbInit, so quantity edits trigger calcDuration.
	 */
	protected ActionListener moRecalcDurationListener;
	
	/**
	 *  Standard Konstruktor
	 */
	public PO2DialogTask(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
	}
	
	/**
	 *  Standard Konstruktor
	 */
	public PO2DialogTask(Frame frame, String title, boolean modal, boolean disabled) {
		// Passes the dialog identifier and the disabled flag to the superclass.
		super( new POIdentifier( "Projektplanung.Dialoge", "Vorgangsdialog" ), frame, title, modal , disabled );
	}

	/**
	 *  Konstruktor nur mit Frame
	 */
	public PO2DialogTask(Frame frame) {
		super(frame);
	}
	
	/**
	 *
	 * Baut die Komponenten des Dialogs auf.
	 *
	 */
	protected void jbInit() throws Exception {
		// Initialisierung in Superklasse vornehmen
		super.jbInit();
		
		// Created first so it exists before moPanelQuantity is wired to it further down.
		moRecalcDurationListener = new ActionListener() {
									public void actionPerformed( ActionEvent e ) {
										calcDuration();
									}};
		
		// Panel fuer Vorgangsressourcen
		jPanelResource.hideIntensity();
		
		// Mapping-Panel ausblenden
		klass1.setVisible(false);
		// Hides klass1, its field tKlass1 and the klass part of moTextPanel.
		tKlass1.setVisible(false);
		moTextPanel.hideKlass( true );
		
		// Panel für frei belegbare Felder
		moPanelFree = new POPanelFreeFieldsTask(
												new POIdentifier(getFullIdentifier(), "Zusatzfelder"), ((PODBInterfaceNativeCommon) JPOGetDBInterface.getDBInstance()).getFreeCatColumnsTask());
		jTabbedPane1.add(moPanelFree, JPOMessages.getString("l_Zusatzfelder"));

		//Komponenten für indiv. Farbe
		moColorLabel = new POLabel( JPOMessages.getString("l_Individuelle_Farbe_"), new POIdentifier(Allgemein, "Individuelle Farben"));
		moColorChooser = new OCColorChooser( new POIdentifier(Allgemein, "Individuelle Farben"));
		moColorChooser.setPreferredSize( new Dimension(80,20) );
		moUseIndividualColorCheckbox = new POCheckBox( new POIdentifier(Allgemein, "Individuelle Farben (aktiv)"));
		moUseIndividualColorCheckbox.setText( JPOMessages.getString("l_Use_Individuelle_Farbe_"));
		
		// Panel fuer "Allgemeine" Daten, Labels an Textfelder haengen
		moLabelIDNO = new JLabel( JPOMessages.getString("l_IDNoTask") );
		// Input length of ID and name is limited by the POConstants field lengths.
		moIDNO = new POTextField( new POIdentifier(Allgemein.getFullIdentifier(), "ID Nummer"), POConstants.FIELDLEN_TASK_IDNO );
		moLabelLongName = new JLabel( JPOMessages.getString("l_Bezeichnung_task") );
		moLongName = new POTextField( new POIdentifier(Allgemein.getFullIdentifier(), "Bezeichnung"), POConstants.FIELDLEN_TASK_LONGNAME );
		moLabelProjectType = new JLabel( JPOMessages.getString("l_task_category") );
		moTaskType = new POIdentifiedFreeFieldComboBox( new POIdentifier(Allgemein.getFullIdentifier(), "Kategorie"
																								),
														((PODBInterfaceNativeCommon) JPOGetDBInterface.getDBInstance()).getTaskTypeColumns()
														);
		
		// Komponenten für Skriptberechnung
        moUseScript = new POCheckBox( new POIdentifier(Allgemein, "Dauer automatisch" ) );
		// Checkbox, label, combo and factor field share the identifier "Dauer automatisch".
		moLabelScriptFactor = new POLabel( JPOMessages.getString("l_DurationScriptFactor"), new POIdentifier(Allgemein, "Dauer automatisch" ) );
        moSelectScript = new POIdentifiedComboBox( new POIdentifier(Allgemein, "Dauer automatisch" ) );
        moUseScript.setText( JPOMessages.getString("l_AutoDuration") );
        // Toggling the checkbox re-syncs the enabled state of combo, factor and duration field;
        // picking a script recalculates the duration.
        moUseScript.addActionListener( this::moUseScript_actionPerformed );
        moDurationScript = new TaskCalcDuration();
        moSelectScript.addActionListener( this::moSelectScript_actionPerformed );
        // Factor field starts at "0"; a typed factor only takes effect when the field loses focus,
        // which runs calcDuration.
        moScriptFactor = new POIdentifiedFormattedTextField( "0", 7, moNumberFormat, new POIdentifier(Allgemein, "Dauer automatisch" ) );
		moScriptFactor.addFocusListener( new FocusAdapter() {
										public void focusLost( FocusEvent e ) {
											moScriptFactor_focusLost( e );
										}} );

		// Panel für "Allgemeine" Daten, Positionierung
		Allgemein.add(moLabelIDNO, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0,
												 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
				5, 5, 2, 0), 0, 0));
		// Rows 7, 14, 15, 47 and 73 slot these controls between the inherited components of
		// Allgemein; labels take columns 0–1 and fields columns 2–5.
		Allgemein.add(moIDNO, new GridBagConstraints(2, 7, 4, 1, 0.0, 0.0,
												GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
				5, 2, 5), 0, 0));
		Allgemein.add(moLabelLongName, new GridBagConstraints(0, 14, 2, 1, 0.0, 0.0,
													GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
													new Insets(2, 5, 0, 0), 0, 0));
		Allgemein.add(moLongName, new GridBagConstraints(2, 14, 4, 1, 0.0, 0.0,
													 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
													 new Insets(2, 5, 0, 5), 0, 0));
		Allgemein.add(moLabelProjectType, new GridBagConstraints(0, 15, 2, 1, 0.0, 0.0,
														GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
														new Insets(2, 5, 2, 0), 0, 0));
		Allgemein.add(moTaskType, new GridBagConstraints(2, 15, 4, 1, 1.0, 0.0,
												GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 2,
				5), 0, 0));
		
		Allgemein.add(moColorLabel, new GridBagConstraints(0, 47, 2, 1, 0.0, 0.0,
														 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
														 new Insets(2, 5, 0, 0), 0, 0));
		Allgemein.add(moColorChooser, new GridBagConstraints(2, 47, 2, 1, 1.0, 0.0,
												GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 3,
				5), 0, 0));
		Allgemein.add(moUseIndividualColorCheckbox, new GridBagConstraints(4, 47, 1, 1, 1.0, 0.0,
														GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 3,
				5), 0, 0));

		// Built through the factory, so a user-exit panel class can replace the default quantity
		// panel.
		moPanelQuantity = factoryPanelQuantity();
		moPanelQuantity.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
																	JPOMessages.getString("l_QuantityInput") ) );
		// Placed in jPanelAllgemein at row 5, not in Allgemein like the other new controls.
		jPanelAllgemein.add(moPanelQuantity, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
																	GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		Allgemein.add(moUseScript, new GridBagConstraints(0, 73, 3, 1, 0.0, 0.0,
														   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 25, 2,
				0), 0, 0));
		Allgemein.add(moSelectScript, new GridBagConstraints(3, 73, 1, 1, 1.0, 0.0,
													GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2,
				2, 0), 0, 0));
		Allgemein.add(moLabelScriptFactor, new GridBagConstraints(4, 73, 1, 1, 0.0, 0.0,
													  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2,
			   0), 0, 0));
		Allgemein.add(moScriptFactor, new GridBagConstraints(5, 73, 1, 1, 1.0, 0.0,
																	GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
																	new Insets(0, 2, 2, 5), 0, 0));

		// After this wiring, quantity edits call calcDuration, whose result lands in bDauerAw.
		moPanelQuantity.setDurationField( bDauerAw );
		moPanelQuantity.setCalcDurationListener( moRecalcDurationListener );
		
		// Info-Label ausblenden
		jLabelInfo.setVisible( false );
		
		// zusaetzliche Tabs hinzubauen
		moPanelToDos = new POPanelToDos( new POIdentifier( getFullIdentifier(), "ToDos" ) );
		// These tabs are appended after the free-field tab in this order.
		jTabbedPane1.add( JPOMessages.getString("l_ToDos"), moPanelToDos );
		
		moPanelCharacteristics = new POPanelCharacteristicBar( new POIdentifier( getFullIdentifier(), "Merkmale" ) );
		jTabbedPane1.add( JPOMessages.getString("l_CharacteristicBar"), moPanelCharacteristics );

		moPanelPermissions = new POPanelPermission( new POIdentifier( getFullIdentifier(), "Rechte" ) );
		jTabbedPane1.add(  JPOMessages.getString("l_po2_DP_rechte"), moPanelPermissions );
		

		// Labels an Komponenten haengen
		moIDNO.addComponent( moLabelIDNO );
		// Each label is registered with its field through addComponent.
		moLongName.addComponent( moLabelLongName );
		moTaskType.addComponent( moLabelProjectType );
		
	}

	/**
	 * Edditierbarkeit wird vom entsprechenden Prozess abhaengig gemacht fuer den
	 * Prozess werden die Dialoge aufgebaut.
	 *
	 * @throws Exception ist jede Exception
	 */
	public void initDialog( JPOInterfaceProcess proc ) throws Exception {
		// Evtl. alle Felder sperren
		if (!proc.isWriteable()) {
			// For a read-only process the flag is set and the locks applied before
			// super.initDialog fills the inherited controls.
			m_bDisableAll = true;
			enableAll();
		}
		super.initDialog( proc );
		
		Set<Color> colors = new HashSet<Color>();
		// Recent colours come from every sub-process found recursively under getProjectFK that has
		// a colour; the HashSet drops duplicates and leaves the order unspecified.
		for (Object o : proc.getProjectRef().getSubProcessesRecursive( proc.getProjectFK() )) {
			JPOGanttProcess ganttProc = (JPOGanttProcess) o;
			if (null != ganttProc.getColor()) {
				colors.add( ganttProc.getColor() );
			}
		}
		moColorChooser.setRecentColors( colors.toArray( new Color[0] ) );
		
		// While true, moSelectScript_actionPerformed returns at once, so filling and selecting the
		// script combo does not recalculate and overwrite the stored duration; finally resets it
		// even if filling throws.
		mbInitialisationActive = true;
		try {
			boolean lbIsSumTask = proc.isSumTask();
			
			moPanelFree.writeDataToPanel(proc);
			Object loProp = proc.getColor();
			if( loProp instanceof Color ) {
				moColorChooser.setColor( (Color) loProp );
			} else {
				// A null or non-Color property shows white.
				moColorChooser.setColor( java.awt.Color.white );
			}
			Object loTemp;
			loTemp = m_proc.getProperty( "task_id_no" );
			if( loTemp != null ) {
				moIDNO.setText( loTemp.toString() );
			}
			loTemp = m_proc.getProperty( "task_long_name" );
			if( loTemp != null ) {
				moLongName.setText( loTemp.toString() );
			}
	    	// Set even when task_type is null.
	    	moTaskType.setSelectedItem( proc.getProperty( "task_type" ) );
			
			boolean lbAllowAutoDuration = !lbIsSumTask;
			// Sum tasks get no automatic duration; the parent process is cast to IPOQuantity.
			moPanelQuantity.writeDataToPanel( proc
	    								   ,lbAllowAutoDuration // Sammelvorgang -> keine Dauerberechnung
	    								   ,(IPOQuantity) m_proc.getParentProcess()
	    								   );
	    	
	    	moPanelToDos.initPanel( proc );
	    	moPanelCharacteristics.initPanel( proc );
			moPanelPermissions.writeDataToPanel( proc );
			
			try {
				// If getMethodList throws, the blank entry is not added either and the error is
				// only logged.
				List loList = moDurationScript.getMethodList();
				Iterator		loIter = loList.iterator();
				// Ersten Eintrag leer lassen
				moSelectScript.addItem( "" );
				while( loIter.hasNext() ) {
					moSelectScript.addItem( loIter.next() );
				}
			} catch( Exception ex ) {
				LOG.error( ex, ex );
			}
			moScriptFactor.setText( moNumberFormat.format( m_proc.getDurationScriptFactor() ) );
			// A sum task never gets the checkbox checked, even if a script name is stored.
			if( !lbIsSumTask && m_proc.getDurationScriptName() != null ) {
				moUseScript.setSelected( true );
				moSelectScript.setSelectedItem( m_proc.getDurationScriptName() );
			}
			
			// Syncs combo, factor and duration field to the checkbox; when unchecked this also
			// clears the selection and resets the factor shown to "0".
			moUseScript_actionPerformed( null );
	    	
    		// Precision planning locks the dispatched checkbox, the start and end dates and the
    		// duration.
    		if( proc.getPrecisionPlanning() ) {
				// Sukzessiv-Feld ist nicht editierbar
    			jcheckDispatched.setEnabled( false );
				// Initial-Termine sind nicht editierbar
    			tStart.setEnabled( false );
    			tStart.setEditable( false );
    			tEnd.setEnabled( false );
    			tEnd.setEditable( false );
    			bDauerAw.setEnabled( false );
    		}
	    	
		} finally {
			mbInitialisationActive = false;
		}
		
		// Runs after the initialisation flag is reset and removes seven tabs from a precision
		// task.
		if( proc.getPrecisionTask() ) {
			// Bei Precision-Tasks nicht benoetigte Tabs entfernen
    		jTabbedPane1.remove( jPanelAllgemein );
    		jTabbedPane1.remove( jPanelResource );
    		jTabbedPane1.remove( moPrecisionPlanning );
    		jTabbedPane1.remove( moTemplateSchedRules );
    		jTabbedPane1.remove( moPanelTI );
    		jTabbedPane1.remove( moPanelDates );
    		jTabbedPane1.remove( moPanelPermissions );
    	}
		
		//Farbauswahl
		moUseIndividualColorCheckbox.setSelected( proc.getShowIndividualColor() );
		
		// Filling the panels re-enables some of them (duration, quantity): a disabled dialog is locked again
		if( m_bDisableAll ) {
			enableAll();
		}
		
		try {
			// The user exit runs last, so it sees the fully filled dialog and can change any of
			// it; its failure is logged and initDialog still returns normally.
			TaskInitPropertiesDialog loTempDialog = new TaskInitPropertiesDialog();
			loTempDialog.execute( m_proc, this );
		} catch( Exception ex ) {
			LOG.error( ex, ex );
		}
	}

	/**
	 * Uebernimmt die Dialogdaten in den Prozess.
	 */
	public void writeDataToProc() {
		// Inherited data is written first, then the task-specific panels.
		super.writeDataToProc();
		
		// Daten aus Panel fuer Zusatzfelder uebernehmen
		moPanelFree.readDataFromPanel( m_proc );
		
		// ToDo-Daten übernehmen
		moPanelToDos.readDataFromPanel( m_proc );
		// Merkmalesdaten übernehmen
		moPanelCharacteristics.readDataFromPanel( m_proc );
		// Rechte uebernehmen
		moPanelPermissions.readDataFromPanel( m_proc );

		// Compared before setColor so mbRepaint is set only on a real change; it is never cleared
		// here.
		if (!moColorChooser.getColor().equals( m_proc.getColor() )) {
			mbRepaint = true;
		}
		m_proc.setColor( moColorChooser.getColor(),true );
		m_proc.setProperty( "task_id_no", moIDNO.getText() );
        m_proc.setProperty( "task_long_name", moLongName.getText() );
        // Reads the editor text, so a category typed freely is stored, not only a selected entry;
        // this assumes the editor component is a JTextField.
        m_proc.setProperty( "task_type", ((JTextField)moTaskType.getEditor().getEditorComponent()).getText() );
        
        // Mengenbasiertes Panel hat unt. evtl. Dauer eingetragen
        mbRecalcBurdonsNeeded |= moPanelQuantity.writeDataToObject( m_proc );
		
        Object loTemp = moSelectScript.getSelectedItem();
        // A blank entry, no selection or a non-String item stores null, meaning no script.
        m_proc.setDurationScriptName( ( loTemp instanceof String && loTemp.toString().length() > 0 ) ? loTemp.toString() : null  );
        try {
        	// In a locale using a decimal comma, "1,5" is stored as 1.5f; unparsable text is
        	// logged and the process keeps its previous factor.
        	m_proc.setDurationScriptFactor( moNumberFormat.parse( moScriptFactor.getText() ).floatValue() );
        } catch( ParseException ex ) {
        	LOG.error( ex, ex );
        }
        
        m_proc.setShowIndividualColor( moUseIndividualColorCheckbox.isSelected() );
	}
	
	/**
	 *  execute correctnessChecks if input is ok
	 *
	 * @return success
	 */
	protected boolean checkInput( ) {
		// The first failing check returns false; super.checkInput runs only when both tabs pass.
		if( !moPanelToDos.checkInput() ) {
			return false;
		}
		if( !moPanelCharacteristics.checkInput() ) {
			return false;
		}
		return super.checkInput();
	}
	

//************* Ab hier spezifische Hilfsmethoden

	/**
	 *  Erzeugt das Panel fuer die Ressourcen des Vorgangs
	 *
	 * @return Ressourcenpanel
	 */
	protected POPanelTaskResource factoryPanelTaskRes() {
		// Resource tab uses the multi-resource panel.
		return new POPanelTaskResMulti( new POIdentifier( getFullIdentifier(), "Ressourcen" ) );
	}

	/**
	 * Each control is enabled exactly when m_bDisableAll is false.
	 */
	protected void enableAll() {
		super.enableAll();
		moColorChooser.enableAll( !m_bDisableAll );
		moIDNO.setEnabled( !m_bDisableAll );
		moLongName.setEnabled( !m_bDisableAll );
		// The free-field panel is only ever disabled here, never re-enabled.
		if( m_bDisableAll ) {
			moPanelFree.disableAll();
		}
		moPanelQuantity.enableAll( !m_bDisableAll );
		moTaskType.setEnabled( !m_bDisableAll );
		moPanelCharacteristics.setEnabled( !m_bDisableAll );
		moPanelToDos.setEnabled( !m_bDisableAll );
		moPanelPermissions.setEnabled( !m_bDisableAll );
		moUseScript.setEnabled( !m_bDisableAll );
		moSelectScript.setEnabled( !m_bDisableAll );
		moScriptFactor.setEnabled( !m_bDisableAll );

	}
	
	/**
	 * Dauer kann nicht eingegeben werden
	 */
	protected void disableDurationInput() {
		// With the checkbox disabled, the sync call also disables combo and factor even if a
		// script is checked.
		super.disableDurationInput();
		moUseScript.setEnabled( false );
		moUseScript_actionPerformed( null );
	}
	
	/**
	 * Dauer kann wieder eingegeben werden
	 */
	protected void enableDurationInput() {
		super.enableDurationInput();
		// Re-enables the checkbox only for an editable dialog, then re-syncs the dependent
		// controls.
		moUseScript.setEnabled( !m_bDisableAll );
		moUseScript_actionPerformed( null );
	}

	/**
	 *  Erzeugt ein Panel fuer die Eingabe der termin-spezifischen Daten
	 *
	 * @return Datenpanel mit den Daten
	 */
	protected POPanelTaskDates factoryPanelDates() {
		// Date tab uses the task-specific date panel.
		return new POPanelTaskDates( new POIdentifier( getFullIdentifier(), "Termine" ) );
	}

	/**
	 * Asks the TaskCreateQuantityPanel user exit for a panel class; a null class or any failure,
	 * such as a missing constructor or a failed cast, falls back to POPanelQuantityExtended.
	 */
	protected POPanelQuantityBase factoryPanelQuantity() {
		POPanelQuantityBase			loPanel = null;
		try {
			TaskCreateQuantityPanel   loTempMethod = new TaskCreateQuantityPanel();
			Class	 loPanelClass = loTempMethod.getPanelClass();
			if( null != loPanelClass ) {
				// getConstructor finds only a public constructor taking exactly one POIdentifier.
				Constructor loCons = loPanelClass.getConstructor( new Class[]{ POIdentifier.class } );
				loPanel = (POPanelQuantityBase) loCons.newInstance( new Object[]{ new POIdentifier( Allgemein.getFullIdentifier(), "Mengenangabe" ) } );
			}
		} catch( Exception ex ) {
			LOG.error( ex, ex );
			loPanel = null;
		}
		// Guarantees a non-null panel for the wiring in jbInit.
		if( loPanel == null ) {
			loPanel = new POPanelQuantityExtended( new POIdentifier( Allgemein.getFullIdentifier(), "Mengenangabe" ) );
		}
        return loPanel;
	}
	
    /**
     * Ignored during initDialog so that filling the combo does not trigger a calculation.
     */
    void moSelectScript_actionPerformed( ActionEvent e ) {
        if( mbInitialisationActive ) {
            return;
        }
        calcDuration();
    }

    /**
     * The event is ignored, so this is also called directly with null to sync states.
     */
    void moUseScript_actionPerformed( ActionEvent e ) {
        if( moUseScript.isSelected() ) {
            // Combo and factor become editable only when the dialog is not locked and the checkbox
            // itself is enabled.
            moSelectScript.setEnabled( !m_bDisableAll && moUseScript.isEnabled() );
            moScriptFactor.setEnabled( !m_bDisableAll && moUseScript.isEnabled() );
            moPanelQuantity.enableAutoDurationFields( false );

            // Size 2 means the blank entry plus exactly one script, e.g. ["", "X"]: "X" is
            // selected automatically, which triggers calcDuration outside initialisation.
            if( moSelectScript.getModel().getSize() == 2 ) {
                moSelectScript.setSelectedIndex( 1 );
            }

			// A script-driven duration cannot be typed by hand.
			bDauerAw.setEnabled( false );
        } else {
			// enableInput follows lock, mutability and checkbox state before setEnabled(true) is
			// applied.
			bDauerAw.enableInput( !m_bDisableAll && isProcMutable() && moUseScript.isEnabled() );
            // Index -1 clears the selection, so writeDataToProc stores no script name.
            moSelectScript.setSelectedIndex( -1 );
            moSelectScript.setEnabled( false );
            moScriptFactor.setEnabled( false );
            moScriptFactor.setText( "0" );
            moPanelQuantity.enableAutoDurationFields( true );
            bDauerAw.setEnabled( true );
        }
    }
    
    protected void calcDuration() {
    	// A non-mutable process is left untouched; the debug log carries a new Exception only to
    	// record the call stack.
    	if( !isProcMutable() ) {
    		LOG.debug( JPOMessages.getString("p_po2_DT_errorCalcDauer"), new Exception() );
    		return;
    	}
        // Runs only with the checkbox checked and a non-blank script selected; otherwise the
        // duration stays as it is.
        if( moUseScript.isSelected() ) {
            Object      loScript = moSelectScript.getSelectedItem();
            if( loScript != null && loScript.toString().length() > 0 ) {
                try {
                    double   ldQuantity = moPanelQuantity.getQuantity();
                    float    lfFactor = moNumberFormat.parse( moScriptFactor.getText() ).floatValue();
                    // Unsaved quantity panel values go into a copy, so m_proc is not changed; the
                    // script receives both the copy and the original.
                    JPOInterfaceProcess      loProcTemp = m_proc.copy();
                    moPanelQuantity.writeDataToTempObject( loProcTemp );
                    long    loNewDuration = moDurationScript.executeMethod( loScript.toString(), ldQuantity, lfFactor, loProcTemp, m_proc );
            		// Writes only a changed value, e.g. a result of 480 while the field already
            		// holds 480 skips validation.
            		if( loNewDuration != bDauerAw.getDuration() ) {
            			bDauerAw.setAndValidateDuration( loNewDuration, false );
            		}
                } catch( Exception ex1 ) {
                    // Any failure, including an unparsable factor, is logged and leaves the
                    // duration unchanged.
                    LOG.error( ex1, ex1 );
                }
            }
        }
    }

    void moScriptFactor_focusLost( FocusEvent e ) {
        // Recalculates with the factor just entered.
        calcDuration();
    }
    
    public boolean isDurationScriptActive() {
    	return moUseScript.isSelected();
    }
    
    public float getScriptFactor() {
    	// Returns 0 when the factor text cannot be parsed.
    	try {
			return moNumberFormat.parse( moScriptFactor.getText() ).floatValue();
		} catch( ParseException ex ) {
		}
		return 0f;
    }
    
	public double getQuantity(){
		// Returns 0 while no quantity panel exists, e.g. before jbInit.
		double dQty = 0f;
		if (null != moPanelQuantity) {
			dQty = moPanelQuantity.getQuantity();
		}
		return dQty;
	}

	public POPanelQuantityBase getQuantityPanel(){
		return moPanelQuantity;
	}
    
    public void setScriptFactor( float pfNewFactor ) {
    	// Formats with the shared format, so getScriptFactor and writeDataToProc can parse the
    	// text back.
    	moScriptFactor.setText( moNumberFormat.format( pfNewFactor ) );
    }

    public POIdentifiedFreeFieldComboBox getTaskTypeCombo() {
        // Public accessors give code holding this dialog, such as the object passed this dialog in
        // initDialog, direct access to these controls.
        return moTaskType;
    }
    
    public JTextField getShortNameTextField() {
    	// Returns the inherited tStichwort field.
    	return tStichwort;
    }

    
    public JLabel getAutoDurationFactorLabel() {
    	return moLabelScriptFactor;
    }
    /**
     * Liefert das Dauer Faktor Feld fuer Custom Panel.
     */
    public JTextField getAutoDurationFactorField() {
    	return moScriptFactor;
    }
    
    public JComboBox getAutoDurationCombo() {
    	return moSelectScript;
    }
}
