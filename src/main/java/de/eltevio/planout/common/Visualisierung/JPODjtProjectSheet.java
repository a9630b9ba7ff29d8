/*
 * Shows one project's processes as Gantt diagrams next to a six-column table and keeps the two in
 * step with the project object held in m_ProjectObject. Data goes into the view through visualize
 * and fillCategories, and it comes back through updateDataObjects and a commit in writeDataToDB.
 * Creating a process or moving one up or down a level first changes the project model, then
 * re-hangs the affected diagrams through refreshParentDiags and refreshSubDiags, and last
 * refreshes and reorders the table. setProjectObject must run before any method that dereferences
 * m_ProjectObject; only sheetLineChanged and destroy test it for null.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.DjtTextField;
import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.action.DjtAnnotationAction;
import com.dlsc.djt.gantt.action.DjtLinkAction;
import com.dlsc.djt.gantt.action.DjtMoveAction;
import com.dlsc.djt.gantt.action.DjtResizeAction;
import com.dlsc.djt.gantt.action.DjtSeparatorAction;
import com.dlsc.djt.gantt.scheduling.DjtTaskEntry;
import com.dlsc.djt.table.DjtCategory;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCDoublePrecision;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionReload;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionSaveProject;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionTermProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionArrowMode;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowGrid;
import de.eltevio.planout.common.beans.PODemandVerifier;
import de.eltevio.planout.common.beans.PODjtTextField;
import de.eltevio.planout.common.beans.POResourceIDVerifier;
import de.eltevio.planout.common.beans.POResponsibleVerifier;
import de.eltevio.planout.common.beans.POStatusVerifier;
import de.eltevio.planout.common.dataObject.IPOScheduleProcRes;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.Category;

public class JPODjtProjectSheet extends POUniSheet
{
  /**
   * Project shown by this sheet; stays null until setProjectObject is called, because addProject
   * visualizes its argument without storing it.
   */
  private JPOInterfaceProject m_ProjectObject = null;

  private static Category LOG = Category.getInstance(JPODjtProjectSheet.class);

  public JPODjtProjectSheet(String strTemp)
  {
    super(strTemp);
  }

  @Override
  protected void createCategories()
  {
    // Column indices are fixed by fillCategories: 2 resource ID, 3 demand, 4 status, 5 responsible
    // person; column 3 is hidden but still gets an editor and a value.
    DjtCategory[] l_cats = new DjtCategory[6];

    l_cats[0] = new DjtCategory(JPOMessages.getString("l_ID")); //$NON-NLS-1$
    l_cats[0].setPreferredWidth(50);
    l_cats[1] = new DjtCategory(JPOMessages.getString("l_Position")); //$NON-NLS-1$
    l_cats[1].setPreferredWidth(40);
    l_cats[2] = new DjtCategory(JPOMessages.getString("l_BE")); //$NON-NLS-1$
    l_cats[2].setPreferredWidth(45);
    l_cats[3] = new DjtCategory(JPOMessages.getString("l_Bedarf")); //$NON-NLS-1$
    l_cats[3].setPreferredWidth(45);
    l_cats[3].setVisible(false);
    l_cats[4] = new DjtCategory(JPOMessages.getString("l_Status")); //$NON-NLS-1$
    l_cats[4].setPreferredWidth(30);

    /* Editor fuer Categorie 2 */
    DjtTextField loTF = new PODjtTextField();
    loTF.setInputVerifier(new POResourceIDVerifier());
    l_cats[2].setEditor(loTF);

    /* Editor fuer Categorie 4 */
    DjtTextField loTF2 = new PODjtTextField();
    loTF2.setInputVerifier(new POStatusVerifier());
    l_cats[4].setEditor(loTF2);

    DjtTextField loTFDemand = new PODjtTextField();
    loTFDemand.setInputVerifier(new PODemandVerifier());
    l_cats[3].setEditor(loTFDemand);
    l_cats[5] = new DjtCategory(JPOMessages.getString("str_com_PS_verantw")); //$NON-NLS-1$
    l_cats[5].setPreferredWidth(30);

    DjtTextField loTFResponsible = new PODjtTextField();
    loTFResponsible.setInputVerifier(new POResponsibleVerifier());
    l_cats[5].setEditor(loTFResponsible);

    /* Fokus-Reihenfolge der Editoren */
    loTF.setNextFocusableComponent(loTFDemand);
    // The four editors form a ring, so tabbing out of the responsible editor goes back to the
    // resource editor; the demand editor stays in the ring even though its column is hidden.
    loTFDemand.setNextFocusableComponent(loTF2);
    loTF2.setNextFocusableComponent(loTFResponsible);
    loTFResponsible.setNextFocusableComponent(loTF);

    getTable().setCategories(l_cats);
    // Runs after setCategories and so overrides the width of 50 given to column 0 above, leaving
    // the ID column 170 wide.
    getTable().getCategories()[0].setPreferredWidth(170);
  }

  @Override
  public void fillCategories(JPODjtDataDiagram diag)
  {
    if (null != diag)
    {
      Object value = null;
      JPOInterfaceObject proc = diag.getDataObject();
      // Status nur bei Gantt-Prozessen setzen

      if (proc instanceof JPOGanttProcess)
      {
        // A negative status is not written, so column 4 keeps whatever it held before.
        long l = ((JPOGanttProcess) proc).getStatusVisible();
        if (l >= 0) diag.setValueAt(4, Long.toString(l));
      }
      if (proc instanceof JPOInterfaceProcess)
      {
        // Only the resource at index 0 is read, so a process with several resources shows just the
        // first one's ID and demand.
        IPOScheduleProcRes res = ((POProcessAdapter) proc).getProcessResourceAtIndex(0);
        Object demandValue;
        if (res instanceof PCCProcessResource)
        {
          // proc res available
          value = ((PCCProcessResource) res).getResource_id_fk();
          // The stored demand is divided by 60 before display, e.g. 480 becomes 8.0, wrapped in
          // OCDoublePrecision.
          demandValue = new OCDoublePrecision(((PCCProcessResource) res).getDemand() / 60f);
        }
        else
        {
          // Without a PCCProcessResource both columns get empty strings, so values from an earlier
          // fill are overwritten rather than kept.
          value = "";
          demandValue = "";
        }
        diag.setValueAt(2, value);
        diag.setValueAt(3, demandValue);
        diag.setValueAt(5, ((JPOInterfaceProcess) proc).getVerantwortl());
      }
    }
  }

  public JPOInterfaceProject getProjectObject()
  {
    return m_ProjectObject;
  }

  public void setProjectObject(JPOInterfaceProject a_project)
  {
    m_ProjectObject = a_project;
  }

  @Override
  public void sheetLineChanged(javax.swing.event.ChangeEvent e)
  {
    // Line changes are ignored while no project is attached, since the base handler would work on
    // project data.
    if (null != getProjectObject())
    {
      super.sheetLineChanged(e);
    }
  }

  @Override
  protected void createToolbar()
  {
    // Toolbar order follows the calls: save and arrow mode, then resize/move/link, grid and
    // annotation, then terminate and reload, with separators between groups.
    addAction(new JPODjtActionSaveProject(null));
    addAction(new POActionArrowMode(null));
    addAction(new DjtSeparatorAction());
    addAction(new DjtResizeAction());
    addAction(new DjtMoveAction());
    addAction(new DjtLinkAction());
    addAction(new DjtSeparatorAction());
    addAction(new POActionShowGrid(null));
    addAction(new DjtAnnotationAction());
    addAction(new DjtSeparatorAction());
    addAction(new JPODjtActionTermProject(null));
    addAction(new JPODjtActionReload(null));
  }

  public void addProject(JPOInterfaceProject a_project)
  {
    // A sheet holds at most one project; if any diagram already exists the call does nothing.
    if (getDiagramCount() > 0) return;

    /* Visualisierung des Projektes */
    try
    {
      a_project.visualize(this, null);
      initProjectView();
    }
    catch(Exception e)
    {
      // A failed visualization is not reported; the sheet is only flagged as changed and
      // initProjectView is skipped.
      setChanged(true);
    }
  }

  public void initProjectView() throws Exception
  {
    // Shows the first entry, then sorts the table by position numbers, which needs the diagrams
    // already created by visualize.
    showFirstEntry();
    ((JPODjtTable) getTable()).setPosNrOrdering();       
  }

  @Override
  public void refreshContent()
  {
    /* Objektbaum durchgehen und Visualisierungen anpassen */
    DjtDiagram[] l_diags = getDiagramPanel().getDiagrams();
    // The null test lets an empty diagram panel pass without error.
    for (int i = 0; l_diags != null && i < l_diags.length; i++)
    {
      ((JPODjtDataDiagram)l_diags[i]).refreshContent();
    }
    repaint(0);
  }

  @Override
  public void redrawContent()
  {
    /* Inhalte loeschen */
    removeAllDiagrams();

    /* erneute Visualisierung */
    try
    {
      // Diagrams were removed first so that visualize rebuilds the view from scratch instead of
      // adding a second copy of each process.
      m_ProjectObject.visualize(this, null);
    }
    catch(Exception ex)
    {
      JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("e_Aktualisierun_der"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    }
  }

  /* Methode haengt das Sub-Diagramm und seinen Eintrag in alle Eltern-Diagramme
   * bis zum Projekt neu ein.
   */
  public void refreshParentDiags(JPODjtProcessDiagram a_diag)
  {
    // Walks up from the given diagram until the parent ID equals the project ID; for process 7
    // under 5 under project 1, diagram 7 is re-hung in diagram 5, then the loop reads 5's parent 1
    // and stops. A process directly under the project causes no work.
    long ln_ParentID = ((JPOInterfaceProcess)a_diag.getDataObject()).getParentProcessID();
    long ln_ProjectID = m_ProjectObject.getID();
    JPODjtDataDiagram l_subDiag = a_diag;

    while (ln_ParentID != ln_ProjectID)
    {
      JPODjtDataDiagram l_parentDiag = getProcDiagram(ln_ParentID);

      /* Unterdiagramm entfernen und neu eintragen */
      l_parentDiag.removeChild(l_subDiag);
      // Removing before adding keeps the child from being listed twice in the parent diagram.
      l_parentDiag.addChild(l_subDiag);

      /* Den eigentlichen Eintrag erneut hinzufuegen */
      DjtDiagramEntry l_subEntry = a_diag.getEntry();
      DjtTaskEntry l_parentEntry = (DjtTaskEntry)l_parentDiag.getEntry();
      l_parentEntry.addEntry(l_subEntry);

      /* Naechste Ebene */
      l_subDiag = l_parentDiag;
      // The parent ID is narrowed to int for getProcess, so IDs beyond int range would look up a
      // different number.
      ln_ParentID = m_ProjectObject.getProcess((int)ln_ParentID).getParentProcessID();
    }
  }

  /**
   * sammelt die Daten ein, schreibt sie in die DB und schliesst auf Wunsch die Ansicht
   */
  @Override
  public boolean writeDataToDB(boolean ab_schliessen, boolean ab_aenderungZuruecksetzen)
  {
    // Diagram edits are pushed into the data objects first so the commit below writes the current
    // state.
    updateDataObjects();
    try
    {
      m_ProjectObject.writeDataToDB_WCommit();
    }
    catch (Exception ex)
    {
      LOG.error(JPOMessages.getString("e_Fehler_beim_Speichern"), ex); //$NON-NLS-1$
      JOCErrorHandler.showMessageDialog(this,
          JPOMessages.getString("e_Aenderungen_nicht_speicherbar") + ex.getMessage(), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      // On failure nothing is refreshed, the sheet stays open and the changed flag is left as it
      // was.
      return false;
    }
    refreshContent();
    // The sheet is closed only after a successful commit and refresh.
    if (ab_schliessen)
    {
      ((JPODjtGanttChart) getGanttChart()).getFrame().close_sheet(this);
    }
    if (ab_aenderungZuruecksetzen)
    {
      setChanged(false);
    }
    return true;
  }

  /**
   * macht alle Aenderungen (seitdem das Projekt offen ist) rueckgaengig
   */
  public void discardChanges()
  {
    try
    {
      // Failures here are only logged, so callers cannot tell whether the discard worked.
      m_ProjectObject.discardChanges();
    }
    catch (Exception ex)
    {
      JOCErrorHandler.addLogMessage(JPOMessages.getString("e_Fehler_beim_Verwerfen") + ex.getMessage()); //$NON-NLS-1$
    }
  }

  /**
   * ruft die lokale Methode updateDataObject bei allen Diagrammen dieses Sheets auf.
   * damit wird die Verbindung zum Datenobjekt aktualisiert.
   */
  public void updateDataObjects()
  {
    DjtDiagram[] l_diags = getDiagramPanel().getDiagrams();
    // Unlike refreshContent this loop has no null test on the diagram array, and each diagram must
    // be a JPODjtDataDiagram.
    for (int i = 0; i < l_diags.length; i++)
    {
      ((JPODjtDataDiagram) l_diags[i]).updateDataObject();
    }
  }


  /* erzeugt einen neuen Vorgang*/
  @Override
  public JPODjtDataDiagram createNewProcess(boolean bInstertAtEnd)
  {
    long[] ln_IDs;
    long ln_startTime;
    long ln_endTime;
    JPOInterfaceProcess l_proc;
    int ln_diagCount;
    JPOInterface loInterface;
    int lnSortNr = 0;
    boolean lb_einfuegen = false;

    loInterface = JPOInterface.getInstance();

    /* Ermittlung des Parent-Prozesses */
    ln_IDs = getSelectedProcs();
    ln_diagCount = getDiagramCount();
    // Three cases choose the reference process: empty sheet gives none and sort number 1; a
    // selection without bInstertAtEnd inserts at the first selected process and takes its sort
    // number; otherwise the last diagram's process is used and the new one follows it with sort
    // number plus 1.
    if (ln_diagCount <= 0)
    {
      l_proc = null;
      lnSortNr = 1;
    }
    else if((ln_IDs.length >= 1) && !bInstertAtEnd)
    {
      l_proc = m_ProjectObject.getProcess((int)ln_IDs[0]);
      lnSortNr = l_proc.getSortNumber();
      lb_einfuegen = true;
    }
    else
    {
      l_proc = (JPOInterfaceProcess)((JPODjtProcessDiagram)getDiagramAt(getDiagramCount()-1)).getDataObject();
      if (l_proc != null)
        lnSortNr = l_proc.getSortNumber() + 1;
      else LOG.fatal(JPOMessages.getString("e_Fehler_in")); 
    }

    /* kein Einfuegen in schreibgeschuetzte Projekte */
    {
      // && binds tighter than ||, so insertion is refused when the reference process's project is
      // read-only or when this sheet's project is.
      if (null != l_proc && l_proc.getProjectRef().isReadOnly() || m_ProjectObject.isReadOnly())
      {
        String strTemp = JPOMessages.getString("mb_einfuegen_verboten") + "\n" + JPOMessages.getString("mb_projekt_read_only"); //$NON-NLS-1$ //$NON-NLS-2$
        LOG.error(strTemp);
        JOCErrorHandler.showMessageDialog(this, strTemp, JOptionPane.INFORMATION_MESSAGE);
        return null;
      }
    }

    /* Zeitraum in Tagen ermitteln */
    ln_startTime = getTimeLine().getCurrentTime().getTime().getTime()/86400000L + 4;
    ln_endTime = ln_startTime + 1;

    /* Datenobjekt erzeugen */
    JPOInterfaceProcess l_newProc = loInterface.factoryProcess();
    if (l_proc != null)
    {
      // The new process becomes a sibling of the reference process; with no reference it hangs
      // directly under the project.
      l_newProc.setParentProcess(l_proc.getParentProcess());
    }
    else
    {
      l_newProc.setParentProcess(m_ProjectObject);
    }
    l_newProc.setSortNumber(lnSortNr);
    l_newProc.setStartDate(ln_startTime*86400000L);
    l_newProc.setEndDate(ln_endTime*86400000L);
    // Default duration of 8*60, i.e. 480.
    l_newProc.setDuration(8*60);
    try
    {
      l_newProc.setVerantwortl(loInterface.getActUserID());
    }
    catch(Exception ex)
    {
      LOG.fatal(JPOMessages.getString("i_Verantwortlicher"), ex);
    }
    // OR sets bit 0x100 of the scheduling type and keeps its other bits.
    if (JPOInterface.getPropertyInstance().checkValue("pro_InitTaskSchedulingHandicap", "pro_EqualBurdon")) //$NON-NLS-1$ //$NON-NLS-2$
      l_newProc.setScheduleCalcType(l_newProc.getScheduleCalcType() | 0x100L);
    
    /* Optionsdialog oeffnen */
    if (!l_newProc.showOptionDialog(this, false, false)) return null;
    
    try
    {
      // Reached only if the option dialog was confirmed; a cancel or an init failure returns null
      // before the process is added to the project or the global interface.
      l_newProc.initNewObject();
    }
    catch(Exception ex)
    {
      JOCErrorHandler.addLogMessage(ex);
      return null;
    }
    
    /* Prozess ins Projekt hinzufuegen */
    m_ProjectObject.addProcess(l_newProc);

    // The process is registered in both the project and the global interface instance.
    JPOInterface.getInstance().addProcess(l_newProc);
    
    /* Visualisierung bzw Datenobjekt ins Projekt haengen */
    m_ProjectObject.initNewChild(l_newProc);
    JPODjtProcessDiagram l_diag = (JPODjtProcessDiagram)l_newProc.createDiagAndEntry(this);
    l_diag.setWorkCalendar(getWorkCalendar());
    
    /* Objekt darstellen */
    l_newProc.refreshVisualObjects(l_diag);
    l_newProc.postVisualize();
    
    /* Postionsnummern korrigieren */
    if(lb_einfuegen)
    {
      // Only an insertion renumbers the following processes; appending at the end needs no shift.
      l_newProc.calculateSortNrsAfter();
      calculatePosNrsAfter(l_proc);
    }
    
    /* Einhaengen *und* aktualisieren */
    refreshParentDiags(l_diag);
    // Parents are re-hung before the new diagram's own sub-diagrams are refreshed and the whole
    // sheet repainted.
    refreshSubDiags(l_diag);
    refreshContent();
    
    /* Zeige den neuen Prozess nur, wenn er direkt in den
     * Projektbaum eigehaengt wurde.
     */
    if (m_ProjectObject.getID() == l_newProc.getParentProcessID())
    {
      // Only processes hanging directly under the project get a top-level diagram; nested ones are
      // reached through their parents.
      addDiagram(l_diag);
    }
    
    /* Tabelle umsortieren */
    ((JPODjtTable)getTable()).reoder();
    return l_diag;
  }
  /* ermittelt Positionsnummer + Posnummern der nachfolgenden Vorgaenge */
  public void calculatePosNrsAfter(JPOInterfaceProcess po_proc)
  {
    // Increments the last dotted part of the position: "1.2.3" splits into prefix "1.2." and 3,
    // giving "1.2.4"; "3" gives "4". Following siblings of the first selected row then get 5, 6
    // and so on. A last part that is not an integer throws NumberFormatException.
    String ls_OldText = po_proc.getProperty("up_pos_nr"); //$NON-NLS-1$
	int ln_punkt = ls_OldText.lastIndexOf("."); //$NON-NLS-1$
    String ls_ParentText;
    int ln_letzte;
    if(ln_punkt == -1)
    {
	  ls_ParentText =""; //$NON-NLS-1$
      ln_letzte = Integer.parseInt(ls_OldText);
    }
    else
    {
      ls_ParentText  = ls_OldText.substring(0,ln_punkt + 1);
      String ls_letztePos = ls_OldText.substring(ls_OldText.lastIndexOf(".") + 1); //$NON-NLS-1$
      ln_letzte = Integer.parseInt(ls_letztePos);
    }
    ln_letzte++;
    String ls_NewText = ls_ParentText + Integer.toString(ln_letzte);
    
    po_proc.setProperty("up_pos_nr", ls_NewText); //$NON-NLS-1$
    // initPosNr is told each changed ID so the project picks up the new position text.
    m_ProjectObject.initPosNr(po_proc.getID());
    
    JPOInterfaceProcess[] l_procs = getFollowProcsSameLevel(getFirstSelectionPos());
    if(l_procs != null)
    {
      for (int ln_i = 0; ln_i < l_procs.length; ln_i++)
      {
        ln_letzte++;
        ls_NewText = ls_ParentText + Integer.toString(ln_letzte);
        l_procs[ln_i].setProperty("up_pos_nr", ls_NewText); //$NON-NLS-1$
        m_ProjectObject.initPosNr(l_procs[ln_i].getID());
      }
    }
  }
  
  /* secedierte Prozesse eins hoeher stufen */
  public void selectionIncreaseLevel()
  {
    JPOInterfaceProcess l_proc;
    JPOInterfaceProcess l_parent;
    JPOInterfaceProcess[] l_procs;

    /* Objekt und Parent ermitteln */
    l_proc = (JPOInterfaceProcess)((JPODjtProcessDiagram)getSelectedDiagrams()[0]).getDataObject();

    /* keine Hierarchieaenderung in schreibgeschuetzten Projekten */
    if (l_proc.getProjectRef().isReadOnly())
    {
      // The check uses the selected process's own project, so the process is not moved when that
      // project is read-only.
      String strTemp = JPOMessages.getString("mb_vorgang_hierarchieaenderung_verboten") + "\n" + JPOMessages.getString("mb_projekt_read_only"); //$NON-NLS-1$ //$NON-NLS-2$
      LOG.error(strTemp);
      JOCErrorHandler.showMessageDialog(this, strTemp, JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    // Without a parent process found under that ID the method returns and nothing has been changed
    // yet.
    l_parent = m_ProjectObject.getProcess((int)l_proc.getParentProcessID());
    if (l_parent == null) return;

    /* Kinder ermittlen */
    l_procs = getFollowProcsSameLevel(getFirstSelectionPos());

    /* Parent als neuer Verwandter direkt vor dem alten */
    m_ProjectObject.procChangeParent(l_proc, l_parent.getParentProcess());

    /* Position wird automatisch geloescht, da Gruppen-Attribur */
    l_proc.setProperty("up_pos_nr", ""); //$NON-NLS-1$ //$NON-NLS-2$

    /* Alle Nachfolger einhaengen + Pos loeschen */
    for (int i = 0; l_procs != null && i < l_procs.length; i++)
    {
      // Following siblings become children of the moved process: with A having children B, C, D,
      // moving C up makes C a sibling of A and D a child of C.
      m_ProjectObject.procChangeParent(l_procs[i], l_proc);
    }
    // Positions of the whole project are recomputed after the emptied position of the moved
    // process and its new children.
    m_ProjectObject.initPosNr();

    /* Bisherige Eltern und die neuen sollen sich selbst entfernen */
    refreshSubDiags(getProcDiagram(l_proc.getID())); /* wird zum Parent */
    // Both the moved process, now a parent, and its former parent rebuild their sub-diagrams.
    refreshSubDiags(getProcDiagram(l_parent.getID()));

    /* alter Verwandter fuehrt sich selber ein */
    if (l_proc.getParentProcessID() != m_ProjectObject.getID())
      refreshSubDiags(getProcDiagram(l_proc.getParentProcessID()));
    else addDiagram(getProcDiagram(l_proc.getID()));

    /* neu zeichen */
    getTable().open(getProcDiagram(l_proc.getID()));
    // The moved process's diagram is opened in the table before refresh so its new children become
    // visible.
    refreshContent();

    /* Positionsnummern */
    ((JPODjtTable)getTable()).reoder();
    // Hierarchy changes mark the sheet as changed so they can be saved or discarded.
    setChanged(true);
  }

  /* secedierte Prozesse eins tiefer stufen */
  public void selectionDecreaseLevel()
  {
    // The nearest earlier sibling becomes the new parent: with siblings A, B, C, moving C down
    // makes C a child of B. Nothing happens when the selected process has no earlier sibling.
    JPOInterfaceProcess[] l_procs;
    JPOInterfaceProcess l_proc;

    /* Vorgaenger ermitteln */
    l_procs = getPrecedingProcsSameLevel(getFirstSelectionPos());

    /* Abbruch, wenn es keine Vorgaenger gibt */
    if (l_procs == null || l_procs.length < 1) return;

    /* keine Hierarchieaenderung in schreibgeschuetzten Projekten */
    if (l_procs[0].getProjectRef().isReadOnly())
    {
      String strTemp = JPOMessages.getString("mb_vorgang_hierarchieaenderung_verboten") + "\n" + JPOMessages.getString("mb_projekt_read_only"); //$NON-NLS-1$ //$NON-NLS-2$
      LOG.error(strTemp);
      JOCErrorHandler.showMessageDialog(this, strTemp, JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    /* Objekt ermittlen */
    l_proc = (JPOInterfaceProcess)((JPODjtProcessDiagram)getSelectedDiagrams()[0]).getDataObject();

    /* Alten Parent entfernen und den Vorgaenger als neuen Parent */
    m_ProjectObject.procChangeParent(l_proc, l_procs[0]);

    /* Position wird automatisch geloescht, da Gruppen-Attribur */
    l_proc.setProperty("up_pos_nr", ""); //$NON-NLS-1$ //$NON-NLS-2$
    // Emptying the position first lets initPosNr assign a fresh number under the new parent.
    m_ProjectObject.initPosNr();

    /* der alte und die neuen Eltern machen sich selbst entfernen */
    refreshSubDiags(getProcDiagram(l_procs[0].getID()));
    // The new parent and its own parent both rebuild their sub-diagrams so the process leaves its
    // old place.
    refreshSubDiags(getProcDiagram(l_procs[0].getParentProcessID()));

    /* neu zeichen */
    getTable().open(getProcDiagram(l_procs[0].getID()));
    refreshContent();

    /* Positionsnummern */
    ((JPODjtTable)getTable()).reoder();
    setChanged(true);
  }

  /* liefert alle Vorgaenger, die auf gleicher Ebene wie der uebergebene Vorgang liegen */
  private JPOInterfaceProcess[] getPrecedingProcsSameLevel(int nIndex)
  {
    /* Pruefen */
    if ((nIndex < 0) || (nIndex >= getDiagramCount())) return null;

    /* Init */
    Vector procVec = new Vector();
    // Scans backwards, so the array is ordered nearest first; an index out of range gives null, no
    // sibling gives an empty array. Only the parent ID is compared, so any earlier diagram with
    // that parent counts.
    long nParent = ((JPOInterfaceProcess)((JPODjtProcessDiagram)getDiagramAt(nIndex)).getDataObject()).getParentProcessID();

    /* Alle Vorgaenger durchgehen */
    for (int i = nIndex - 1; i >= 0; i--)
    {
      JPOInterfaceProcess proc = (JPOInterfaceProcess)((JPODjtProcessDiagram)getDiagramAt(i)).getDataObject();
      
      /* gleiche Ebene? */
      if (proc.getParentProcessID() == nParent)
        procVec.add(proc);
    }
    JPOInterfaceProcess[] procArray = new JPOInterfaceProcess[0];
    return (JPOInterfaceProcess[])procVec.toArray(procArray);
  }

  /* lifert alle Nachfolger, die auf gleicher Ebene wie der uebergebene Vorgang liegen */
  private JPOInterfaceProcess[] getFollowProcsSameLevel(int an_Index)
  {
    /* Pruefen */
    if ((an_Index < 0) || (an_Index >= getDiagramCount())) return null;
    
    /* Init */
    Vector l_procVec = new Vector();
    // Forward counterpart of getPrecedingProcsSameLevel: siblings after the index in display
    // order, null for a bad index, empty when none follow.
    long ln_Parent = ((JPOInterfaceProcess)((JPODjtProcessDiagram)getDiagramAt(an_Index)).getDataObject()).getParentProcessID();
    
    /* Alle Nachfolger durchgehen */
    for (int i = an_Index + 1; i < getDiagramCount(); i++)
    {
      JPOInterfaceProcess l_proc;
      
      l_proc = (JPOInterfaceProcess)((JPODjtProcessDiagram)getDiagramAt(i)).getDataObject();
      
      /* gleiche Ebene? */
      if (l_proc.getParentProcessID() == ln_Parent)
        l_procVec.add(l_proc);
    }
    
    /* Ergebnis in das Array packen */
    JPOInterfaceProcess[] l_a = new JPOInterfaceProcess[0];
    return (JPOInterfaceProcess[])l_procVec.toArray(l_a);
  }
  /* ermittelt die Process-IDs aller Diagramme, die selektiert sind */
  public long[] getSelectedProcs()
  {
    // A null selection yields an empty array; otherwise every selected diagram must be a
    // JPODjtProcessDiagram.
    DjtDiagram[] l_diags = getSelectedDiagrams();
    if (l_diags == null)
    {
      return new long[0];
    }
    else
    {
      long[] ln_IDs = new long[l_diags.length];
      for (int i = 0; i < l_diags.length; i++)
      {
        ln_IDs[i] = ((JPODjtProcessDiagram)l_diags[i]).getDataObject().getID();
      }
      return ln_IDs;
    }
  }

  @Override
  public void performReloadAction()
  {
    // The user is asked only when the sheet has unsaved changes, and a No answer clears
    // reloadProject.
    boolean reloadProject = true;
    if(getChanged())
    {
      if(JOptionPane.NO_OPTION == JOCErrorHandler.showConfirmDialog(this, JPOMessages.getString("mb_Daten_geaendert"), JPOMessages.getString("l_FrameTitlePO2"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) reloadProject = false;
    }
  }

  @Override
  public void destroy()
  {
    if(null != m_ProjectObject)
    {
      // The project reference is released before the base class tears down the sheet.
      m_ProjectObject.removeReference();
    }
    super.destroy();
  }

  @Override
  public boolean hasChanged()
  {
    // Delegates to the project, so this needs setProjectObject to have been called.
    return getProjectObject().hasChanged();
  }
}
