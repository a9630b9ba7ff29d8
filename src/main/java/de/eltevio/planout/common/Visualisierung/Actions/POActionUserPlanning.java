/*
 * Shows a planning dialog for a Gantt sheet and keeps it supplied with the process behind the
 * table's current selection. The constructor builds one dialog and registers a table listener.
 * Firing the action shows the dialog and then pushes the current selection through that same
 * listener, so the dialog gets data without waiting for the next selection change. While the
 * dialog is hidden, selection changes are ignored.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableAdapter;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.gui.dialog.PO2DialogUserPlanning;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class POActionUserPlanning extends JPODjtAction
{ 
  private static Icon moIcon = null;
  
  /**
   * Loads the icon once per class so every instance can pass the same icon to super.
   */
  static
  {
    moIcon = POResourceLoader.loadIcon("vorgang_nicht_eingelastet.png");
  }
  
  private PO2DialogUserPlanning moDiag = null;
  
  private DjtTable moTable = null;
  private TableListener moListener = null;
  
  /**
   * Konstruktor
   */
  public POActionUserPlanning(POIdentifier poIdentifier, JPODjtFrame poFrame, JPODjtGanttSheet poSheet) 
  {
    super(poIdentifier, poFrame, moIcon, JPOMessages.getString("m_com_AUP_feinplanung"));
    moTable = poSheet.getTable();
    
    // One dialog per action instance, reused on every invocation instead of being recreated.
    moDiag = new PO2DialogUserPlanning(poFrame,poSheet);
    
    this.moListener = new TableListener();
    // From here on, every selection change in the sheet's table reaches the listener.
    moTable.addTableListener(moListener);

  }

  
  public void actionPerformed(ActionEvent parm1)
  {
    super.actionPerformed(parm1);
    if(!moDiag.isVisible())
    {
      moDiag.setVisible(true);
    } 
    if(null != moTable.getSelectedEntry())
    {
      // Replays the current selection by hand, since the listener only fires on a change and
      // reselecting the same row would leave the dialog empty.
      this.moListener.tableSelectionChange(moTable.getSelectedEntry(), true);
    }
  }
 
  class TableListener extends DjtTableAdapter
  {
    /**
     * Übergibt den ausgewählten Vorgang an den sichtbaren Dialog.
     * @param poEntry
     * @param plHit
     */
    public void tableSelectionChange(DjtTableEntry poEntry, boolean plHit)
    { 
      // While the dialog is hidden, nothing is tracked, so reopening depends on actionPerformed
      // replaying the selection.
      if(!moDiag.isVisible()) 
      {
        return;
      }
      
      // Each entry is cast to a data diagram; any data object that is not a process adapter clears
      // the dialog by passing null.
      if (((JPODjtDataDiagram) poEntry).getDataObject() instanceof POProcessAdapter) 
      { 
        POProcessAdapter loDataObject = (POProcessAdapter) ((JPODjtDataDiagram) poEntry).getDataObject();
        
        moDiag.setDataObject(loDataObject);
      }
      else
      {
        moDiag.setDataObject(null);
      }
    }
  }
}
