/*
 * Builds a right-click menu for cells of a matrix table that offers actions on the task under the
 * cursor: properties, comment editing, locating the task in the project view, creating a task
 * relation and showing multiproject links. The constructor adds these items and then runs a script
 * user exit that may extend the menu. show maps the clicked row and column to one task entry and
 * stores it in taskEntry, opening the menu only when such an entry exists. Each item added here
 * reads that shared field and does nothing while it is null, so the items rely on show having run
 * first.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCreateRelation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionEditUsercomment;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowMultiprojectLinks;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowProperties;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispFindTaskInProjectView;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.Visualisierung.djt.PODjtDataCategory;
import de.eltevio.planout.common.Visualisierung.djt.PODjtMatrixTable;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dispatcher.PODispCreateRelation;
import de.eltevio.planout.common.gui.POMenuItem;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.PlanningCreateMatrixTablePopup;
import de.eltevio.planout.python.userexit.PlanningInitMatrixTablePopup;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JMenuItem;

import org.apache.log4j.Category;

/**
 * Popup-Menu beim Rechtsklick auf ein Element in der Matrix-Darstellung,
 * bietet Zugriff auf einigen Aktionen.
 *
 */
public class POMatrixTablePopup extends POTableEntryPopup {
	/**
	 * Category for logging.
	 */
	private static Category LOG = OCLogCategory.getInstance(POMatrixTablePopup.class);
	
  /**
   * Entry resolved by the most recent show call; null until a click lands on a cell holding a
   * matching task.
   */
  private IPODjtDataEntry taskEntry;
  /**
   * Table used by show to turn click coordinates into a column category and a row diagram.
   */
  private PODjtMatrixTable moTable; 
  
