/*
 * Shows a legend dialog with one row per capacity change type, plus a fixed company-holiday row.
 * Each row has a colour swatch, a name and a day count. Each time it is shown,
 * refreshDayTypeCountLabels recounts days for every count label. It takes the work calendar
 * panel's selected days, or its visible days when none are selected, and checks them against the
 * leaf resources under the node selected in the visible tree. dayCountLabels keeps the count
 * labels in row order, and setVisible refreshes them before packing and positioning the dialog.
 */
package de.eltevio.planout.ressourceManager.gui.dialog;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.dataObject.POCapacityChangeType;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class PO2RMColorLegend extends OCEscapeDialog {

    /**
     * Count label that knows what it counts: the change-type constructor sets type, the String
     * constructor sets sType, and the other stays null, which decides which matching branches in
     * refreshDayTypeCountLabels can apply.
     */
    class TypeLabel extends JLabel {

        POCapacityChangeType type;
        String sType;

        public String getSType() {
            return sType;
        }

        /**
         * Gets the value of type.
         *
         * @return the value of type
         */
        public POCapacityChangeType getType() {
            return type;
        }

        TypeLabel(POCapacityChangeType pType) {
            super();
            type = pType;
        }

        TypeLabel(String pType) {
            super();
            sType = pType;
        }
    }

    private static final long serialVersionUID = 2841986330949291817L;

    /**
     * Holds every count label built in init, one per change type and then the company-holiday
     * label, so that refreshDayTypeCountLabels can update them all.
     */
    private Vector<TypeLabel> dayCountLabels = new Vector<PO2RMColorLegend.TypeLabel>();

    public PO2RMColorLegend(JFrame poParent) {
        super(poParent, JPOMessages.getString("PO2RMColorLegend.titleColorLegend"), false);
        setAlwaysOnTop(true);
        init();
    }

    private void init() {
        setResizable(false);

        JPanel loBasePanel = new JPanel(new GridBagLayout());

        /*
         * build list or color lables
         */
        List<POCapacityChangeType> lvList = POCapacityChangeType.getChangeTypes();
        Iterator<POCapacityChangeType> loIterator = lvList.iterator();
        // Row index shared by all rows; it is incremented before each use, so the first row is 1
        // and the company-holiday row comes after all change types.
        int lnCntr = 0;

        while (loIterator.hasNext()) {
            POCapacityChangeType loType = loIterator.next();
            String lstrName = loType.getName();
            Color loColor = loType.getColor();

            JLabel loLabel = new JLabel(lstrName);
            lnCntr++;
            // Grid columns are swatch in 1, name in 2 and count in 5; the name column gets no
            // horizontal weight.
            loBasePanel.add(loLabel, new GridBagConstraints(2, lnCntr, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            JPanel loColPan = new JPanel();
            loColPan.setBackground(loColor);
            loColPan.setPreferredSize(new Dimension(35, 10));
            loBasePanel.add(loColPan, new GridBagConstraints(1, lnCntr, 1, 1, 1.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

            // also add count label for changes
            TypeLabel dayCountLable = new TypeLabel(loType);
            dayCountLabels.add(dayCountLable);
            loBasePanel.add(dayCountLable, new GridBagConstraints(5, lnCntr, 1, 1, 1.0, 0.0, // int gridx, int gridy,
                                                                                              // int gridwidth, int
                                                                                              // gridheight, double
                                                                                              // weightx, double weighty
                            GridBagConstraints.WEST, // int anchor,
                            GridBagConstraints.HORIZONTAL, // int fill,
                            new Insets(0, 0, 0, 5), // Insets insets,
                            0, 0)); // int ipadx, int ipady
        } // while (loIterator.hasNext())

        // add line Betriebsurlaub
        JLabel loLabel = new JLabel(JPOMessages.getString("l_com_Tagestyp_betriebsurlaub"));
        // Extra row for company holiday; it is not part of the change-type list and uses its own
        // fixed swatch colour.
        lnCntr++;
        loBasePanel.add(loLabel, new GridBagConstraints(2, lnCntr, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        JPanel loColPan = new JPanel();
        loColPan.setBackground(new Color(50, 190, 255)); // blue
        loColPan.setPreferredSize(new Dimension(35, 10));
        loBasePanel.add(loColPan, new GridBagConstraints(1, lnCntr, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

        // also add count label for changes
        TypeLabel loTypeLab = new TypeLabel(JPOMessages.getString("l_com_Tagestyp_betriebsurlaub"));
        dayCountLabels.add(loTypeLab);
        loBasePanel.add(loTypeLab, new GridBagConstraints(5, lnCntr, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

        setContentPane(loBasePanel);
    } // private void init()

    /**
     * Recomputes the day type counts of visible/selected days in combination with selected tree root
     */
    public void refreshDayTypeCountLabels() {
        // calculate number of days of each change type
        PORessourceManagerFrame parentFrame = PORessourceManagerFrame.getInstance();
        POWorkcalendarPanel wcPanel = parentFrame.getCurrentWorkcalendarPanel();
        PO2WorkCalendar2 wc = wcPanel.getWorkCalendar();
        List<POWorkCalendarDay> dayList = new ArrayList<POWorkCalendarDay>();
        // With no work calendar the day list stays empty and every count ends at zero, which shows
        // as blank text.
        if (null != wc) {
            // enumerate visible/selected days
            if ((wcPanel.getSelectedDays() != null) && (wcPanel.getSelectedDays().size() > 0)) {
                dayList.addAll(wcPanel.getSelectedDays());
            } else {
                List<POWorkCalendarDay> visDays = wcPanel.getVisibleDays();
                if (null != visDays)
                    dayList.addAll(visDays);
            }
        }

        // need to start resource count with selected tree root....
        for (TypeLabel typeLabel : dayCountLabels) {
            // The lambda below can only use effectively final locals, so the counter is a mutable
            // holder rather than an int.
            AtomicInteger totalDayTypeCount = new AtomicInteger(0); // utility field only for lambda access
            JTree loTargetTree = parentFrame.getCurrentVisibleTree();
            TreePath loPath = loTargetTree.getSelectionPath();
            // Without a tree selection, or when the selected node is not a PO2Resource, the count
            // stays zero.
            if (null != loPath) {
                Object loLastComp = loPath.getLastPathComponent();
                if (loLastComp instanceof PO2Resource) {
                    PO2Resource resource = (PO2Resource) loLastComp;

                    // walk the leaf resources below the selected node
                    resource.getLeafResources().forEach(oneRes -> {
                        // now calc days
                        for (POWorkCalendarDay day : dayList) {
                            // Converts the date's milliseconds to a whole day number by integer
                            // division, for example 172800000 ms gives day 2.
                            PO2CapacityDay capDay = oneRes.getCapacityObject(day.getDate()
                                            .getTime() / 86400000);
                            // Skips the day when the resource has no capacity entry for it, is out
                            // of employment, or the day lies before its entry date or after its
                            // separation date.
                            if ((capDay == null) || capDay.isOutOfEmployment()
                                            || ((oneRes.getDateOfEntry() != null) && (day.getDate().compareTo(
                                                            oneRes.getDateOfEntry()) < 0))
                                            || ((oneRes.getDateOfSeparation() != null) && (day.getDate().compareTo(
                                                            oneRes.getDateOfSeparation()) > 0)))
                                continue;

                            // check if a type was given and matches
                            if ((typeLabel.getType() != null) && (capDay.getCapacityChanges() != null)
                                            && (capDay.getCapacityChanges().getActiveChange() != null)
                                            && (capDay.getCapacityChanges().getActiveChange().getChangeType() != null)
                                            && capDay.getCapacityChanges().getActiveChange().getChangeType()
                                                            .equals(typeLabel.getType().getName())) {
                                totalDayTypeCount.incrementAndGet();
                            } else if ((capDay.getCapacityChanges() == null) && day.getWorkingDay()
                                            && (typeLabel.getType() != null)
                                            && typeLabel.getType().getName().equals(JPOMessages.getString("l_com_Tagestyp_arbeitstag"))) {
                                totalDayTypeCount.incrementAndGet();
                            } else if ((capDay.getCapacityChanges() == null) && !day.getWorkingDay()
                                            && (typeLabel.getType() != null)
                                            && typeLabel.getType().getName().equals(JPOMessages.getString("l_com_Tagestyp_Wochenende") + "/" + JPOMessages.getString("l_com_Tagestyp_feiertag"))) {
                                totalDayTypeCount.incrementAndGet();
                            } else if (typeLabel.getSType() != null && typeLabel.getSType().equals(JPOMessages.getString("l_com_Tagestyp_betriebsurlaub")) && day.getDayType() == POWorkCalendarDay.DAY_TYPE_COMPANY_HOLIDAY) {
                                totalDayTypeCount.incrementAndGet();
                            }
                        } // for (POWorkCalendarDay day : dayList)
                    });
                }
            }
            // set final number to label
            typeLabel.setText(String.valueOf((totalDayTypeCount.get() > 0) ? totalDayTypeCount : ""));
        }
    }

    @Override
    public void dialogClosing() {
        dispose();

    }

    @Override
    public void setVisible(boolean b) {

        // refresh before create/and/show
        refreshDayTypeCountLabels();

        // Counts are refreshed before pack so the layout is sized to the new label texts, and pack
        // must come before getWidth is read for placement.
        pack();

        // place near the top right corner of the parent
        setLocation(getParent().getX() + getParent().getWidth() - getWidth() - 30, getParent().getY() + 60);

        super.setVisible(b);
    }

} // public class PO2RMColorLegend extends OCEscapeDialog
