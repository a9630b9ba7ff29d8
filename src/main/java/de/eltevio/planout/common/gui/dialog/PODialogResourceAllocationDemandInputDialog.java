/*
 * Lets the user enter a resource demand for a process, either as a plain number or, through the
 * Details button, as a full process-resource entry edited in a separate dialog. The constructor
 * builds the form, and the checkbox for reducing the parent resource's demand starts from a
 * persisted ini setting. OK parses the text into miDemand and saves the checkbox state. An
 * accepted Details edit sets moProcResDiag and hides the dialog. Cancel clears both results.
 * Afterwards the caller reads getValue, which prefers the edited entry over the number, and
 * reduceParentSelected.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogEditTaskRes;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Erweitertes Dialogfenster für Ressourcenzuordnung
 * <p>
 * Detail-Button erlaubt die Änderung inkl. Hauptressourcenkennzeichen
 */
public class PODialogResourceAllocationDemandInputDialog extends PODialogResourceAllocationDemandInputDialogBase {
    private JButton moOKButton = new JButton(JPOMessages.getString("b_com_DRA_annehmen")); //$NON-NLS-1$
    private JButton moChancelButton = new JButton(JPOMessages.getString("b_com_DRA_abbrechen")); //$NON-NLS-1$

    /**
     * Opens the full allocation editor; if that editor is accepted, its entry replaces the plain
     * number as the dialog's result.
     */
    private JButton moDetailButton = new JButton("Details");

    /**
     * The message text serves as a format pattern; init fills in the capacity unit.
     */
    private JLabel moLabel = new JLabel(JPOMessages.getString("l_com_DRA_BelastungSTD")); //$NON-NLS-1$

    /**
     * Starts at "0" and is read two ways: locale-aware by OK, and with Long.valueOf by Details.
     */
    private OCFormattedTextField moFormattedTextField = new OCFormattedTextField(NumberFormat.getInstance());
    private org.apache.log4j.Category LOG = OCLogCategory.getInstance(PODialogResourceAllocationDemandInputDialog.class);
    /**
     * Stays null until OK parses the field or a Details edit is accepted, and cancelling resets
     * it, so null tells the caller nothing was entered.
     */
    private Number miDemand = null;

    /**
     * Set only when the Details dialog is accepted; while it is non-null, getValue returns it
     * instead of miDemand.
     */
    private PCCProcessResource moProcResDiag = null;

    /**
     * Its initial state comes from the ini setting "reduce_parent_res", and OK writes it back.
     */
    private JCheckBox moRedurceBox = new JCheckBox();

    /**
     * @param poFrame      Hauptfenster
     * @param poProc       Prozess zu dem der Bedarf bearbeitet wird
     * @param poTargetResource Ressource welche dem Prozess zugeordnet wird
     */
    public PODialogResourceAllocationDemandInputDialog(JPODjtFrame poFrame, JPOInterfaceProcess poProc, JPOInterfaceResource poTargetResource) {
        // The base constructor must store process and resource first, because init reads
        // moResource to pick the unit.
        super(poFrame, poProc, poTargetResource);
        init();
    }

    @Override
    public boolean reduceParentSelected() {
        return moRedurceBox.isSelected();
    }

    public void setReduceParentEnabled(boolean pbEnd) {
        moRedurceBox.setEnabled(pbEnd);
    }

