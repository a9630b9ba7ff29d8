package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.PCCObject;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POButton;
import de.eltevio.planout.common.gui.dialog.PODialogResourceAllocationDemandInputDialogBase;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POComparatorTaskResByResName;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceDependency;
import de.eltevio.planout.python.userexit.PlanningFactoryResourceAllocationInputDialog;
import de.eltevio.planout.python.userexit.TaskAfterResourceAdd;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Category;

/**
 * Panel für die Verwaltung der Ressourcen, die für die Bearbeitung notwendig sind.
 */
public class POPanelTaskResMulti extends POPanelTaskResource
{
  private static Category LOG = OCLogCategory.getInstance(POPanelTaskResMulti.class);
  JPanel moPanelTable = new JPanel(new BorderLayout());
  JPanel moPanelButtons = new JPanel(new GridBagLayout());
  POButton ButtonAdd = new POButton(moIdentifier);
  POButton ButtonEdit = new POButton(moIdentifier);
  POButton ButtonDelete = new POButton(moIdentifier);
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable jTableRessourcen = new JTable();
  private JLabel sumLabel = new JLabel();

  /** Aufgabe */
  protected JPOInterfaceProcess moTask = null;
  /**
   * Resource assignments removed in this panel since the last writeDataToPanel; writeDataToTask
   * deletes each from the task and hands the whole list to addDeletedProcessResources.
   */
  protected Vector<PCCProcessResource> moDeleted = null;
  /**
   * Working copy of the task's resource assignments. The table rows are this list in sorted order,
   * so getSelectedObject can index it directly by row.
   */
  protected Vector<PCCProcessResource> moTempTaskRes;

  /**
   * Planned demand is shown in hours but the task stores it in minutes; every read and write
   * divides or multiplies by 60.
   */
  private OCFormattedTextField moPlanedDemand = new OCFormattedTextField(NumberFormat.getNumberInstance(), true);
  /**
   * Read-only preview of the task's demand sum, recomputed from the planned demand field on every
   * keystroke.
   */
  private OCFormattedTextField moPlanedDemandSum = new OCFormattedTextField(NumberFormat.getNumberInstance(), true);

