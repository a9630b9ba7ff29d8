/*
 * Opens report creation by constructing a POReportFactory with the parent frame given at
 * construction. The instance is not kept, so any effect comes from that constructor.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.reporter.POReportFactory;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class POActionShowReporterClient extends JPODjtAction
{
    private JFrame moParent = null;

    public POActionShowReporterClient(JFrame poParent)
    {
        super(new POIdentifier("Projektplanung.Aktionen", "Report erzeugen"), null, POResourceLoader
                .loadIcon("anwendung_reporter.png"), JPOMessages.getString("b_rep_RGJP_reperz"));
        moParent = poParent;
    }

    public void actionPerformed(ActionEvent e)
    {
        new POReportFactory(moParent, "", null, false);

    }

}
