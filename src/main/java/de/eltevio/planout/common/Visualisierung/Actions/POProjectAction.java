/*
 * Collects the projects, or the diagrams that hold them, that an action on a sheet should work on.
 * Each instance lookup first asks isContextAction whether the event targets one diagram; if it
 * does, that diagram decides, and if not, the sheet's selected diagrams are scanned. Only
 * getProjectObjects falls back to every project row of the sheet. Data objects are matched by
 * type: a project adapter counts itself, and a process adapter leads to its referenced project.
 * The static getProjectAdapter resolves one project for a sheet and hands the matching diagram
 * back through the caller's one-element array.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtProjectSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

/**
 * POProjectAction is the base class for actions working on the projects
 * of a sheet.
 */
public abstract class POProjectAction extends JPODjtAction {
    public POProjectAction(JPODjtFrame poFrame, Icon poIcon, String poTip) {
        super(poFrame, poIcon, poTip);
    }

    public POProjectAction(POIdentifier poIdentity, JPODjtFrame poFrame, Icon poIcon, String poTip) {
        super(poIdentity, poFrame, poIcon, poTip);
    }

    /**
     * A context diagram is used only if its data object is a project. Otherwise a project sheet
     * yields its own project, and any other sheet yields each selected diagram that holds a
     * project. With no sheet the vector stays empty, and no duplicates are removed.
     */
    public Vector getActionProject(ActionEvent poEvent) {
        Vector loProjects = new Vector();
        // Context Selection
        JPODjtDataDiagram loDiag = isContextAction(poEvent);
        if (loDiag != null) {
            if (loDiag.getDataObject() instanceof JPOInterfaceProject) loProjects.add(loDiag.getDataObject());
        } else {
            // Selection => Test every selected Diagram for a Project...
            if (getSheet() != null) {
                if (getSheet() instanceof JPODjtProjectSheet) {
                    JPODjtProjectSheet sh = (JPODjtProjectSheet) getSheet();
                    JPOInterfaceProject loProject = sh.getProjectObject();
                    // instanceof is false for null, so a project sheet without a project adds
                    // nothing.
                    if (loProject instanceof JPOInterfaceProject) loProjects.add(loProject);
                } else {
                    Vector loVec = getSelectedDiagrams();
                    for (int i = 0; i < loVec.size(); i++) {
                        JPODjtDataDiagram loObj = (JPODjtDataDiagram) loVec.get(i);
                        if (loObj.getDataObject() instanceof JPOInterfaceProject)
                            loProjects.add(loObj.getDataObject());
                    }
                }
            }
        }
        return loProjects;
    }

    /**
     * Liefert die Projekte zurück, die zur Verarbeitung heran gezogen werden sollen
     */
    public List<JPOInterfaceProject> getProjectObjects(ActionEvent poEvent) {
        // Precedence is context diagram, then selected diagrams, then all project rows of the
        // sheet, so a plain action with nothing selected works on the whole sheet.
        List<JPOInterfaceProject> loProjecs = new Vector<JPOInterfaceProject>();

        /* Prüfen, ob ein Kontextmenü vorliegt */
        JPODjtDataDiagram loDiag = isContextAction(poEvent);
        if (null != loDiag) {
            loProjecs.add((JPOInterfaceProject) loDiag.getDataObject());
        } else {
            /* Sonst Liste der selektierten Diagramme heranziehen */
            Vector<?> loSelDiags = getSelectedDiagrams();
            if (null != loSelDiags && loSelDiags.size() > 0) {
                JPOInterfaceProject loTempProj;
                for (Object loOneDiag : loSelDiags) {
                    // Process diagrams map to their project, so selecting three processes of one
                    // project adds that project once; the contains check keeps the order of first
                    // appearance.
                    loTempProj = (JPOInterfaceProject) this.getProjektObject((DjtDiagram) loOneDiag);
                    if (!loProjecs.contains(loTempProj)) {
                        loProjecs.add(loTempProj);
                    }
                }
            } else {
                /* Ansonsten alle Diagramme des Sheets */
                Collection<?> loAllProjecs = getAllProjectsInSheet((JPODjtSheet) getSheet());
                for (Object loO : loAllProjecs) {
                    loProjecs.add((JPOInterfaceProject) loO);
                }
            }
        }
        return loProjecs;
    }

