/*
 * Extends the project dialog's general tab with an ID number, a long name, a free-text category,
 * an administrative status, an individual colour with an on/off checkbox, and a quantity panel.
 * jbInit has to run before the other methods, because it creates these controls after the
 * inherited ones and places them on the Allgemein grid. setValues copies a project's properties
 * and colour into the controls and offers its sub-processes' colours as recent choices.
 * writeDataToProc copies the values back and returns the quantity panel's recalculation flag. The
 * quantity panel comes from a configured class loaded by reflection, with a simple panel as
 * fallback.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.common.gui.OCColorChooser;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POConstants;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogProjectCommon;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.beans.POStatusSelect;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POCheckBox;
import de.eltevio.planout.common.gui.POIdentifiedFreeFieldComboBox;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.gui.dialog.POPanelQuantityBase;
import de.eltevio.planout.common.gui.dialog.POPanelQuantitySimple;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.ProjectCreateQuantityPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.log4j.Category;

/**
 * Zur Verwaltung von Infos, die vom allgemeinen Kap. unabhängig sind
 */
public class PO2PanelProjectCommon extends PODialogProjectCommon
{
	private static Category LOG = OCLogCategory.getInstance(PO2PanelProjectCommon.class);

	// Stichwort
	
	static
	{
		// Runs once when the class loads; because the inherited field is static, the value 80
		// applies wherever that field is read, not only in this subclass.
		miShortNameLength = 80;
	}

	
	protected POTextField moIDNO;

	protected JLabel moLabelIDNO;

	protected POTextField moLongName;

	protected JLabel moLabelLongName;

	protected JLabel     moLabelProjectType;

	/**
	 * Category combo whose editor text, not its selected item, is stored by writeDataToProc, so
	 * typed values are kept.
	 */
	protected POIdentifiedFreeFieldComboBox moProjectType;
	// Eigenschaften
	protected POPanelQuantityBase moPanelQuantity;


	protected JLabel moLabelAdminStatus;



	
	protected POStatusSelect moAdminStatus;
	
	
	
    protected OCColorChooser moColorChooser;
								  
	
	/**
	 * Its state is stored as the project's show-individual-colour flag, apart from the colour
	 * itself.
	 */
	protected POCheckBox moColorActive;
	



	
	public PO2PanelProjectCommon()
	{
	}
	
	public PO2PanelProjectCommon(POIdentifier poIdent)
	{
		super(poIdent);
	}
	
