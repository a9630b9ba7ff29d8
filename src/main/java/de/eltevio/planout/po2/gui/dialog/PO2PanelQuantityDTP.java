/*
 * Provides a Swing panel that edits four task quantities, Auflage, Uebernahme, Promotion and
 * Zukauf, each kept in a task property as three semicolon-separated tokens: a number, an inherit
 * flag and a sum flag, with Auflage and Uebernahme in FREE5 and Promotion and Zukauf in FREE4.
 * writeDataToPanel loads these strings into fields and checkboxes, the checkbox handlers fill a
 * field from the parent task (inherit) or from the total of the child tasks (sum), and
 * writeDataToObject writes the strings back through apply. Any quantity that changed is then
 * pushed through the task tree: refreshSubTasks copies a value down into inheriting children and
 * refreshParentTask recomputes summing ancestors. The nested DTPQuantity class parses and rewrites
 * one three-token group, and static getters expose each value and inherit flag to other callers.
 * moTask must be set by writeDataToPanel before any checkbox handler runs, since those handlers
 * read it.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.beans.IPOSelectDurationPanel;
import de.eltevio.planout.common.dataObject.IPOQuantity;
import de.eltevio.planout.common.dataObject.IPOTaskQuantity;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.dialog.POPanelQuantityBase;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.dataObjects.PyTask;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.log4j.Category;

public class PO2PanelQuantityDTP extends POPanelQuantityBase {

    private static Category LOG = OCLogCategory.getInstance(PO2PanelQuantityDTP.class);
    /**
     * Token separator shared by reading and writing; StringTokenizer skips empty tokens, so two
     * adjacent separators count as one and an empty value would shift every later token.
     */
    private static String SEPARATOR = ";";
    /**
     * One default-locale number format shared by all four fields, by parsing and formatting here
     * and in DTPQuantity; being static, it is shared by every instance of the panel.
     */
    private static NumberFormat moNF = NumberFormat.getNumberInstance();

    /**
     * Last value passed to enableAll; checkFieldEnabled restores a field to this state when
     * neither of its row's boxes is ticked.
     */
    boolean mbEnabled = false;
    /**
     * Task being edited, set in writeDataToPanel; the checkbox handlers, refresh and the sum
     * calculation for this task all dereference it.
     */
    protected JPOGanttProcess moTask;
    /**
     * Callback run by calcDuration whenever a field gets a new value through a checkbox or loses
     * focus permanently; when null, no duration is recalculated.
     */
    protected ActionListener moCalcDurationListener;
    protected IPOSelectDurationPanel moTaskDurationField;

    /**
     * One row per quantity: label in column 0, field in column 1, inherit (Erb) box in column 2,
     * sum (Sum) box in column 3.
     */
    JLabel moLabelAuflage = new JLabel();
    JLabel moLabelPromotion = new JLabel();
    JLabel moLabelZukauf = new JLabel();
    JLabel moLabelUebernahme = new JLabel();

    /**
     * Formatted fields use moNF; each starts with the text "0" set in jbInit.
     */
    JTextField moAuflage = new OCFormattedTextField(moNF);
    JTextField moPromotion = new OCFormattedTextField(moNF);
    JTextField moZukauf = new OCFormattedTextField(moNF);
    JTextField moUebernahme = new OCFormattedTextField(moNF);

    /**
     * Inherit boxes: when ticked, the field shows the parent task's stored value, the row's sum
     * box is cleared and the field becomes read-only.
     */
    JCheckBox moAufErb = new JCheckBox();
    JCheckBox moProErb = new JCheckBox();
    JCheckBox moZukErb = new JCheckBox();
    JCheckBox moUebErb = new JCheckBox();

    /**
     * Sum boxes: when ticked, the field shows the total of the non-inheriting direct children, the
     * row's inherit box is cleared and the field becomes read-only.
     */
    JCheckBox moAufSum = new JCheckBox();
    JCheckBox moProSum = new JCheckBox();
    JCheckBox moZukSum = new JCheckBox();
    JCheckBox moUebSum = new JCheckBox();

    /**
     * Errors while building the layout are logged and swallowed, so construction does not fail but
     * the panel may be partly built.
     */
    public PO2PanelQuantityDTP() {
        super();
        try {
            jbInit();
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

    /**
     * Same as the no-argument constructor, except that the identifier is handed to the base class
     * before the layout is built.
     */
    public PO2PanelQuantityDTP(POIdentifier poIdent) {
        super(poIdent);
        try {
            jbInit();
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

    /**
     * Sets the texts, listeners and GridBag positions of the four rows; the Promotion and Zukauf
     * rows are added but hidden at the end.
     */
    void jbInit() throws Exception {
        moLabelAuflage.setText(JPOMessages.getString("l_Auflage"));
        this.setLayout(new GridBagLayout());
        moLabelPromotion.setText(JPOMessages.getString("l_Neuseiten_Promotion"));
        moLabelZukauf.setText(JPOMessages.getString("l_Neuseiten_Zukauf"));
        moLabelUebernahme.setText(JPOMessages.getString("l_Uebernahmeseiten"));
        moAuflage.setCaretPosition(0);
        moAuflage.setText("0");
        moAuflage.setColumns(10);
        // Each field recalculates the duration when it loses focus permanently; the matching
        // focusLost handler filters out temporary losses.
        moAuflage.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                moAuflage_focusLost(e);
            }
        });
        moPromotion.setText("0");
        moPromotion.setColumns(10);
        moPromotion.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                moPromotion_focusLost(e);
            }
        });
        moZukauf.setText("0");
        moZukauf.setColumns(10);
        moZukauf.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                moZukauf_focusLost(e);
            }
        });
        moUebernahme.setSelectionStart(0);
        moUebernahme.setText("0");
        moUebernahme.setColumns(10);
        moUebernahme.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                moUebernahme_focusLost(e);
            }
        });
        moAufErb.setText(JPOMessages.getString("l_uebernommen"));
        // Checkbox clicks go to the matching actionPerformed handlers, which keep the two boxes of
        // a row mutually exclusive and refill the field.
        moAufErb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moAufErb_actionPerformed(e);
            }
        });
        moProErb.setText(JPOMessages.getString("l_uebernommen"));
        moProErb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moProErb_actionPerformed(e);
            }
        });
        moZukErb.setText(JPOMessages.getString("l_uebernommen"));
        moZukErb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moZukErb_actionPerformed(e);
            }
        });
        moUebErb.setText(JPOMessages.getString("l_uebernommen"));
        moUebErb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moUebErb_actionPerformed(e);
            }
        });
        moAufSum.setText(JPOMessages.getString("l_summiert"));
        moAufSum.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moAufSum_actionPerformed(e);
            }
        });
        moProSum.setText(JPOMessages.getString("l_summiert"));
        moProSum.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moProSum_actionPerformed(e);
            }
        });
        moZukSum.setText(JPOMessages.getString("l_summiert"));
        moZukSum.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moZukSum_actionPerformed(e);
            }
        });
        moUebSum.setText(JPOMessages.getString("l_summiert"));
        moUebSum.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moUebSum_actionPerformed(e);
            }
        });
        // Only the fields in column 1 get weightx 1.0 and horizontal fill, so they take all extra
        // width while labels and boxes keep their preferred size.
        this.add(moLabelAuflage, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        this.add(moLabelPromotion, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 0), 0, 0));
        this.add(moLabelZukauf, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0,
                0), 0, 0));
        this.add(moLabelUebernahme, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
                5, 5, 0), 0, 0));
        this.add(moAuflage, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
                2, 0, 0), 0, 0));
        this.add(moPromotion, new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,
                2, 0, 0), 0, 0));
        this.add(moZukauf, new GridBagConstraints(1, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2,
                0, 0), 0, 0));
        this.add(moUebernahme, new GridBagConstraints(1, 3, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2,
                2, 5, 0), 0, 0));
        this.add(moAufErb, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 0, 0), 0, 0));
        this.add(moProErb, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 0, 0), 0, 0));
        this.add(moZukErb, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 0, 0), 0, 0));
        this.add(moUebErb, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 0, 0), 0, 0));
        this.add(moAufSum, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 0, 5), 0, 0));
        this.add(moProSum, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 5),
                0, 0));
        this.add(moZukSum, new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 5),
                0, 0));
        this.add(moUebSum, new GridBagConstraints(3, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 5),
                0, 0));
        // The hidden Promotion and Zukauf rows are still loaded, saved and propagated exactly like
        // the visible rows.
        moLabelPromotion.setVisible(false);
        moPromotion.setVisible(false);
        moProErb.setVisible(false);
        moProSum.setVisible(false);
        moLabelZukauf.setVisible(false);
        moZukauf.setVisible(false);
        moZukErb.setVisible(false);
        moZukSum.setVisible(false);
    }

    /**
     * Loads a property group only when its string has exactly six tokens; otherwise the fields
     * keep whatever they showed before. Example: FREE5 "500;0;1;20;1;0" shows Auflage 500 with sum
     * ticked and Uebernahme 20 with inherit ticked. Ends with refresh, which recomputes values
     * across the whole project.
     */
    public void writeDataToPanel(IPOQuantity poTask, boolean pbAllowAutoDuration, IPOQuantity poParentTask) {
        // poTask must be a JPOGanttProcess; any other type throws ClassCastException before
        // anything is loaded.
        moTask = (JPOGanttProcess) poTask;

        String loFree5 = ((JPOInterfaceObject) poTask).getProperty("FREE5");
        if (null != loFree5) {
            StringTokenizer loTok = new StringTokenizer(loFree5, SEPARATOR);
            // The token count is checked first, so a short or long string skips the whole group
            // instead of throwing NoSuchElementException halfway through.
            if (loTok.countTokens() == 6) {
                moAuflage.setText(loTok.nextToken());
                moAufErb.setSelected(loTok.nextToken().equals("1"));
                moAufSum.setSelected(loTok.nextToken().equals("1"));
                // A ticked box means the stored value depends on other tasks, so the tree is
                // updated from this task's stored value before the field's enabled state is set.
                if (moAufErb.isSelected() || moAufSum.isSelected()) {
                    refreshDependentQuantities(moTask, DTPQuantity.AUFLAGE);
                }
                checkFieldEnabled(moAuflage, moAufErb, moAufSum);
                moUebernahme.setText(loTok.nextToken());
                moUebErb.setSelected(loTok.nextToken().equals("1"));
                moUebSum.setSelected(loTok.nextToken().equals("1"));
                if (moUebErb.isSelected() || moUebSum.isSelected()) {
                    refreshDependentQuantities(moTask, DTPQuantity.UEBERNAHME);
                }
                checkFieldEnabled(moUebernahme, moUebErb, moUebSum);
            }
        }

        String loFree4 = ((JPOInterfaceObject) poTask).getProperty("FREE4");
        if (null != loFree4) {
            StringTokenizer loTok = new StringTokenizer(loFree4, SEPARATOR);
            if (loTok.countTokens() == 6) {
                moPromotion.setText(loTok.nextToken());
                moProErb.setSelected(loTok.nextToken().equals("1"));
                moProSum.setSelected(loTok.nextToken().equals("1"));
                checkFieldEnabled(moPromotion, moProErb, moProSum);
                moZukauf.setText(loTok.nextToken());
                moZukErb.setSelected(loTok.nextToken().equals("1"));
                moZukSum.setSelected(loTok.nextToken().equals("1"));
                checkFieldEnabled(moZukauf, moZukErb, moZukSum);
            }
        }

        // Propagates plain values across the project and then reruns all eight checkbox handlers
        // so inherited and summed fields show current values.
        refresh();
    }

    public void setDurationField(IPOSelectDurationPanel poDurationField) {
        moTaskDurationField = poDurationField;
    }

    /**
     * Invoked by calcDuration with a null event.
     */
    public void setCalcDurationListener(ActionListener poCalcDurationListener) {
        moCalcDurationListener = poCalcDurationListener;
    }
    
    public void enableAutoDurationFields(boolean pbEnable) {}

    public double getQuantity() {
        return 0.0;
    }

    /**
     * The listener receives a null event, so it cannot use the event source.
     */
    protected void calcDuration() {
        if (null != moCalcDurationListener) {
            moCalcDurationListener.actionPerformed(null);
        }
    }

    /**
     * Parses the current field text with moNF, so grouping and decimal characters follow the
     * default locale; empty or non-numeric text throws ParseException.
     */
    public double getAuflage() throws ParseException {
        return moNF.parse(moAuflage.getText()).doubleValue();
    }

    /**
     * Same parsing rules as getAuflage, applied to the Uebernahme field.
     */
    public double getUebernahme() throws ParseException {
        return moNF.parse(moUebernahme.getText()).doubleValue();
    }

    /**
     * Writes the panel state into the task without comparing or propagating anything to other
     * tasks.
     */
    public void writeDataToTempObject(IPOQuantity poTask) {
        apply((JPOGanttProcess) poTask);
    }

    /**
     * Snapshots the four stored quantities, writes the panel through apply, parses them again and
     * propagates each quantity whose value or flags differ; returns true if at least one changed.
     * Exceptions are logged and the result reached so far is returned.
     */
    public boolean writeDataToObject(IPOQuantity poTask) {
        boolean lbReturn = false;
        JPOGanttProcess loTask = (JPOGanttProcess) poTask;
        try {
            // Parsed before apply so the comparison below sees the previously stored state; a
            // missing property parses as value 0 with both flags off.
            DTPQuantity loAuflage = DTPQuantity.parse(loTask, DTPQuantity.AUFLAGE);
            DTPQuantity loUebernahme = DTPQuantity.parse(loTask, DTPQuantity.UEBERNAHME);
            DTPQuantity loPromotion = DTPQuantity.parse(loTask, DTPQuantity.PROMOTION);
            DTPQuantity loZukauf = DTPQuantity.parse(loTask, DTPQuantity.ZUKAUF);

            apply(loTask);

            DTPQuantity loAuflage2 = DTPQuantity.parse(loTask, DTPQuantity.AUFLAGE);
            DTPQuantity loUebernahme2 = DTPQuantity.parse(loTask, DTPQuantity.UEBERNAHME);
            DTPQuantity loPromotion2 = DTPQuantity.parse(loTask, DTPQuantity.PROMOTION);
            DTPQuantity loZukauf2 = DTPQuantity.parse(loTask, DTPQuantity.ZUKAUF);

            // DTPQuantity.equals compares type, value and both flags, so ticking or unticking a
            // box alone also triggers propagation.
            if (!loAuflage2.equals(loAuflage)) {
                refreshDependentQuantities(loTask, DTPQuantity.AUFLAGE);
                lbReturn = true;
            }
            if (!loUebernahme2.equals(loUebernahme)) {
                refreshDependentQuantities(loTask, DTPQuantity.UEBERNAHME);
                lbReturn = true;
            }
            if (!loPromotion2.equals(loPromotion)) {
                refreshDependentQuantities(loTask, DTPQuantity.PROMOTION);
                lbReturn = true;
            }
            if (!loZukauf2.equals(loZukauf)) {
                refreshDependentQuantities(loTask, DTPQuantity.ZUKAUF);
                lbReturn = true;
            }
            // The quantity-superior flag is set to true when at least one of the four quantities
            // inherits, and to false otherwise.
            if (loTask instanceof IPOTaskQuantity) {
                if (loAuflage2.mbGeerbt || loPromotion2.mbGeerbt || loZukauf2.mbGeerbt || loUebernahme2.mbGeerbt)
                    ((IPOTaskQuantity) loTask).setQuantitySuperior(true);
                else
                    ((IPOTaskQuantity) loTask).setQuantitySuperior(false);
            }
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
        return lbReturn;
    }

    /**
     * Writes the field texts as typed, an empty field as "0", in the same six-token layout that
     * DTPQuantity.parse reads.
     * This replaces the whole FREE5 and FREE4 strings, so it is the only place that creates them
     * for a new task.
     */
    private void apply(JPOGanttProcess loTask) {
        // Token order value;inherit;sum;value;inherit;sum must match the token offsets 0 and 3
        // that DTPQuantity uses for each property.
        StringBuffer loFree5 = new StringBuffer();
        loFree5.append(fieldText(moAuflage));
        loFree5.append(SEPARATOR);
        loFree5.append(moAufErb.isSelected() ? "1" : "0");
        loFree5.append(SEPARATOR);
        loFree5.append(moAufSum.isSelected() ? "1" : "0");
        loFree5.append(SEPARATOR);
        loFree5.append(fieldText(moUebernahme));
        loFree5.append(SEPARATOR);
        loFree5.append(moUebErb.isSelected() ? "1" : "0");
        loFree5.append(SEPARATOR);
        loFree5.append(moUebSum.isSelected() ? "1" : "0");
        loTask.setProperty("FREE5", loFree5.toString());

        StringBuffer loFree4 = new StringBuffer();
        loFree4.append(fieldText(moPromotion));
        loFree4.append(SEPARATOR);
        loFree4.append(moProErb.isSelected() ? "1" : "0");
        loFree4.append(SEPARATOR);
        loFree4.append(moProSum.isSelected() ? "1" : "0");
        loFree4.append(SEPARATOR);
        loFree4.append(fieldText(moZukauf));
        loFree4.append(SEPARATOR);
        loFree4.append(moZukErb.isSelected() ? "1" : "0");
        loFree4.append(SEPARATOR);
        loFree4.append(moZukSum.isSelected() ? "1" : "0");
        loTask.setProperty("FREE4", loFree4.toString());
    }

    /**
     * An empty field becomes "0" so the string keeps six tokens; otherwise StringTokenizer would
     * merge the adjacent separators and writeDataToPanel would see five tokens and skip the group.
     */
    private static String fieldText(JTextField poField) {
        String lstrText = poField.getText();
        return lstrText.length() == 0 ? "0" : lstrText;
    }

    /**
     * Sets every field and box directly, without looking at ticked boxes; a field whose row has a
     * ticked box stays enabled until checkFieldEnabled next runs for that row.
     */
    public void enableAll(boolean pbEnable) {
        mbEnabled = pbEnable;
        moAuflage.setEnabled(pbEnable);
        moAufErb.setEnabled(pbEnable);
        moAufSum.setEnabled(pbEnable);
        moPromotion.setEnabled(pbEnable);
        moProErb.setEnabled(pbEnable);
        moProSum.setEnabled(pbEnable);
        moZukauf.setEnabled(pbEnable);
        moZukErb.setEnabled(pbEnable);
        moZukSum.setEnabled(pbEnable);
        moUebernahme.setEnabled(pbEnable);
        moUebErb.setEnabled(pbEnable);
        moUebSum.setEnabled(pbEnable);
    }

    /**
     * The PyTask overloads read the same value from the task's moDataObject.
     */
    public static float getAuflage(PyTask poTask) {
        return getAuflage(poTask.moDataObject);
    }

    /**
     * Missing or unreadable data gives 0, because parse falls back to an empty quantity for these
     * cases.
     */
    public static float getAuflage(JPOGanttProcess poTask) {
        try {
            return DTPQuantity.parse(poTask, DTPQuantity.AUFLAGE).mfWert;
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("l_FehlerAuswertFree5"), ex);
        }
        return 0;
    }

    public static boolean isAuflageGeerbt(PyTask poTask) {
        return isAuflageGeerbt(poTask.moDataObject);
    }

    /**
     * Missing or unreadable data gives false, through the same fallback in parse.
     */
    public static boolean isAuflageGeerbt(JPOGanttProcess poTask) {
        try {
            return DTPQuantity.parse(poTask, DTPQuantity.AUFLAGE).mbGeerbt;
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("l_FehlerAuswertFree5"), ex);
        }
        return false;
    }

    public static float getUebernahme(PyTask poTask) {
        return getUebernahme(poTask.moDataObject);
    }

    /**
     * Reads the second group of FREE5; errors are logged with the FREE5 message key and give 0.
     */
    public static float getUebernahme(JPOGanttProcess poTask) {
        try {
            return DTPQuantity.parse(poTask, DTPQuantity.UEBERNAHME).mfWert;
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("l_FehlerAuswertFree5"), ex);
        }
        return 0;
    }

    public static boolean isUebernahmeGeerbt(PyTask poTask) {
        return isUebernahmeGeerbt(poTask.moDataObject);
    }

    /**
     * Inherit flag of the second FREE5 group; false when missing or unreadable.
     */
    public static boolean isUebernahmeGeerbt(JPOGanttProcess poTask) {
        try {
            return DTPQuantity.parse(poTask, DTPQuantity.UEBERNAHME).mbGeerbt;
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("l_FehlerAuswertFree5"), ex);
        }
        return false;
    }

    public static float getPromotion(PyTask poTask) {
        return getPromotion(poTask.moDataObject);
    }

    /**
     * Reads the first group of FREE4; errors are logged with the FREE4 message key and give 0.
     */
    public static float getPromotion(JPOGanttProcess poTask) {
        try {
            return DTPQuantity.parse(poTask, DTPQuantity.PROMOTION).mfWert;
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("l_FehlerAuswertFree4"), ex);
        }
        return 0;
    }

    public static boolean isPromotionGeerbt(PyTask poTask) {
        return isPromotionGeerbt(poTask.moDataObject);
    }

    /**
     * Inherit flag of the first FREE4 group; false when missing or unreadable.
     */
    public static boolean isPromotionGeerbt(JPOGanttProcess poTask) {
        try {
            return DTPQuantity.parse(poTask, DTPQuantity.PROMOTION).mbGeerbt;
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("l_FehlerAuswertFree4"), ex);
        }
        return false;
    }

    public static float getZukauf(PyTask poTask) {
        return getZukauf(poTask.moDataObject);
    }

    /**
     * Reads the second group of FREE4; missing or unreadable data gives 0.
     */
    public static float getZukauf(JPOGanttProcess poTask) {
        try {
            return DTPQuantity.parse(poTask, DTPQuantity.ZUKAUF).mfWert;
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("l_FehlerAuswertFree4"), ex);
        }
        return 0;
    }

    public static boolean isZukaufGeerbt(PyTask poTask) {
        return isZukaufGeerbt(poTask.moDataObject);
    }

    /**
     * Inherit flag of the second FREE4 group; false when missing or unreadable.
     */
    public static boolean isZukaufGeerbt(JPOGanttProcess poTask) {
        try {
            return DTPQuantity.parse(poTask, DTPQuantity.ZUKAUF).mbGeerbt;
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("l_FehlerAuswertFree4"), ex);
        }
        return false;
    }

    /**
     * A field with either box ticked is read-only because its value comes from other tasks;
     * otherwise it follows the panel-wide state in mbEnabled.
     */
    private void checkFieldEnabled(JTextField poInput, JCheckBox poCheck1, JCheckBox poCheck2) {
        if (poCheck1.isSelected() || poCheck2.isSelected()) {
            poInput.setEnabled(false);
        } else {
            poInput.setEnabled(mbEnabled);
        }
    }

    /**
     * Ticking inherit clears sum, copies the parent's stored Auflage into the field and
     * recalculates the duration; unticking only re-enables the field, which keeps the copied
     * value. refresh calls this with a null event.
     */
    void moAufErb_actionPerformed(ActionEvent e) {
        if (moAufErb.isSelected()) {
            moAufSum.setSelected(false);
            // Reads the parent's saved FREE5 property rather than any panel, so the parent's value
            // must already be written to its task.
            float lfParentValue = DTPQuantity.parse((JPOGanttProcess) moTask.getParentProcess(), DTPQuantity.AUFLAGE).mfWert;
            // Formatted with moNF so that getAuflage and DTPQuantity.parse can read the text back.
            moAuflage.setText(moNF.format(lfParentValue));
            calcDuration();
        }
        checkFieldEnabled(moAuflage, moAufErb, moAufSum);
    }

    /**
     * Walks every process of the project plus the project itself and, for each quantity that is
     * neither inherited nor summed, pushes its stored value down to inheriting children and up to
     * summing ancestors.
     */
    private void refresh() {
        // Werte von oben nach unten anpassen
    	List loList = moTask.getProjectRef().getSubProcessesRecursive(moTask.getProjectRef().getID());
        // The project itself is appended so its own values are propagated as well.
        loList.add(moTask.getProjectRef());
        Iterator loIter = loList.iterator();
        while (loIter.hasNext()) {
            Object loNextChild = loIter.next();
            if (loNextChild instanceof JPOGanttProcess) {
                JPOGanttProcess loOneChild = (JPOGanttProcess) loNextChild;
                DTPQuantity loAuflage = DTPQuantity.parse(loOneChild, DTPQuantity.AUFLAGE);
                if (!loAuflage.mbGeerbt && !loAuflage.mbSummiert)
                    refreshDependentQuantities(loOneChild, DTPQuantity.AUFLAGE);
                DTPQuantity loPromotion = DTPQuantity.parse(loOneChild, DTPQuantity.PROMOTION);
                if (!loPromotion.mbGeerbt && !loPromotion.mbSummiert)
                    refreshDependentQuantities(loOneChild, DTPQuantity.PROMOTION);
                DTPQuantity loUebernahme = DTPQuantity.parse(loOneChild, DTPQuantity.UEBERNAHME);
                if (!loUebernahme.mbGeerbt && !loUebernahme.mbSummiert)
                    refreshDependentQuantities(loOneChild, DTPQuantity.UEBERNAHME);
                DTPQuantity loZukauf = DTPQuantity.parse(loOneChild, DTPQuantity.ZUKAUF);
                if (!loZukauf.mbGeerbt && !loZukauf.mbSummiert)
                    refreshDependentQuantities(loOneChild, DTPQuantity.ZUKAUF);
            }
        }
        // Rerunning the handlers fills this task's inherited and summed fields from the values
        // just propagated and sets each field's enabled state; inherit handlers run before sum
        // handlers.
        moAufErb_actionPerformed(null);
        moProErb_actionPerformed(null);
        moZukErb_actionPerformed(null);
        moUebErb_actionPerformed(null);
        moAufSum_actionPerformed(null);
        moProSum_actionPerformed(null);
        moZukSum_actionPerformed(null);
        moUebSum_actionPerformed(null);
    }

    /**
     * Ticking sum clears inherit and shows the total of this task's non-inheriting direct
     * children; the task's property is not written here, only the field.
     */
    void moAufSum_actionPerformed(ActionEvent e) {
        if (moAufSum.isSelected()) {
            moAufErb.setSelected(false);
            DTPQuantity loQuantity = DTPQuantity.parse(moTask, DTPQuantity.AUFLAGE);
            // calcNewSumValue stores the total in loQuantity.mfWert; its changed flag is ignored
            // because the field is set either way. Example: children with 100, 250 and an
            // inheriting 400 give 350.
            calcNewSumValue(moTask, loQuantity);
            moAuflage.setText(moNF.format(loQuantity.mfWert));
            calcDuration();
        }
        checkFieldEnabled(moAuflage, moAufErb, moAufSum);
    }

    /**
     * Same steps as moAufErb_actionPerformed, applied to the parent's Promotion value.
     */
    void moProErb_actionPerformed(ActionEvent e) {
        if (moProErb.isSelected()) {
            moProSum.setSelected(false);
            float lfParentValue = DTPQuantity.parse((JPOGanttProcess) moTask.getParentProcess(), DTPQuantity.PROMOTION).mfWert;
            moPromotion.setText(moNF.format(lfParentValue));
            calcDuration();
        }
        checkFieldEnabled(moPromotion, moProErb, moProSum);
    }

    /**
     * Same steps as moAufSum_actionPerformed, totalling the children's Promotion values.
     */
    void moProSum_actionPerformed(ActionEvent e) {
        if (moProSum.isSelected()) {
            moProErb.setSelected(false);
            DTPQuantity loQuantity = DTPQuantity.parse(moTask, DTPQuantity.PROMOTION);
            calcNewSumValue(moTask, loQuantity);
            moPromotion.setText(moNF.format(loQuantity.mfWert));
            calcDuration();
        }
        checkFieldEnabled(moPromotion, moProErb, moProSum);
    }

    /**
     * Same steps as moAufErb_actionPerformed, applied to the parent's Zukauf value.
     */
    void moZukErb_actionPerformed(ActionEvent e) {
        if (moZukErb.isSelected()) {
            moZukSum.setSelected(false);
            float lfParentValue = DTPQuantity.parse((JPOGanttProcess) moTask.getParentProcess(), DTPQuantity.ZUKAUF).mfWert;
            moZukauf.setText(moNF.format(lfParentValue));
            calcDuration();
        }
        checkFieldEnabled(moZukauf, moZukErb, moZukSum);
    }

    /**
     * Same steps as moAufSum_actionPerformed, totalling the children's Zukauf values.
     */
    void moZukSum_actionPerformed(ActionEvent e) {
        if (moZukSum.isSelected()) {
            moZukErb.setSelected(false);
            DTPQuantity loQuantity = DTPQuantity.parse(moTask, DTPQuantity.ZUKAUF);
            calcNewSumValue(moTask, loQuantity);
            moZukauf.setText(moNF.format(loQuantity.mfWert));
            calcDuration();
        }
        checkFieldEnabled(moZukauf, moZukErb, moZukSum);
    }

    /**
     * Same steps as moAufErb_actionPerformed, applied to the parent's Uebernahme value.
     */
    void moUebErb_actionPerformed(ActionEvent e) {
        if (moUebErb.isSelected()) {
            moUebSum.setSelected(false);
            float lfParentValue = DTPQuantity.parse((JPOGanttProcess) moTask.getParentProcess(), DTPQuantity.UEBERNAHME).mfWert;
            moUebernahme.setText(moNF.format(lfParentValue));
            calcDuration();
        }
        checkFieldEnabled(moUebernahme, moUebErb, moUebSum);
    }

    /**
     * Same steps as moAufSum_actionPerformed, totalling the children's Uebernahme values.
     */
    void moUebSum_actionPerformed(ActionEvent e) {
        if (moUebSum.isSelected()) {
            moUebErb.setSelected(false);
            DTPQuantity loQuantity = DTPQuantity.parse(moTask, DTPQuantity.UEBERNAHME);
            calcNewSumValue(moTask, loQuantity);
            moUebernahme.setText(moNF.format(loQuantity.mfWert));
            calcDuration();
        }
        checkFieldEnabled(moUebernahme, moUebErb, moUebSum);
    }

    /**
     * Reads the stored quantity of poTask and pushes it both ways: first down to inheriting
     * descendants, then up through summing ancestors.
     */
    public static void refreshDependentQuantities(JPOGanttProcess poTask, int piQuantityType) {
        DTPQuantity loQuantity = DTPQuantity.parse(poTask, piQuantityType);
        refreshSubTasks(poTask, loQuantity);
        refreshParentTask(poTask, loQuantity);
    }

    /**
     * Recomputes the parent's total only when the parent's sum flag is set, writes it and climbs
     * further; the climb stops at the top, at the first ancestor that does not sum, or where a
     * total is unchanged.
     */
    private static void refreshParentTask(JPOGanttProcess poTask, DTPQuantity poValue) {
        JPOGanttProcess loParent = (JPOGanttProcess) poTask.getParentProcess();
        boolean lbValueChanged = false;
        if (loParent != null) {
            DTPQuantity loParentValue = DTPQuantity.parse(loParent, poValue.getType());
            if (loParentValue.mbSummiert) {
                lbValueChanged = calcNewSumValue(loParent, loParentValue);
            }
            if (lbValueChanged) {
                loParentValue.writeToTask(loParent);
                // The parent's quantity is passed on only for its type; the next level parses its
                // own stored value.
                refreshParentTask(loParent, loParentValue);
            }
        }
    }

    /**
     * Totals the direct children's values of this type, skipping inheriting children, stores the
     * total in poValue and returns whether it differed. A task with no children totals 0. Only
     * poValue changes; callers write it to the task. Example: stored 10 with children 4 and 6
     * returns false.
     */
    private static boolean calcNewSumValue(JPOGanttProcess poTask, DTPQuantity poValue) {
        boolean lbValueChanged = false;
        float lfChildSum = 0;
        Vector loSubTasks = poTask.getProjectRef().getSubProcesses(poTask.getID());
        for (int i = 0; loSubTasks != null && i < loSubTasks.size(); i++) {
            JPOGanttProcess loSubTask = (JPOGanttProcess) loSubTasks.get(i);
            DTPQuantity loSubQuantity = DTPQuantity.parse(loSubTask, poValue.getType());
            // Inheriting children are left out of the total because their value is copied from
            // this task.
            if (null != loSubQuantity && !loSubQuantity.mbGeerbt)
                lfChildSum = lfChildSum + loSubQuantity.mfWert;
        }
        if (lfChildSum != poValue.mfWert) {
            poValue.mfWert = lfChildSum;
            lbValueChanged = true;
        }
        return lbValueChanged;
    }

    /**
     * For each direct child that inherits this type and holds a different value, copies loValue's
     * number, writes the child and recurses into its children; children that do not inherit, and
     * everything below them, are left alone. Example: parent 500 and inheriting child 300 make the
     * child 500, then its inheriting children follow.
     */
    private static void refreshSubTasks(JPOGanttProcess poTask, DTPQuantity loValue) {
        Vector loSubTasks = poTask.getProjectRef().getSubProcesses(poTask.getID());
        for (int i = 0; loSubTasks != null && i < loSubTasks.size(); i++) {
            boolean lbValueChanged = false;
            JPOGanttProcess loSubTask = (JPOGanttProcess) loSubTasks.get(i);
            DTPQuantity loValue2 = DTPQuantity.parse(loSubTask, loValue.getType());
            if (null != loValue2 && loValue2.mbGeerbt) {
                if (loValue2.mfWert != loValue.mfWert) {
                    lbValueChanged = true;
                    loValue2.mfWert = loValue.mfWert;
                }
            }
            // Recursion happens only for a changed child, so an unchanged branch ends the walk
            // there.
            if (lbValueChanged) {
                loValue2.writeToTask(loSubTask);
                refreshSubTasks(loSubTask, loValue2);
            }
        }
    }

    /**
     * One parsed three-token group; the type selects the property and token offset: Auflage FREE5
     * from 0, Uebernahme FREE5 from 3, Promotion FREE4 from 0, Zukauf FREE4 from 3.
     */
    public static class DTPQuantity {

        /**
         * Type codes are only used to pick the property and offset; they are not written into the
         * strings.
         */
        public final static int AUFLAGE = 1;
        public final static int UEBERNAHME = 2;
        public final static int PROMOTION = 3;
        public final static int ZUKAUF = 4;

        private int miType;
        public float mfWert;
        public boolean mbGeerbt = false;
        public boolean mbSummiert = false;

        /**
         * Used for missing or unreadable data: value 0 and both flags false.
         */
        private DTPQuantity(int piType) {
            miType = piType;
        }

        private DTPQuantity(int piType, float pfWert, boolean pbGeerbt, boolean pbSummiert) {
            miType = piType;
            mfWert = pfWert;
            mbGeerbt = pbGeerbt;
            mbSummiert = pbSummiert;
        }

        /**
         * Compares type, exact float value and both flags.
         */
        public boolean equals(Object poTo) {
            if (null == poTo)
                return false;
            DTPQuantity loTo = (DTPQuantity) poTo;
            return (miType == loTo.miType && mfWert == loTo.mfWert && mbGeerbt == loTo.mbGeerbt && mbSummiert == loTo.mbSummiert);
        }

        public int getType() {
            return miType;
        }

        /**
         * Returns null for an unknown type and a quantity otherwise. Skips liParseIndex tokens,
         * then reads value, inherit and sum; a missing property, too few tokens or an unparseable
         * number gives an empty quantity. Example: FREE4 "12;0;1;3;1;0" with ZUKAUF skips three
         * tokens and gives 3, inherited, not summed.
         */
        public static DTPQuantity parse(JPOGanttProcess poTask, int piType) {
            DTPQuantity loQuantity = null;

            String lstrPropName;
            int liParseIndex;
            switch (piType) {
                case AUFLAGE:
                    lstrPropName = "FREE5";
                    liParseIndex = 0;
                    break;
                case UEBERNAHME:
                    lstrPropName = "FREE5";
                    liParseIndex = 3;
                    break;
                case PROMOTION:
                    lstrPropName = "FREE4";
                    liParseIndex = 0;
                    break;
                case ZUKAUF:
                    lstrPropName = "FREE4";
                    liParseIndex = 3;
                    break;
                default:
                    return loQuantity;
            }
            try {
                String lstrText = poTask.getProperty(lstrPropName);
                if (null != lstrText) {
                    StringTokenizer loTok = new StringTokenizer(lstrText, SEPARATOR);
                    for (int i = 0; i < liParseIndex; i++) {
                        loTok.nextToken();
                    }

                    // NumberFormat.parse reads a leading number and ignores trailing characters,
                    // so "12abc" gives 12.
                    float lfWert = moNF.parse(loTok.nextToken()).floatValue();
                    // Any token other than "1" counts as false.
                    boolean lbGeerbt = loTok.nextToken().equals("1");
                    boolean lbSummiert = loTok.nextToken().equals("1");
                    loQuantity = new DTPQuantity(piType, lfWert, lbGeerbt, lbSummiert);
                } else {
                    loQuantity = new DTPQuantity(piType);
                }
            } catch (Exception ex) {
                loQuantity = new DTPQuantity(piType);
            }
            return loQuantity;
        }

        /**
         * Rewrites only this quantity's three tokens inside the existing property, keeping the
         * tokens before and after, and marks the task changed. When the property is missing
         * nothing is written. Example: FREE5 "500;0;1;20;1;0" with Uebernahme 35 becomes
         * "500;0;1;35;1;0;".
         */
        public void writeToTask(JPOGanttProcess poTask) {
            String lstrPropName;
            int liParseIndex;
            switch (miType) {
                case AUFLAGE:
                    lstrPropName = "FREE5";
                    liParseIndex = 0;
                    break;
                case UEBERNAHME:
                    lstrPropName = "FREE5";
                    liParseIndex = 3;
                    break;
                case PROMOTION:
                    lstrPropName = "FREE4";
                    liParseIndex = 0;
                    break;
                case ZUKAUF:
                    lstrPropName = "FREE4";
                    liParseIndex = 3;
                    break;
                default:
                    // An unknown type is logged and nothing is written.
                    LOG.error(JPOMessages.getString("l_Ung_ltiger_Mengentyp"));
                    return;
            }

            String lstrText = poTask.getProperty(lstrPropName);
            if (null != lstrText) {
                StringBuffer lstrNewValue = new StringBuffer();
                StringTokenizer loTok = new StringTokenizer(lstrText, SEPARATOR);
                for (int i = 0; i < liParseIndex; i++) {
                    lstrNewValue.append(loTok.nextToken());
                    lstrNewValue.append(SEPARATOR);
                }
                lstrNewValue.append(moNF.format(mfWert));
                lstrNewValue.append(SEPARATOR);
                lstrNewValue.append(mbGeerbt ? "1" : "0");
                lstrNewValue.append(SEPARATOR);
                lstrNewValue.append(mbSummiert ? "1" : "0");
                // Leaves a trailing separator; StringTokenizer ignores it on the next read, so the
                // token count stays six.
                lstrNewValue.append(SEPARATOR);
                // Discards the old three tokens of this group; hasMoreTokens guards strings that
                // end early.
                for (int i = 0; loTok.hasMoreTokens() && i < 3; i++) {
                    loTok.nextToken();
                }
                // Any tokens after the six expected ones are carried over unchanged.
                while (loTok.hasMoreTokens()) {
                    lstrNewValue.append(loTok.nextToken());
                    lstrNewValue.append(SEPARATOR);
                }
                poTask.setProperty(lstrPropName, lstrNewValue.toString());
                poTask.setChanged(true);
            }
        }

        /**
         * Same three-token form as a stored group, followed by a separator.
         */
        public String toString() {
            StringBuffer loBuf = new StringBuffer();
            loBuf.append(moNF.format(mfWert));
            loBuf.append(SEPARATOR);
            loBuf.append(mbGeerbt ? "1" : "0");
            loBuf.append(SEPARATOR);
            loBuf.append(mbSummiert ? "1" : "0");
            loBuf.append(SEPARATOR);
            return loBuf.toString();
        }

    }

    /**
     * Temporary focus losses, such as the window losing focus, are ignored; only a permanent move
     * of focus recalculates the duration.
     */
    void moAuflage_focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            calcDuration();
        }
    }

    /**
     * Same as moAuflage_focusLost for the Promotion field.
     */
    void moPromotion_focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            calcDuration();
        }
    }

    /**
     * Same as moAuflage_focusLost for the Zukauf field.
     */
    void moZukauf_focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            calcDuration();
        }
    }

    /**
     * Same as moAuflage_focusLost for the Uebernahme field.
     */
    void moUebernahme_focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            calcDuration();
        }
    }

}
