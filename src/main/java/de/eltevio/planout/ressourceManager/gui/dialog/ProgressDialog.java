/*
 * Shows a modal progress window with the current project name, a 0 to 100 progress bar, a status
 * line and a cancel button. Work code updates these through the update methods and polls
 * isAborted. Cancelling only records the abort and notifies the optional listener; the window
 * stays open until close is called.
 */
package de.eltevio.planout.ressourceManager.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {
    private final JLabel lblProjektName;
    private final JProgressBar progressBar;
    private final JLabel lblStatus;
    private final JButton btnAbbrechen;
    /**
     * Volatile so that a thread other than the event thread that polls isAborted sees the flag set
     * by the cancel button.
     */
    private volatile boolean aborted = false;

    public ProgressDialog(Frame parent, String projektName, ActionListener onCancel) {
        super(parent, "Bearbeitungsfortschritt", true);

        lblProjektName = new JLabel("Bearbeite Projekt: " + projektName);
        progressBar = new JProgressBar(0, 100);
        progressBar.setStringPainted(true);
        lblStatus = new JLabel(" ");

        btnAbbrechen = new JButton("Abbrechen");
        // The dialog is not closed here, so the code that owns the work must react to the flag or
        // the listener and then call close.
        btnAbbrechen.addActionListener(e -> {
            aborted = true;
            if (onCancel != null) {
                onCancel.actionPerformed(e);
            }
        });

        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        JPanel center = new JPanel(new GridLayout(3, 1, 5, 5));
        center.add(lblProjektName);
        center.add(progressBar);
        center.add(lblStatus);

        panel.add(center, BorderLayout.CENTER);
        panel.add(btnAbbrechen, BorderLayout.SOUTH);

        setContentPane(panel);
        setSize(460, 180);
        setLocationRelativeTo(parent);
        // The window's close button does nothing, which makes the cancel button and close the only
        // ways out.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    public void updateProgress(int percent) {
        // The bar's range is 0 to 100, and its model clamps values outside it to the nearest
        // bound.
        progressBar.setValue(percent);
    }

    public void updateProjektName(String projektName) {
        lblProjektName.setText("Bearbeite Projekt: " + projektName);
    }

    public void updateStatusText(String status) {
        lblStatus.setText(status);
    }

    public void updateStatus(String projektName, int percent, String statusText) {
        updateProjektName(projektName);
        updateProgress(percent);
        updateStatusText(statusText);
    }

    public boolean isAborted() {
        return aborted;
    }

    /**
     * Hides the dialog and then releases its native resources.
     */
    public void close() {
        setVisible(false);
        dispose();
    }
}
