/*
 * Builds a modal dialog for entering actual dates for the components of one title task. The
 * constructor stores the title task and a Vector of Maps, and jbInit lays out two header rows plus
 * one grid row per map. Each map links the PO2DispActualDateInput key constants to
 * POProcessAdapter objects. Planned dates appear in read-only fields, and actual dates appear in
 * editable DateFieldRW fields. On OK every DateFieldRW writes its date back to its adapter and
 * marks it changed, while Cancel disposes without writing; showIt opens the dialog and returns
 * which of the two closed it.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dialog.POBaseDialogOkCancel;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dispatcher.PO2DispActualDateInput;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Category;

/**
 * Dialog fuer Istdatum-Erfassung<br>
 * Darstellung erfolgt per komplexen Texten und Datum-Feldern anhand<br>
 * eines Vectors von Maps mit POProcessAdaptern<br>
 * <ul>
 *  <li>Bestandteil</li>
 *  <li>PuE Start</li>
 *  <li>Layout-Fix Ende</li>
 *  <li>Endkontrolle Start, Ende</li>
 *  <li>Proof Start, Ende (Eing. Ausg.)</li>
 *  <li>Daten-Termin</li>
 * </ul>
 * pro Prozess-Typ gibt es eine Komponente.
 * Zugriff per Name aus DispActualDateInput
 */
public
class PO2DialogActualDateInput extends POBaseDialogOkCancel
{
	/**
	 * Logs a failed jbInit in the constructor and any exception raised while a DateFieldRW loads
	 * its initial value.
	 */
	private static Category LOG = OCLogCategory.getInstance( PO2DialogActualDateInput.class );

	/**
	 * Title task; it is read only to fill the header label with its id property, name and long
	 * name.
	 */
	private JPOGanttProcess moTitelTask;
	
	/**
	 * Each element is a Map from PO2DispActualDateInput key constants to POProcessAdapter; any key
	 * may be missing. The element at index 0 supplies the header colours and the only editable
	 * Datentermin field.
	 */
	private Vector moComps;
	
	/**
	 * Set in jbInit to the actual-start field of the first map that has an ENDKONTROLLE adapter.
	 * It stays null if no map has one, and then no focus is requested on open.
	 */
	private Component moFirsEditable = null;
	
	/**
	 * Only the OK handler sets this to true, so closing the window any other way leaves the false
	 * set at construction or by Cancel.
	 */
	private boolean mbOK = false;
	
	BorderLayout moBorderLayout = new BorderLayout();
	
	JLabel moLabelProject = new JLabel();
	
	JPanel moPanelInput = new JPanel();
	
