/*
 * Lets the user choose resources to add to a process and then records each choice as a process
 * resource. setTask builds the list in one of three modes picked by radio button: resources whose
 * characteristic bar agrees with the project's bar, or the group or role resources linked to the
 * process expanded through their sub-resources. The result is sorted by short name and wrapped in
 * a FilterModel, which narrows it by the search text. The OK action asks for a demand for each
 * selected resource, adds the allocation and any dependent resources the user accepts, then
 * reschedules the process and refreshes the Gantt view. moProc is stored by setTask and reused by
 * the radio listeners and the OK action, so callers call setTask with init true before showing the
 * dialog.
 */
package de.eltevio.planout.common.gui.dialog;

import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.gui.OCAbstractAction;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCWildcardMatch;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.IPOCharacteristic;
import de.eltevio.planout.common.dataObject.IPOCharacteristicBar;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorRepaintRessources;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceDependency;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Category;

/**
 * Dialog, welches nach Auswahl eines bestimmten Prozesses erscheint. In diesem lassen sich Ressourcen zu einem Prozess hinzu fuegen. Je nach Auswahl des Radiobuttons werden die
 * Ressourcen nach Gruppen bzw. Rollen bzw. ueber ihre CharacteristicBar gefiltert.
 */
public class PODialogTaskAddResByCB extends OCEscapeDialog {
    /**
     * der Prozess in den die Ressourcen hinzugefuegt werden sollen
     */
    private JPOInterfaceProcess moProc;

    /**
     * Logging Mechanismus
     */
    private static Category LOG = OCLogCategory.getInstance(PODialogTaskAddResByCB.class);

    /**
     * Die Liste der im Dialog anzuzeigenden Ressourcen
     */
    JList loList = new JList();

    /**
     * Wird verwendet, um die jeweiligen Radiobuttons in eine Gruppe zu vereinen
     */
    private ButtonGroup resourceCriteriaSelection = new ButtonGroup();

    /**
     * Dieser Radiobutton wird fuer die Auswahl nach CharacteristicBar verwendet
     */
    private JRadioButton loBtnCB = new JRadioButton(JPOMessages.getString("l_CharacteristicBar"));

    /**
     * Dieser Radiobutton wird fuer die Auswahl nach Gruppen verwendet
     */
    private JRadioButton loBtnResourceGroup = new JRadioButton(JPOMessages.getString("l_Ressourcen") + " "
            + JPOMessages.getString("l_Gruppen"));

    /**
     * Dieser Radiobutton wird fuer die Auswahl nach Rollen verwendet
     */
    private JRadioButton loBtnResourceRole = new JRadioButton(JPOMessages.getString("l_Ressourcen") + " "
            + JPOMessages.getString("POResourceTreeModel.Rollen"));

    /**
     * Textefeld fuer Freitext eingabe, mit dem dann in Namen gesucht wird
     */
    private JTextField loSearch = new JTextField();

    /**
     * Default Konstruktor, fuehrt nach dem Konstruieren direkt init() aus
     */
    public PODialogTaskAddResByCB() {
        // The dialog is modal and is owned by the active frame; init() runs only after the
        // superclass has set up the window, because it adds to the content pane.
        super(JPOInterface.getInstance().getActiveFrame(), JPOMessages.getString("PODialogTaskAddResByCB.actionName"), true);
        init();
    }

