/*
 * Edits a process's template scheduling rules as free text and shows validation faults live. Every
 * insert, remove or attribute change in the editor runs a new PODirectorSchedulingTemplate check
 * against moProcess and the full current text. The resulting messages appear in a red, read-only
 * area below the editor. setProcess loads the text, and writeDataToProc stores it on a process.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.POTextArea;
import de.eltevio.planout.common.util.PODirectorSchedulingTemplate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for insertion and change of template scheduling rules.
 * 
 */
public class POPanelTemplateSchedulingRules extends POPanel {

    /**
     * Rule definition text.
     */
    private String mstrRules = "";
    /**
     * TextArea for rule definition.
     */
    private JTextArea moTextArea = new POTextArea(moIdentifier);
    /**
     * TextArea for fault report.
     */
    private JTextArea moTextAreaFaults = new JTextArea();
    /**
     * Concerned process.
     */
    private JPOInterfaceProcess moProcess;

    /**
     * Construct a panel for process template scheduling rules.
     * @param poIdent - Identifier
     */
    public POPanelTemplateSchedulingRules(POIdentifier poIdent) {
        super(poIdent);
        init();
    }

    /**
     * Component initialisation.
     */
    private void init() {
        this.setLayout(new BorderLayout());
        // The editor fills the centre. The fault area sits in the south at a preferred 200x200, so
        // it keeps its height when the panel is resized.
        moTextArea.setLineWrap(true);
        moTextArea.setWrapStyleWord(true);
        this.add(moTextArea, BorderLayout.CENTER);
        this.add(moTextAreaFaults, BorderLayout.SOUTH);
        moTextAreaFaults.setPreferredSize(new Dimension(200, 200));
        moTextAreaFaults.setEditable(false);
        moTextAreaFaults.setLineWrap(true);
        moTextAreaFaults.setWrapStyleWord(true);
        moTextAreaFaults.setForeground(Color.red);
        // The whole text is re-checked on every document event. Edits made before setProcess check
        // against a null process.
        moTextArea.getDocument().addDocumentListener(
            new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    setFault(
                        new PODirectorSchedulingTemplate().check(
                            moProcess,
                            moTextArea.getText()));
                }
                public void insertUpdate(DocumentEvent e) {
                    setFault(
                        new PODirectorSchedulingTemplate().check(
                            moProcess,
                            moTextArea.getText()));
                }
                public void removeUpdate(DocumentEvent e) {
                    setFault(
                        new PODirectorSchedulingTemplate().check(
                            moProcess,
                            moTextArea.getText()));
                }
        });

    }

    /**
     * Set fault report to GUI.
     * @param poFaults - Fault message list
     */
    private void setFault(List<String> poFaults) {
        // Each fault goes on its own line. An empty list empties the area, which removes faults
        // shown earlier.
        StringBuffer loBuffer = new StringBuffer();
        for (String lstrFault: poFaults) {
            loBuffer.append(lstrFault + "\n");
        }
        moTextAreaFaults.setText(loBuffer.toString());
    }


    /**
     * Set the concerned process to GUI.
     * @param poProc - Process
     */
    public void setProcess(JPOInterfaceProcess poProc) {
        // The process is assigned before setText because setText fires the document listener, and
        // that check must see the new process.
        moProcess = poProc;
        moTextArea.setText(poProc.getTemplateSchedulingRules());
    }

    
    /**
     * Write the rule definition text to the process.
     * @param poProc - Process
     */
    public void writeDataToProc(JPOInterfaceProcess poProc) {
        // Copies the current editor text, whether or not the last check reported faults.
        poProc.setTemplateSchedulingRules(moTextArea.getText());
    }
}
