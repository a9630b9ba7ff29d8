/*
 * Lets a report user pick one or several resources from the application's resource tree,
 * optionally with their sub-resources, and passes the chosen IDs to the report as one
 * comma-separated string. On construction, the top-level resources of the tree feed two selectors:
 * a single-select combo panel and a multi-select filter tree. setValues then reads a string map to
 * set defaults, labels, the report key and the selection mode, and rebuilds the layout. The mode
 * field miAmountResReturned is shared state: initGUI uses it to choose which selector to show,
 * readValuesFromInput uses it to decide how IDs are collected, and the checkbox listener toggles
 * it. getValues and getValuesMapForReInit both re-read the controls first, and the second writes
 * the same keys that setValues reads.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCComboPanel;
import de.eltevio.common.util.OCFilterTreeDialog;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCTree;
import de.eltevio.common.util.OCTreeNode;
import de.eltevio.common.util.PORenderMatcherResourcesLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesNonLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesRole;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * Swing panel that implements the reporting widget contract: setValues configures it, getValues
 * delivers the report parameter, and getValuesMapForReInit captures the state needed to rebuild
 * it.
 */
public class PORepResourcesWidget extends JPanel implements POReportingWidgets {


    private static Category         LOG                             = OCLogCategory
                                                            .getInstance (PORepResourcesWidget.class);
    
    // einzelne Ressource
    public final static int         ONERESOURCE                     = 11;

    // einzelne Ressource mit Unterressourcen setzten
    public final static int         ONEANDSUBRESOURCES              = 12;

    // mehrere Ressourcen setzen
    public final static int         SOMERESOURCES                   = 21;

    // mehrere Ressourcen mit Unterressourcen setzen
    public final static int         SOMEANDSUBRESOURCES             = 22;

    /**
     * These key names are shared by setValues and getValuesMapForReInit, so a map written by one
     * can be fed back into the other.
     */
    private static final String     DEFAULTVALUE                    = "defaultValue";
    private static final String     REPORTKEY                       = "reportKey";

    private static final String     HEADLINE                        = "headLine";

    private static final String     LABELSUBBOX                     = "labelBoxWithSub";

    private static final String     PARAMWITHSUBS                   = "paramWithSub";
    private static final String     PARAMCHOOSEABLESUB              = "paramCanChooseWithSub";
    private static final String     PARAMSHOWSUBBOX                 = "paramShowBoxWithSub";

    private static final String     PARAMRETURNEDAMOUNT             = "paramAmountResReturned";

    private static final String     PARAMMUSTRETURNVALUE            = "paramMustReturnValue";

    /**
     * Filled only by setValues from the defaultValue key; used as the fallback in getValues when
     * mbMustReturnValue is set, and in getValuesMapForReInit when nothing is selected.
     */
    private List<Long>              mlDefaultResources              = new Vector<Long> ();
    /**
     * Rebuilt from the controls by every readValuesFromInput call; setValues also seeds it with
     * the defaults so updateSelections can preselect them.
     */
    private List<Long>              mlResources                     = new Vector<Long> ();

    private JCheckBox               moCBWithSubs                    = new JCheckBox ();

    /**
     * Only one of the two selectors is in the layout at a time: the combo for modes 11 and 12, and
     * the multi-select tree's content panel for all other modes.
     */
    private OCComboPanel            moSingleSelPanel                = null;
    private LocalMultiSelPanel      moMultiSelPanel                 = null;

    private JLabel                  moHeadLine                      = new JLabel ();

    /**
     * setValues sets this to true only when default resources were already parsed, so the fallback
     * in getValues always has IDs to use.
     */
    private boolean                 mbMustReturnValue               = false;

    /**
     * Map key under which getValues stores the ID string; it is replaced only by a non-empty
     * reportKey value in setValues.
     */
    private String                  mstrReportKey                   = "ressources";

    /**
     * Starts in single-resource mode, so the combo is the selector shown until setValues changes
     * the mode.
     */
    private int                     miAmountResReturned             = ONERESOURCE;