	/**
	 * Erstelle die einzelnen Felder des Panels
	 */
	protected void jbInit() throws Exception
	{
		// The inherited controls and the Allgemein panel must exist before the additions below are
		// placed on it.
		super.jbInit();
		moIDNO           = new POTextField     (new POIdentifier(getFullIdentifier(), "ID Nummer"), POConstants.FIELDLEN_TASK_IDNO);
		moLongName       = new POTextField     (new POIdentifier(getFullIdentifier(), "Bezeichnung"), POConstants.FIELDLEN_TASK_LONGNAME);
		// Category choices come from the database interface, which must be a
		// PODBInterfaceNativeCommon for the cast to succeed.
		moProjectType     = new POIdentifiedFreeFieldComboBox (new POIdentifier(getFullIdentifier(), "Kategorie"), ((PODBInterfaceNativeCommon)JPOGetDBInterface.getDBInstance()).getProjectTypeColumns());

		moColorChooser    = new OCColorChooser (new POIdentifier(this,"Individuelle Farbe"));
		moColorActive     = new POCheckBox      (new POIdentifier(this,"Individuelle Farben (aktiv)"));
		moColorActive.setText(JPOMessages.getString("l_Use_Individuelle_Farbe_"));
		moColorChooser.setPreferredSize(new Dimension(80,20));

		
		moLabelLongName = new JLabel(JPOMessages.getString("l_Bezeichnung_project"));
		moLabelIDNO     = new JLabel(JPOMessages.getString("l_IDNoProject"));
		moLabelProjectType= new JLabel(JPOMessages.getString("l_project_category"));

		
		moIDNO.addComponent(moLabelIDNO);
		moLongName.addComponent(moLabelLongName);
		moProjectType.addComponent(moLabelProjectType);

		moLabelStatus.setText(JPOMessages.getString("str_po2_ppc_bearbstatus"));
		moLabelAdminStatus = new JLabel(JPOMessages.getString("l_po2_ppc_verwstatus"));
		
		moAdminStatus    = new POStatusSelect  (JPOInterface.getAppExt().getAdminStatusMapping(),new POIdentifier(getFullIdentifier(), "Verwaltungsstatus"));
		moAdminStatus.addComponent(moLabelAdminStatus);
		JLabel loColorLabel = new JLabel(JPOMessages.getString("l_po2_ppc_indFarbe"));
		moColorChooser.addComponent(loColorLabel);
		// GridBagLayout orders by row index and collapses unused rows, so the sparse rows 7, 14,
		// 15, 48, 51 and 90 only fix the order: ID number, long name, category, administrative
		// status, colour, and finally the quantity panel spanning six columns.
		Allgemein.add(loColorLabel                , new GridBagConstraints(0, 51, 2, 1, 0.0D, 0.0D
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
            , new Insets(5, 5, 5, 5), 0, 0));
		Allgemein.add(moColorChooser,    new GridBagConstraints(2, 51,2,1,1.0 ,0.0
				,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));
		Allgemein.add(moColorActive,    new GridBagConstraints(4, 51,1, 1, 1.0D,0.0,GridBagConstraints.WEST
                ,GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5),0,0));

		
		Allgemein.add(moLabelIDNO                , new GridBagConstraints(0, 7, 2, 1, 0.0D, 0.0D
                                                                         , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                                         , new Insets(5, 5, 5, 5), 0, 0));
		Allgemein.add(moIDNO           , new GridBagConstraints(2, 7, 4, 1, 1.0D, 0.0D
						, GridBagConstraints.WEST, GridBagConstraints.BOTH
						, new Insets(5, 5, 5, 5), 0, 0));
		Allgemein.add(moLabelLongName                , new GridBagConstraints(0, 14, 2, 1, 0.0D, 0.0D
                                                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                                            , new Insets(5, 5, 5, 5), 0, 0));
		Allgemein.add(moLongName           , new GridBagConstraints(2, 14, 4, 1, 1.0D, 0.0D
						, GridBagConstraints.WEST, GridBagConstraints.BOTH
						, new Insets(5, 5, 5, 5), 0, 0));
		Allgemein.add(moLabelProjectType                , new GridBagConstraints(0, 15, 2, 1, 0.0D, 0.0D
                                                                         , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                                         , new Insets(5, 5, 5, 5), 0, 0));
		Allgemein.add(moProjectType           , new GridBagConstraints(2, 15, 4, 1, 1.0D, 0.0D
						, GridBagConstraints.WEST, GridBagConstraints.BOTH
						, new Insets(5, 5, 5, 5), 0, 0));
		Allgemein.add(moLabelAdminStatus,           new GridBagConstraints(0,48,2,1,0.0,0.0
						,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL
						,new Insets(5,5,5,5),0,0));
		Allgemein.add(moAdminStatus,           new GridBagConstraints(2,48,5,1,1.0,0.0
						,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL
						,new Insets(5,5,5,5),0,0));
        // Built through the factory so a configured panel class can replace the simple one, and
        // enabled at once so it stays editable until disableAll runs.
        moPanelQuantity = this.factoryPanelQuantity();
        moPanelQuantity.enableAll(true);
        moPanelQuantity.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), JPOMessages.getString("l_po2_PPC_mengenangabe")));
		Allgemein.add(moPanelQuantity,            new GridBagConstraints(0,90,6,1,1.0,0.0
						,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL
						,new Insets(5,2,5,2),0,0));
				// Hides the inherited tKlass1 and klass1 controls.
				tKlass1.setVisible(false);		
				klass1.setVisible(false);
				moLabelIDNO.setRequestFocusEnabled(true);

		  
	}
	
    public void disableAll()
    {
      super.disableAll();
	  moPanelQuantity.enableAll(false);
      moAdminStatus.setEnabled(false);
      moProjectType.setEnabled(false);
      moIDNO.setEnabled(false);
      moLongName.setEnabled(false);
	  moColorChooser.enableAll(false);
    }
    
    /**
     * Lese Daten eines Projekts
     *
     * @param proc Projekt, von dem die Daten eingelesen werden sollen
     */
    public void setValues(JPOInterfaceProject proc) 
	{ 
	  super.setValues(proc);
	  moColorActive.setSelected(proc.getShowIndividualColor());
	  // The set keeps each distinct colour once, so sub-processes sharing a colour add a single
	  // recent colour; each returned element is cast to JPOGanttProcess.
	  Set<Color> colors = new HashSet<>();
	  for (Object o : proc.getProjectRef().getSubProcessesRecursive(proc.getID()))	  {
	  	JPOGanttProcess ganttProc = (JPOGanttProcess) o;
	  	if (null != ganttProc.getColor()) {
	  		colors.add(ganttProc.getColor());
	  	}
	  }
	  moColorChooser.setRecentColors(colors.toArray(new Color[0]));
	 
	  Object loTemp;
	  
	  // Properties are copied only when present, so an absent one leaves the field's current text
	  // unchanged.
	  loTemp = proc.getProperty("task_id_no");
	  if (loTemp        != null) moIDNO             .setText(loTemp.toString());
	  loTemp = proc.getProperty("task_long_name");
	  if (loTemp        != null) moLongName        .setText(loTemp.toString());

	  moAdminStatus    .setStatus(proc.getAdminStatus());	  
	  moProjectType.setSelectedItem(proc.getProperty("task_type"));
	  moPanelQuantity.writeDataToPanel(proc, false, null);
	 	  
	  // Any value that is not a Color, including null, shows as white.
	  Object loProp = proc.getColor();
	  if(loProp instanceof Color)
	    moColorChooser.setColor((Color)loProp);
	   else
	    moColorChooser.setColor(Color.white);
	}
    
    /**
     * Speichere Daten ins Projekt-Objekt
     *
     * @param poProject Projekt, in dem Daten gespeichert werden sollen
     * @return Rückgabe, ob eine Neuberechnung notwendig ist
     */
    public boolean writeDataToProc(JPOInterfaceProject poProject) 
	{ boolean lbRecalc = false;
      super.writeDataToProc(poProject);
	  poProject.setShowIndividualColor(moColorActive.isSelected());
	  
	  
	  poProject.setProperty("task_id_no",moIDNO.getText());
	  poProject.setProperty("task_long_name",moLongName.getText());
	  
	  // The colour is written whatever the checkbox state; the checkbox only sets the separate
	  // show flag above.
	  poProject.setColor(moColorChooser.getColor(), true);
	  
      poProject.setAdminStatus(moAdminStatus.getStatus());
	  // Reads the combo's editor text so a typed category is stored even when it is not among the
	  // choices; the editor component must be a JTextField.
	  poProject.setProperty("task_type",((JTextField)moProjectType.getEditor().getEditorComponent()).getText());

      // The returned flag reflects only what the quantity panel reports.
      lbRecalc |= moPanelQuantity.writeDataToObject(poProject);
	  
	  return lbRecalc;
    }
    
    /**
     * Erzeugt ein Mengenpanel für die Erzeugung neuer Projekte
     * @return das konfigurierte Mengenpanel, sonst ein einfaches Mengenpanel
     */
	protected POPanelQuantityBase factoryPanelQuantity()	{
	    POPanelQuantityBase loPanel=null;
	    try {
            // A null class from ProjectCreateQuantityPanel skips reflection and leads to the
            // simple panel below.
            Class loPanelClass = (new ProjectCreateQuantityPanel()).getPanelClass();
            if (null != loPanelClass) {
                Constructor loCons;
                // The class needs a public constructor taking a single POIdentifier and must be a
                // POPanelQuantityBase; a missing constructor, a failing constructor or a wrong
                // type throws, is logged, and leaves loPanel null.
                loCons = loPanelClass.getConstructor(new Class[]{POIdentifier.class});
                loPanel = (POPanelQuantityBase)loCons.newInstance(new Object[]{new POIdentifier(getFullIdentifier(),"Mengenangaben")});        
            } 
            
	    }
	    catch (Exception ex) {
	    	LOG.error(ex,ex);
            loPanel = null;
        }
        
        // Guarantees a non-null panel, which jbInit, disableAll, setValues and writeDataToProc use
        // without null checks.
        if (loPanel == null) {
        	loPanel = new POPanelQuantitySimple(new POIdentifier(getFullIdentifier(),"Mengenangaben"));
        }
        return loPanel;      
	}

	public POIdentifiedFreeFieldComboBox getTaskTypeCombo() {
		return moProjectType;
	}

	public JTextField getShortNameTextField() {
		return tStichwort;
	}

}