    /**
     * Liefert alle Projekte, die im übergebenen JPODjtSheet vorhanden sind zurück
     */
    public Collection getAllProjectsInSheet(JPODjtSheet poSheet) {
        // Table entries are read in display order. Only data diagrams whose object is a
        // POProjectAdapter count, so process rows are skipped rather than mapped to their project.
        // A null sheet or a null entry array gives an empty vector.
        Vector loAllProjects = new Vector();
        if (null == poSheet) return loAllProjects;
        DjtTableEntry[] loTableArray = poSheet.getTable().getEntries();
        for (int i = 0; loTableArray != null && i < loTableArray.length; i++) {
            if (loTableArray[i] instanceof JPODjtDataDiagram) {
                if (((JPODjtDataDiagram) loTableArray[i]).getDataObject() instanceof POProjectAdapter) {
                    loAllProjects.add(((JPODjtDataDiagram) loTableArray[i]).getDataObject());
                }
            }
        }
        return loAllProjects;
    }

    /**
     * Mirrors getActionProject but returns the diagrams themselves, and has no special case for
     * project sheets, so it uses only the selection there too.
     */
    public Vector getActionDiagrams(ActionEvent poEvent) {
        Vector loDiagrams = new Vector();
        // Context Selection
        JPODjtDataDiagram loDiag = isContextAction(poEvent);

        if (loDiag != null) {
            if (loDiag.getDataObject() instanceof JPOInterfaceProject) loDiagrams.add(loDiag);
        } else {
            // Selection => Test every selected Diagram for a Project...
            if (getSheet() != null) {
                Vector loVec = getSelectedDiagrams();
                for (int i = 0; i < loVec.size(); i++) {
                    JPODjtDataDiagram loObj = (JPODjtDataDiagram) loVec.get(i);
                    if (loObj.getDataObject() instanceof JPOInterfaceProject) loDiagrams.add(loObj);
                }
            }
        }
        return loDiagrams;
    }

    /**
     * Delegates unchanged; every method here reads a non-null result as a context action on that
     * diagram and null as a selection-driven call.
     */
    @Override
    public JPODjtDataDiagram isContextAction(ActionEvent poParam) {
        return super.isContextAction(poParam);
    }

