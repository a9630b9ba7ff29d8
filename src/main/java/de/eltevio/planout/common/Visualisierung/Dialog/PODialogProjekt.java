/*
 * Shows a project's properties in a tabbed dialog and writes the edits back to the project on OK.
 * A constructor runs jbInit, which builds the general, text and key-date tabs from overridable
 * factory methods. The caller then passes the project to initDialog, which fills the tabs and
 * appends the ERP tab, plus an info tab for projects that implement POInfoDialogInterface. OK
 * validates the general and date tabs, copies the tab values back through writeDataToProc, derives
 * the status from changed actual dates, then releases the project and disposes the dialog.
 * Afterwards the caller reads isOK and needRecalcProject; read-only instances never write back.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCTabbedPane;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POPanelERP;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.gui.POInfoDialogInterface;
import de.eltevio.planout.common.gui.POInfoPanel;
import de.eltevio.planout.common.gui.dialog.POPanelTaskBasicDates;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

public class PODialogProjekt extends PODialog {

    private static Category LOG = OCLogCategory.getInstance(JPODialogVorgang.class);
    /**
     * Read-only mode, set by the ab_disabled constructors; when true, the OK button closes the
     * dialog like Cancel and nothing is written back.
     */
    private boolean m_bDisableAll = false;
    /**
     * Becomes true only when OK passes checkInput in editable mode; every close through
     * abortWindow resets it to false.
     */
    private boolean m_bOK = false;
    protected PODialogProjectCommon moTabCommon;
    protected POPanelTaskBasicDates moPanelDates;
    /**
     * Project being edited; initDialog assigns it and both buttons set it back to null on close,
     * so getProc returns null once the dialog has closed.
     */
    protected JPOInterfaceProject m_proc = null;
    protected OCButton ButtonAbort = new OCButton();
    protected OCButton ButtonOk = new OCButton();
    protected JTabbedPane jTabbedPane1 = new OCTabbedPane();
    protected POPanelProcessText moTextPanel = new POPanelProcessText(new POIdentifier(getFullIdentifier(), "Texte"));
    protected JPanel jPButton = new JPanel(new FlowLayout());
    /**
     * Shown as a tab only when the project implements POInfoDialogInterface, but writeDataToProc
     * reads the external ID from it in every case.
     */
    protected POInfoPanel moInfoPanel = new POInfoPanel(new POIdentifier("Projektplanung.Dialoge.Projektdialog", "Info"));
    protected TitledBorder titledBorder1;
    /**
     * Result of the general tab's writeDataToProc on the last OK; it is cleared at the start of
     * each writeDataToProc call and exposed through needRecalcProject.
     */
    protected boolean mbReclacProjectNeeded;
    /**
     * Added as a tab by initDialog, not by jbInit, so it comes after the general, text and
     * key-date tabs.
     */
    protected POPanelERP panelERP = new POPanelERP(new POIdentifier(this, "ERP"));

    /**
     * Builds no components because jbInit is not run; moTabCommon and moPanelDates stay null.
     */
    public PODialogProjekt() {

    }

    public PODialogProjekt(Frame frame, String title, boolean modal) {
        super(frame, title, modal);

        try {
            // A failure here is only logged, which leaves the dialog partly built.
            jbInit();
        }
        catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

    public PODialogProjekt(Frame frame, String title, boolean modal, boolean ab_disabled) {
        this(frame, title, modal);

        m_bDisableAll = ab_disabled;

        // Relies on jbInit, run by the delegated constructor, having created moTabCommon and
        // moPanelDates.
        if (m_bDisableAll) {
            moTextPanel.disableProjectInfo(true);
            moTextPanel.disableKlass(true);
            moTextPanel.disableProjectText(true);
            moTabCommon.disableAll();
            moPanelDates.enableAll(false);
            setResizable(true);
        }
    }

    public PODialogProjekt(POIdentifier poIdent, Frame frame, String title, boolean modal) {
        super(poIdent, frame, title, modal);

        try {
            jbInit();
        }
        catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

    public PODialogProjekt(POIdentifier poIdent, Frame frame, String title, boolean modal, boolean ab_disabled) {
        this(poIdent, frame, title, modal);

        m_bDisableAll = ab_disabled;

        if (m_bDisableAll) {
            moTextPanel.disableProjectInfo(true);
            moTextPanel.disableKlass(true);
            moTextPanel.disableProjectText(true);
            moTabCommon.disableAll();
            moPanelDates.enableAll(false);
            setResizable(true);
        }
    }

    public PODialogProjekt(Frame frame) {
        this(frame, "", false);
    }

    public JPOInterfaceProject getProc() {
        return m_proc;
    }

    protected void jbInit() throws Exception {

        // The panels come from the factory methods, so subclasses can substitute their own; both
        // must exist before the tabs are added below.
        moTabCommon = factoryPanelCommon();
        moPanelDates = factoryPanelBasicDates();
        moPanelDates.setBorder(null);
        titledBorder1 = new TitledBorder("");
        getContentPane().setLayout(new BorderLayout());
        setResizable(true);
        // Replaces any title passed to the constructor.
        setTitle(JPOMessages.getString("str_Projekteigenschaften"));
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }

            public void windowOpened(WindowEvent e) {
                this_windowOpened(e);
            }
        });
        ButtonAbort.setDefaultCapable(false);
        ButtonAbort.setMaximumSize(new Dimension(100, 30));
        ButtonAbort.setMinimumSize(new Dimension(100, 30));
        ButtonAbort.setPreferredSize(new Dimension(100, 30));
        ButtonAbort.setText(JPOMessages.getString("b_Abbrechen"));
        ButtonAbort.setBounds(new Rectangle(281, 420, 100, 30));
        ButtonAbort.setVerifyInputWhenFocusTarget(false);
        ButtonAbort.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ButtonAbort_actionPerformed(e);
            }
        });
        ButtonOk.setDefaultCapable(true);
        ButtonOk.setMaximumSize(new Dimension(100, 30));
        ButtonOk.setMinimumSize(new Dimension(100, 30));
        ButtonOk.setPreferredSize(new Dimension(100, 30));
        ButtonOk.setText(JPOMessages.getString("b_OK"));
        ButtonOk.setBounds(new Rectangle(175, 420, 100, 30));
        ButtonOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ButtonOk_actionPerformed(e);
            }
        });
        jTabbedPane1.add(JPOMessages.getString("l_Allgemein"), moTabCommon);
        // JTabbedPane.add(Component, Object) uses a String constraint as the tab title, so this
        // gives the same result as the title-first call above.
        jTabbedPane1.add(moTextPanel, JPOMessages.getString("l_com_DV_texte"));

        jTabbedPane1.add(moPanelDates, JPOMessages.getString("l_Ecktermine"));

        // jPButton's FlowLayout places the buttons itself, using their 100x30 preferred size.
        jPButton.add(ButtonOk);
        jPButton.add(ButtonAbort);

        getContentPane().add(jPButton, "South");
        getContentPane().add(jTabbedPane1, "Center");

    }

    /**
     * blende die Vorlagen-Checkbox aus.
     */
    public void hideTemplateCheckbox() {
        moTabCommon.hideTemplateCheckbox();
    }

    void ButtonOk_actionPerformed(ActionEvent e) {
        // In read-only mode OK acts as Cancel: m_bOK stays false and the project is not touched.
        if (m_bDisableAll) {
            abortWindow();
            return;
        }
        if (!checkInput()) {
            return;
        }
        // writeDataToProc needs m_proc, so the reference is cleared only after it has run.
        m_bOK = true;
        writeDataToProc();

        m_proc = null;

        dispose();
    }

    /**
     * Checks the general tab first and stops at the first failure, so the dates panel is not
     * validated while the general tab is invalid; the dialog then stays open.
     */
    protected boolean checkInput() {
        if (!moTabCommon.checkInput()) {
            return false;
        }

        if (!moPanelDates.checkInput()) {
            return false;
        }

        return true;
    }

    void ButtonAbort_actionPerformed(ActionEvent e) {
        abortWindow();
    }

    void this_windowClosing(WindowEvent e) {
        abortWindow();
    }

    private void abortWindow() {
        m_bOK = false;
        m_proc = null;
        dispose();
    }

    /**
     * Initialisisere Dialog
     *
     * @pre true
     * @post Die Daten des Projekts werden in den Panels angezeigt.
     */
    public void initDialog(JPOInterfaceProject myProc) throws Exception {
        // Set first because the panels below, and writeDataToProc later, work on this project.
        m_proc = myProc;
        
        panelERP.writeDataToPanel(m_proc);
        
        moTabCommon.setValues(myProc);
        moPanelDates.writeDataToPanel(myProc);
        // Packs once for the filled base tabs and again at the end, after the ERP and info tabs
        // are added.
        pack();

        // A missing classification becomes an empty string, while the info and text values below
        // are passed on as returned, null included.
        if (null != myProc.getProperty("up_klassifizierung2")) {
            this.moTextPanel.setKlassText(myProc.getProperty("up_klassifizierung2"));
        } else {
            this.moTextPanel.setKlassText("");
        }

        this.moTextPanel.setProjectInfo(myProc.getProperty("up_Vorgangsinfo"));
        this.moTextPanel.setProjectText(myProc.getProperty("up_Vorgangstext"));

        // Each call appends another ERP tab, and another info tab when the project qualifies.
        this.jTabbedPane1.add(JPOMessages.getString("erp"), panelERP);
        
        if (myProc instanceof POInfoDialogInterface) {
            moInfoPanel.initialize((POInfoDialogInterface) myProc);
            this.jTabbedPane1.add(JPOMessages.getString("PODialogProjekt.tabNameInfo"), moInfoPanel);
        }
        pack();
    }

    /**
     * Uebertrage PropertiesPanel-Daten zurueck.
     *
     * @pre Panel irgendwelche Eigenschaften
     * @post Eigenschaften des Projekts gesetzt
     */
    public void writeDataToProc() {
        // Requires initDialog to have set m_proc.
        panelERP.readDataFromPanel(m_proc);
        mbReclacProjectNeeded = false;
        PCCProcessResource loOldRes = null;
        PCCProcessResource loNewRes = null;
        Vector lvecDeletedAssignments = new Vector();

        try {
            // A failure while writing the key dates is only logged; the remaining values are still
            // written.
            moPanelDates.writeDataToTask();
        }
        catch (Exception ex) {
            LOG.error(ex, ex);
        }

        mbReclacProjectNeeded |= moTabCommon.writeDataToProc(m_proc);
        // Runs after the general tab has written its values and before the texts and external ID
        // are stored.
        applyStatus();

        m_proc.setProperty("up_klassifizierung2", moTextPanel.getKlassText());
        m_proc.setProperty("up_Vorgangsinfo", moTextPanel.getProjectInfo());
        m_proc.setProperty("up_Vorgangstext", moTextPanel.getProjectText());
	    m_proc.setExternalID(moInfoPanel.getExternalID());
    }

    private void applyStatus() {
        // Status chosen in the general tab's status control.
        long llStatus = moTabCommon.moStatus.getStatus();
        // Status nur aus den Ist-Terminen ableiten, wenn er nicht manuell geaendert wurde
        if (llStatus == m_proc.getStatus() && llStatus != JPOInterfaceObject.STATUS_CANCELED) {

            Date loOldStart = null;
            Date loOldEnd = null;
            if (m_proc.getTiStartDate() != null) {
                loOldStart = m_proc.getTiStartDate().getTime();
            }
            if (m_proc.getTiEndDate() != null) {
                loOldEnd = m_proc.getTiEndDate().getTime();
            }
            Date loNewStart = moPanelDates.getTIStartDate();
            Date loNewEnd = moPanelDates.getTIEndDate();

            
            // Only changes in the actual dates count. A newly entered actual start lifts a status
            // below STARTED to STARTED, and removing it drops a status at or above STARTED to
            // RELEASED. The end rule runs second and can override: entering both dates on a
            // project that had neither first gives STARTED, then COMPLETED if STARTED is still
            // below COMPLETED.
            if ((loOldStart == null) && (loNewStart != null)) {
                if (llStatus < JPOInterfaceObject.STATUS_STARTED) {
                    llStatus = JPOInterfaceObject.STATUS_STARTED;
                }
            } else if ((loOldStart != null) && (loNewStart == null)) {
                if (llStatus >= JPOInterfaceObject.STATUS_STARTED) {
                    llStatus = JPOInterfaceObject.STATUS_RELEASED;
                }
            }
            if ((loOldEnd == null) && (loNewEnd != null)) {
                if (llStatus < JPOInterfaceObject.STATUS_COMPLETED) {
                    llStatus = JPOInterfaceObject.STATUS_COMPLETED;
                }
            } else if ((loOldEnd != null) && (loNewEnd == null)) {
                if (llStatus >= JPOInterfaceObject.STATUS_COMPLETED) {
                    llStatus = JPOInterfaceObject.STATUS_STARTED;
                }
            }
        }
        // The old actual dates were read from m_proc above, before this call writes the panel's
        // dates to the task, so the comparison saw the stored values.
        moPanelDates.writeActualDatesToTask();
        m_proc.setStatus(llStatus, true);
    }

    /**
     * Informiere ob OK-Button veklickt wurde
     *
     * @pre true
     * @post liefere true, gdw der OK Button vorher betaetigt wurde
     */
    public boolean isOK() {
        return m_bOK;
    }

    /**
     * Places the cursor in the general tab's tStichwort field when the dialog opens.
     */
    void this_windowOpened(WindowEvent e) {
        moTabCommon.tStichwort.setRequestFocusEnabled(true);
        moTabCommon.tStichwort.requestFocus();
    }

    /**
     * Override point used by jbInit; since it is called during construction, a subclass override
     * runs before that subclass's own fields are initialized.
     */
    protected PODialogProjectCommon factoryPanelCommon() {
        return new PODialogProjectCommon();
    }

    protected POPanelTaskBasicDates factoryPanelBasicDates() {
        return new POPanelTaskBasicDates(new POIdentifier(this.getFullIdentifier(), "Ecktermine"));
    }

    /**
     * Treated exactly like Cancel.
     */
    public void dialogClosing() {
        ButtonAbort_actionPerformed(null);
    }
    
    public boolean needRecalcProject() {
        return mbReclacProjectNeeded;
    }
}
