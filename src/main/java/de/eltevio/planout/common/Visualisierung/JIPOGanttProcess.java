/*
 * Contract for a process drawn in a Gantt diagram, combining visual-object behaviour, color
 * indexing and entry access with the process data interface. visualize takes the sheet and the
 * diagram built before and returns a diagram, while creating the diagram and its entry and writing
 * data to entries or to the diagram are separate calls. Processes link to one parent through the
 * parent accessors, and elements are read before new ones are visualized in a given diagram.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.planout.common.dataObject.IPOProcess;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;

public interface JIPOGanttProcess extends JIPOVisualObject,JIPOGanttColorObject,JIPOGanttEntry,IPOProcess {
    public JPODjtDataDiagram visualize(JPODjtSheet poSheet,JPODjtDataDiagram previewsDiagram) throws Exception;
    public JPODjtDataDiagram createDiagAndEntry(JPODjtSheet poSheet);
    public void writeDataToEntries(DjtDiagram diag);
    public void writeDataToDiagram(JPODjtDataDiagram diag);
    public boolean isMovable();
    public boolean isMutable();
    public boolean isDeletionAllowed();
    public void setParentProcess(JIPOGanttProcess parentProcess);
    public int getProcessType();
    public void setProcessType(int processType);
    public PDProcessTypeID getTypeID();
    public JIPOGanttProcess getParentProcess();
    public boolean isLoaded();
    public void readElements() throws POException;
    public void visualizeNewElements(JPODjtDataDiagram oDiag) throws POException;

}
