/*
 * Builds a Swing panel that lets a report user pick one task or several tasks, optionally with all
 * their subtasks, and hands the picked IDs to a report as a comma-separated string. The
 * constructor lays out selectors over an empty list. setValues then reads a string configuration
 * map into the defaults, mode and flags, and calls initTaskVector, which loads every project's
 * overview elements into moProjOverview and rebuilds both selectors. initGUI shows either the
 * single combo or the multi-select tree, chosen by miAmountTasksReturned. getValues and
 * getValuesMapForReInit read the current selection back out of whichever selector applies.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCComboPanel;
import de.eltevio.common.util.OCFilterTreeDialog;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.POStructureOverviewElement;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProjectSearch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * Description: Shows a panel to select one or more Tasks.
 *
 */
public class PORepTasksWidget extends JPanel implements POReportingWidgets {
    private static Category LOG = OCLogCategory.getInstance(PORepTasksWidget.class);

    /**
     * Mode codes: the tens digit is 1 for a single task and 2 for several, and the units digit is
     * 2 when subtasks are included; initGUI, readValuesFromInput and the checkbox listener branch
     * on these four values.
     */
    public final static int ONETASK = 11;
    public final static int ONEANDSUBTASKS = 12;
    public final static int SOMETASKS = 21;
    public final static int SOMEANDSUBTASKS = 22;

    /**
     * Key of the default value in the configuration map
     */
    public final static String DEFAULTVALUE = "defaultValue";

    /**
     * Key of the name under which the result is returned
     */
    private static final String REPORTKEY = "reportKey";

    // some keys for the configuration of the gui
    private static final String HEADLINE = "headLine";
    private static final String LABELSUBBOX = "labelBoxWithSub";
    private static final String PARAMWITHSUBS = "paramWithSub";
    private static final String PARAMCHOOSEABLESUB = "paramCanChooseWithSub";
    private static final String PARAMSHOWSUBBOX = "paramShowBoxWithSub";
    private static final String PARAMRETURNEDAMOUNT = "paramAmountTasksReturned";
    private static final String PARAMMUSTRETURNVALUE = "paramMustReturnValue";
    private static final String PARAMSHOWONLYPROJECTS = "paramShowOnlyProjects";

    /**
     * IDs parsed from the DEFAULTVALUE entry in setValues; they preselect the selectors and are
     * the fallback result in getValues when mbMustReturnValue is set.
     */
    private List<Long> mlDefaultTasks = new Vector<Long>();
    /**
     * Holds the IDs of the latest read of the selectors; readValuesFromInput clears and refills it
     * on every call.
     */
    private List<Long> mlTasks = new Vector<Long>();

    private JCheckBox moCBWithSubs = new JCheckBox(); // if there should be returned the sub tasks
    // if only one tasks shall be selected
    private OCComboPanel moSingleSelPanel = null;
    // if the user can select more than one tasks
    private LocalMultiSelPanel moMultiSelPanel = null;

    /**
     * Flat list of the overview elements of all loaded projects, linked only by parent IDs; both
     * selectors are built from it and collectIDsWithSub walks it to find children.
     */
    private Vector<POStructureOverviewElement> moProjOverview = new Vector<POStructureOverviewElement>();

    private JLabel moHeadLine = new JLabel(); // is used for title

    /**
     * Only becomes true in setValues when "true" is configured and at least one default task
     * exists, so the fallback in getValues always has IDs to return.
     */
    private boolean mbMustReturnValue = false;
    private boolean mbShowOnlyProjects = false;

    /**
     * Key for the result in getValues; replaced in setValues only by a non-empty REPORTKEY value.
     */
    private String mstrReportKey = "tasks";

    /**
     * Starts as ONETASK, so the single selector is shown until setValues configures another mode.
     */
    private int miAmountTasksReturned = ONETASK;