    private void init() {
        setResizable(false);

        moFormattedTextField.setText("0"); // $NON-NLS-1$

        getContentPane().setLayout(new GridBagLayout());

        String lstrUnit = JPOMessages.getString("l_Stunden"); //$NON-NLS-1$

        try {
            // The default "false" applies when the key is absent; parseBoolean turns anything but
            // "true" (in any case) into an unchecked box, and a failed read is only logged.
            String loVal = JPOInterface.getInstance().getIni().getSetting("settings", "reduce_parent_res", "false");
            moRedurceBox.setSelected(Boolean.parseBoolean(loVal));
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }

        // The unit comes from the resource's "capacity_unit" property only for PO2Resource
        // instances that have it; otherwise the localized hours label is used.
        if (moResource instanceof PO2Resource && null != moResource.getProperty("capacity_unit")) {
            lstrUnit = moResource.getProperty("capacity_unit");
        }

        moLabel.setText(String.format(moLabel.getText(), lstrUnit));

        // The gridy values 0, 1, 10, 20 and 30 only set the row order, so empty indices take no
        // space and rows can be inserted between them.
        getContentPane().add(new JLabel(String.format(JPOMessages.getString("l_com_DRA_BelastungEingeben1"), lstrUnit)), new GridBagConstraints(1, 0, 2, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0)); //$NON-NLS-1$
        getContentPane().add(new JSeparator(), new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

        getContentPane().add(moLabel, new GridBagConstraints(1, 10, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        getContentPane().add(moFormattedTextField, new GridBagConstraints(2, 10, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 5), 0, 0));

        getContentPane().add(new JLabel(JPOMessages.getString("l_reduce_demand_of_super_res")), new GridBagConstraints(1, 20, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        getContentPane().add(moRedurceBox, new GridBagConstraints(2, 20, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        getContentPane().add(getButtonPanel(), new GridBagConstraints(1, 30, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
    }

    /**
     * Initialisiert die Buttons des InputDialogs
     */
    private JPanel getButtonPanel() {
        JPanel loButtonPanel = new JPanel();
        loButtonPanel.setLayout(new GridBagLayout());

        loButtonPanel.add(moOKButton, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        loButtonPanel.add(moChancelButton, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        loButtonPanel.add(moDetailButton, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Listener für den Abbrechenbutton
        moChancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Goes through dialogClosing so that both results are cleared, the same as closing
                // with Escape.
                dialogClosing();
            }
        });

        moOKButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                try {
                    // Uses the default locale and reads only a leading number: under a German
                    // locale "1.234,5" gives 1234.5 and "12abc" gives 12. On failure the error is
                    // shown, miDemand keeps its previous value and the dialog still closes.
                    miDemand = NumberFormat.getNumberInstance().parse(moFormattedTextField.getText());
                } catch (Exception ex) {
                    LOG.error(ex, ex);
                    JOCErrorHandler.displayException(ex);
                }
                // Saves the checkbox state so the next dialog opens with the same choice.
                JPOInterface.getInstance().getIni().setSetting("settings", "reduce_parent_res", String.valueOf(moRedurceBox.isSelected()));
                dispose();
            }
        });

        moDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // This dialog is the owner, so the editor opens on top of it.
                PODialogEditTaskRes loDiag = new PODialogEditTaskRes(new POIdentifier("Projektplanung.Dialoge.Vorgangsdialog.Ressourcen", "Zuordnung bearbeiten"), PODialogResourceAllocationDemandInputDialog.this);
                // Shows the reduce-parent option in the editor, prefilled with this dialog's
                // checkbox.
                loDiag.getTaskResPanel().setRedurceParentVisible(true, moRedurceBox.isSelected());
                // Starts a new entry for the target resource; it is used only if the process has
                // no entry for that resource yet.
                PCCProcessResource loProcRes = new PCCProcessResource(true);
                loProcRes.setProcess(moProc);
                loProcRes.setResource_id_fk(moResource.getID());
                loProcRes.setNew(true);

                Collection loResList = moProc.getProcessResources().values();
                PCCProcessResource loCurMainRes = null;
                // If several entries claim the main-resource flag, the last one iterated wins; a
                // copy of an existing entry for the same resource replaces the freshly built one, so
                // the process keeps its entry unchanged unless the detail dialog is accepted.
                for (Object loRes : loResList) {
                    if (loRes instanceof PCCProcessResource) {
                        if (((PCCProcessResource) loRes).isMainResource()) {
                            loCurMainRes = (PCCProcessResource) loRes;
                        }

                        if (((PCCProcessResource) loRes).getResource_id_fk() == loProcRes.getResource_id_fk()) {
                            try {
                                loProcRes = (PCCProcessResource) ((PCCProcessResource) loRes).clone();
                            }
                            catch (CloneNotSupportedException ex) {
                                LOG.error(ex, ex);
                            }
                        }
                    }
                }

                // With no main resource on the process, the entry becomes the main one; otherwise
                // it is main only when it belongs to the resource that already holds the flag.
                if (null != loCurMainRes) {
                    if (loProcRes.getResource_id_fk() == loCurMainRes.getResource_id_fk()) {
                        loProcRes.setIstHauptressource(1L);
                    } else {
                        loProcRes.setIstHauptressource(0L);
                    }
                } else {
                    loProcRes.setIstHauptressource(1L);
                }

                // Long.valueOf takes plain digits only: "8" gives 8 and a demand of 8 * 60 = 480,
                // while "8,5" or "1.000" throw, leave 0 and skip the prefill.
                long llCurDem = 0;
                try {
                    llCurDem = Long.valueOf(moFormattedTextField.getText());
                }
                catch (NumberFormatException e1) {
                }

                // A zero or negative entry leaves the demand of the entry, new or copied, as it
                // is.
                if (llCurDem > 0) {
                    loProcRes.setDemand(llCurDem * 60);
                }

                if (loDiag.showIt(loProcRes, moProc.isSumTask(), false, true)) {
                    // Takes the reduce-parent choice made in the editor back into this dialog's
                    // checkbox.
                    moRedurceBox.setSelected(loDiag.getTaskResPanel().isReduceParentSelected());

                    // Example: resource 7 is main and the user marks target 12 as main too; the
                    // message appears and 12's flag is cleared, so the process keeps one main
                    // resource.
                    if (null != loCurMainRes && loProcRes.isMainResource() && loProcRes.getResource_id_fk() != loCurMainRes.getResource_id_fk()) {
                        JOCErrorHandler.showMessageDialog(PODialogResourceAllocationDemandInputDialog.this, JPOMessages.getString("e_Es_existiert_bereits_eine_Hauptressource") + "\n" + JPOMessages.getString("e_Einstellung_der_Zuordnung_wird_geaendert"), JOptionPane.ERROR_MESSAGE);
                        loProcRes.setIstHauptressource(0L);
                    }

                    // The accepted entry becomes the result; miDemand also takes its capacity
                    // value so that both results agree.
                    moProcResDiag = loProcRes;
                    miDemand = loProcRes.getCapacityUnit();
                    // Goes through the base setVisible, which hides the dialog without disposing
                    // it; the ini write from the OK path does not run here.
                    setVisible(false);
                }
            }
        });

        // Setze moOKButton als Default-Button
        getRootPane().setDefaultButton(moOKButton);

        return loButtonPanel;
    }

    /* (non-Javadoc)
    * @see de.eltevio.common.gui.OCEscapeDialog#dialogClosing()
    */
    @Override
    public void dialogClosing() {
        // Clearing both fields makes getValue return null, which marks the dialog as cancelled.
        miDemand = null;
        moProcResDiag = null;
        dispose();
    }

    @Override
    public Object getValue() {
        // An accepted Details edit takes precedence, so callers must check whether they got a
        // PCCProcessResource or a Number.
        if (null != moProcResDiag) {
            return moProcResDiag;
        }
        else {
            return miDemand;
        }
    }
}
