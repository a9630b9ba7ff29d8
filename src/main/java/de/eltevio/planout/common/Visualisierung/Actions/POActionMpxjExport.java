package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispMpxjExport;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;

public class POActionMpxjExport extends POProjectAction {
    private static ImageIcon m_Icon = POResourceLoader.loadIcon("export.gif");
    private static String mstrName = JPOMessages.getString("mpxjExport");

    DateFormat lDate = new SimpleDateFormat("EEE dd.MM.yy");
    String mFile;
    File mWriteFile;
    FileWriter mFileWriter;
    BufferedWriter mBufferedWriter;
    JPOInterfaceRelation loTempRel;

    JPOInterface loInterface = JPOInterface.getInstance();


    boolean lbMilestone = false;

    /**
     * Konstruktor
     *
     * @param poFrame
     */
    public POActionMpxjExport(JPODjtFrame poFrame) {
        super(new POIdentifier("Projektplanung.Aktionen", "MPXJExport"), poFrame, m_Icon, mstrName);
        // The mnemonic is the character X, boxed as its int value.
        putValue(MNEMONIC_KEY, Integer.valueOf("X".charAt(0)));
    }

    /**
     * Stellt den Export des gewählten Projekts als Dispatch-Aktion in die Warteschlange.
     *
     * @param e
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        JPODjtDataDiagram jpoDjtDataDiagram;
        POProjectAdapter poProjectAdapter = null;
        jpoDjtDataDiagram = isContextAction(e);
        // The cast requires the active sheet to be a POUniSheet. Any other sheet type throws
        // ClassCastException here, before anything is queued.
        POUniSheet poUniSheet = (POUniSheet) this.getSheet();

        // The frame handed to the dispatch comes from the sheet's Gantt chart, not from
        // getFrame().
        JPODjtFrame frame = ((JPODjtGanttChart) poUniSheet.getGanttChart()).getFrame();
        // Without a context diagram the adapter stays null, and PODispMpxjExport receives null.
        // For a context call, the diagram's data object must be a POProjectAdapter or the cast
        // throws.
        if (jpoDjtDataDiagram != null) {
            poProjectAdapter = (POProjectAdapter) jpoDjtDataDiagram.getDataObject();
        }
        JPODispatchAction jpoDispatchAction = new PODispMpxjExport(poUniSheet, frame, poProjectAdapter);
        JPOInterface.getInstance().addTodoAction(jpoDispatchAction, true);
    }
}