  /** Konstruktor. */
  public POPanelTaskResMulti()
  {
    super();

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      LOG.error(e, e);
    }
  }


  public POPanelTaskResMulti(POIdentifier poIdentifier)
  {
    super(poIdentifier);

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      LOG.error(e, e);
    }
  }


  /**
   * Builds the layout once per constructor. Any exception is only logged by the caller, so a
   * failure here leaves a partly built panel.
   */
  private void jbInit() throws Exception
  {
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEtchedBorder());

    jTableRessourcen.setDefaultEditor(String.class, new POPanelTaskResMulti.LocalCellEditor());

    ButtonEdit.setPreferredSize(new Dimension(130, 25));
    ButtonAdd.setPreferredSize(new Dimension(130, 25));
    ButtonDelete.setPreferredSize(new Dimension(130, 25));
    moPanelButtons.add(ButtonEdit, new GridBagConstraints(10, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    moPanelButtons.add(ButtonAdd, new GridBagConstraints(20, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    moPanelButtons.add(ButtonDelete, new GridBagConstraints(30, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    moPanelTable.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().setPreferredSize(
        new Dimension(100, 100));
    JPanel sumPanel = new JPanel(new GridBagLayout());
    sumPanel.add(sumLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
    sumPanel.add(new JLabel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    moPanelTable.add(sumPanel, BorderLayout.SOUTH);

    ButtonAdd.setText(JPOMessages.getString("l_Hinzufuegen"));
    ButtonAdd.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            ButtonAdd_actionPerformed(e);
          }
        });

    ButtonEdit.setText(JPOMessages.getString("l_Bearbeiten"));
    ButtonEdit.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            ButtonEdit_actionPerformed(e);
          }
        });

    ButtonDelete.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            ButtonDelete_actionPerformed(e);
          }
        });

    ButtonDelete.setText(JPOMessages.getString("b_Loeschen"));
    add(moPanelTable, BorderLayout.CENTER);
    add(moPanelButtons, BorderLayout.SOUTH);

    moPlanedDemandSum.setEditable(false);
    moPlanedDemandSum.setEnabled(false);

    // All three document events recompute the sum preview, so typing and pasting both keep the
    // preview in step with the field.
    moPlanedDemand.getDocument().addDocumentListener(new DocumentListener()
    {
      @Override
      public void removeUpdate(DocumentEvent pDocumentEvent)
      {
        POPanelTaskResMulti.this.updatePlanedDemantInputField();
      }
      @Override
      public void insertUpdate(DocumentEvent pDocumentEvent)
      {
        POPanelTaskResMulti.this.updatePlanedDemantInputField();
      }
      @Override
      public void changedUpdate(DocumentEvent pDocumentEvent)
      {
        POPanelTaskResMulti.this.updatePlanedDemantInputField();
      }
    }
    );

    JPanel loNorthPanel = new JPanel(new GridBagLayout());
    loNorthPanel.setBorder(BorderFactory.createTitledBorder(JPOMessages
        .getString("POPanelTaskResMulti.pandemand")));
    int liRowIdx = 0;

    loNorthPanel.add(
        new JLabel(JPOMessages.getString("POPanelTaskResMulti.planeddemand")),
        new GridBagConstraints(0, liRowIdx, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,
                10, 5, 10), 0, 0));

    loNorthPanel.add(moPlanedDemand,
                     new GridBagConstraints(1, liRowIdx, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 10), 0, 0));

    liRowIdx++;

    loNorthPanel.add(
        new JLabel(JPOMessages.getString("POPanelTaskResMulti.planeddemandsum")),
        new GridBagConstraints(0, liRowIdx, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));

    loNorthPanel.add(moPlanedDemandSum,
                     new GridBagConstraints(1, liRowIdx, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    this.add(loNorthPanel, BorderLayout.NORTH);
  }


  /**
   * Wird aufgerufen, wenn sich der Text des Eingabefeldes für geplanten Aufwand
   * ändert. Versucht einen Nummer-String aus dem Text zu erzeugen und bei Erfolg
   * eine Bedarfssumme unter der Annahme, daß der geänderte Bedarf Verwendung findet,
   * zu erzeugen. Gelingt dies, so wird diese im Eingabefeld für die Bedarfssumme
   * eingetragen. Bei Fehlschlag wird nichts getan.
   */
  private void updatePlanedDemantInputField()
  {
    try
    {
      try
        {
          // Parsing fails on half-typed input such as "1,"; the inner catch swallows that so the
          // preview keeps its last valid value.
          Number loNumber = (Number)moPlanedDemand.getFormat().parseObject(moPlanedDemand.getText());
          // Der geplante Bedarf des Tasks wird in der DB in Minuten hinterlegt.
          // Daher Umrechnung (wird wieder rückgängig gemacht bei Ausgabe)
          long llInMin = (long)(loNumber.floatValue() * 60);

          // Takes the task's stored planned demand out of the sum and adds the typed one, so the
          // preview shows the sum as if the edit were saved. For example, with a sum of 300
          // minutes, a stored demand of 120 and a typed 3 hours, the result is 300 - 120 + 180 =
          // 360 minutes, shown as 6.
          float lfTaskDemandSum = moTask.calculateDemandPlanedSum() - moTask.getPlanedResourceDemand();
          lfTaskDemandSum += llInMin;

          moPlanedDemandSum.setText(
              moPlanedDemand.getFormat().
              format(new Float(lfTaskDemandSum / 60f).floatValue())
              );
        }
        // Das Tippen kann bei Tastendruck in alle möglichen Formate zerfallen.
        // Daher ist ein Fehlschlag des Versuches eine Zahl zu bauen normaler
        // Fall. Fehlschlag tritt bei falschem Format auf. Formatiert das Feld
        // später lieder richtig, so erfolgt neuer Versuch.
        catch (Exception ex)
        {
          // nichts zu tun
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
  }


  /**
   * Eintrage in die Maske einfuegen.
   *
   * @param poTask   Task des Eintrages
   */
  @Override
  public void writeDataToPanel(JPOInterfaceProcess poTask)
  {
    moTask = poTask;
    try
    {
      // Deep copy, so edits in the panel do not reach the task until writeDataToTask runs. If
      // cloning fails, the panel starts with an empty list.
      Hashtable loData = copyHashtable_PCCObject(poTask.getProcessResources());
      moTempTaskRes = (loData == null? new Vector<> (): new Vector<> (loData.values()));
    }
    catch (CloneNotSupportedException ex)
    {
      moTempTaskRes = new Vector<> ();
    }

    // Deletions from a previous task must not carry over to this one.
    moDeleted = new Vector<> ();
    // Builds a fresh JTable each time. updateTable reads moTempTaskRes, so that list must be set
    // before this call.
    create_jTableRessourcen();
    moPlanedDemand.setText(
        moPlanedDemand.getFormat().
        format(new Float(poTask.getPlanedResourceDemand() / 60f).
               floatValue()));

    moPlanedDemandSum.setText(
        moPlanedDemand.getFormat().
        format(new Float(moTask.calculateDemandPlanedSum() / 60f).
               floatValue()));
  }


  /**
   * ButtonAdd actionPerformed
   *
   * @param e ActionEvent
   */
  void ButtonAdd_actionPerformed(ActionEvent e)
  {
    // The first assignment added becomes the main resource. A later main flag is cleared by
    // checkMainResourceFlag.
    PCCProcessResource pr = new PCCProcessResource(true);
    pr.setProcess(moTask);
    pr.setNew(true);

    if (!hauptressource_vorhanden(moTempTaskRes))
    { // Wenn noch keine Hauptressource zugeordnet ist
      pr.setIstHauptressource(1);
      // Dann wird diese Ressource als Hauptressource festgelegt
    }

    try
    {
      PlanningFactoryResourceAllocationInputDialog loScript = new
          PlanningFactoryResourceAllocationInputDialog(
              JPOInterface.getInstance().getActiveFrame(), moTask,
              null);
      // If a planning script exists, its dialog replaces the default one completely. A failure to
      // create it is logged, and then the default dialog runs instead.
      if (loScript.existsSkript())
      {
        PODialogResourceAllocationDemandInputDialogBase
            loDialog = loScript.factory();
        loDialog.setVisible(true);
        PCCProcessResource loProcRes =
            (PCCProcessResource) loDialog.getValue();
        if (null != loProcRes)
        {
          loProcRes.setNew(true);
          if (isAssignedAlready(loProcRes.getResource_id_fk()))
          {
            return;
          }
          removeFromDeleted(loProcRes.getResource_id_fk());
          // The script path has no dependency handling and no
          // TaskAfterResourceAdd call, unlike the default path below.
          checkMainResourceFlag(moTempTaskRes, loProcRes);
          loProcRes.setChanged(true);
          moTempTaskRes.add(loProcRes);
          updateTable();
        }
        return;
      }
    }
    catch (Exception ex)
    {
      LOG.error(ex, ex);
    }

    PODialogEditTaskRes dlg = new PODialogEditTaskRes(new POIdentifier(getFullIdentifier(),
        "Zuordnung bearbeiten"), (JDialog)getTopLevelAncestor());

    if (dlg.showIt(pr, moTask.isSumTask(), true))
    {
      // Each resource may appear only once in a task. A duplicate is rejected before anything is
      // changed.
      if (isAssignedAlready(pr.getResource_id_fk()))
      {
        return;
      }

      pr.setNew(true); // Wurde ein neues Objekt angelegt, so müssen wir
      // dies markieren
      checkMainResourceFlag(moTempTaskRes, pr);
      // Das Objekt wurde vielleicht vorher gelöscht, dann muss aus den geloeschten
      // Objekten dieses auch entfernt werden.
      removeFromDeleted(pr.getResource_id_fk());

      // Jetzt sind ggf. mit der Ressource abhängige Ressourcen dazu hinzuzufügen.
      // Daher muß die PO2Ressource geholt werden
      // und dort ist eine Methode vorhanden, die ermittelt über welche anderen
      // Ressourcen die dann noch hinzuzufügen sind.
      JPOInterfaceResource loOneRes =
          JPOInterface.getInstance().getResource(pr.getResourceID());
      if (loOneRes instanceof PO2Resource)
      {
        PO2Resource loPO2Res = (PO2Resource) loOneRes;
        Set<PO2ResourceDependency> loResDeps =
            loPO2Res.getResourceDependencies();

        // Gibt es denn welche?
        if ( (null != loResDeps) && (loResDeps.size() > 0))
        {
          // Ja, das muß mal nachgefragt werden ...
          int liResult = JOptionPane.showConfirmDialog(this,
              JPOMessages.getString("POPanelTaskResMulti.Ress_verfuegt_Abhaengigk") +
              JPOMessages.getString("POPanelTaskResMulti.Ress_verfuegt_Abhaengigk2") +
              JPOMessages.getString("POPanelTaskResMulti.Ress_verfuegt_Abhaengigk3"),
              JPOMessages.getString("POPanelTaskResMulti.Ress_verfuegt_Abhaengigk4"),
              JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
          if (liResult == JOptionPane.YES_OPTION)
          {
            // Ja, dann ist für jede Resourcenabhängigkeit die hier mit angegeben ist
            // eine Ressourcenzuordnung aufzunehmen, wobei diese dann nicht als Hauptressource
            // angesehen werden kann, dafür aber als abhängige Ressource
            // Daten nehmen wir aus neuer Ressourcenzuordnung als Vorgabe
            for (PO2ResourceDependency loResDep : loResDeps)
            {
              // Die richtige Ressource identifizieren.
              // (Resourcendaten in- der Abhängigkeit sind vertauscht)
              long llInsert = loResDep.getResFK1() !=
                  loPO2Res.getID() ? loResDep.getResFK1() :
                  loResDep.getResFK2();
              try
              {
                // Natürlich nicht für die Ressource, die schon zugeordnet wurde
                if (llInsert != pr.getResource_id_fk() && !findResource(llInsert, moTempTaskRes))
                {
                  PCCProcessResource loProcRes =
                      (PCCProcessResource) pr.clone();
                  loProcRes.setResource_id_fk(llInsert);
                  loProcRes.setIstHauptressource(0);
                  loProcRes.setDependendResource(true);
                  removeFromDeleted(llInsert);
                  moTempTaskRes.add(loProcRes);
                }
              }
              catch (CloneNotSupportedException ex1)
              {
                LOG.error(ex1, ex1);
              }
            }
          }
        }
      }

      // Added after the dependents, so the list TaskAfterResourceAdd receives already contains all
      // of them. The table is re-sorted by name afterwards.
      moTempTaskRes.add(pr); // ... und nun die Ressourcenzuordnung

      // Nun muss die Task nach dem Hinzufügen der Ressource noch behandelt werden
      // meisten nämlich Ressourcenverknüpfungen ergänzen.
      try
      {
        List<PCCProcessResource> loData = new Vector<> ();
        for (Object loObj: moTempTaskRes)
        {
           loData.add((PCCProcessResource) loObj);
        }
        TaskAfterResourceAdd loTask =
            new TaskAfterResourceAdd(
                 loData, pr);
        loTask.execute();
        // The returned list is not used; this call has no effect on moDeleted.
        loTask.getDeletedProcessResources();
      }
      catch (Exception ex)
      {
        LOG.error(ex, ex);
      }

      updateTable();
    }
  }


  private void removeFromDeleted(long plResID)
  {
    moDeleted.removeIf(loDelRes -> loDelRes.getResource_id_fk() == plResID);
  }


  /**
   * True, wenn die Ressource (ID) der Aufgabe schon zugeordnet ist; dann wird dies gemeldet.
   */
  private boolean isAssignedAlready(long plResID)
  {
    if (!findResource(plResID, moTempTaskRes))
    {
      return false;
    }
    JOCErrorHandler.showMessageDialog( (JDialog)getTopLevelAncestor(),
                                      Printf.format(
                                          JPOMessages.getString("POPanelTaskResMulti.4"),
                                          Long.toString(plResID)),
                                      JOptionPane.ERROR_MESSAGE);
    return true;
  }


  /**
   * True, wenn die Ressource (ID) schon in Liste der Ressourcenverknüpfungen
   * vorhanden ist.
   *
   * @param plResID Die Ressourcen-ID,
   * @param poTaskRes Liste der Ressourcenverknüpfungen
   * @return true, wenn die Ressource schon vorhanden ist
   */
  private boolean findResource(long plResID, Collection poTaskRes)
  {
    if (null != poTaskRes)
    {
      Iterator loIter = poTaskRes.iterator();
      while (loIter.hasNext())
      {
        if ( ((PCCProcessResource) loIter.next()).getResource_id_fk() ==
            plResID)
        {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Übertrage Inhalte ins Task
   * @throws Exception
   */
  @Override
  public boolean writeDataToTask() throws Exception
  {
    boolean lbRecalcBurdon = false;

    PCCProcessResource pr = null;
    PCCProcessResource t = null;

    // Jetzt wird festgelegt, dass wenn die Vorgänge schon "begonnen" wurden, (Status >= 100), es wird die Plankapa auf die
    // Sollkapa gesetzt.
    Hashtable nData = moTask.getProcessResources();
    for (int i = 0; i < moTempTaskRes.size(); i++)
    {
      pr = moTempTaskRes.get(i);
      Long loKey = pr.getResource_id_fk();

      if (pr.getNew())
      {
        // For tasks with status 100 or higher, which count as already begun, the planned capacity
        // of a newly added assignment is set to the target capacity.
        if (moTask.getStatus() >= JPOInterfaceObject.STATUS_RELEASED)
        {
          pr.setPlankapazitaet(pr.getSollkapazitaet());
        }
        nData.put(loKey, pr);
        lbRecalcBurdon = true;
      }
      else if (pr.getChanged())
      {
        nData.put(loKey, pr);
        lbRecalcBurdon = true;
      }
    }
    // Deletions run after the puts. A resource that is both in moTempTaskRes and in moDeleted
    // therefore ends up removed from the task.
    for (int i = 0; i < moDeleted.size(); i++)
    {
      pr = moDeleted.get(i);
      moTask.deleteProcessResource(pr.getResource_id_fk());
      lbRecalcBurdon = true;
    }

    moTask.addDeletedProcessResources(moDeleted);

    try
    {
      Number loNumber = (Number)moPlanedDemand.getFormat().parseObject(moPlanedDemand.getText());
      // Der geplante Bedarf des Tasks wird in der DB in Minuten hinterlegt.
      // Daher Umrechnung (wird wieder rückgängig gemacht bei Ausgabe)
      moTask.setPlanedResourceDemand((long) (loNumber.floatValue() * 60));
    }
    catch (Exception ex)
    {
      LOG.error(ex, ex);
    }

    return lbRecalcBurdon;
  }


  void ButtonEdit_actionPerformed(ActionEvent e)
  {
    PCCProcessResource pr = getSelectedObject();
    if (pr == null)
    {
      return;
    }
    // This check is always true here, because null has already returned above.
    if (pr != null)
    {
      try
      {
        PlanningFactoryResourceAllocationInputDialog loScript = new
            PlanningFactoryResourceAllocationInputDialog(
            JPOInterface.getInstance().getActiveFrame(), pr);
        if (loScript.existsSkript())
        {
          PODialogResourceAllocationDemandInputDialogBase
              loDialog = loScript.factory();
          loDialog.setVisible(true);
          PCCProcessResource loProcRes = (PCCProcessResource)
              loDialog.getValue();
          if (null != loProcRes)
          {
            checkMainResourceFlag(moTempTaskRes, loProcRes);
            loProcRes.setChanged(true);
            updateTable();
          }
          return;
        }
      }
      catch (Exception ex)
      {
        LOG.error(ex, ex);
      }

      PODialogEditTaskRes dlg = new PODialogEditTaskRes(new POIdentifier(
        getFullIdentifier(), "Zuordnung bearbeiten"),
        (JDialog)getTopLevelAncestor());
      // Hat der Bearbeiter Leserechte auf das Objekt
      JPOInterfaceResource loRes =
          JPOInterface.getInstance().getResource(pr.getResource_id_fk(), true);
      // Read rights are checked only on the default dialog path; the script dialog above runs
      // without this check.
      if (!loRes.isReadable())
      { // Wenn keine Leserechte auf das Ressource Objekt dann Ausgabe der Fehlermeldung und Return
        JOCErrorHandler.showMessageDialog(this,
                                          JPOMessages.getString("p_com_AEU_ungenRechte2"),
                                          JPOMessages.getString("p_com_AEU_ungenRechte1"),
                                          JOptionPane.WARNING_MESSAGE);
        return;
      }
      if (dlg.showIt(pr, moTask.isSumTask(), false))
      {
        checkMainResourceFlag(moTempTaskRes, pr);
        pr.setChanged(true);
        updateTable();
      }
    }
  }


  /**
   * Prueft ob bereits in vorhandenen ProcessResources eine als Hauptressource
   * gekennzeichnet ist. Wenn diese existiert, so wird die dafuer vorgesehene
   * Fehlermeldung angezeigt und, falls die uebergebene P.R. als Hauptressource
   * gesetzt wurde, wird dies auf keine Hauptressource geaendert.
   * @param poAllRes Alle bisherigen P.R.
   * @param poChanged Veraenderte p.R.
   */
  protected void checkMainResourceFlag(Vector poAllRes,
                                       PCCProcessResource poChanged)
  {
    if ( (poAllRes != null) && (poChanged.isMainResource()))
    {
      Iterator loIter = poAllRes.iterator();
      while (loIter.hasNext())
      {
        PCCProcessResource loTempRes = (PCCProcessResource) loIter.next();
        if ( (loTempRes != poChanged) && (loTempRes.isMainResource()))
        {
          // Hier nun die nicht ganz so nette Fehlermeldung ...
          JOCErrorHandler.showMessageDialog( (JDialog)getTopLevelAncestor(),
              JPOMessages.getString(
                  "e_Es_existiert_bereits_eine_Hauptressource") +
              "\n" +
              JPOMessages.getString(
                  "e_Einstellung_der_Zuordnung_wird_geaendert"),
              JOptionPane.ERROR_MESSAGE);
          poChanged.setIstHauptressource(0);
        }
      }
    }
  }


  void ButtonDelete_actionPerformed(ActionEvent e)
  {
    PCCProcessResource pr = getSelectedObject();
    if (pr != null)
    {

      moDeleted.add(pr);
      // The row is moved to moDeleted. Nothing changes on the task until writeDataToTask runs.
      moTempTaskRes.removeElement(pr);
      updateTable();
    }
  }


  /**
   * Eingabe ändern, wenn im Eintrag Doppelklick auf die Tabelle
   *
   * @param e MouseEvent
   */
  void jTableRessourcen_mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2)
    {
      ButtonEdit_actionPerformed(null);
    }
  }


  /**
   * Erzeugt eine Tiefe Kopie von der übergebenen Hashtable.
   * @return Kopie der Hashtable, keine Referenz auf die alte.
   */
  protected Hashtable copyHashtable_PCCObject(Hashtable src)
      throws
      CloneNotSupportedException
  {
    if (src == null)
    {
      return null;
    }
    Hashtable result = new Hashtable();
    Object key = null;
    PCCObject value = null;
    Enumeration e = src.keys();
    while (e.hasMoreElements())
    {
      key = e.nextElement();
      value = (PCCObject) src.get(key);
      result.put(key, value.clone());
    }
    return result;
  }


  /**
   * @return Prueft ob in P. R. Vector mindestens ein Resourcenvekntuepfungseintrag
   *   vom Typ Hauptressource vorhanden ist
   */
  protected boolean hauptressource_vorhanden(Vector data)
  {
    PCCProcessResource pr = null;
    for (int i = 0; i < data.size(); i++)
    {
      pr = (PCCProcessResource) data.get(i);
      if (pr.getIstHauptressource() != 0)
      {
        return true;
      }
    }
    return false;
  }


  /**
   * Tabelle neu laden
   */
  protected void updateTable()
  {
    POTableModelTaskRes t2 = new POTableModelTaskRes( (JPODialogVorgang)
        SwingUtilities.getAncestorOfClass(JPODialogVorgang.class,
        this));

    // Edits made in the table update the sum label below it.
    t2.addTableModelListener(e -> updateSumLabel());

    // Sortieren
    Collections.sort(moTempTaskRes, new POComparatorTaskResByResName());

    // Tableaufbauen
    t2.setData(moTempTaskRes);
    jTableRessourcen.setModel(t2);
    setTableRessourcenRenderer();
    setTableRessourcenColumnWidths();
    jTableRessourcen.repaint();
    updateSumLabel();
  }

  private void updateSumLabel() {
    // Demand values are minutes; the label shows hours with two decimals. For example, 135 minutes
    // shows as 2.25.
    long demandSum = moTempTaskRes.stream()
                                 .mapToLong(PCCProcessResource::getDemand)
                                 .sum();

    sumLabel.setText(JPOMessages.getString("str_Summe") + " "
                    + String.format("%.2f", demandSum / 60f) + " "
                    + JPOMessages.getString("str_Summe_unit"));
  }

  /**
   * @return Aktuell angewählte Resourcenverknuepfung als Objekt PCCProcessResource
   */
  protected PCCProcessResource getSelectedObject()
  {
    int r = jTableRessourcen.getSelectedRow();
    if (r < 0)
    {
      return null;
    }

    PCCProcessResource pr = null;
    pr = moTempTaskRes.get(r);
    return pr;
  }


  /**
   * Einträge in der Bearbeitungsvorgabe-Tabelle konfigurieren (Renderer)
   */
  protected void setTableRessourcenRenderer()
  {
    // Removes the first view column once for each model column, which clears the view before the
    // columns are built again below.
    for (int i = 0; i < jTableRessourcen.getModel().getColumnCount(); i++)
    {
      jTableRessourcen.removeColumn(jTableRessourcen.getColumn(
          jTableRessourcen.getColumnName(0)));
    }

    POTaskResTableCellRenderer cpr = new POTaskResTableCellRenderer(
        moTempTaskRes);
    for (int i = 0; i < jTableRessourcen.getModel().getColumnCount(); i++)
    {
      setCellRenderer(i, 100, cpr);
    }
  }


  /**
   * Einträge in der Bearbeitungsvorgabe-Tabelle konfigurieren (Columnwidths)
   */
  protected void setTableRessourcenColumnWidths()
  {
    // Assumes the model has at least two columns.
    jTableRessourcen.getColumn(jTableRessourcen.getColumnName(0)).setMinWidth(170);
    jTableRessourcen.getColumn(jTableRessourcen.getColumnName(0)).setPreferredWidth(210);
    jTableRessourcen.getColumn(jTableRessourcen.getColumnName(1)).setPreferredWidth(140);
  }


  /**
   * TableCell konfigurieren
   *
   * @param column int
   * @param width int
   * @param r TableCellRenderer
   */
  protected void setCellRenderer(int column, int width, TableCellRenderer r)
  {
    TableColumn col = new TableColumn(column, width);
    jTableRessourcen.addColumn(col);
    // Only column 1 gets the local editor.
    if (column == 1)
    {
      col.setCellEditor(new POPanelTaskResMulti.LocalCellEditor());
    }
    col.setCellRenderer(r);
  }


  /**
   * Tabelle mit Ressourcennamen und Rolle hinzufuegen
   */
  protected void create_jTableRessourcen()
  {
    jTableRessourcen = new JTable();
    jScrollPane1.getViewport().add(jTableRessourcen, null);

    jTableRessourcen.addMouseListener(new MouseAdapter()
        {
          @Override
          public void mouseClicked(MouseEvent e)
          {
            jTableRessourcen_mouseClicked(e);
          }
        });

    updateTable();
    jTableRessourcen.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }


  @Override
  public void hideIntensity()
  {}

  @Override
  public boolean checkInput()
  {
    return true;
  }


  @Override
  public void enableAll(boolean pbEnable)
  {
    this.ButtonAdd.setEnabled(pbEnable);
    this.ButtonDelete.setEnabled(pbEnable);
    this.jTableRessourcen.setEnabled(pbEnable);
  }


  private class LocalCellEditor extends DefaultCellEditor
  {
    private JTextField comboBox;

    public LocalCellEditor()
    {
      super(new PODialogTaskEdit.DateCellEditor());
      comboBox = new JTextField();
    }


    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column)
    {
      // Prüfe Zeile und stelle in diesem Falle eine Combo oder ein Textfeld bereit
      if (row == 1 && column == 1)
      {
        comboBox.setText( (String) value);
        return (Component) comboBox;
      }
      PODialogTaskEdit.DateCellEditor dce = (PODialogTaskEdit.DateCellEditor)
                                          super.getTableCellEditorComponent(table,
          value, isSelected, row, column);
      // Whether time is shown is decided by the value in row 0 of that column.
      if (table.getValueAt(0, column) instanceof GregorianCalendar)
      {
        dce.setUseTime(false);
      }
      else
      {
        dce.setUseTime(true);
      }
      return dce;
    }


    @Override
    public boolean isCellEditable(EventObject anEvent)
    {
      if (anEvent instanceof MouseEvent)
      {
        MouseEvent me = (MouseEvent) anEvent;
        // Compares the click's x pixel position with the row count, so in practice only clicks far
        // enough to the right make a cell editable.
        if (me.getX() >= moTempTaskRes.size())
        {
          return true;
        }
      }
      return false;
    }

  } // LocalCellEditor


}
