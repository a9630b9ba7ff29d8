/*
 * Loads one project by ID into the frame. If a copy of the project is already loaded, it is
 * checked first. A read-only copy, or one the user may not read, produces an information dialog,
 * and nothing is loaded. A project that is not loaded yet goes straight to loadProject. Any
 * exception turns repainting back on and shows the message with its stack trace.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class JPODispLoadSpecificProject extends JPODispLoadProject {
    private static Category LOG = OCLogCategory.getInstance(JPODispLoadSpecificProject.class);

    long ml_id;

    public JPODispLoadSpecificProject(JPODjtFrame frame, long pl_id) {
        super(frame);
        ml_id = pl_id;
    }

    public void executeAction() {
        try {
            // bereits geladene Projekte auf Schreibschutz und Leserechte prüfen
            JPOInterfaceProject loProject = JPOInterface.getInstance().existsProject(ml_id);
            // Read-only is checked before readability, so a read-only project is refused even when
            // it is readable.
            if (loProject != null && loProject.isReadOnly()) {
                String strTemp = JPOMessages.getString("p_com_DLSP_aenderngunzulaessig") + JPOMessages.getString("mb_projekt_read_only");
                LOG.error(strTemp);
                JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), strTemp, JOCErrorHandler.INFORMATION_MESSAGE);
                return;
            }
            if (loProject != null && !loProject.isReadable()) {
                String strTemp = JPOMessages.getString("p_com_DLSP_ungenuegRechte1") + JPOMessages.getString("p_com_DLSP_ungenuegRechte2");
                LOG.error(strTemp);
                JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), strTemp, JOCErrorHandler.INFORMATION_MESSAGE);
                return;
            }
            loadProject(ml_id, m_pFrame);
        } catch (Exception e) {
            // Repainting is switched on again before the error dialog, whatever state the failed
            // load left it in.
            m_pFrame.setRepaintable(true);
            JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages.getString("e_Fehler_beim_Laden_des_projektes") + e.getMessage() + "\n" + JOCErrorHandler.createStackTraceString(e));
        }
    }
}
