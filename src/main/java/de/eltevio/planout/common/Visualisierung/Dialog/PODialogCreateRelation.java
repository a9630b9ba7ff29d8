/*
 * Modal dialog in which the user picks the source and the target of a relation between tasks. Both
 * sides start with the project passed to the constructor, and each side offers that project's
 * processes in a combo panel. If the application property allows multi-project links, each side
 * also gets a button that loads another project and refills that side's combo. OK and Cancel only
 * set mbOKPressed and hide the dialog; the caller then reads isOK, getSourceTask and
 * getTargetTask. Because the dialog is modal, preselections must be set before it is shown.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.util.OCComboPanel;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadProject;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dialog.POBaseDialogOkCancel;
import de.eltevio.planout.common.gui.POButton;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POApplicationProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * Dialog zur Auswahl der Ausgangs- und Zielobjekte für eine Vorgangsverknuepfung
 */
public class PODialogCreateRelation extends POBaseDialogOkCancel
{
  private static Category LOG = OCLogCategory.getInstance(PODialogCreateRelation.class);
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  protected JPanel moTaskPanel = new JPanel();

  protected JLabel moLabelSource = new JLabel();
  protected JLabel moLabelTarget = new JLabel();

  protected OCComboPanel moComboSource;
  protected OCComboPanel moComboTarget;


  protected POButton moSourceProjectSelect;
  protected POButton moTargetProjectSelect;
  
  /**
   * Read-only, disabled text field that shows the name of the current source project.
   */
  protected POTextField moLabelSourceProject = new POTextField();
  protected POTextField moLabelTargetProject = new POTextField();
  
  /**
   * Replaced when the user loads another project; getSourceTask and getTargetTask fall back to
   * these when no process is selected.
   */
  protected JPOGanttProject moSourceProject;
  protected JPOGanttProject moTargetProject;

  /**
   * Only the OK button sets this to true; the window close button is routed to cancel.
   */
  boolean mbOKPressed = false;

  /**
   * Konstruktor
   * @param owner das Parent-Frame
   * @param poProject das Projekt, dessen Vorgänge initial als Quelle und Ziel zur Auswahl angeboten werden
   */

  public PODialogCreateRelation(Frame owner,
                                JPOGanttProject poProject) {
    super(owner);

    moSourceProject = poProject ;
    moTargetProject = poProject ;

    // A null project makes jbInit fail at getvProcesses; the exception is only logged, which
    // leaves the dialog partly built.
    try
    {
      jbInit();
    } catch (Exception loE)
    {
      LOG.error(loE, loE);
    }
  }

