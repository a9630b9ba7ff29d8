/*
 * Lets the user edit and save a planning view's properties, its SQL selection and its permissions
 * in a modal tabbed dialog. Construction runs jbInit, which builds the three tabs, a hidden filter
 * checkbox and the OK and Cancel buttons. initDialog then loads a POViewShortInfo into the tabs
 * and, when the view names a saved filter and an object search panel exists, restores that filter.
 * OK validates the properties and permission panels and writes their values, the SQL and, with the
 * checkbox selected, the filter id back into the view. It then hands the view to the owner's Gantt
 * sheet when the owner is a JPODjtFrame, and closes. Every close clears the dialog's view
 * reference, so the caller keeps its own and checks isOK.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCTabbedPane;
import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POBeanAccess;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2PlanningFilter;
import de.eltevio.planout.po2.dataObject.PO2PlanningFilterWidget;
import de.eltevio.planout.po2.gui.dialog.objectsearch.POPanelObjectSearch;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;

public class PODialogPropertiesOverview extends PODialog {

    private static Category LOG = Category.getInstance(PODialogPropertiesOverview.class);
    protected OCButton ButtonAbort = new OCButton();
    protected OCButton ButtonOk = new OCButton();
    protected JPanel mPanelButton = new JPanel(new FlowLayout());
    protected JTabbedPane mTabPane = new OCTabbedPane();
    protected POPanelPropertiesOverview mPanelProperties;
    protected POPanelPermission mPanelPermission;
    /**
     * View being edited; initDialog sets it and abortWindow clears it on both OK and Cancel, so
     * callers must hold their own reference to read the result.
     */
    protected POViewShortInfo mViewInfo;
    /**
     * Set to true only by a validated OK and to false by Cancel or closing the window; reported by
     * isOK.
     */
    protected boolean mbOK = false;
    protected POPanelObjectSearch loObjectSearchPanel;
    /**
     * Hidden from construction on; initDialog selects it when the view refers to a saved filter,
     * and readDataFromPanel copies the filter id only while it is selected.
     */
    protected JCheckBox moUseFilter;
    /**
     * The text area actually shown and read is the one getSQLPanel creates during jbInit, which
     * replaces this instance.
     */
    private JTextArea sqlTextArea = new JTextArea();

    /**
     * Erzeuge Dialog mit PropertiesPanel
     *
     * @param poOwner Parentfenster
     *
     * @pre true
     * @post Dialog erzeugt
     */
    public PODialogPropertiesOverview(Dialog poOwner) {
        // Delegates with a null identifier.
        this(null, poOwner);
    }

    public PODialogPropertiesOverview(Frame poOwner) {
        this(null, poOwner);
    }

    public PODialogPropertiesOverview(POIdentifier poIdentifier, Frame poOwner) {
        // Always modal with a null title; jbInit sets the title.
        super(poIdentifier, poOwner, null, true);
        try {
            jbInit();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    public PODialogPropertiesOverview(POIdentifier poIdentifier, Dialog poOwner) {
        super(poIdentifier, poOwner, null, true);
        try {
            jbInit();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * GUI anpassen
     *
     * @pre --
     * @post Gui ist komplett
     */
    protected void jbInit() throws Exception {

        // Anpassen des Dialogs
        this.setTitle(JPOMessages.getString("str_View_Speichern"));
        // Opening and closing are handled by two separate adapters, each forwarding to this
        // class's public handler.
        this.addWindowListener(new WindowAdapter() {

            public void windowOpened(WindowEvent e) {
                PODialogPropertiesOverview.this.windowOpened(e);
            }
        });
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                PODialogPropertiesOverview.this.windowClosing(e);
            }
        });

        // PropertiesPanel erzeugen und hinzufuegen
        mPanelProperties = new POPanelPropertiesOverview(new POIdentifier(getFullIdentifier(), "OverView"));
        mPanelPermission = new POPanelPermission(new POIdentifier(getFullIdentifier(), "Rechte"));

        mTabPane.addTab(JPOMessages.getString("m_Planungsansicht1"), mPanelProperties);
        mTabPane.addTab("SQL", getSQLPanel());
        mTabPane.addTab(JPOMessages.getString("l_po2_DP_rechte"), mPanelPermission);
        getContentPane().add(mTabPane, BorderLayout.CENTER);

        JPanel southPanel = new JPanel();
        southPanel.setLayout(new GridBagLayout());

        // Button fuer das erstellen des Filters (Objekt-Suche)
        moUseFilter = new JCheckBox();
        moUseFilter.setVisible(false);
        moUseFilter.setText(JPOMessages.getString("l_use_filter"));
        moUseFilter.setSelected(false);
        // Shows or hides the object search panel along with the checkbox and repacks, so the
        // dialog size follows.
        moUseFilter.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (moUseFilter != null) {
                    if (moUseFilter.isSelected()) {
                        loObjectSearchPanel.setVisible(true);
                    } else {
                        loObjectSearchPanel.setVisible(false);
                    }
                }

                pack();
            }
        });

        // Button
        ButtonAbort.setMaximumSize(new Dimension(100, 30));
        ButtonAbort.setMinimumSize(new Dimension(100, 30));
        ButtonAbort.setPreferredSize(new Dimension(100, 30));
        ButtonAbort.setText(JPOMessages.getString("b_Abbrechen"));
        ButtonAbort.setVerifyInputWhenFocusTarget(false);
        ButtonAbort.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                abortActionPerformed(e);
            }
        });

        ButtonOk.setDefaultCapable(true);
        ButtonOk.setMaximumSize(new Dimension(100, 30));
        ButtonOk.setMinimumSize(new Dimension(100, 30));
        ButtonOk.setPreferredSize(new Dimension(100, 30));
        ButtonOk.setText(JPOMessages.getString("b_OK"));
        ButtonOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                okActionPerformed(e);
            }
        });
        mPanelButton.add(ButtonOk);
        mPanelButton.add(ButtonAbort);

        // The button row is the only component of the south panel, and its GridBag weights and
        // fill let it take the available width.
        southPanel.add(mPanelButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 2.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        // Pressing Enter in a field of the dialog triggers OK.
        getRootPane().setDefaultButton(ButtonOk);
        this.pack();
    }

    private JPanel getSQLPanel() {
        this.sqlTextArea = new JTextArea();
        // Long SQL wraps at word boundaries instead of scrolling sideways.
        sqlTextArea.setLineWrap(true);
        sqlTextArea.setWrapStyleWord(true);
        JPanel loPan = new JPanel(new BorderLayout());
        JScrollPane loPane = new JScrollPane(sqlTextArea);
        loPan.add(loPane, BorderLayout.CENTER);
        return loPan;
    }

    /**
     * wird nicht mehr verwendet
     */
    private void saveFilter() {
        // Completes the search panel's filter from the dialog state before storing it: object
        // type, current user and dialog size are set on it, one widget with its value is recorded
        // for each filter control that is currently showing, and the name comes from the view name
        // field.
        if (null != loObjectSearchPanel.getFilter()) {
            PO2PlanningFilter f = loObjectSearchPanel.getFilter();
            f.setObjectType(loObjectSearchPanel.getObjectType().toString());
            f.setUserFK(JPOInterface.getInstance().getActUserID());
            f.setWidth(this.getWidth());
            f.setHeigth(this.getHeight());

            HashSet<PO2PlanningFilterWidget> widgets = new HashSet<PO2PlanningFilterWidget>();

            HashSet<PO2PlanningFilterWidget> hs = new HashSet<PO2PlanningFilterWidget>();
            for (OCAbstractGuiFilter filter : loObjectSearchPanel.getFilterList()) {
                if (filter.getGUIComponent().isShowing()) {
                    PO2PlanningFilterWidget widget = new PO2PlanningFilterWidget();
                    widget.setFilter(f);
                    widget.setWidgetID(filter.getIdentifier());
                    widget.setValue(filter.getValue());
                    widgets.add(widget);
                }
            }
            f.setWidgets(widgets);

            f.setName(this.mPanelProperties.mFieldViewName.getText());
            try {
                // The stored filter returned by writePlanningFilter replaces the panel's filter
                // and the panel is rebuilt from it; failures are only printed.
                loObjectSearchPanel.setFilter(new POBeanAccess().getObjectSearch().writePlanningFilter(f));
                loObjectSearchPanel.initFromFilter();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Initialisisere Dialog
     *
     * @pre true
     * @post Panel angezeigt, Daten initialisiert
     */
    public void initDialog(POViewShortInfo pData) {
        // A null argument leaves the dialog and mViewInfo unchanged.
        if (pData == null) {
            return;
        }
        mViewInfo = pData;
        mPanelProperties.writeDataToPanel(pData);
        mPanelPermission.writeDataToPanel(pData);

        // The view's raw SQL gets its own tab; readDataFromPanel turns empty text back into null.
        sqlTextArea.setText(pData.selectProjectsSQL);

        // A filter id of -1 skips restoring a saved filter, and so does a dialog without an object
        // search panel; the view then keeps its filter id.
        if (mViewInfo != null && mViewInfo.getFilter() != -1 && loObjectSearchPanel != null) {
            moUseFilter.setSelected(true);
            loObjectSearchPanel.setVisible(true);

            // Packs after showing the search panel and before the saved filter is loaded.
            pack();
            try {
                // If the lookup for the current user returns null, the panel keeps its current
                // filter but initFromFilter still runs; any exception is only printed.
                if (JPOInterface.getInstance().getBeanAccess().getObjectSearch().getPlanningFilter(JPOInterface.getInstance().getActUserID(), mViewInfo.getFilter()) != null) {
                    loObjectSearchPanel.setFilter(JPOInterface.getInstance().getBeanAccess().getObjectSearch().getPlanningFilter(JPOInterface.getInstance().getActUserID(), mViewInfo.getFilter()));
                }
                loObjectSearchPanel.initFromFilter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uebertrage Panel-Daten zurueck!
     *
     * @pre Panel enthalt irgendwelche Eigenschaften, Dialog wurde mit initDialog
     * initialisiert
     * @post Eigenschaften des JPOView gesetzt
     */
    public void readDataFromPanel() {
        // Both panels receive mViewInfo even when it is null; only the SQL and filter steps below
        // are guarded.
        mPanelProperties.readDataFromPanel(mViewInfo);
        mPanelPermission.readDataFromPanel(mViewInfo);

        if (mViewInfo != null) {
            // Empty or null text is stored as null.
            mViewInfo.selectProjectsSQL = !StringUtils.isEmpty(sqlTextArea.getText()) ? sqlTextArea.getText() : null;

            if (moUseFilter.isSelected()) {
                // With the checkbox cleared, the view keeps whatever filter id it had.
                this.mViewInfo.setFilter(this.loObjectSearchPanel.getFilter().getID());
            }
        }
    }

    /**
     * liefere die Information ob die Daten uebernommen werden sollen oder
     * nicht!
     *
     * @pre true
     * @post liefere "true" wenn OK-Button betaetigt wurde, ansonsten "false"
     */
    public boolean isOK() {
        return mbOK;
    }

    /**
     * Ereignisbehandlung fuer Event : OK_Button
     *
     * @pre Der OK-Button wurde gedrueckt
     * @post readDataFromPanel wurde aufgerufen
     */
    protected void okActionPerformed(ActionEvent e) {
        // Invalid input keeps the dialog open and leaves mbOK unchanged.
        if (!checkInput()) {
            return;
        }
        mbOK = true;
        readDataFromPanel();
        // Pushes the updated view to the owner's Gantt sheet before abortWindow clears mViewInfo;
        // the sheet is cast to JPODjtSheet.
        if (getOwner() instanceof JPODjtFrame && mViewInfo != null) {
            ((JPODjtSheet) ((JPODjtFrame) getOwner()).getGanttChart().getSheet())
                    .setViewShortInfo(mViewInfo);
        }
        abortWindow();
    }

    /**
     * Ereignisbehandlung fuer Event : Abort_Button
     *
     * @pre Der Abort-Button wurde gedrueckt
     * @post der Dialog wird geschlossen
     * @see abortWindow
     */
    protected void abortActionPerformed(ActionEvent e) {
        // Cancel leaves the view unread, and abortWindow then drops it.
        mbOK = false;
        abortWindow();
    }

    /**
     * ueberpruefe das Panel auf gueltige Eingabedaten
     *
     * @pre Panel moeglicherweise mit ungueltigen Daten
     * @post liefere "true" wenn die Eingaben i.o. sind,
     * ansonsten "false"
     */
    private boolean checkInput() {
        // Validates the properties panel first and stops at the first failing panel.
        if (!mPanelProperties.checkInput()) {
            return false;
        }
        if (!mPanelPermission.checkInput()) {
            return false;
        }
        return true;
    }

    /**
     * abort dialog and destroy all references
     *
     * @pre true
     * @post The dialog is closed and all references are deleted
     */
    private void abortWindow() {
        // Disposes first, then drops the view reference; both OK and Cancel end here.
        this.dispose();
        mViewInfo = null;
    }

    /**
     * Beende Dialog
     *
     * @pre true
     * @post Aktion "Abbruch" wurde ausgefuehrt
     */
    public void dialogClosing() {
        // Same as Cancel, so mbOK becomes false.
        abortActionPerformed(null);
    }

    /**
     * Beim Aufreten dieses Ereignisses wird das Dialogfenster geoeffnet
     *
     * @pre true
     * @post Das Eigenschaften-Panel hat den Fokus angefordert
     */
    public void windowOpened(WindowEvent e) {
        // Gives the properties tab the focus when the dialog opens.
        mPanelProperties.requestFocus();
    }

    /**
     * Beim Aufreten dieses Ereignisses wird das Dialogfenster geschlossen
     *
     * @pre true
     * @post Aktion "Abbruch" wurde ausgefuehrt
     * @see abortActionPerformed
     */
    public void windowClosing(WindowEvent e) {
        // Closing through the window frame counts as Cancel.
        abortActionPerformed(null);
    }
}