    /**
     * Konstruktor
     */
    public PORepTasksWidget() {
        // Only lays out selectors over the still-empty overview list; the tasks themselves are
        // loaded when setValues is called.
        init();
    }

    /**
     * Init the Gui in general.
     * The real content is filled by <code>initTaskVector</code>
     */
    private void init() {
        // the font for the headline is changed manually
        moHeadLine.setFont(new JLabel().getFont()
                .deriveFont(new JLabel().getFont().getSize2D() + 2f));
        // Default texts from the message bundle; setValues can override both through HEADLINE and
        // LABELSUBBOX.
        moHeadLine.setText(JPOMessages.getString("l_Vorgang_waehlen"));
        moCBWithSubs.setText(JPOMessages.getString("l_mit_Untervorgaengen"));
        moCBWithSubs.setSelected(false);
        moCBWithSubs.setEnabled(true);
        // Checking the box switches the current mode to its subtask variant and unchecking
        // switches it back, e.g. 21 becomes 22 and 22 becomes 21. initGUI is not called here, so
        // the selector on screen stays the same.
        moCBWithSubs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent poEvt) {
                if (poEvt.getSource().equals(PORepTasksWidget.this.moCBWithSubs)) {
                    if (moCBWithSubs.isSelected()) {
                        if (miAmountTasksReturned == ONETASK)
                            miAmountTasksReturned = ONEANDSUBTASKS;
                        else
                            miAmountTasksReturned = SOMEANDSUBTASKS;
                    } else {
                        if (miAmountTasksReturned == ONEANDSUBTASKS)
                            miAmountTasksReturned = ONETASK;
                        else
                            miAmountTasksReturned = SOMETASKS;
                    }
                }
            }
        });
        // initGUI positions all components with GridBagConstraints, which this layout manager
        // requires.
        this.setLayout(new GridBagLayout());

        // Creates the selectors and the layout right away, so the panel can be shown before any
        // configuration arrives.
        this.initSelectors();
    }

    /**
     * Contains the initialization from all the possible Tasks for the selection.
     * It fills the Vector <code>moProjOverview</code>
     *
     */
    private void initTaskVector() {
        Vector<JPOProjectShortInfo> loProjects = null;

        try {
            // The project list is read with an empty search object; if reading it throws, the
            // error is logged, loProjects stays null and no project elements are added.
            JPODataInterface db = JPOGetDBInterface.getDBInstance();
            loProjects = db.getProjectList(new PDProjectSearch(), 0);
        } catch (Exception e) {
            LOG.error(JPOMessages.getString("PORepTasksWidget.Fehler_projekte_lesen") +
                    JPOMessages.getString("PORepTasksWidget.PO_Widget"));
        }
        // read all the available tasks/projects in the db for the possible user
        if (null != loProjects) {
            for (JPOProjectShortInfo loProject : loProjects) {
                try {
                    // A failure for one project is logged and only that project's elements are
                    // left out; the loop continues with the next project.
                    moProjOverview.addAll(JPOInterface.getInstance().getProjectOverview(
                            loProject.getID()));
                } catch (Exception e) {
                    LOG.error(JPOMessages.getString("PORepTasksWidget.Fehler_projektuebersicht_lesen") +
                            JPOMessages.getString("PORepTasksWidget.PO_Widget2"));
                }
            }
        }

        /*
         * If it is configured in the properties of this widget (<code>mbShowOnlyProjects</code>)
         * it removes all POStructureOverviewElement whose parent ID is not 0, so only the projects remain
         */
        if (mbShowOnlyProjects) {
            // An explicit iterator is used so elements can be removed while looping without a
            // ConcurrentModificationException.
            Iterator<POStructureOverviewElement> loIterator = moProjOverview.iterator();
            while (loIterator.hasNext()) {
                POStructureOverviewElement loSingleTask = loIterator.next();
                if (loSingleTask.getParentID() != 0) {
                    loIterator.remove();
                }
            }
        }

        // The selectors are rebuilt so they show the loaded and filtered elements.
        this.initSelectors();
    }

    /**
     * The method initializes the displayed Selectors.
     * It can be the single or the multi selection
     *
     */
    private void initSelectors() {
        // Both selectors are created anew on each call, so a selection made earlier is dropped and
        // only the defaults below are applied again.
        moSingleSelPanel = new OCComboPanel(moProjOverview, 3, mbShowOnlyProjects ? 2
                : 1, 1, JPOMessages.getString("l_Vorgang_waehlen"));

        moSingleSelPanel.setIsRootVisibleInTree(false);
        // The combo preselects a default only when there is exactly one; with two or more defaults
        // it starts without a selection.
        if (null != mlDefaultTasks && 1 == mlDefaultTasks.size()) {
            moSingleSelPanel.setSelectedID(mlDefaultTasks.get(0));
        }

        // The raw cast is needed because the constructor expects a List of OCComboBoxElement; the
        // elements are usable as OCComboBoxElement, as the loop in collectIDsWithSub relies on.
        // The null comparator is passed on unchanged.
        moMultiSelPanel = new LocalMultiSelPanel((List) moProjOverview, null);
        moMultiSelPanel.setSelectionType(1);
        moMultiSelPanel.setRootVisible(false);
        moMultiSelPanel.setShowsRootHandles(true);

        // Unlike the combo, the tree preselects every default ID.
        if (null != mlDefaultTasks && 0 < mlDefaultTasks.size()) {
            moMultiSelPanel.setSelectedIDs(mlDefaultTasks);
        }
        initGUI();
    }

    /**
     *  It creates or recreates the GUI to display the selectors.
     */
    private void initGUI() {
        // remove the old components
        this.removeAll();

        // One constraints object is reused for every row; raising gridy stacks the headline, the
        // selector and the checkbox vertically in rows 0, 1 and 2.
        GridBagConstraints loConstraints = new GridBagConstraints();
        loConstraints.insets = new Insets(5, 5, 5, 5);
        loConstraints.gridx = 0;
        loConstraints.gridy = 0;

        this.add(moHeadLine, loConstraints); // add the headline

        loConstraints.gridy++;
        // The fill and weight set here also stay in effect for the checkbox row, so the selector
        // and the checkbox both stretch across the width.
        loConstraints.fill = GridBagConstraints.HORIZONTAL;
        loConstraints.weightx = 1;
        // check which selector is needed (ONETASK = 11, ONEANDSUBTASKS = 12, SOMETASKS = 21, SOMEANDSUBTASKS = 22,)
        if (miAmountTasksReturned == ONETASK || miAmountTasksReturned == ONEANDSUBTASKS) {
            // Modes 11 and 12 show the combo; every other value, including any unknown code, shows
            // the multi-select tree.
            this.add(moSingleSelPanel, loConstraints);
        } else {
            this.add(moMultiSelPanel.getContentPanel(), loConstraints);
        }
        loConstraints.gridy++;
        this.add(moCBWithSubs, loConstraints);

        // After removeAll and add the layout must be recalculated, or the old arrangement would
        // stay on screen.
        revalidate();
    }

    /**
     * Builds the report parameter. For example, a selection of tasks 5 and 7 gives "5,7". With
     * nothing selected, the result is the default IDs if mbMustReturnValue is set, and an empty
     * string otherwise.
     */
    public void getValues(Map<String, Object> poReturnMap) {
        // read the actual input from the user
        readValuesFromInput();
        String lstrReturn = "";
        if (mlTasks.size() > 0) {
            lstrReturn = createTaskIDString(mlTasks);
        } else if (mbMustReturnValue && mlDefaultTasks.size() > 0) {
            lstrReturn = createTaskIDString(mlDefaultTasks);
        }
        // the key is always put, with an empty value if nothing was selected
        poReturnMap.put(mstrReportKey, lstrReturn);
    }

    /**
     * Reads the values from the user input and write them in the internal data structure
     * <code>mlTasks</code>.
     *
     */
    private void readValuesFromInput() {
        // Clearing first keeps repeated calls from adding the same IDs again.
        mlTasks.clear();
        // check if the sub tasks are asked too
        if (miAmountTasksReturned == ONETASK) {
            // With no selection getSelection may return null; then no task is added.
            OCComboBoxElement loSelection = moSingleSelPanel.getSelection();
            if (null != loSelection) {
                mlTasks.add(loSelection.getID());
            }
        } else if (miAmountTasksReturned == ONEANDSUBTASKS) {
            OCComboBoxElement loSelection = moSingleSelPanel.getSelection();
            // collectIDsWithSub ignores a null selection, so an empty combo adds no IDs.
            collectIDsWithSub(loSelection, mlTasks);

        } else if (miAmountTasksReturned == SOMEANDSUBTASKS) {
            // Both multi-select branches call createResult before reading getSelectedElements.
            moMultiSelPanel.createResult();
            List<OCComboBoxElement> loTasks = moMultiSelPanel.getSelectedElements();
            for (OCComboBoxElement loTask : loTasks) {
                collectIDsWithSub(loTask, mlTasks);
            }
        } else {
            moMultiSelPanel.createResult();
            List<OCComboBoxElement> loTasks = moMultiSelPanel.getSelectedElements();
            for (OCComboBoxElement loTask : loTasks) {
                mlTasks.add(loTask.getID());
            }
        }
    }

    /**
     * The method adds the ID of <code>poParent</code> and checks <code>moProjOverview</code>
     * for children with the parameter <code>poParent</code> as their parent.
     * If there are children, they will be added into the return list with recursive calls
     *
     * @param poParent
     * @param poReturn
     */
    private void collectIDsWithSub(OCComboBoxElement poParent, List<Long> poReturn) {
        // The contains check skips IDs that are already collected. This avoids duplicates when
        // selected trees overlap and ends the recursion if parent links form a loop. For example,
        // parent 10 with children 11 and 12, where 12 has child 13, yields 10, 11, 12, 13 in the
        // order of moProjOverview. Each call scans the whole overview list.
        if (null != poParent && !poReturn.contains(poParent.getID())) {
            poReturn.add(poParent.getID());
            for (OCComboBoxElement loChild : moProjOverview) {
                if (null != loChild && loChild.getParentID() == poParent.getID()) {
                    collectIDsWithSub(loChild, poReturn);
                }
            }
        }
    }

    /**
     * Create the String from the List.
     * Separate multiple values with , and no spaces
     *
     * @param poResources
     * @return the IDs separated with ,
     */
    public static String createTaskIDString(List<Long> poResources) {
        // Joins the IDs in list order, e.g. [3, 8, 15] gives "3,8,15"; the comma is added only
        // once lstrReturn already holds an ID.
        String lstrReturn = "";
        for (Long llResID : poResources) {
            if (0 < lstrReturn.length()) {
                lstrReturn = lstrReturn + "," + llResID.toString();
            } else {
                lstrReturn = llResID.toString();
            }
        }
        return lstrReturn;
    }

    /**
     * The order of the steps matters. Defaults are parsed before PARAMMUSTRETURNVALUE, which
     * checks them. PARAMRETURNEDAMOUNT runs after PARAMWITHSUBS, so its checkbox state wins.
     * initTaskVector runs last so the selectors are built with the final mode and project filter.
     */
    public void setValues(Map<String, String> poValueMap) {

        if (poValueMap.containsKey(DEFAULTVALUE)) {
            // The parsed defaults are appended to any defaults already stored and also copied into
            // mlTasks.
            mlDefaultTasks.addAll(getTaskIDs(poValueMap.get(DEFAULTVALUE)));
            mlTasks.addAll(mlDefaultTasks);

        } else {
            LOG.info(JPOMessages.getString("PORepTasksWidget.Der_Key") + DEFAULTVALUE
                    + JPOMessages.getString("PORepTasksWidget.fuer_ein_PO_Widget") +
                    JPOMessages.getString("PORepTasksWidget.konnte_nicht_ermittelt_werden"));

        }
        // A missing or empty REPORTKEY value leaves the key at "tasks" and is logged as an error.
        if (poValueMap.containsKey(REPORTKEY) && 0 < poValueMap.get(REPORTKEY).length()) {
            mstrReportKey = poValueMap.get(REPORTKEY);
        } else {
            LOG.error(JPOMessages.getString("PORepTasksWidget.Der_Key") + REPORTKEY
                    + JPOMessages.getString("PORepTasksWidget.fuer_ein_PO_Widget") +
                    JPOMessages.getString("PORepTasksWidget.konnte_nicht_ermittelt_werden"));
        }
        if (poValueMap.containsKey(HEADLINE)) {
            moHeadLine.setText(poValueMap.get(HEADLINE));
        }
        if (poValueMap.containsKey(LABELSUBBOX)) {
            moCBWithSubs.setText(poValueMap.get(LABELSUBBOX));
        }
        if (poValueMap.containsKey(PARAMWITHSUBS)) {
            String lstrTemp = poValueMap.get(PARAMWITHSUBS);
            // The comparison ignores case; any value other than true or false is logged and the
            // checkbox stays as it was.
            lstrTemp = lstrTemp.toLowerCase(Locale.ENGLISH);
            if (lstrTemp.equals("true") || lstrTemp.equals("false")) {
                moCBWithSubs.setSelected(Boolean.parseBoolean(lstrTemp));
            } else {
                LOG.warn(JPOMessages.getString("PORepTasksWidget.Wert_des_Key") + PARAMWITHSUBS +
                        JPOMessages.getString("PORepTasksWidget.fuer_ein") +
                        JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
            }
        } else {
            LOG.debug(JPOMessages.getString("PORepTasksWidget.Der_Key") + PARAMWITHSUBS +
                    JPOMessages.getString("PORepTasksWidget.fuer_ein") +
                    JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
        }
        if (poValueMap.containsKey(PARAMCHOOSEABLESUB)) {
            String lstrTemp = poValueMap.get(PARAMCHOOSEABLESUB);
            lstrTemp = lstrTemp.toLowerCase(Locale.ENGLISH);
            if (lstrTemp.equals("true") || lstrTemp.equals("false")) {
                // A disabled checkbox keeps its checked state but the user can no longer toggle
                // the subtask option.
                moCBWithSubs.setEnabled(Boolean.parseBoolean(lstrTemp));
            } else {
                LOG.warn(JPOMessages.getString("PORepTasksWidget.Wert_des_Key") + PARAMCHOOSEABLESUB +
                        JPOMessages.getString("PORepTasksWidget.fuer_ein") +
                        JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
            }
        } else {
            LOG.debug(JPOMessages.getString("PORepTasksWidget.Der_Key") + PARAMCHOOSEABLESUB +
                    JPOMessages.getString("PORepTasksWidget.fuer_ein") +
                    JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
        }
        if (poValueMap.containsKey(PARAMSHOWSUBBOX)) {
            String lstrTemp = poValueMap.get(PARAMSHOWSUBBOX);
            lstrTemp = lstrTemp.toLowerCase(Locale.ENGLISH);
            // Only "false" hides the checkbox; any other value leaves it visible without a
            // warning.
            if (lstrTemp.equals("false")) {
                moCBWithSubs.setVisible(false);
            }
        } else {
            LOG.debug(JPOMessages.getString("PORepTasksWidget.Der_Key") + PARAMSHOWSUBBOX +
                    JPOMessages.getString("PORepTasksWidget.fuer_ein") +
                    JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
        }
        // 11 or 21 set the mode and uncheck the box, and 12 or 22 set the mode and check it. Any
        // other number, e.g. 30, falls back to 21 with the box unchecked and is then logged. Text
        // that is not a number fails to parse and leaves mode and checkbox unchanged.
        if (poValueMap.containsKey(PARAMRETURNEDAMOUNT) && 0 < poValueMap.get(PARAMRETURNEDAMOUNT).length()) {
            try {
                int liTemp = 0;
                liTemp = Integer.parseInt(poValueMap.get(PARAMRETURNEDAMOUNT));
                if (liTemp != ONETASK && liTemp != SOMETASKS) {
                    if (liTemp == ONEANDSUBTASKS || liTemp == SOMEANDSUBTASKS) {
                        miAmountTasksReturned = liTemp;
                        moCBWithSubs.setSelected(true);
                    } else {
                        miAmountTasksReturned = SOMETASKS;
                        moCBWithSubs.setSelected(false);
                        // Throwing here sends out-of-range values to the same error log as
                        // unparsable text; the fallback mode set above remains in place.
                        throw new NumberFormatException(JPOMessages.getString("PORepTasksWidget.Wert_liegt_ausserhalb"));
                    }
                } else {
                    miAmountTasksReturned = liTemp;
                    moCBWithSubs.setSelected(false);
                }
            } catch (NumberFormatException e) {
                LOG.error(JPOMessages.getString("PORepTasksWidget.Wert_des_Key") + PARAMRETURNEDAMOUNT +
                        JPOMessages.getString("PORepTasksWidget.fuer_ein") +
                        JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
            }
        } else {
            LOG.error(JPOMessages.getString("PORepTasksWidget.Der_Key") + PARAMRETURNEDAMOUNT +
                    JPOMessages.getString("PORepTasksWidget.fuer_ein") +
                    JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
        }
        if (poValueMap.containsKey(PARAMMUSTRETURNVALUE)) {
            String lstrTemp = poValueMap.get(PARAMMUSTRETURNVALUE);
            lstrTemp = lstrTemp.toLowerCase(Locale.ENGLISH);
            if (lstrTemp.equals("true") || lstrTemp.equals("false")) {
                if (lstrTemp.equals("true")) {
                    // "true" is accepted only when default tasks exist; otherwise the flag stays
                    // false and the missing default value is logged.
                    if (mlDefaultTasks.size() > 0) {
                        mbMustReturnValue = true;
                    } else {
                        mbMustReturnValue = false;
                        LOG.error(JPOMessages.getString("PORepTasksWidget.Wert_des_Key") + PARAMMUSTRETURNVALUE +
                                JPOMessages.getString("PORepTasksWidget.fuer_ein") +
                                JPOMessages.getString("PORepTasksWidget.Widget_nicht_gesetzt_value") +
                                JPOMessages.getString("PORepTasksWidget.Value_fehlt"));
                    }
                } else {
                    mbMustReturnValue = false;
                }
            } else {
                LOG.warn(JPOMessages.getString("PORepTasksWidget.Wert_des_Key") + PARAMMUSTRETURNVALUE +
                        JPOMessages.getString("PORepTasksWidget.fuer_ein") +
                        JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
            }
        } else {
            LOG.debug(JPOMessages.getString("PORepTasksWidget.Der_Key") + PARAMMUSTRETURNVALUE +
                    JPOMessages.getString("PORepTasksWidget.fuer_ein") +
                    JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
        }
        if (poValueMap.containsKey(PARAMSHOWONLYPROJECTS)) {
            String lstrTemp = poValueMap.get(PARAMSHOWONLYPROJECTS);
            lstrTemp = lstrTemp.toLowerCase(Locale.ENGLISH);
            // Values other than true or false are ignored without a log entry, leaving the
            // previous setting.
            if (lstrTemp.equals("false") || lstrTemp.equals("true")) {
                mbShowOnlyProjects = Boolean.parseBoolean(lstrTemp);
            }
        }
        // Init the tree
        initTaskVector();
    }

    /**
     * Tries to create a List with the task IDs.
     *
     * @param pstrSeparatedString the String that has to be split up. The different values are separated with , and no space, e.g. id1,id2
     * @return List with the parsed IDs
     */
    private List<Long> getTaskIDs(String pstrSeparatedString) {
        // Splits on commas and trims each part. Blank parts are skipped, and parts that are not
        // numbers are logged and skipped. For example, "4, x,,9" gives [4, 9] with one error for
        // "x".
        List<Long> loReturn = new Vector<Long>();
        String[] lstrIDs = pstrSeparatedString.split(",");
        if (lstrIDs.length > 0) {
            for (String lstrSingleID : lstrIDs) {
                if (lstrSingleID.trim().length() > 0) {
                    try {
                        loReturn.add(Long.parseLong(lstrSingleID.trim()));
                    } catch (NumberFormatException e) {
                        LOG.error(JPOMessages.getString("PORepTasksWidget.Die_Task_ID") +
                                JPOMessages.getString("PORepTasksWidget.nicht_in_long_geparst") +
                                e);
                    }
                }
            }

        }
        return loReturn;
    }

    /**
     * Writes every configuration key in the format setValues reads, so passing this map back to
     * setValues rebuilds the same widget. The current selection becomes the new default; with no
     * selection the old defaults are kept. Flags are written as "true" or "false", and the mode as
     * its number.
     */
    public void getValuesMapForReInit(Map<String, String> poReturnMap) {
        readValuesFromInput();
        if (createTaskIDString(mlTasks).length() > 0) {
            poReturnMap.put(DEFAULTVALUE, createTaskIDString(mlTasks));
        } else
            poReturnMap.put(DEFAULTVALUE, createTaskIDString(mlDefaultTasks));
        poReturnMap.put(REPORTKEY, mstrReportKey);
        poReturnMap.put(HEADLINE, moHeadLine.getText());
        poReturnMap.put(LABELSUBBOX, moCBWithSubs.getText());
        poReturnMap.put(PARAMWITHSUBS, Boolean.valueOf(moCBWithSubs.isSelected()).toString());
        poReturnMap.put(PARAMCHOOSEABLESUB, Boolean.valueOf(moCBWithSubs.isEnabled()).toString());
        poReturnMap.put(PARAMSHOWSUBBOX, Boolean.valueOf(moCBWithSubs.isVisible()).toString());
        poReturnMap.put(PARAMRETURNEDAMOUNT, String.valueOf(miAmountTasksReturned));
        poReturnMap.put(PARAMMUSTRETURNVALUE, Boolean.valueOf(mbMustReturnValue).toString());
        poReturnMap.put(PARAMSHOWONLYPROJECTS, Boolean.valueOf(mbShowOnlyProjects).toString());
    }

    /**
     * Local tree panel for the multi selection
     *
     */
    class LocalMultiSelPanel extends OCFilterTreeDialog implements Serializable {
        /**
         * An inner class, so it can read the outer widget's mode when deciding whether it may be
         * shown.
         */
        public LocalMultiSelPanel(List<OCComboBoxElement> poElements,
                Comparator<OCComboBoxElement> poUserComparator) {
            super(poElements, poUserComparator);
        }

        /**
         * Showing is allowed only in modes 21 and 22, so the tree dialog stays hidden in
         * single-task modes; hiding is always passed on.
         */
        public void setVisible(boolean setVisible) {
            if (setVisible) {
                if (miAmountTasksReturned == SOMETASKS || miAmountTasksReturned == SOMEANDSUBTASKS)
                    super.setVisible(setVisible);
            } else {
                super.setVisible(setVisible);
            }
        }

        /**
         * Replaces the tree's current selection with the paths of the given IDs, in list order.
         */
        public void setSelectedIDs(List<Long> poIDs) {
            moMainTree.clearSelection();
            for (Long llID : poIDs) {
                moMainTree.addSelectionPath(moMainTree.getPathForID(llID));
            }
        }
    }
}