  protected void jbInit() throws Exception
  {
    // Modal, so setVisible(true) blocks until OK or Cancel hides the dialog.
    setModal(true);
    setTitle(JPOMessages.getString("l_com_DCR_vorgangsverknuepfung"));
    super.jbInit();
    // Closing the window counts as cancel, so isOK stays false.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        jButtonCancel_actionPerformed(null);
      }
    });

    moTaskPanel.setLayout(new GridBagLayout());
    moTaskPanel.setMinimumSize(new Dimension(200, 60));
    moLabelSource.setText(JPOMessages.getString("l_com_DCR_von"));

    moLabelTarget.setText(JPOMessages.getString("l_com_DCR_nach"));

    // Both combos are filled from the constructor's project, so at first source and target list
    // the same processes.
    moComboSource = new OCComboPanel(moSourceProject.getvProcesses(), 1, 1, 1, JPOMessages.getString("l_Vorgang_w_hlen"), (short) 4);
    moComboTarget = new OCComboPanel(moTargetProject.getvProcesses(), 1, 1, 1, JPOMessages.getString("l_Vorgang_w_hlen"), (short) 4);

    moSourceProjectSelect = new POButton(JPOMessages.getString("b_com_DCR_projektwaehlen"), new POIdentifier(this, "Ursprungsprojekt wählen"));
    moSourceProjectSelect.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent poEvent)
      {
        JPOGanttProject loProject = loadProject();
        // A null result means no project ID was chosen; the current source project and its list
        // stay unchanged.
        if (loProject == null)
          return;
        
        moSourceProject = loProject;
        // Refills the combo with the new project's processes and updates the name field, so the
        // field always names the project whose list is shown.
        moComboSource.initComboList(moSourceProject.getvProcesses(), 1, 1);
        moLabelSourceProject.setText(moSourceProject.getName());
      }
    });
    moSourceProjectSelect.addComponent(moLabelSourceProject);

    moLabelSourceProject.setColumns(20);
    moLabelSourceProject.setEditable(false);
    moLabelSourceProject.setEnabled(false);
    moLabelSourceProject.setText(moSourceProject.getName());
    
    
    
    moTargetProjectSelect = new POButton(JPOMessages.getString("b_com_DCR_projektwaehlen"), new POIdentifier(this, "Zielprojekt wählen"));
    moTargetProjectSelect.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent poEvent)
      {
        JPOGanttProject loProject = loadProject();
        if (loProject == null)
          return;
        
        // Does the same as the source side, for the target project, combo and name field.
        moTargetProject = loProject;
        moComboTarget.initComboList(moTargetProject.getvProcesses(), 1, 1);
        moLabelTargetProject.setText(moTargetProject.getName());
      }
    });
    moTargetProjectSelect.addComponent(moLabelTargetProject);

    moLabelTargetProject.setColumns(20);
    moLabelTargetProject.setEditable(false);
    moLabelTargetProject.setEnabled(false);
    moLabelTargetProject.setText(moTargetProject.getName());

    
    

    // Zusammensetzten der Komponenten
    moTaskPanel.add(moLabelSource, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    // The source occupies rows 1 and 2 and the target rows 10 and 11; the empty rows between them
    // have no height in GridBagLayout, so only the insets separate the two groups.
    moTaskPanel.add(moLabelSourceProject, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 2, 5), 0, 0));
    moTaskPanel.add(moSourceProjectSelect, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 2, 5), 0, 0));
    moTaskPanel.add(moComboSource, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 2, 5), 0, 0));

    
    moTaskPanel.add(moLabelTarget, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 0), 0, 0));
    moTaskPanel.add(moLabelTargetProject, new GridBagConstraints(1, 10, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 2, 5), 0, 0));
    moTaskPanel.add(moTargetProjectSelect, new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 2, 5), 0, 0));
    moTaskPanel.add(moComboTarget, new GridBagConstraints(1, 11, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 5, 5), 0, 0));
    
    
    // Unless the multi-project property is set to yes, the project buttons are hidden and both
    // sides stay on the constructor's project; the project name fields remain visible.
    if (!JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_INITAPP_ALLOW_MULTIPROJECTLINKS, POApplicationProperties.PROPVAL_YES))
    {
      moSourceProjectSelect.setVisible(false);
      moTargetProjectSelect.setVisible(false);
    }

    // Zusammensetzen des Gesamtdialoges
    getContentPane().add(moTaskPanel, BorderLayout.CENTER);

    

  }


  protected void jButtonCancel_actionPerformed(ActionEvent e)
  {
    mbOKPressed = false;
    // hide only makes the window invisible, so the combos keep their selection for the getters
    // after the modal call returns.
    hide();
  }

  protected void jButtonOk_actionPerformed(ActionEvent e)
  {
    mbOKPressed = true;
    hide();
  }


  /**
   * Liefert true, wenn irgendetwas verknüpft werden soll
   */
  public boolean isOK()
  {
    return mbOKPressed;
  }

  public JPOGanttProcess getSourceTask()
  {
    JPOGanttProcess loSource = (JPOGanttProcess) moComboSource.getSelection();
    // Example: with source project P and nothing chosen in the combo, P itself is returned, so the
    // relation starts at the project rather than at one of its processes.
    return null != loSource ? loSource : moSourceProject;
  }

  public JPOGanttProcess getTargetTask()
  {
    JPOGanttProcess loTarget = (JPOGanttProcess) moComboTarget.getSelection();
    // The target uses the same fallback: the target project is returned when no process is
    // selected.
    return null != loTarget ? loTarget : moTargetProject;
  }


  /**
   * Setzt die Vorauswahl der Quelle
   */
  public void setSourcePreSelection(JPOGanttProcess poTask)
  {
    // A null task is ignored and the current combo selection stays as it is; otherwise the entry
    // is selected by the task's ID.
    if (null != poTask)
    {
      moComboSource.setSelectedID(poTask.getID());
    }
  }

  /**
   * Setzt die Vorauswahl des Ziels
   */
  public void setTargetPreSelection(JPOGanttProcess poTask)
  {
    if (null != poTask)
    {
      moComboTarget.setSelectedID(poTask.getID());
    }
  }

  
  public void setVisible(boolean b)
  {
    // Packs before centering so that the position is computed from the current size of the dialog.
    pack();
    moveCenterOnParent();
    super.setVisible(b);
  }
  
  
  private de.eltevio.planout.common.Visualisierung.JPOGanttProject loadProject()
  {
    
    // Opens the project selection; any result that is not a Number, null included, yields null, so
    // the callers keep their current project.
    Object loProjectID = JPODispLoadProject.selectProject(false,0);
    if (loProjectID instanceof Number)
    {
      // The numeric ID is converted to a long and tagged as a project type ID before the project
      // is fetched from the interface instance.
      return JPOInterface.getInstance().getProject(new PDProcessTypeID(((Number)loProjectID).longValue(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
    } else
    {
      return null;
    }
  }
  
}