    /**
     * poDiagram is an out parameter that needs at least one slot; slot 0 receives the diagram of
     * the returned project. The result is null when no project can be resolved, and slot 0 is then
     * left unchanged.
     */
    public static POProjectAdapter getProjectAdapter(POUniSheet poSheet, DjtDiagram[] poDiagram) {
        JPODjtFrame loFrame = ((JPODjtGanttChart) poSheet.getGanttChart()).getFrame();

        DjtDiagram[] ldiagarray = poSheet.getSelectedDiagrams();
        DjtTableEntry[] loTableArray = poSheet.getTable().getEntries();
        // Matrix sheets ignore the selection: the project comes from the matrix director, and the
        // diagram is the first row.
        if (poSheet instanceof POMatrixSheet) {
            if (null != loTableArray && loTableArray.length != 0) {
                poDiagram[0] = (JPODjtDataDiagram) poSheet.getDiagramAt(0);
                return (POProjectAdapter) ((POMatrixSheet) poSheet).getMatrixDirector().getProject();
            } else
                return null;
        }

        // With no selection, a sheet with exactly one row resolves to that row. With several rows
        // the choice is ambiguous, so an information dialog is shown and null is returned.
        if (ldiagarray == null) {
            if (null == loTableArray || loTableArray.length == 0) return null;
            if (loTableArray.length > 1) {
                JOCErrorHandler.showMessageDialog(poSheet, JPOMessages.getString("i_Keine_Selektion"), JOCErrorHandler.INFORMATION_MESSAGE);
                return null;
            }
            // Exactly one row exists here; an empty entry array has already returned null
            // above.
            JPOInterfaceObject lInterfaceObject = ((JPODjtDataDiagram) poSheet.getDiagramAt(0)).getDataObject();
            POProjectAdapter lProjectAdapt = null;
            if (lInterfaceObject instanceof JPOInterfaceProject) {
                lProjectAdapt = (POProjectAdapter) lInterfaceObject;
                poDiagram[0] = (JPODjtDataDiagram) poSheet.getDiagramAt(0);
                return lProjectAdapt;
            } else
                return null;
        } else {
            // Only the first selected diagram is considered.
            JPOInterfaceObject lInterfaceObject = ((JPODjtDataDiagram) ldiagarray[0]).getDataObject();
            POProjectAdapter lProjectAdapt = null;
            if (lInterfaceObject instanceof JPOInterfaceProject) {
                lProjectAdapt = (POProjectAdapter) lInterfaceObject;
                poDiagram[0] = ldiagarray[0];
                return lProjectAdapt;
            } else if (lInterfaceObject instanceof JPOInterfaceProcess) {
                // Walks up from the process row through parent entries until it reaches the row
                // whose data object equals the project. For a process nested two levels below its
                // project row, this takes two steps.
                if (((POProcessAdapter) lInterfaceObject).getProjectRef() instanceof JPOInterfaceProject) {
                    lProjectAdapt = (POProjectAdapter) ((POProcessAdapter) lInterfaceObject).getProjectRef();
                    JPODjtDataDiagram lTmpDiagram;
                    lTmpDiagram = (JPODjtDataDiagram) (ldiagarray[0]);
                    while (lTmpDiagram.getDataObject().equals(lProjectAdapt) == false)
                        lTmpDiagram = (JPODjtDataDiagram) lTmpDiagram.getParentEntry();
                    poDiagram[0] = lTmpDiagram;
                    return lProjectAdapt;
                }
            } else {    // nach par-Diagram des Project-Diagrammsuchen.
                // For any other data object, climbs the parent chain to the nearest project row.
                // The loop stops once an entry is not a data diagram, null included, and then
                // falls through to null.
                DjtTableEntry loTabEntry = (DjtTableEntry) ldiagarray[0];
                while (loTabEntry instanceof JPODjtDataDiagram) {
                    if (((JPODjtDataDiagram) loTabEntry).getDataObject() instanceof JPOInterfaceProject) {
                        poDiagram[0] = (DjtDiagram) loTabEntry;
                        return (POProjectAdapter) ((JPODjtDataDiagram) loTabEntry).getDataObject();
                    }
                    loTabEntry = loTabEntry.getParentEntry();
                }

            }
        }
        // Also reached for a process whose project reference is not a project.
        return null;
    }

    /**
     * Ermittelt für ein Diagramm das verlinkte Gantt-Projekt
     */
    protected JPOGanttProject getProjektObject(DjtDiagram poDiag) {
        // Returns null for diagrams that are not data diagrams and for data objects that are
        // neither project nor process adapters.
        JPOGanttProject loProject = null;
        /* Nur ein JPODjtDataDiagram hat ein Projekt verlinkt */
        if (poDiag instanceof JPODjtDataDiagram) {
            if (((JPODjtDataDiagram) poDiag).getDataObject() instanceof POProjectAdapter) {
                /* Diagramm ist ein Projekt womit ein Projektobjekt verlinkt ist */
                loProject = (JPOGanttProject) ((JPODjtDataDiagram) poDiag).getDataObject();
            } else if (((JPODjtDataDiagram) poDiag).getDataObject() instanceof POProcessAdapter) {
                /* Diagramm ist ein Prozess womit ein Projektobjekt verlinkt ist */
                loProject = ((POProcessAdapter) ((JPODjtDataDiagram) poDiag).getDataObject()).getProjectRef();
            }
        }
        return loProject;
    }
}