    /**
     * Konstruktor für das Ressourcen-Widget
     */
    public PORepResourcesWidget() {
        super ();
        // Builds both selectors and the checkbox, then lays them out for the initial
        // single-resource mode.
        init ();
    }

    /**
     * Flattens the roots for the multi-select tree: each root is followed by the descendants that
     * getChildrenRecursiv appends to the same list. A root that is not a PO2Resource, such as a
     * role, is added on its own. For example, roots A (children A1, A2) and a role R give A, A1,
     * A2, R.
     */
    private List<OCComboBoxElement> getResourcesList(List<JPOInterfaceResource> poResList) {
        List<OCComboBoxElement> loReturn = new Vector<OCComboBoxElement> ();

        // Ressourcen einsammeln
        for (JPOInterfaceResource loRes : poResList) {
            loReturn.add (loRes);

            if (loRes instanceof PO2Resource) {
                ((PO2Resource) loRes).getChildrenRecursiv (loReturn);
            }
        }

        return loReturn;
    }

    /**
     * @param poResList
     *            Wurzelressourcen
     * @return Wurzelressourcen samt aller Unterressourcen
     */
    private Vector<JPOInterfaceResource> getResourcesVector(List<JPOInterfaceResource> poResList) {

        Vector<JPOInterfaceResource> loReturn = new Vector<JPOInterfaceResource> ();

        // Ressourcen einsammeln
        for (JPOInterfaceResource loRes : poResList) {
            loReturn.add (loRes);

            if (loRes instanceof PO2Resource) {
                ((PO2Resource) loRes).getChildrenRecursiv (loReturn);
            }
        }
        return loReturn;
    }