	/**
	 * Layout of moPanelInput; after the panel is filled, jbInit also asks it for each component's
	 * gridy to choose the row stripes.
	 */
	GridBagLayout moGridInput = new GridBagLayout();
	/**
	 * Constructor
	 * @param poTitelTask
	 * @param poComps
	 * @param poOwner
	 */
	public PO2DialogActualDateInput(JPOGanttProcess  poTitelTask
			              ,		 Vector          poComps 
				          ,      Frame           poOwner      ) 
	{
		// The true argument makes the dialog modal, which is what lets showIt wait for the user
		// before it reads mbOK.
		super(poOwner,"Istdaten-Erfassung",true);
		this.moTitelTask    = poTitelTask;
		this.moComps        = poComps;
		// If jbInit throws, the error is only logged. pack and centering are then skipped, and the
		// dialog may be partly built.
		try {
			this.jbInit();
			this.pack();
			this.moveCenterOnParent();
		} catch(Exception e) {
			PO2DialogActualDateInput.LOG.error( e, e );
		}
	}
	/**
	 * Button Ok event handler.
	 * @param e jButtonOk action event object.
	 */
	protected void jButtonOk_actionPerformed( ActionEvent e )
	{
		// Only DateFieldRW children write back, and read-only fields are skipped. All values are
		// applied before mbOK is set and the window is disposed.
		Component [] loComps = moPanelInput.getComponents();
		for(int i=0;i<loComps.length;i++) {
			if(loComps[i] instanceof DateFieldRW) {
				DateFieldRW loRWField = (DateFieldRW)loComps[i];
				loRWField.apply();
			}
		}
		this.mbOK = true;
		this.dispose();		
	}
	/**
	 * Button Cancel event handler.
	 * @param e jButtonCancel action event object.
	 */
	protected void jButtonCancel_actionPerformed( ActionEvent e )
	{
		// No apply calls are made, so every adapter keeps its previous actual dates.
		this.mbOK = false;		
		this.dispose();
	}
	/**
	 * Zeigt den Dialog an und liefert true Bei OK 
	 * @return
	 */
	public boolean showIt()
	{
		// For this modal dialog show() returns only after an OK or Cancel handler has called
		// dispose, so mbOK then holds the final result.
		show();
		return mbOK;
	}
	/**
	 * Init GUI components.
	 * @throws exception initialize failed.
	 */
	protected void jbInit() throws Exception
	{
		// Runs the base dialog's setup first; this method then adds its own panels to the content
		// pane and relabels the inherited jButtonOk.
		super.jbInit();
		JPanel loPanelLabel = new JPanel(new GridBagLayout());
		moPanelInput.setLayout(moGridInput);
		moPanelInput.setBorder(BorderFactory.createLineBorder(Color.black));
		// Fills the three %s placeholders in order with the task_id_no property, the task name and
		// the task_long_name property, which is quoted.
		moLabelProject.setText(
				Printf.format("Projekt-Nr: %s %s \"%s\""
						,	  new String[] {	moTitelTask.getProperty("task_id_no")
						                   ,	moTitelTask.getName()
						                   ,	moTitelTask.getProperty("task_long_name") }
			    )
		);
		// Scales the current font size by 1.3, so a 12 pt label becomes 15.6 pt.
		moLabelProject.setFont(
				moLabelProject.getFont().
				deriveFont(moLabelProject.getFont().getSize() * 1.3f)
		);
		// Focus is requested only once the window has actually opened, because a component in a
		// window that is not yet shown cannot take the focus.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e){
				this_windowOpened(e);
			}
		});
		loPanelLabel.add(moLabelProject
				 ,new GridBagConstraints(1,1,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,5,10,5),0,0)
		);
		//1. Zeile Ueberschriften
		Label loBestandteil = new Label(PO2DispActualDateInput.BESTANDTEIL);
		// Header row gridy 1 puts the group titles at gridx 10, 20 … 80, each spanning width 10.
		// The Soll cell of a group then sits at x and the Ist cell at x+1 underneath.
		moPanelInput.add(loBestandteil
				 ,new GridBagConstraints(10,1,10,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loPue 		= new Label("Pü");
		moPanelInput.add(loPue        
				 ,new GridBagConstraints(20,1,10,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loLayoutFix 	= new Label("Layout Fix");
		moPanelInput.add(loLayoutFix  
				 ,new GridBagConstraints(30,1,10,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loEndkontrolle = new Label("Start Endkontrolle");
		moPanelInput.add(loEndkontrolle
				 ,new GridBagConstraints(40,1,10,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loDokAnPom = new Label(JPOMessages.getString("l_po2_DADI_dokPOM"));
		moPanelInput.add(loDokAnPom
				 ,new GridBagConstraints(50,1,10,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loProofEingang = new Label(JPOMessages.getString("l_po2_DADI_proofEing"));
		moPanelInput.add(loProofEingang
				 ,new GridBagConstraints(60,1,10,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loProofAusgang = new Label(JPOMessages.getString("l_po2_DADI_proofAusg"));
		moPanelInput.add(loProofAusgang
				 ,new GridBagConstraints(70,1,10,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loDatentermin = new Label(PO2DispActualDateInput.DATENTERMIN);
		moPanelInput.add(loDatentermin
				 ,new GridBagConstraints(80,1,10,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		// 2. Zeile starts/ends			
		Label loBestandteilName = new Label("");
		// Second header row, gridy 2. The first three groups get empty labels, and each of the
		// four editable groups gets a Soll label at x and an Ist label at x+1.
		moPanelInput.add(loBestandteilName
				 ,new GridBagConstraints(10,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loPueEnd  = new Label("");
		moPanelInput.add(loPueEnd
				 ,new GridBagConstraints(20,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loLayoutEnde = new Label("");
		moPanelInput.add(loLayoutEnde
				 ,new GridBagConstraints(30,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loEndkontrolleSoll = new Label(JPOMessages.getString("l_po2_DADI_Soll"));
		moPanelInput.add(loEndkontrolleSoll
				 ,new GridBagConstraints(40,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loEndkontrolleIst = new Label(JPOMessages.getString("l_po2_DADI_IST"));
		moPanelInput.add(loEndkontrolleIst
				 ,new GridBagConstraints(41,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loDokAnPomSoll = new Label(JPOMessages.getString("l_po2_DADI_Soll"));
		moPanelInput.add(loDokAnPomSoll
				 ,new GridBagConstraints(50,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loDokAnPomIst = new Label(JPOMessages.getString("l_po2_DADI_IST"));
		moPanelInput.add(loDokAnPomIst
				 ,new GridBagConstraints(51,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loProofEingangSoll = new Label(JPOMessages.getString("l_po2_DADI_Soll"));
		moPanelInput.add(loProofEingangSoll
				 ,new GridBagConstraints(60,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loProofEingangIst = new Label(JPOMessages.getString("l_po2_DADI_IST"));
		moPanelInput.add(loProofEingangIst
				 ,new GridBagConstraints(61,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loProofAusgangSoll = new Label(JPOMessages.getString("l_po2_DADI_Soll"));
		moPanelInput.add(loProofAusgangSoll
				 ,new GridBagConstraints(70,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loProofAusgangIst = new Label(JPOMessages.getString("l_po2_DADI_IST"));
		moPanelInput.add(loProofAusgangIst
				 ,new GridBagConstraints(71,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loDatenterminSoll = new Label(JPOMessages.getString("l_po2_DADI_Soll"));
		moPanelInput.add(loDatenterminSoll
				 ,new GridBagConstraints(80,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		Label loDatenterminIst = new Label(JPOMessages.getString("l_po2_DADI_IST"));
		moPanelInput.add(loDatenterminIst
				 ,new GridBagConstraints(81,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		// Data rows start at gridy 10, leaving a gap after the header rows; map i goes to row
		// 10+i, so the third map lands on gridy 12.
		for(int i=0;i<moComps.size();i++) {
			int liLine = 10+i;
			Map loOneComp = (Map) moComps.get(i);
			// Each key is looked up on its own, so a missing adapter leaves that group's cells
			// empty in this row.
			POProcessAdapter loOneProc = (POProcessAdapter) loOneComp.get(PO2DispActualDateInput.BESTANDTEIL);
			if( loOneProc != null) {
				JTextField loTextField = this.getTextFieldRO(loOneProc.getName());
				loTextField.setColumns(15);
				moPanelInput.add(loTextField
						 ,new GridBagConstraints(10,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
				// Header colours come only from the first map. The instanceof test is also false
				// for a null colour, so the labels then keep their default background.
				if(i==0 && loOneProc.getColor() instanceof Color) {
					Color loColor = loOneProc.getColor();
					loBestandteil.setBackground(loColor);					
					loBestandteilName.setBackground(loColor);
				}
			}
			// The PUE group shows only its planned start, read-only; it has no actual-date column.
			loOneProc = (POProcessAdapter) loOneComp.get(PO2DispActualDateInput.PUE);
			if( loOneProc != null) {
				moPanelInput.add(getDateFieldRO(loOneProc.getStartDateAsDate())
						 ,new GridBagConstraints(20,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				if (i == 0 && loOneProc.getColor() instanceof Color) {
					Color loColor = loOneProc.getColor();
					loPue.setBackground(loColor);
					loPueEnd.setBackground(loColor);
				}
			}
			// The LAYOUT group shows only its planned end, read-only.
			loOneProc = (POProcessAdapter) loOneComp.get(PO2DispActualDateInput.LAYOUT);
			if( loOneProc != null) {
				moPanelInput.add(getDateFieldRO(loOneProc.getEndDateAsDate())
						 ,new GridBagConstraints(30,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				if(i==0 && loOneProc.getColor() instanceof Color) {
					Color loColor = loOneProc.getColor();
					loLayoutFix.setBackground(loColor);
					loLayoutEnde.setBackground(loColor);
				}
			}
			// One ENDKONTROLLE adapter fills two groups. Planned and actual start go to 40 and 41,
			// and planned and actual end go to 50 and 51 under the DokAnPom header. DateFieldRW
			// field 1 is the actual start and field 2 the actual end.
			loOneProc = (POProcessAdapter) loOneComp.get(PO2DispActualDateInput.ENDKONTROLLE);
			if( loOneProc != null) {
				moPanelInput.add(getDateFieldRO(loOneProc.getStartDateAsDate())
						 ,new GridBagConstraints(40,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				Component loTemp = new DateFieldRW(loOneProc,1);
				moPanelInput.add(loTemp
						 ,new GridBagConstraints(41,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				// Only the first ENDKONTROLLE actual-start field is kept as the initial focus
				// target.
				if(moFirsEditable == null) moFirsEditable = loTemp;
				moPanelInput.add(getDateFieldRO(loOneProc.getEndDateAsDate())
						 ,new GridBagConstraints(50,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				moPanelInput.add(new DateFieldRW(loOneProc,2)
						 ,new GridBagConstraints(51,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				if(i==0 && loOneProc.getColor() instanceof Color) {
					Color loColor = loOneProc.getColor();
					loEndkontrolle.setBackground(loColor);
					loEndkontrolleSoll.setBackground(loColor);
					loEndkontrolleIst.setBackground(loColor);
					loDokAnPom.setBackground(loColor);
					loDokAnPomSoll.setBackground(loColor);
					loDokAnPomIst.setBackground(loColor);
				}
			}
			// The PROOF adapter likewise fills two groups. Its start pair goes to 60 and 61 under
			// Proof Eingang, and its end pair goes to 70 and 71 under Proof Ausgang.
			loOneProc = (POProcessAdapter) loOneComp.get(PO2DispActualDateInput.PROOF);

			if( loOneProc != null) {
				moPanelInput.add(this.getDateFieldRO(loOneProc.getStartDateAsDate())
						 ,new GridBagConstraints(60,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				moPanelInput.add(new DateFieldRW(loOneProc,1)
						 ,new GridBagConstraints(61,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				moPanelInput.add(getDateFieldRO(loOneProc.getEndDateAsDate())
						 ,new GridBagConstraints(70,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				moPanelInput.add(new DateFieldRW(loOneProc,2)
						 ,new GridBagConstraints(71,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				if(i==0 && loOneProc.getColor() instanceof Color) {
					Color loColor = loOneProc.getColor();
					loProofAusgang.setBackground(loColor);
					loProofAusgangSoll.setBackground(loColor);
					loProofAusgangIst.setBackground(loColor);
					loProofEingang.setBackground(loColor);
					loProofEingangSoll.setBackground(loColor);
					loProofEingangIst.setBackground(loColor);
				}
			}
			// DATENTERMIN shows its planned end at 80. Its actual end at 81 is editable only in
			// the first row; later rows show the stored actual end read-only, so OK never changes
			// it.
			loOneProc = (POProcessAdapter) loOneComp.get(PO2DispActualDateInput.DATENTERMIN);
			if( loOneProc != null) {
				moPanelInput.add(getDateFieldRO(loOneProc.getEndDateAsDate())
						 ,new GridBagConstraints(80,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				if(i==0) {
					moPanelInput.add(new DateFieldRW(loOneProc,2)
							 ,new GridBagConstraints(81,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				} else {
					moPanelInput.add(getDateFieldRO(loOneProc.getTiEndDate())
							 ,new GridBagConstraints(81,liLine,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				}
				if(i==0 && loOneProc.getColor() instanceof Color) {
					Color loColor = loOneProc.getColor();
					loDatentermin.setBackground(loColor);
					loDatenterminSoll.setBackground(loColor);
					loDatenterminIst.setBackground(loColor);
				}
			}
				
		}
		// Line-Hintergrundfarbe
		Color loColor = new Color(230,230,255);
		// Stripes the data rows. A component is tinted only if its gridy is at least 10 and odd,
		// so maps 1, 3, 5… (gridy 11, 13, 15…) get the light blue background. Header row 1 is odd
		// but is excluded by the 10 limit.
		Component [] loComponents = moPanelInput.getComponents();
		for(int i=0;i<loComponents.length;i++) {
			int liGridY = moGridInput.getConstraints(loComponents[i]).gridy;
			if(liGridY>=10 && liGridY % 2 == 1) {
				loComponents[i].setBackground(loColor);
			}
		}
		jButtonOk.setText(JPOMessages.getString("l_po2_DADI_ok"));
		this.getContentPane().add(loPanelLabel, BorderLayout.NORTH);
		this.getContentPane().add(moPanelInput, BorderLayout.CENTER);
	}
	/**
	 * The field is disabled so it cannot be edited, but its disabled text colour is set to black
	 * so it still reads like normal text.
	 */
	private JTextField getTextFieldRO(String pstrText) {
		OCTextfield loTF = new OCTextfield(pstrText);
		loTF.setDisabledTextColor(Color.black);
		loTF.setBorder(BorderFactory.createLineBorder(Color.black));
		loTF.setEnabled(false);
		return loTF;
	}
	/**
	 * Read-only date field. Any exception from setValue is swallowed, and the field then stays
	 * empty.
	 */
	private JComponent getDateFieldRO(Date poDate) {
		OCDateInputField loDate = new OCDateInputField(false, true);
		loDate.setEnabled(false);
		loDate.setDisabledTextColor(Color.black);
		loDate.setBorder(BorderFactory.createLineBorder(Color.black));
		loDate.setButtonVisible(false);
		try {
			loDate.setValue(poDate);
		} catch (Exception e) {
		}
		loDate.setColumns(7);
		return loDate;
	}
	/**
	 * Calendar variant used for the actual end in later Datentermin rows; a null Calendar leaves
	 * the field empty.
	 */
	private JComponent getDateFieldRO(Calendar poDate) {
		OCDateInputField loDate = new OCDateInputField(false, true);
		loDate.setEnabled(false);
		loDate.setDisabledTextColor(Color.black);
		loDate.setBorder(BorderFactory.createLineBorder(Color.black));
		loDate.setButtonVisible(false);
		try {
			if (null != poDate) {
				loDate.setValue(poDate.getTime());
			}
		} catch (Exception e) {
		}
		loDate.setColumns(7);		
		return loDate;
	}

	/*
	 * DateFieldRW
	 */
	private class DateFieldRW extends OCDateInputField
	{
		/**
		 * Adapter whose actual start or end this field loads at construction and writes back in
		 * apply.
		 */
		public POProcessAdapter moProc;
		/**
		 * 1 selects the actual start and 2 the actual end; any other value neither loads nor
		 * applies anything.
		 */
		public int miField;

		public DateFieldRW(POProcessAdapter poProc, int piField) 
		{
			super(true, true);
			moProc = poProc;
			// With a null adapter the constructor stops here. miField stays 0, so apply takes the
			// default branch and never touches the null adapter; the border and column width are
			// also not set.
			if (null == moProc){
				return;
			}
			miField = piField;
			try {
				switch (miField) {
					case 1 :
						if (moProc.getTiStartDate() != null) {
							setValue(moProc.getTiStartDate().getTime());
						}
						break;
					case 2 :
						if (moProc.getTiEndDate() != null) {
							setValue(moProc.getTiEndDate().getTime());
						}
						break;
					default:
						break;
				}
			} catch(Exception ex) {
				PO2DialogActualDateInput.LOG.error( ex, ex );
			}
			setBorder(BorderFactory.createLineBorder(Color.black));
			mtfData.addKeyListener(
					new KeyAdapter()
					{
						public void keyReleased( KeyEvent e )
						{
						}
					});
			// Seven columns, the same width as the read-only date fields, so the Soll and Ist
			// cells line up.
			setColumns(7);
		}
		
		public void apply() 
		{
			// An empty field gives a null Calendar. Applying it clears the actual date on the
			// adapter instead of leaving the old value.
			Calendar loCal = Calendar.getInstance();
			if (this.getDate() != null) {
				loCal.setTime(this.getDate());
			} else {
				// Wenn das Datum gelöscht wird, muss es auch im Prozess auf <null> gesetzt werden
				loCal = null;
			}
			switch (miField) {
				case 1 :
					// The actual start is written and the adapter is flagged as changed even if
					// the date was not edited.
					moProc.setTiStartDate(loCal, true);
					moProc.setChanged(true);
					break;
				case 2 :
					moProc.setTiEndDate(loCal, true);
					moProc.setChanged(true);
					break;
				default :
					break;
			}
		}
	
		/**
		 * Moves the focus to the component directly below the source on the down arrow, or above
		 * it on the up arrow. It probes the panel at a point 2 px past the source's bottom or top
		 * edge, so this works only when the neighbouring rows are about as tall as the source.
		 */
		private void this_keyReleased( KeyEvent e )
		{
			Component loComp = (Component) e.getSource();
			if (e.getKeyCode() == KeyEvent.VK_DOWN) {
				loComp = PO2DialogActualDateInput.this.moPanelInput.getComponentAt(loComp.getX() + 2,loComp.getY() + loComp.getHeight() + 2);
				if (null != loComp){
					loComp.requestFocus();
				}
			} else if (e.getKeyCode() == KeyEvent.VK_UP) {
				loComp = PO2DialogActualDateInput.this.moPanelInput.getComponentAt(loComp.getX() + 2,loComp.getY() - loComp.getHeight() - 2);
				if (null != loComp){
					loComp.requestFocus();
				}
				
			}
		}
		
	}
	/**
	 * Runs once when the window opens and gives the first editable actual-date field the focus, if
	 * there is one.
	 */
	void this_windowOpened(WindowEvent e) {
		if(moFirsEditable != null) {
			moFirsEditable.requestFocus();
		}
	}
}