  public POMatrixTablePopup(POIdentifier poRole, PODjtMatrixTable poTable) {
    super(poRole);
    moTable = poTable;
  	    
    JMenuItem loPropItem = new POMenuItem(new POIdentifier("Projektplanung.Aktionen", "Eigenschaften"));
    loPropItem.setText("Eigenschaften");
    // The action object is created on each click for whatever entry show last stored, and is
    // invoked directly with a null event.
    loPropItem.addActionListener(e -> {
			if (null != taskEntry) {
				new POActionShowProperties(taskEntry).actionPerformed(null); 
			}
	});
    add(loPropItem);
    
    JMenuItem loCommItem = new POMenuItem(new POIdentifier("Projektplanung.Aktionen", "Kommentar"));
    loCommItem.setText("Kommentar");
    loCommItem.addActionListener(e -> {
			if (null != taskEntry) {
				new POActionEditUsercomment(taskEntry, JPOInterface.getInstance().getActiveFrame()).actionPerformed(null); 
			}
	});
    add(loCommItem);
    
    addSeparator();
    JMenuItem loShowItem = new POMenuItem(new POIdentifier("Projektplanung.Aktionen.Matrixdarstellung", "Vorgang in Projektansicht zeigen"));
    loShowItem.setText("In Projektansicht zeigen");
    loShowItem.addActionListener(e -> {
			if (null != taskEntry) {
				// The casts expect the entry to be a DjtDiagramEntry whose diagram sits on a
				// POMatrixSheet; the dispatch is queued through addTodoAction rather than run
				// here.
				PODispFindTaskInProjectView loDisp = new PODispFindTaskInProjectView((POMatrixSheet) ((DjtDiagramEntry)taskEntry).getDiagram().getSheet(), taskEntry.getDataObject());
        JPOInterface.getInstance().addTodoAction(loDisp, true);
			}
	});
    add(loShowItem);
    
    POMenuItem loCreateRelation = new POMenuItem(new POIdentifier("Projektplanung.Aktionen", "Vorgangsverbindung anlegen"));
    loCreateRelation.setText("Vorgangsverbindung anlegen");
    loCreateRelation.addActionListener(
        action -> {
          if (null != taskEntry) {
            
						JPODjtFrame loFrame = ((POMatrixSheet) ((DjtDiagramEntry)taskEntry).getDiagram().getSheet()).getFrame();
						PODispCreateRelation loDisp = new PODispCreateRelation(
								taskEntry.getDataObject().getProjectRef(),
								loFrame);
						// Source and target are both preset to the clicked task, so the relation
						// dialog opens with it on each side.
						loDisp.setSourcePreSelection(taskEntry.getDataObject());
						loDisp.setTargetPreSelection(taskEntry.getDataObject());
						POActionCreateRelation loListener = new POActionCreateRelation(loFrame);
						// One POActionCreateRelation instance is registered for both the success
						// and the failure outcome of the dispatch.
						loDisp.addSuccessListener(loListener);
						loDisp.addFailListener(loListener);
						JPOInterface.getInstance().addTodoAction(loDisp, true);
          }
        });
    add(loCreateRelation);
    
    POMenuItem loShowMPLinks = new POMenuItem(new POIdentifier("Projektplanung.Aktionen.Matrixdarstellung", JPOMessages.getString("l_show_multiprojectlinks_title")));
    loShowMPLinks.setText(JPOMessages.getString("l_show_multiprojectlinks_title"));
    loShowMPLinks.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent poEvent) {
        if (null != taskEntry) {
          new POActionShowMultiprojectLinks(((POMatrixSheet) ((DjtDiagramEntry)taskEntry).getDiagram().getSheet()).getFrame(),
                                              (POProjectAdapter) taskEntry.getDataObject().getProjectRef(),
                                              taskEntry.getDataObject()).actionPerformed(null);
        }
      }
    });
    
    // The multiproject-links item goes after a second separator, below the relation item.
    addSeparator();
    add(loShowMPLinks);
    
        
		// Userexit-Aufruf
		try {
			// The user exit runs after every built-in item is added, so a script sees the complete
			// menu; script errors are only logged and the menu is still built.
			new PlanningCreateMatrixTablePopup(this).execute();
		} catch (POScriptException ex) {
			LOG.error(ex,ex);
		}
  }
  @Override
  public void show(Component poComponent, int x, int y) {
    /** Popup nur bei Taskentries zeigen */
    taskEntry = null;
    // True when the click came from the matrix table component itself; getCategoryAtX uses this
    // flag to look up the column.
    boolean lbFixedSide = poComponent instanceof PODjtMatrixTable;
    moTable.getCategoryAtX(x, lbFixedSide);
    PODjtDataCategory loCat = moTable.getCategoryAtX(x, lbFixedSide);
    // Row y resolves to a diagram whose entries are the tasks shown in that row.
    DjtDiagram loDiag = (DjtDiagram) moTable.getEntry(y);
    if (loDiag != null && loCat != null) {
      DjtDiagramEntry loEntries[] = loDiag.getEntries();
      // The column's data object is treated as the summary task; a row entry matches when that
      // task is among its parents. Example: entries A and B in the row and column summary S, with
      // only B listing S as parent, make taskEntry B.
      JPOGanttProcess loSumTask = (JPOGanttProcess)loCat.getDataObject();
      // The first match ends the search, and a null entries array skips the loop.
      for (int j = 0; loEntries != null && j < loEntries.length; j++) {
        if (loEntries[j] instanceof IPODjtDataEntry) {
          IPODjtDataEntry loEntry = (IPODjtDataEntry) loEntries[j];
          JPOGanttProcess loSubTask = loEntry.getDataObject();
          Collection loParents = loSubTask.getParentProcess(true);
          if (loParents.contains(loSumTask)) {
            taskEntry = loEntry;
            break;
          }
        }
      }
      //wenns einen gibt, dann anzeigen, sonst nicht  
      if (taskEntry != null) {
        // Without a match the menu stays hidden and taskEntry remains null.
        super.show(poComponent, x, y);
      }
    }
  }
  
  /**
   * Initialisiert das Popup und ruft den Userexit zur Initialisierung auf.
   */
  @Override
  public void init(DjtDiagram poMasterDiag) {
		super.init(poMasterDiag);
		try {
			// The init user exit only runs when the master diagram is a data diagram backed by a
			// JPOGanttProcess, and it receives the data object of taskEntry.
			if (	poMasterDiag instanceof JPODjtDataDiagram && 
					((JPODjtDataDiagram)poMasterDiag).getDataObject() instanceof JPOGanttProcess) {
				new PlanningInitMatrixTablePopup(taskEntry.getDataObject(), this).execute();
			}
		} catch (POScriptException ex) {
			LOG.error(ex,ex);
		}
	}
  
  
  /**
   * Returns the entry chosen by the last show, or null if no matching task was found.
   */
  public IPODjtDataEntry getPopupDataEntry() {
    return taskEntry;
  }
}
