/*
 * Menu action that starts report generation for the diagram given through setSourceDiagram, under
 * a localized projects title.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.reporter.POReportFactory;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class POActionStartProjectReporting extends POProjectAction {
    private static ImageIcon moIcon;
    private static String    mstrName = JPOMessages.getString("b_rep_RGJP_reperz");

    static {
        moIcon = POResourceLoader.loadIcon("anwendung_reporter.png");
    }

    /**
     * Stays null until setSourceDiagram is called, and is passed to the report factory as it is.
     */
    private DjtDiagram moDiag = null;

    public POActionStartProjectReporting() {
        super(new POIdentifier("Projektplanung.Aktionen", "Report erzeugen"), null, moIcon, mstrName);

    }

    public void setSourceDiagram(DjtDiagram poDiag) {
        this.moDiag = poDiag;
    }

    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);

        // The factory is created only for what its constructor does, and the instance is not
        // stored. The first argument is null and the last flag is true.
        new POReportFactory(null, JPOMessages.getString("POActionStartProjectReporting.Projekte"), this.moDiag, true);

    }

}
// class POActionStartProjectReporting
