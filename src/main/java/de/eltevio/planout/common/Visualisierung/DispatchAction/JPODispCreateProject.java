/*
 * Creates a new project from the frame's interface, initialises it against the current sheet,
 * registers and displays it, and selects its tab, as a dispatch action without undo. An
 * initialisation exception shows an error dialog and aborts, and a false result from initNewObject
 * aborts silently. A failure linking the project to its origin is reported, but the project is
 * still added.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCColorCycle;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class JPODispCreateProject extends JPODispatchAction {
    static private Category LOG = Category.getInstance(JPODispCreateProject.class);

    /**
     * Project built by the last executeAction.
     */
    protected JPOInterfaceProject m_project;

    public JPODispCreateProject(JPODjtFrame frame) {
        this.m_pFrame = frame;
    }

    @Override
    public void executeAction() {
        JPOInterface inter = m_pFrame.getInterface();
        m_project = inter.factoryProject();

        boolean bInitialized;
        try {

            // Hands the current sheet to the new project only when the Gantt chart shows a
            // POUniSheet; otherwise the project is initialised with null.
            if ((m_pFrame.getGanttChart() != null) && (m_pFrame.getGanttChart().getSheet() instanceof POUniSheet)) {
                bInitialized = m_project.initNewObject((POUniSheet) m_pFrame.getGanttChart().getSheet());
            } else {
                bInitialized = m_project.initNewObject(null);
            }
        } catch (Exception ex) {
            String lstrTemp = JPOMessages.getString("p_com_DCP_errorInitProjekt") + "\n" + JPOMessages.getString("e_Daten_werden_nicht");
            // Only a POException adds its own message text to the dialog.
            if (ex instanceof POException) {
                lstrTemp += "\n" + ex.getMessage();
            }
            LOG.error(lstrTemp, ex);
            JOCErrorHandler.showMessageDialog(this.m_pFrame, lstrTemp, JOptionPane.ERROR_MESSAGE);
            return;
        }

        // A false result ends the action without adding the project and without any message.
        if (!bInitialized) {
            return;
        }

        try {
            // Linking to an origin happens only when the property exists and its value equals the
            // yes constant.
            if ((JPOInterface.getPropertyInstance().get("pro_SelectProjectOrigin") != null)
                    && (POApplicationProperties.PROPVAL_YES.equals(JPOInterface.getPropertyInstance().get("pro_SelectProjectOrigin").mstrValue))) {
                inter.connectProjectToOrigin(m_project);
            }
        } catch (Exception ex) {
            LOG.error(ex, ex);
            JOCErrorHandler.showMessageDialog(this.m_pFrame, JPOMessages.getString("e_Fehler_beim_Ermitteln") + "\n" + JPOMessages.getString("e_Daten_werden_nicht"),
                    JOptionPane.ERROR_MESSAGE);
        }

        inter.addProject(m_project);
        JPODjtSheet sheet = m_pFrame.visualizeProject(((int) m_project.getID()));
        if (null != sheet) {
            sheet.setChanged(true);
        }
        try {
            if (JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_CREATE_RANDOM_COLOR_FOR_NEW_PROJECTS, POApplicationProperties.PROPVAL_YES)) {
                // Picks one of 20 cycled colours by project ID. ID 23 gives index 3, so projects
                // whose IDs differ by 20 get the same colour.
                m_project.setColor(new OCColorCycle(20).factoryColor(((int) m_project.getID() % 20)));
            }
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }

        // Selects the last tab of the chart's tabbed pane.
        this.m_pFrame.getGanttChart().getTabbedPane().setSelectedIndex((this.m_pFrame.getGanttChart().getTabbedPane().getTabCount()) - 1);
    }
}