    /**
     * Funktion, welche die Visuellen Bestandteile des Dialogs kreiert und mit Observern bestueckt
     */
    private void init() {

        this.getContentPane().setLayout(new BorderLayout());
        JPanel modeSelectionPanel = new JPanel();
        modeSelectionPanel.setLayout(new GridBagLayout());
        GridBagConstraints loCon = new GridBagConstraints();
        // Only the heading label gets top and left spacing; the insets are reset to zero before
        // the radio buttons are added.
        loCon.insets = new Insets(5, 5, 0, 0);
        // fill BOTH with weights of 1 lets every row in the single column stretch to the panel
        // width; each add moves one row down through gridy.
        loCon.fill = GridBagConstraints.BOTH;
        loCon.gridx = 0;
        loCon.gridy = 0;
        loCon.gridheight = 1;
        loCon.weightx = 1;
        loCon.weighty = 1;
        modeSelectionPanel.add(new JLabel(JPOMessages.getString("l_Ressourcen_auswahl_nach")), loCon);
        // Putting the three buttons in one ButtonGroup makes them mutually exclusive, so setTask
        // can test the modes with isSelected one after another.
        resourceCriteriaSelection.add(loBtnCB);
        loCon.gridy++;
        loCon.insets = new Insets(0, 0, 0, 0);
        modeSelectionPanel.add(loBtnCB, loCon);
        // Switching mode rebuilds the list for the stored process with init false, so the enabled
        // state set on the first call is kept and only the contents change.
        loBtnCB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setTask(moProc, false);
            }
        });
        resourceCriteriaSelection.add(loBtnResourceGroup);
        loCon.gridy++;
        modeSelectionPanel.add(loBtnResourceGroup, loCon);
        loBtnResourceGroup.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setTask(moProc, false);
            }
        });
        resourceCriteriaSelection.add(loBtnResourceRole);
        loBtnResourceRole.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setTask(moProc, false);
            }
        });
        loCon.gridy++;
        modeSelectionPanel.add(loBtnResourceRole, loCon);
        loCon.gridy++;
        modeSelectionPanel.add(loSearch, loCon);
        // Every insert, removal or attribute change in the search field refilters the list, which
        // relies on setTask having installed a FilterModel as the list's model.
        loSearch.getDocument().addDocumentListener(new DocumentListener() {

            public void removeUpdate(DocumentEvent e) {
                ((FilterModel) loList.getModel()).refilter();
            }

            public void insertUpdate(DocumentEvent e) {
                ((FilterModel) loList.getModel()).refilter();
            }

            public void changedUpdate(DocumentEvent e) {
                ((FilterModel) loList.getModel()).refilter();
            }
        });
        // Mode selection goes on top, the scrollable result list in the centre and the OK and
        // Cancel buttons at the bottom.
        this.getContentPane().add(modeSelectionPanel, BorderLayout.NORTH);

        this.getContentPane().add(new JScrollPane(loList), BorderLayout.CENTER);
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Diese Klasse spiegelt ein Model wieder, mit welchem gezielt nach der Ressource durchsucht wird, welche ein bestimmtes Freitext insich hat
     */
    class FilterModel extends DefaultListModel {

        /**
         * items keeps every added resource in insertion order, while filterItems holds the subset
         * that matches the current search text and is all the JList sees through getSize and
         * getElementAt.
         */
        ArrayList items = new ArrayList();
        ArrayList filterItems = new ArrayList();

        public FilterModel() {

        }

        /**
         * Funktion, die Ressource mit entsprechender Position zurueck gibt
         */
        public PO2Resource getElementAt(int index) {
            // An index outside the filtered subset gives null rather than an exception.
            if (index < filterItems.size()) {
                return (PO2Resource) filterItems.get(index);
            } else {
                return null;
            }
        }

        /**
         * Funktion, die die gefilterte groesse der Liste aus gibt
         */
        public int getSize() {
            return filterItems.size();
        }

        /**
         * Funktion, um eine neue Ressource hinzu zu fuegen
         * 
         * @param o
         *            - Ressource welche hinzu gefuegt werden soll
         */
        public void addElement(PO2Resource o) {
            // Each addition refilters at once, so the filtered view stays consistent while setTask
            // fills the model one resource at a time.
            items.add(o);
            refilter();
        }

        /**
         * Funktion, welche nun wirklich die Ressourcen nach dem eingegebenen Freitext filtert
         */
        private void refilter() {
            // The selection is cleared first because the positions in filterItems change and an
            // old index could point at a different resource.
            loList.clearSelection();
            filterItems.clear();
            OCWildcardMatch loMatcher = new OCWildcardMatch();
            loMatcher.setCaseSensitive(false);
            // The search text is wrapped in wildcards so it can match anywhere in the short name,
            // case-insensitively; for example "mei" becomes the pattern "*mei*".
            String term = loSearch.getText();
            for (int i = 0; i < items.size(); i++) {
                // Entries that are not PO2Resource are never shown, whatever the pattern.
                if (items.get(i) instanceof PO2Resource
                        && loMatcher.match(((PO2Resource) items.get(i)).getShortName(), "*" + term + "*")) {
                    filterItems.add(items.get(i));
                }
            }
            // Notifying over the whole new range makes the list repaint the filtered contents.
            fireContentsChanged(this, 0, getSize());
        }
    }

    /**
     * Funktion welche die Liste, je nach Auswahl der Radiobuttons, mit Ressourcen bestueckt
     * 
     * @param poProc
     *            - Prozess in dem die Ressourcen hinzugefuegt werden sollen
     */
    public void setTask(JPOInterfaceProcess poProc, boolean init) {
        // Clearing the search text fires the document listener when the field was not empty, so
        // the previous model is refiltered before the new one replaces it.
        loSearch.setText("");
        moProc = poProc;

        Vector<PO2Resource> loResources = new Vector<PO2Resource>();
        boolean hasCB = false;
        boolean hasGroup = false;
        boolean hasRole = false;

        /*
         * Bevor die entsprechenden Auswahlen verfuegbar werden, wird geprueft, ob diese ueberhaupt zur Verfuegung stehen. Es werden alle Ressourcen und Gruppen/ Rollen, welche mit
         * dem Task verknuepft sind durchsucht und wenn eine mehr oder gleich 1 Gruppe bzw. Rolle enthalten ist, wird der jeweilige Radiobutton angeklickt
         */

        if (poProc != null && poProc.getProjectRef() != null && poProc.getProjectRef().getCB() != null) {
            hasCB = true;
        }
        // A mode is offered only if at least one resource linked to the process can produce
        // members: a PO2Resource with at least one sub-resource makes group mode available, and a
        // PO2ResourceRole with at least one sub-resource makes role mode available.
        Set<Long> checkResourceIDs = moProc.getProcessResources().keySet();
        for (Long l : checkResourceIDs) {
            // Once a flag is true, its !hasGroup or !hasRole test skips the repeated resource
            // lookups for the remaining IDs.
            if (!hasGroup
                    && JPOInterface.getInstance().getResource(l).hasSubResource() != null
                    && JPOInterface.getInstance().getResource(l).hasSubResource().size() > 0
                    && JPOInterface.getInstance().getResource(l) instanceof PO2Resource) {
                hasGroup = true;
            }

            if (!hasRole
                    && JPOInterface.getInstance().getResource(l).hasSubResource() != null
                    && JPOInterface.getInstance().getResource(l).hasSubResource().size() > 0
                    && JPOInterface.getInstance().getResource(l) instanceof PO2ResourceRole) {
                hasRole = true;
            }
        }

        // Only the first call sets defaults: it preselects the first available mode in the order
        // bar, group, role, and disables the modes that are not available. Later calls with init
        // false never enable a button again.
        if (init) {

            if (hasCB) {
                loBtnCB.setSelected(true);
            } else if (hasGroup) {
                loBtnResourceGroup.setSelected(true);
            } else if (hasRole) {
                loBtnResourceRole.setSelected(true);
            }
            if (!hasCB) {
                loBtnCB.setEnabled(false);
            }
            if (!hasGroup) {
                loBtnResourceGroup.setEnabled(false);
            }
            if (!hasRole) {
                loBtnResourceRole.setEnabled(false);
            }
            // With no mode available no button is selected, the list is disabled and stays empty
            // because neither branch below runs.
            if (!hasCB && !hasGroup && !hasRole) {
                loList.setEnabled(false);
            }

        }

        // In bar mode the candidates are every PO2Resource in the global resource list, not only
        // those already linked to the process; resources without a bar are skipped.
        if (loBtnCB.isSelected() && hasCB) {
            // hier passiert die Filterung nach CharacteristicBar
            JPOGanttProject loProject = poProc.getProjectRef();
            // The HashSet keeps each qualifying resource once, and its arbitrary order is replaced
            // by the sort below.
            Set<PO2Resource> loTargetRes = new HashSet<PO2Resource>();
            Set<Long> loCurrentResIds = new HashSet<Long>();
            loCurrentResIds.addAll(poProc.getProcessResources().keySet());
            IPOCharacteristicBar loBar = loProject.getCB();
            for (Object loO : JPOInterface.getInstance().getResourceList()) {
                JPOInterfaceResource loRes = (JPOInterfaceResource) loO;
                if (loRes instanceof PO2Resource) {
                    IPOCharacteristicBar loResBar = loRes.getCB();
                    if (null != loResBar) {
                        // A resource qualifies unless one of its characteristics has the same
                        // short name as a project characteristic but a different value.
                        // Characteristics that the project bar lacks do not exclude it. Example:
                        // with a project bar of Skill=Java, a resource with Skill=Java and Site=X
                        // qualifies, but one with Skill=C does not.
                        boolean addIt = true;
                        for (Object loAtt : loResBar.getCharacteristicAttList().values()) {
                            IPOCharacteristic loC = (IPOCharacteristic) loAtt;
                            // The project's characteristics are indexed by short name so that each
                            // of the resource's characteristics can be compared by key.
                            HashMap<String, IPOCharacteristic> loVecTest = new HashMap<String, IPOCharacteristic>();
                            for (Iterator loIt = loBar.getCharacteristicAttList().values().iterator(); loIt.hasNext();) {
                                Object loCharAtt = loIt.next();
                                if (loCharAtt instanceof IPOCharacteristic) {
                                    loVecTest.put(((IPOCharacteristic) loCharAtt).getShortName(), (IPOCharacteristic) loCharAtt);
                                }
                            }
                            if (loVecTest.containsKey(loC.getShortName())) {
                                if (!loVecTest.get(loC.getShortName()).getValue().equals(loC.getValue())) {
                                    addIt = false;
                                }
                            }
                        }
                        if (addIt) {
                            loTargetRes.add((PO2Resource) loRes);
                        }
                    }
                }
            }
            loResources.addAll(loTargetRes);
        } else if ((loBtnResourceGroup.isSelected() && hasGroup) || (loBtnResourceRole.isSelected() && hasRole)) {
            // hier passiert die Filterung nach Gruppen/Rollen
            Set<Long> resourceIDs = moProc.getProcessResources().keySet();
            for (Long l : resourceIDs) {
                if (JPOInterface.getInstance().getResource(l) instanceof PO2Resource && loBtnResourceGroup.isSelected()
                        || (JPOInterface.getInstance().getResource(l) instanceof PO2ResourceRole && loBtnResourceRole.isSelected())) {
                    getSubresourcesRecursiv(l, loResources);

                }
            }

        }
        // Sorting by short name before filling the model makes the list alphabetical.
        // String.compareTo is case-sensitive, so capitalised names come before lower-case ones.
        Collections.sort(loResources, new Comparator<PO2Resource>() {

            public int compare(PO2Resource o1, PO2Resource o2) {
                return o1.getShortName().compareTo(o2.getShortName());
            }
        });
        // A new model is built on every call, so the previous selection and contents are dropped.
        FilterModel loModel = new FilterModel();
        for (PO2Resource loRes : loResources) {
            loModel.addElement(loRes);
        }
        loList.setModel(loModel);
    }

    /**
     * Funktion, welche die Ressource und ihre Sub-Ressourcen, welche sich auf dem gleichen Level befinden mit in die Ergebnisvariable (PO2Ressourcen Vector) hinzufuegen
     * 
     * @param resourceID
     *            - uebergebene ID der Ressource, welche geprueft werden soll
     * @param resourceMap
     *            - Vector in dem die gefilterten Ressourcen gespeichert werden
     */
    private void getSubresourcesRecursiv(Long resourceID, Vector<PO2Resource> resourceMap) {
        // ID 0 is skipped entirely. A resource with sub-resources is added if it is a PO2Resource,
        // and the method then recurses depth-first into each child. Example: role R with a leaf A
        // and a group G containing B yields A, G, B, while R itself is not added because it is not
        // a PO2Resource.
        if (resourceID != 0) {
            JPOInterfaceResource loRes = JPOInterface.getInstance().getResource(resourceID);
            if (loRes.hasSubResource() != null && loRes.hasSubResource().size() > 0) {
                if (loRes instanceof PO2Resource) {
                    resourceMap.addElement((PO2Resource) loRes);
                }

                for (Long l : loRes.hasSubResource()) {
                    getSubresourcesRecursiv(l, resourceMap);
                }

            } else if ((resourceMap.size() > 0)
                    || (((loRes.hasSubResource() != null) && (loRes.hasSubResource().size() == 0)) || (loRes.hasSubResource() == null))) {
                if (loRes instanceof PO2Resource) {
                    resourceMap.addElement((PO2Resource) loRes);
                }
            }
        }

    }

    /**
     * Funktion, welche das Panel mit den Buttons kreiert, sowie die Listener der Buttons hinzu fuegt
     * 
     * @return JPanel mit dem DialoButton Panel
     */
    private JPanel getButtonPanel() {
        JPanel loPan = new JPanel(new FlowLayout());
        JButton loOkButton = new JButton(JPOMessages.getString("PODialogTaskAddResByCB.ok"));
        JButton lOCancelButton = new JButton(JPOMessages.getString("PODialogTaskAddResByCB.cancel"));
        // Cancel only closes the dialog and changes nothing on the process.
        lOCancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dialogClosing();
            }
        });
        loOkButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Each selected resource is handled in turn with its own demand dialog; when that
                // dialog returns null, the resource is skipped.
                for (Object loO : loList.getSelectedValues()) {
                    PO2Resource loRes = (PO2Resource) loO;
                    PODialogResourceAllocationDemandInputDialog loDia = new PODialogResourceAllocationDemandInputDialog(
                            JPOInterface.getInstance().getActiveFrame(), moProc, loRes);
                    loDia.setTitle(loDia.getTitle() + " - " + loRes.getShortName());
                    loDia.setVisible(true);
                    Object loResult = loDia.getValue();
                    if (null != loResult) {
                        PCCProcessResource loProcRes = null;
                        // A ready-made PCCProcessResource is added unchanged, while a Number is
                        // taken as a demand from which a new allocation is built here.
                        if (loResult instanceof PCCProcessResource) {
                            loProcRes = (PCCProcessResource) loResult;
                            moProc.addProcessResource(loProcRes);
                        } else if (loResult instanceof Number) {
                            Number liDemand = (Number) loResult;
                            loProcRes = new PCCProcessResource(true);
                            loProcRes.setResource_id_fk(loRes.getID());
                            loProcRes.setProzess_id_fk(moProc.getID());
                            loProcRes.setNew(true);
                            // ACHTUNG ! Die Demand muß in Minuten übergeben werden
                            loProcRes.setDemand((long) (liDemand.floatValue() * 60));
                            moProc.setChanged(true);

                            // ist eine Hauptressource vorhanden?
                            if (moProc.hasMainResource()) {
                                Collection loResList = moProc.getProcessResources().values();
                                // nur die erste gefundene Hauptressource wird verglichen
                                for (Object loOtherRes : loResList) {
                                    if (loOtherRes instanceof PCCProcessResource
                                            && ((PCCProcessResource) loOtherRes).isMainResource()) {
                                        if (((PCCProcessResource) loOtherRes).getResource_id_fk() == loProcRes.getResource_id_fk()) {
                                            loProcRes.setIstHauptressource(1);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // es gibt noch keine Hauptressource
                                // setze die HR auf diese
                                loProcRes.setIstHauptressource(1);
                            }
                            moProc.addProcessResource(loProcRes);
                        }

                        // Jetzt kommen die
                        // Ressourcenabhängigkeiten
                        JPOInterfaceResource loOneRes = JPOInterface.getInstance().getResource(loProcRes.getResource_id_fk());
                        if (loOneRes instanceof PO2Resource) {
                            PO2Resource loPO2Res = (PO2Resource) loOneRes;
                            Set<PO2ResourceDependency> loResDeps = loPO2Res.getResourceDependencies();
                            // Only resources with at least one dependency trigger the yes/no
                            // question about adding the dependent resources as well.
                            if (null != loResDeps && loResDeps.size() > 0) {

                                int liResult = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(),
                                        JPOMessages.getString("PODialogResourceAllocation.Res_abhaengigkeiten")
                                                + JPOMessages.getString("PODialogResourceAllocation.Res_abhaengigkeiten2")
                                                + JPOMessages.getString("PODialogResourceAllocation.Res_abhaengigkeiten3"),
                                        JPOMessages.getString("PODialogResourceAllocation.Res_abhaengigkeiten34"),
                                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                                if (liResult == JOptionPane.YES_OPTION) {
                                    for (PO2ResourceDependency loResDep : loResDeps) {
                                        // The other end of each dependency is used: FK1 unless FK1
                                        // is this resource, otherwise FK2. For resource 7, the
                                        // dependency (7,12) adds 12 and the dependency (3,7) adds
                                        // 3.
                                        long llInsert = (loResDep.getResFK1() != loPO2Res.getID()) ? loResDep.getResFK1()
                                                : loResDep.getResFK2();
                                        try {
                                            if (llInsert != loProcRes.getResource_id_fk()) {
                                                // Each dependent allocation is a clone of the new
                                                // one with the same demand, pointed at the other
                                                // resource, never marked as main and flagged as
                                                // dependent; a dependency back to the same resource
                                                // is skipped.
                                                PCCProcessResource loClone = (PCCProcessResource) loProcRes.clone();
                                                loClone.setResource_id_fk(llInsert);
                                                loClone.setIstHauptressource(0);
                                                loClone.setDependendResource(true);
                                                moProc.addProcessResource(loClone);
                                            }
                                        } catch (CloneNotSupportedException e1) {
                                            LOG.error(e1, e1);
                                        }
                                    }

                                }
                            }
                        }

                        // Refresh des Gantt
                        DjtSheet loSheet = JPOInterface.getInstance().getActiveFrame().getGanttChart().getSheet();
                        // The Gantt view is updated only when the active sheet is a
                        // JPODjtGanttSheet. The objects to refresh are the project's sub-processes
                        // plus the project itself.
                        if (loSheet instanceof JPODjtGanttSheet) {
                            JPODjtGanttSheet loGantt = (JPODjtGanttSheet) loSheet;
                            Vector loVec = new Vector();
                            loVec.addAll(moProc.getProjectRef().getSubProcessesRecursive(moProc.getProjectFK()));
                            loVec.add(moProc.getProjectRef());

                            try {
                                // The busy cursor is reset in the finally block so it is restored
                                // even when rescheduling fails. Errors are only logged, so the
                                // remaining selected resources are still processed.
                                OCAbstractAction.setBusyCursor(JPOInterface.getInstance().getActiveFrame());
                                POScheduleParameter loParams = new POScheduleParameter(false, true, false, true);
                                // Moving the process to its own start date reschedules it with the
                                // new allocation in place.
                                moProc.move(moProc.getStartDate(), loParams);

                                JPODjtResourceSheet loResSheet = loGantt.hasDependentResourceSheet();
                                if (null != loResSheet) {
                                    // If the resource sheet already shows this resource, it is
                                    // repainted over the span from the process start to the
                                    // process end; otherwise the process's resources are added to
                                    // the sheet.
                                    if (loResSheet.isShowingResource(loRes.getID())) {
                                        Vector loResVec = new Vector();
                                        loResVec.add(JPOInterface.getInstance().getResource(loRes.getID(), true));
                                        Calendar loStart = Calendar.getInstance();
                                        Calendar loEnd = Calendar.getInstance();
                                        loStart.setTimeInMillis(moProc.getStartDateS());
                                        loEnd.setTimeInMillis(moProc.getEndDateS());
                                        loResSheet
                                                .executeVisitorOnGanttDiagram(new POVisitorRepaintRessources(loStart, loEnd));
                                    } else {
                                        loResSheet.addResources(moProc);
                                    }
                                }

                                loGantt.refreshObjects(loVec, 1);
                            } catch (Exception eee) {
                                LOG.error(eee, eee);
                            } finally {
                                OCAbstractAction.resetBusyCursor(JPOInterface.getInstance().getActiveFrame());
                            }
                        }
                    }
                }

                // Costs are recalculated once after all selected resources are handled, and the
                // dialog closes even when nothing was selected.
                moProc.recalcCosts();
                dialogClosing();
            }
        });
        loPan.add(loOkButton);
        loPan.add(lOCancelButton);
        return loPan;
    }

    /**
     * Funktion, welche nötig ist, um Dialog zu schließen
     */
    public void dialogClosing() {
        // Cancel and the OK action both end here, which releases the window.
        this.dispose();
    }

    /**
     * Funktion, welche anstoesst den Dialog sichtbar zu machen
     * 
     * @param b
     *            - Boolean die mit speichert, ob der Dialog angezeigt werden soll
     */
    public void setVisible(boolean b) {
        // Every time the dialog is shown, the content is sized to 300 by 400, packed and centred
        // on the parent before it becomes visible.
        getContentPane().setPreferredSize(new Dimension(300, 400));
        this.pack();
        moveCenterOnParent();
        super.setVisible(b);
    }

}
