/*
 * Shows a one-row status bar for a Gantt chart: a message label, a progress bar and three icon
 * labels for the diagram panel's interaction mode, annotation display and vertical grid lines. The
 * inner layout manager gives the first child whatever width the right-aligned remaining children
 * leave, so the order of the add calls in the constructor decides which component stretches. After
 * setGanttChart, the icons are refreshed from the chart's diagram panel on each tab change of the
 * chart's tabbed pane and whenever update is called. setStatus and setProgress drive the message
 * and the bar independently of the chart.
 */
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtBorder;
import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;

import de.eltevio.planout.POResourceLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DjtGanttStatusLine extends JPanel {
    /**
     * <code>statusLabel</code>: 
     * The label containing the status message.
     */
    private JLabel statusLabel = new JLabel(DjtSystem.getString("OK"));
    /**
     * <code>progressBar</code>: 
     * The progress bar.
     */
    private JProgressBar progressBar;

    /**
     * <code>modeLabel</code>: 
     * The label displaying the current mode.
     */
    private JLabel modeLabel;

    /**
     * <code>gridLabel</code>: 
     * The label displaying the grid state.
     */
    private JLabel gridLabel;

    /**
     * <code>annotationlabel</code>: 
     * The annotationlabel displaying the annotation state.
     */
    private JLabel annotationLabel;

    /**
     * <code>DjtGanttChart gc</code>: 
     * The ganttchart associated with this status line.
     */
    private DjtGanttChart gc;

    /**
     * DjtGanttStatusLine: 
     * Constructor.
     */
    public DjtGanttStatusLine() {
        // The status label must be added first, because the layout gives child index 0 all
        // remaining width at the left.
        statusLabel.setBorder(new DjtBorder(false));
        statusLabel.setToolTipText(DjtSystem.getString("GANTT_CHART_STATUS_INFORMATION"));
        add(statusLabel);

        progressBar = new JProgressBar();
        progressBar.setBorder(new DjtBorder(false));
        progressBar.setToolTipText(DjtSystem.getString("GANTT_CHART_PROGRESS_BAR"));
        add(progressBar);
        setBorder(new DjtBorder());
        // The layout is installed after the first two children are added; it keeps no
        // per-component state, so the add order alone decides placement.
        setLayout(new Layout());

        modeLabel = new JLabel("M:");
        gridLabel = new JLabel("");
        annotationLabel = new JLabel("");
        modeLabel.setHorizontalTextPosition(JLabel.LEFT);

        modeLabel.setBorder(new DjtBorder(false));
        gridLabel.setBorder(new DjtBorder(false));
        annotationLabel.setBorder(new DjtBorder(false));

        modeLabel.setToolTipText(DjtSystem.getString("STATUS_LINE_MODE"));
        gridLabel.setToolTipText(DjtSystem.getString("STATUS_GRID"));
        annotationLabel.setToolTipText(DjtSystem.getString("STATUS_ANNOTATION"));

        // Added after the progress bar, these three end up rightmost, in this order from left to
        // right.
        add(modeLabel);
        add(gridLabel);
        add(annotationLabel);
    }

    /**
     * Places children from right to left at their preferred widths, with GAP pixels between them
     * and a GAP margin on every side, then gives child 0 the rest. Example with a 400-pixel-wide
     * bar and four right-hand children of preferred widths 150, 20, 20 and 20: x starts at 395,
     * the last child goes at 375 (x becomes 370), then 350 (x 345), then 325 (x 320), the 150-wide
     * one at 170 (x 165), and child 0 starts at 5 with width 160.
     */
    class Layout implements LayoutManager {
        private static final int GAP = 5;

        public void addLayoutComponent(String name, Component comp) {}

        public void removeLayoutComponent(Component comp) {}

        /**
         * Sums each visible child's preferred width plus one GAP and takes the tallest preferred
         * height, then adds GAP above and below; hidden children do not count.
         */
        public Dimension preferredLayoutSize(Container target) {
            int width = 0;
            int height = 0;
            Component[] comps = target.getComponents();
            if (comps != null) {
                int l = comps.length;
                for (int i = 0; i < l; i++) {
                    if (comps[i].isVisible()) {
                        width += comps[i].getPreferredSize().width + GAP;
                        height = Math.max(height, comps[i].getPreferredSize().height);
                    }
                }
            }
            return new Dimension(width, height + 2 * GAP);
        }

        /**
         * The minimum equals the preferred size, so the bar never reports a smaller size than it
         * asks for.
         */
        public Dimension minimumLayoutSize(Container target) {
            return preferredLayoutSize(target);
        }

        @java.lang.SuppressWarnings("unused")
		public void layoutContainer(Container target) {
            // Reads the children of the enclosing status line through the outer instance rather
            // than those of target; target supplies only the size.
            Component[] comps = getComponents();
            if (comps != null) {
                int x = target.getSize().width - GAP;
                int l = comps.length;
                int ph = target.getSize().height - 2 * GAP;

                // Stops at index 1, so child 0 is placed afterwards even when hidden; its width is
                // x - GAP, which drops to zero or below when the right-hand children use up the
                // width.
                for (int i = l - 1; i >= 1; i--) {
                    if (comps[i].isVisible()) {
                        int pw = comps[i].getPreferredSize().width;
                        comps[i].setBounds(x - pw, GAP, pw, ph);
                        x -= (pw + GAP);
                    }
                }
                comps[0].setBounds(GAP, GAP, x - GAP, ph);
            }
        }
    }

    public JLabel getGridLabel() {
        return gridLabel;
    }

    public JLabel getAnnotationLabel() {
        return annotationLabel;
    }

    public JLabel getModeLabel() {
        return modeLabel;
    }

    /**
     * Registers a listener on the chart's tabbed pane, if it has one, so switching tabs refreshes
     * the icons, then refreshes once right away. Each call adds a further listener, and gc must
     * not be null.
     */
    protected void setGanttChart(DjtGanttChart gc) {
        this.gc = gc;
        JTabbedPane pane = gc.getTabbedPane();
        if (pane != null) {
            pane.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    update();
                }
            });
        }
        update();
    }

    /**
     * update: 
     * Update of the statusline.
     */
    public void update() {
        // Without a chart or diagram panel all three icon labels fall back to icon 29, the same
        // icon used below when annotations or grid lines are off.
        if (gc != null && gc.getDiagramPanel() != null) {
            DjtDiagramPanel diagramPanel = gc.getDiagramPanel();
            switch (diagramPanel.getMode()) {
            case DjtDiagramPanel.ARROW:
                modeLabel.setIcon(DjtIconList.getIcon(0));
                break;
            case DjtDiagramPanel.RECTANGLE:
                modeLabel.setIcon(DjtIconList.getIcon(1));
                break;
            case DjtDiagramPanel.MOVE:
                // In move mode a default drag mode of 0 or 1 picks the horizontal or vertical drag
                // icon, and any other non-null value leaves the previous icon in place. A null
                // drag mode uses icon 2.
                Integer defaultEntityDragMode = diagramPanel.getDefaultEntityDragMode();
                if (defaultEntityDragMode != null) {
                    if (defaultEntityDragMode == 0) {
                        modeLabel.setIcon(POResourceLoader.ICON_DRAG_HORIZONTAL);
                    } else if (defaultEntityDragMode == 1) {
                        modeLabel.setIcon(POResourceLoader.ICON_DRAG_VERTICAL);
                    }
                } else {
                    modeLabel.setIcon(DjtIconList.getIcon(2));
                }
                break;
            case DjtDiagramPanel.RESIZE:
                modeLabel.setIcon(DjtIconList.getIcon(3));
                break;
    	    case DjtDiagramPanel.LINK:
                modeLabel.setIcon(DjtIconList.getIcon(4));
                break;
            case DjtDiagramPanel.DRAW:
				// Draw mode shows whatever small icon the panel's mode-changer action currently
				// carries.
				AbstractAction modeChanger = diagramPanel.getModeChanger();
	            modeLabel.setIcon((Icon) modeChanger.getValue(AbstractAction.SMALL_ICON));
            	break;
            }
            // The annotation and grid labels show icon 14 or icon 8 while the feature is on, and
            // icon 29 while it is off.
            if (diagramPanel.isShowingAnnotations()) {
    		    annotationLabel.setIcon(DjtIconList.getIcon(14));
            } else {
                annotationLabel.setIcon(DjtIconList.getIcon(29));
            }
            if (diagramPanel.isShowingVerticalLines()) {
		        gridLabel.setIcon(DjtIconList.getIcon(8));
            } else {
                gridLabel.setIcon(DjtIconList.getIcon(29));
            }
        } else {
            // we don't have any gantt chart or diagram panel
            modeLabel.setIcon(DjtIconList.getIcon(29));
            annotationLabel.setIcon(DjtIconList.getIcon(29));
            gridLabel.setIcon(DjtIconList.getIcon(29));
        }
    }

    public JLabel getStatusLabel() {
        return statusLabel;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * setProgress: 
     * Sets the progress to the given values.
     * 
     * @param int min
     * @param int max
     * @param int value
     */
    public void setProgress(int min, int max, int value) {
        // Applies min, max and value in that order. When value reaches max, the bar is reset to an
        // empty 0..0 range, so a finished run leaves no filled bar. For example, setProgress(0,
        // 10, 10) ends with minimum, maximum and value all 0, while setProgress(0, 10, 9) shows
        // nine tenths.
        progressBar.setMinimum(min);
        progressBar.setMaximum(max);
        progressBar.setValue(value);
        if (value == max) {
            progressBar.setMinimum(0);
            progressBar.setMaximum(0);
            progressBar.setValue(0);
        }
        progressBar.repaint();
    }

    /**
     * setStatus: 
     * Sets the given message to the statusline.
     * 
     * @param String msg
     */
    public void setStatus(String msg) {
        setStatus(msg, false);
    }

    /**
     * setStatus: 
     * Sets the given message as warning or error to the statusline.
     * 
     * @param String msg
     */
    public void setStatus(String msg, boolean warning) {
        // A leading space keeps the text off the label's border, and null clears the text.
        if (msg != null) {
            statusLabel.setText(" " + msg);
        } else {
            statusLabel.setText("");
        }
        // Warnings add icon 28 before the text; a normal message removes any icon left by an
        // earlier warning.
        if (warning) {
            statusLabel.setIcon(DjtIconList.getIcon(28));
        } else {
            statusLabel.setIcon(null);
        }
        statusLabel.repaint();
    }
}