    /**
     * Initialisierung der Auswahlpanels und der Checkbox
     */
    private void init() {
        // The resource tree may be null; the collection then stays empty and both selectors are
        // built with no elements.
        OCTree loTree = JPOInterface.getInstance().getResourceTree ();
        Collection<?> loRootRes = new Vector<Object> ();
        if (null != loTree) {
            // The code treats the children of null as the top-level nodes of the resource tree.
            loRootRes = loTree.getChildren (null);
        }

        List<JPOInterfaceResource> loResList = new Vector<JPOInterfaceResource> ();

        // Keeps only tree nodes whose data object is a JPOInterfaceResource; any other node is
        // skipped.
        for (Object loRootObj : loRootRes) {
            if (loRootObj instanceof OCTreeNode) {

                Object loDataObj = ((OCTreeNode) loRootObj).getData ();
                if (loDataObj instanceof JPOInterfaceResource) {

                    loResList.add ((JPOInterfaceResource) loDataObj);
                }
            }
        }

        // The single-select panel gets the flattened list of roots plus all their descendants,
        // with the localized choose-resources label.
        moSingleSelPanel = new OCComboPanel (getResourcesVector (loResList), 3,
                1, 1, JPOMessages.getString ("l_Ressourcen_waehlen")); //$NON-NLS-1$
        moSingleSelPanel.setIsRootVisibleInTree (false);

        // The same three render matchers are registered on both selectors, so leaves, non-leaf
        // resources and roles look the same in either mode.
        moSingleSelPanel.addRendererMatcherForTreeDialog (new PORenderMatcherResourcesLeaf ());
        moSingleSelPanel.addRendererMatcherForTreeDialog (new PORenderMatcherResourcesNonLeaf ());
        moSingleSelPanel.addRendererMatcherForTreeDialog (new PORenderMatcherResourcesRole ());
        moSingleSelPanel.useSameIconsInList (true);

        moMultiSelPanel = new LocalMultiSelPanel (getResourcesList (loResList), null);
        moMultiSelPanel.setSelectionType (1);
        moMultiSelPanel.setRootVisible (false);
        moMultiSelPanel.setShowsRootHandles (true);
        moMultiSelPanel.addRendererMatcher (new PORenderMatcherResourcesLeaf ());
        moMultiSelPanel.addRendererMatcher (new PORenderMatcherResourcesNonLeaf ());
        moMultiSelPanel.addRendererMatcher (new PORenderMatcherResourcesRole ());
        moMultiSelPanel.mbUseSameIconsInList = true;

        // Makes the headline font two points larger than the label's default font.
        moHeadLine.setFont (moHeadLine.getFont ().deriveFont (moHeadLine.getFont ().getSize2D () + 2f));
        moHeadLine.setText (JPOMessages.getString ("l_Ressourcen_waehlen")); //$NON-NLS-1$

        moCBWithSubs.setText (JPOMessages.getString ("l_mit_Unterressourcen")); //$NON-NLS-1$
        moCBWithSubs.setSelected (false);
        moCBWithSubs.setEnabled (true);

        // The checkbox only switches sub-resource inclusion within the current kind of selector:
        // 11 becomes 12 when checked, and any other mode becomes 22. When unchecked, 12 becomes 11
        // and any other mode becomes 21. It does not call initGUI, because the shown selector is
        // the same for 11 and 12 and for 21 and 22.
        moCBWithSubs.addActionListener (new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent poEvt) {
                if (poEvt.getSource ().equals (moCBWithSubs)) {
                    // Auswahlmodus um Unterressourcen erweitern bzw. zurücksetzen
                    if (moCBWithSubs.isSelected ()) {
                        if (miAmountResReturned == ONERESOURCE) {
                            miAmountResReturned = ONEANDSUBRESOURCES;
                        } else {
                            miAmountResReturned = SOMEANDSUBRESOURCES;
                        }
                    } else {
                        if (miAmountResReturned == ONEANDSUBRESOURCES) {
                            miAmountResReturned = ONERESOURCE;
                        } else {
                            miAmountResReturned = SOMERESOURCES;
                        }
                    }
                }
            }
        });

        // Makes the combo in the single-select panel non-editable.
        moSingleSelPanel.moCombo.setEditable (false);

        // Layout für Dialog setzen
        this.setLayout (new GridBagLayout ());
        initGUI ();
    } // private void init() {

    /**
     * initGUI
     */
    private void initGUI() {
        // Clears all components first because setValues calls this again after changing the mode;
        // without it the headline, selector and checkbox would be added a second time.
        this.removeAll ();
        GridBagConstraints loConstraints = new GridBagConstraints ();
        // Abstand nach aussen
        loConstraints.insets = new Insets (5, 5, 5, 5);
        // in Spalte/Zeile 0,0 Überschrift/Label einfügen
        loConstraints.gridx = 0;
        // The grid has three rows: the headline in row 0, the active selector in row 1 and the
        // checkbox in row 2, all in column 0.
        loConstraints.gridy = 0;
        this.add (moHeadLine, loConstraints);

        loConstraints.gridy++;

        // Liegt die OCComboBox in Zelle y+1
        loConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The selector row is given all extra width and stretches horizontally.
        loConstraints.weightx = 1.d;
        // Modes 11 and 12 use the combo; 21, 22 and any other value use the multi-select tree.
        if (miAmountResReturned == PORepResourcesWidget.ONERESOURCE
                || miAmountResReturned == PORepResourcesWidget.ONEANDSUBRESOURCES) {
            this.add (moSingleSelPanel, loConstraints);
        } else {
            this.add (moMultiSelPanel.getContentPanel (), loConstraints);
        }

        loConstraints.gridy++;

        // Liegt die Checkbox mit subfields in Zeile y+1
        this.add (moCBWithSubs, loConstraints);


        // Revalidates so the swapped selector is laid out again after components were removed and
        // added.
        this.revalidate ();

    }

    /**
     * Liest die gewählten Ressourcen (einfach oder aus dem Baum, ggf. mit
     * Unterressourcen und Rollenrelationen) und legt sie als kommagetrennte IDs
     * unter dem Report-Key ab.<br>
     * 
     * @param poReturnMap
     */
    @Override
    public void getValues(Map<String, Object> poReturnMap) {

        // Refreshes mlResources from the controls so the result reflects the current selection and
        // not the defaults seeded by setValues.
        readValuesFromInput ();
        // read values

        String lstrReturn = "";

        // A selection always wins. If nothing is selected and mbMustReturnValue is set, the
        // defaults are used. For example, with an empty selection and defaults [5, 7], the map
        // receives "5,7"; otherwise it receives an empty string.
        if (mlResources.size () > 0) {
            lstrReturn = createResourceString (mlResources);
        } else if (mbMustReturnValue && mlDefaultResources.size () > 0) {
            lstrReturn = createResourceString (mlDefaultResources);
        }

        // create Result
        poReturnMap.put (mstrReportKey, lstrReturn);

    }

    /**
     * Testen ob /wie selectiert!<br/>
     * Setze entsprechend ihre IDs<br/>
     * 
     */
    private void readValuesFromInput() {
        // cleanup
        mlResources.clear ();

        // In mode 11 only the ID of the combo's current selection is returned, without expansion.
        if (miAmountResReturned == ONERESOURCE) {
            // ID setzen...
            mlResources.add (moSingleSelPanel.getSelection ().getID ());
        } else if (miAmountResReturned == ONEANDSUBRESOURCES) {
            // In mode 12 the selection is expanded. A PO2Resource adds itself plus all its
            // descendants; a role adds its own ID plus the resource ID of each of its role
            // relations.
            JPOInterfaceResource loResource = (JPOInterfaceResource) moSingleSelPanel.getSelection ();

            // Each contains check keeps the list free of duplicates and keeps IDs in the order
            // they are first seen, because a descendant or related resource can repeat an ID
            // already added.
            if (!mlResources.contains (loResource.getID ())) {
                mlResources.add (Long.valueOf (loResource.getID ()));
            }

            if (loResource instanceof PO2Resource) {
                List<PO2Resource> loChilds = new Vector<PO2Resource> ();

                ((PO2Resource) loResource).getChildrenRecursiv (loChilds);

                for (JPOInterfaceResource loChild : loChilds) {
                    if (!mlResources.contains (loChild.getID ())) {
                        mlResources.add (Long.valueOf (loChild.getID ()));
                    }
                }
            } else if (loResource instanceof PO2ResourceRole) {

                List<PO2ResourceRoleRelation> loResRolRel = ((PO2ResourceRole) loResource).getResourceRoleRelations ();

                for (PO2ResourceRoleRelation loResRoleRel : loResRolRel) {
                    if (!mlResources.contains (loResRoleRel.getResourceID ())) {
                        mlResources.add (Long.valueOf (loResRoleRel.getResourceID ()));
                    }
                }
            }

        } else if (miAmountResReturned == SOMEANDSUBRESOURCES) {
            // In mode 22 the multi-select panel's result is built before its selected elements are
            // read. Each element is then expanded in the same way as in mode 12, and duplicates
            // across the selected elements are dropped.
            moMultiSelPanel.createResult ();

            List<OCComboBoxElement> loResources = moMultiSelPanel.getSelectedElements ();

            for (OCComboBoxElement loResource : loResources) {
                if (!mlResources.contains (loResource.getID ())) {
                    mlResources.add (Long.valueOf (loResource.getID ()));
                }

                if (loResource instanceof PO2Resource) {
                    List<PO2Resource> loChilds = new Vector<PO2Resource> ();

                    ((PO2Resource) loResource).getChildrenRecursiv (loChilds);

                    for (JPOInterfaceResource loChild : loChilds) {
                        if (!mlResources.contains (loChild.getID ())) {
                            mlResources.add (Long.valueOf (loChild.getID ()));
                        }
                    }
                } else if (loResource instanceof PO2ResourceRole) {

                    List<PO2ResourceRoleRelation> loResRolRel = ((PO2ResourceRole) loResource)
                            .getResourceRoleRelations ();

                    for (PO2ResourceRoleRelation loResRoleRel : loResRolRel) {
                        if (!mlResources.contains (loResRoleRel.getResourceID ())) {
                            mlResources.add (Long.valueOf (loResRoleRel.getResourceID ()));
                        }
                    }
                }
            }

        } else {
            // Mode 21, and any other mode value, takes the selected elements as they are, with no
            // expansion and no duplicate check.
            moMultiSelPanel.createResult ();

            List<OCComboBoxElement> loResources = moMultiSelPanel.getSelectedElements ();

            for (OCComboBoxElement loResource : loResources) {
                mlResources.add (Long.valueOf (loResource.getID ()));
            }

        }

    }

    /**
     * @param poResources
     *            Ressourcen-IDs
     * @return kommagetrennte IDs
     */
    private String createResourceString(List<Long> poResources) {
        // create Result
        String lstrReturn = "";

        // Joins the IDs with commas and no spaces; for example, [5, 7, 9] gives "5,7,9", and an
        // empty list gives "".
        for (Long llResID : poResources) {

            if (lstrReturn.length () > 0) {
                lstrReturn = lstrReturn + "," + llResID.toString ();
            } else {
                lstrReturn = llResID.toString ();
            }
        }
        return lstrReturn;
    }

    /**
     * Reads the configuration map in a fixed order: defaults first, because the
     * paramMustReturnValue check below depends on them. The mode is read after paramWithSub and
     * sets the checkbox to match, so it overrides that key. The layout is rebuilt last, because
     * the mode can change which selector is shown.
     */
    @Override
    public void setValues(Map<String, String> poValueMap) {
        // defaultValue=14780,14791,14790
        if (poValueMap.containsKey (DEFAULTVALUE)) {
            // Parsed IDs are appended to both lists; updateSelections then preselects them in both
            // selectors. mlResources is cleared again on the next readValuesFromInput.
            mlDefaultResources.addAll (getResIDs (poValueMap.get (DEFAULTVALUE)));
            mlResources.addAll (mlDefaultResources);
            if (null != mlResources && mlResources.size () > 0) {
                updateSelections ();
            }
        } else {
            LOG.info (JPOMessages.getString ("PORepResourcesWidget.Key") + DEFAULTVALUE//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.PO_Rep_Widget")//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.Nicht_ermittelt"));//$NON-NLS-1$
        } 

        // A missing or empty reportKey is logged as an error, and the previous key stays in use.
        if (poValueMap.containsKey (REPORTKEY) && poValueMap.get (REPORTKEY).length () > 0) {
            mstrReportKey = poValueMap.get (REPORTKEY);
        } else {
            LOG.error (JPOMessages.getString ("PORepResourcesWidget.Key") + REPORTKEY//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.PO_Rep_Widget")//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.Nicht_ermittelt"));//$NON-NLS-1$
        } 

        // headLine
        if (poValueMap.containsKey (HEADLINE)) {
            moHeadLine.setText (poValueMap.get (HEADLINE));
        } 

        if (poValueMap.containsKey (LABELSUBBOX)) {
            moCBWithSubs.setText (poValueMap.get (LABELSUBBOX));
        } 

        // paramWithSub
        if (poValueMap.containsKey (PARAMWITHSUBS)) {
            // Accepts only "true" or "false", in any letter case; other values are logged as a
            // warning and leave the checkbox unchanged. Calling setSelected in code does not fire
            // the action listener, so this does not change the mode.
            String lstrTemp = poValueMap.get (PARAMWITHSUBS);
            lstrTemp = lstrTemp.toLowerCase (Locale.ENGLISH);
            if (!lstrTemp.equals ("true") && !lstrTemp.equals ("false")) {//$NON-NLS-1$ //$NON-NLS-2$
                LOG.warn (JPOMessages.getString ("PORepResourcesWidget.Wert_Key") + PARAMWITHSUBS//$NON-NLS-1$
                        + JPOMessages.getString ("PORepResourcesWidget.fuer_ein")//$NON-NLS-1$
                        + JPOMessages.getString ("PORepResourcesWidget.PO_Rep_Widget_Fulll"));//$NON-NLS-1$

            } else {
                moCBWithSubs.setSelected (Boolean.parseBoolean (lstrTemp));
            }
        } else {
            LOG.debug (JPOMessages.getString ("PORepResourcesWidget.Key") + PARAMWITHSUBS//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.fuer_ein")//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.PO_Rep_Widget_Fulll"));//$NON-NLS-1$
        }
        // end paramWithSub

        // PARAMCHOOSEABLESUB = "paramCanChooseWithSub"
        if (poValueMap.containsKey (PARAMCHOOSEABLESUB)) {
            String lstrTemp = poValueMap.get (PARAMCHOOSEABLESUB);
            lstrTemp = lstrTemp.toLowerCase (Locale.ENGLISH);
            if (!lstrTemp.equals ("true") && !lstrTemp.equals ("false")) {//$NON-NLS-1$ //$NON-NLS-2$
                LOG.warn (JPOMessages.getString ("PORepResourcesWidget.Wert_Key") + PARAMCHOOSEABLESUB//$NON-NLS-1$
                        + JPOMessages.getString ("PORepResourcesWidget.fuer_ein")//$NON-NLS-1$
                        + JPOMessages.getString ("PORepResourcesWidget.PO_Rep_Widget_Fulll"));//$NON-NLS-1$

            } else {
                // Decides whether the user may toggle the sub-resource checkbox.
                moCBWithSubs.setEnabled (Boolean.parseBoolean (lstrTemp));
            } // end else
        } else {
            LOG.debug (JPOMessages.getString ("PORepResourcesWidget.Key") + PARAMCHOOSEABLESUB//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.fuer_ein")//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.PO_Rep_Widget_Fulll"));//$NON-NLS-1$
        }
        // end PARAMCHOOSEABLESUB = "paramCanChooseWithSub"

        // PARAMSHOWSUBBOX = "paramShowBoxWithSub"
        if (poValueMap.containsKey (PARAMSHOWSUBBOX)) {
            String lstrTemp = poValueMap.get (PARAMSHOWSUBBOX);
            lstrTemp = lstrTemp.toLowerCase (Locale.ENGLISH);
            // Only "false" hides the checkbox; any other value leaves its visibility as it was.
            if (lstrTemp.equals ("false")) {//$NON-NLS-1$
                moCBWithSubs.setVisible (false);
            } 
        } else {
            LOG.debug (JPOMessages.getString ("PORepResourcesWidget.Key") + PARAMSHOWSUBBOX//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.fuer_ein")//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.PO_Rep_Widget_Fulll"));//$NON-NLS-1$
        }
        // end PARAMSHOWSUBBOX = "paramShowBoxWithSub"

        // PARAMRETURNEDAMOUNT = "paramAmountResReturned";
        if (poValueMap.containsKey (PARAMRETURNEDAMOUNT) && poValueMap.get (PARAMRETURNEDAMOUNT).length () > 0) {
            // 11 and 21 uncheck the box and 12 and 22 check it, which keeps the checkbox
            // consistent with the mode. Any other number, for example 15, forces mode 21 and an
            // unchecked box, then throws so that it is logged like a non-numeric value.
            // Non-numeric text such as "abc" fails in parseInt and leaves the mode unchanged.
            try {
                int liTemp = 0;
                liTemp = Integer.parseInt (poValueMap.get (PARAMRETURNEDAMOUNT));
                if (liTemp == ONERESOURCE || liTemp == SOMERESOURCES) {
                    miAmountResReturned = liTemp;
                    moCBWithSubs.setSelected (false);
                } else {
                    if (liTemp == ONEANDSUBRESOURCES || liTemp == SOMEANDSUBRESOURCES) {
                        miAmountResReturned = liTemp;
                        moCBWithSubs.setSelected (true);
                    } else {
                        miAmountResReturned = SOMERESOURCES;
                        moCBWithSubs.setSelected (false);
                        throw new NumberFormatException (JPOMessages.getString ("PORepResourcesWidget.Wert_ausserhalb"));//$NON-NLS-1$
                    } 
                }
            } catch (NumberFormatException e) {
                LOG.error (JPOMessages.getString ("PORepResourcesWidget.Wert_Key") + PARAMRETURNEDAMOUNT//$NON-NLS-1$
                        + JPOMessages.getString ("PORepResourcesWidget.fuer_ein")//$NON-NLS-1$
                        + JPOMessages.getString ("PORepResourcesWidget.PO_Rep_Widget_Fulll"));//$NON-NLS-1$
            }

        } else {
            // A missing or empty mode value leaves the current mode in place and is logged as an
            // error.
            LOG.error (JPOMessages.getString ("PORepResourcesWidget.Key") + PARAMRETURNEDAMOUNT//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.fuer_ein")//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.PO_Rep_Widget_Fulll"));//$NON-NLS-1$
        }
        // end PARAMRETURNEDAMOUNT = "paramAmountResReturned"
        // PARAMMUSTRETURNVALUE = "paramMustReturnValue"
        if (poValueMap.containsKey (PARAMMUSTRETURNVALUE)) {
            // "true" is accepted only if defaultValue already produced at least one ID; otherwise
            // the flag stays false and an error is logged. Any other value besides "true" or
            // "false" is logged as a warning and leaves the flag unchanged.
            String lstrTemp = poValueMap.get (PARAMMUSTRETURNVALUE);
            lstrTemp = lstrTemp.toLowerCase (Locale.ENGLISH);
            if (!lstrTemp.equals ("true") && !lstrTemp.equals ("false")) {//$NON-NLS-1$ //$NON-NLS-2$
                LOG.warn (JPOMessages.getString ("PORepResourcesWidget.Wert_Key") + PARAMMUSTRETURNVALUE//$NON-NLS-1$
                        + JPOMessages.getString ("PORepResourcesWidget.fuer_ein")//$NON-NLS-1$
                        + JPOMessages.getString ("PORepResourcesWidget.PO_Rep_Widget_Fulll"));//$NON-NLS-1$

            } else if (lstrTemp.equals ("true")) {//$NON-NLS-1$
                if (mlDefaultResources.size () > 0) {
                    mbMustReturnValue = true;
                } else {
                    mbMustReturnValue = false;
                    LOG.error (JPOMessages.getString ("PORepResourcesWidget.Wert_Key") + PARAMMUSTRETURNVALUE//$NON-NLS-1$
                            + JPOMessages.getString ("PORepResourcesWidget.fuer_ein")//$NON-NLS-1$
                            + JPOMessages.getString ("PORepResourcesWidget.Widget_not_set")//$NON-NLS-1$
                            + JPOMessages.getString ("PORepResourcesWidget.Default_Value_fehlt"));//$NON-NLS-1$
                } // end else: keine Defaultressourcen vorhanden
            } else {
                mbMustReturnValue = false;
            } // end else form if (lstrTemp.equals ("true"))
        } else {
            LOG.debug (JPOMessages.getString ("PORepResourcesWidget.Key") + PARAMMUSTRETURNVALUE//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.fuer_ein")//$NON-NLS-1$
                    + JPOMessages.getString ("PORepResourcesWidget.PO_Rep_Widget_Fulll"));//$NON-NLS-1$
        }
        // end PARAMMUSTRETURNVALUE = "paramMustReturnValue"

        // reset it all
        initGUI ();

    } // end set Values

    /**
     * Überträgt die aktuellen Ressourcen in die Auswahl beider Panels
     */
    private void updateSelections() {
        // The caller guarantees at least one ID, so get(0) is valid. The combo can show only one
        // resource, so it gets the first ID. The multi-select tree is cleared and then gets a
        // selection path for every ID.
        moSingleSelPanel.setSelectedID (mlResources.get (0));
        moMultiSelPanel.getMainTree ().clearSelection ();
        for (Long llID : mlResources) {
            moMultiSelPanel.getMainTree ().addSelectionPath (moMultiSelPanel.getMainTree ().getPathForID (llID));
        }
    }

    /**
     * @param pstrSeparatedString
     *            kommagetrennte Ressourcen-IDs
     * @return die gültigen IDs
     */
    private List<Long> getResIDs(String pstrSeparatedString) {
        // Splits on commas and skips parts that are blank after trimming. For example, "5, x,,7"
        // gives [5, 7], and "x" is logged as an error. An empty input gives an empty list.
        List<Long> loReturn = new Vector<Long> ();
        String[] lstrResIDs;

        lstrResIDs = pstrSeparatedString.split (",");

        if (lstrResIDs.length > 0) {
            for (String lstrSingleID : lstrResIDs) {
                if (lstrSingleID.trim ().length () > 0) {
                    try {
                        loReturn.add (Long.valueOf (Long.parseLong (lstrSingleID.trim ())));
                    } catch (NumberFormatException e) {
                        LOG.error (JPOMessages.getString ("PORepResourcesWidget.Ress_ID") + JPOMessages.getString ("PORepResourcesWidget.Ress_ID2") + e);
                        //$NON-NLS-1$ //$NON-NLS-2$
                    } 
                } 
            } 
        } 
        return loReturn;

    } // private List<Long> getResIDs(String pstrSeparatedString

    /**
     * @see de.eltevio.planout.poServer.report.jasper.gui.widgets.POReportingWidgets#getValuesMapForReInit(java.util.Map)
     */
    @Override
    public void getValuesMapForReInit(Map<String, String> poReturnMap) {
        // Daten aus Controls lesen
        readValuesFromInput ();

        // Wenn Resourcen ausgelesen sind, dann diese uebernehmen, sonst die
        // alten Defaultresourcen
        if (createResourceString (mlResources).length () > 0) {
            // The current selection becomes the new defaultValue, so a re-initialised widget
            // preselects what the user chose. If nothing is selected, the old defaults are kept.
            poReturnMap.put (DEFAULTVALUE, createResourceString (mlResources));
        } else {
            poReturnMap.put (DEFAULTVALUE, createResourceString (mlDefaultResources));
        } 

        poReturnMap.put (REPORTKEY, mstrReportKey);

        poReturnMap.put (HEADLINE, moHeadLine.getText ());

        poReturnMap.put (LABELSUBBOX, moCBWithSubs.getText ());

        // Booleans are written as "true" or "false" and the mode as its number, which are the
        // formats setValues accepts. The map can therefore be passed straight back to setValues.
        poReturnMap.put (PARAMWITHSUBS, Boolean.valueOf (moCBWithSubs.isSelected ()).toString ());
        poReturnMap.put (PARAMCHOOSEABLESUB, Boolean.valueOf (moCBWithSubs.isEnabled ()).toString ());
        poReturnMap.put (PARAMSHOWSUBBOX, Boolean.valueOf (moCBWithSubs.isVisible ()).toString ());
        poReturnMap.put (PARAMRETURNEDAMOUNT, String.valueOf (miAmountResReturned));
        poReturnMap.put (PARAMMUSTRETURNVALUE, Boolean.valueOf (mbMustReturnValue).toString ());
    } // end POMap for ReInItFunc

    // ~ Inner Classes =================================================================================================

    class LocalMultiSelPanel extends OCFilterTreeDialog implements Serializable {

        /**
         * @param poElements
         * @param poUserComparator
         */
        public LocalMultiSelPanel(List<OCComboBoxElement> poElements, Comparator<OCComboBoxElement> poUserComparator) {
            // The comparator may be null, as it is in init.
            super (poElements, poUserComparator);
        }

        /**
         * liefert den internen Baum
         * 
         * @return der interne Baum
         */
        public LocalTree getMainTree() {
            // Exposes the inherited moMainTree so that updateSelections can clear it and add
            // selection paths by resource ID.
            return moMainTree;
        }

        /**
         * Requests to show the panel are ignored unless the mode is 21 or 22, so it cannot appear
         * in single-resource modes. Requests to hide it are always passed on.
         */
        @Override
        public void setVisible(boolean setVisible) {
            // nur im Mehrfachauswahl-Modus einblenden
            if (setVisible) {
                if (miAmountResReturned == SOMERESOURCES || miAmountResReturned == SOMEANDSUBRESOURCES) {
                    super.setVisible (setVisible);
                }
            } else {
                super.setVisible (setVisible);
            }
        }

    }
} // public class PORepResourcesWidget extends JPanel implements
  // POReportingWidgets {
