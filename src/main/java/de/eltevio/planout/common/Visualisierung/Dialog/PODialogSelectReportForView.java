/*
 * Builds a modal dialog where the user picks one report and runs it against the projects of the
 * active planning sheet. Only reports the report manager marks as executable on a view are
 * offered. init loads the report list once and lays out the label, combo box and button panel. OK
 * fetches the chosen report's parameter widgets, asks for values in a ParametersDialog, and adds
 * the task IDs of every project on the active Gantt sheet under the report key. A dispatcher
 * queued on JPOInterface then builds the report; its success listener opens a JasperViewer, its
 * fail listener shows an error, and both reset the busy cursor set before queueing.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.gui.OCAbstractAction;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.reporter.POReportFactory;
import de.eltevio.planout.common.reporter.POReportParameterInfo;
import de.eltevio.planout.common.reporter.POReportShortInfo;
import de.eltevio.planout.poServer.report.jasper.gui.widgets.PORepTasksWidget;
import de.eltevio.server.reportmanager.IPOReportManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.log4j.Category;

public class PODialogSelectReportForView extends PODialog {

    private static Category LOG = OCLogCategory.getInstance(PODialogSelectReportForView.class);
    /**
     * Holds POReportShortInfo entries; the OK handler reads the chosen report from it.
     */
    private JComboBox moBox;
	
	/**
	 * The layout and report list are built once here, so reports added to the manager later appear
	 * only in a newly created dialog.
	 */
	public PODialogSelectReportForView() {
		super(null, JPOInterface.getInstance().getActiveFrame(),
				"Report auswählen", true);
		init();
	}
    
    private void init() {
        Vector<POReportShortInfo> loReps = new Vector<POReportShortInfo>();

        // A failure while fetching is only logged; the dialog still opens with whatever reports
        // were collected before the error.
        try {
            IPOReportManager loRepDel = JPOInterface.getInstance().getBeanAccess().getReportManager();
            for (POReportShortInfo loInfo : loRepDel.listReports()) {
                // Only reports flagged as executable on a view are offered; for example, if three
                // reports are listed and one is flagged, the box shows one entry.
                if (loInfo.getAllowExecuteOnView()) {
                    loReps.add(loInfo);
                }
            }
        } catch (Exception ex) {
            PODialogSelectReportForView.LOG.error(ex, ex);
        }

        this.getContentPane().setLayout(new GridBagLayout());

        JLabel loText = new JLabel("<html>Bitte wählen Sie den Report aus,der auf die aktuelle "
                + "<br>Planungsansicht angewendet werden soll<html>", null, SwingConstants.CENTER);
        // The gridy values 0, 50 and 100 only fix the vertical order of label, combo box and
        // button panel; the gaps between them have no effect.
        this.getContentPane().add(loText, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 10, 10), 0, 0));

        this.moBox = new JComboBox(loReps);
        // Shows the report name in each cell instead of the info object's own string form.
        this.moBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                JLabel loLab = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                loLab.setText(((POReportShortInfo) value).getReportName());
                return loLab;
            }

        });
        this.getContentPane().add(this.moBox, new GridBagConstraints(0, 50, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 20, 5, 20), 0, 0));

        getContentPane().add(getButtonPanel(),
                new GridBagConstraints(0, 100, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    }
	
	
	private JPanel getButtonPanel() {
		JPanel loPan = new JPanel();
		loPan.setLayout(new GridBagLayout());
		
		JButton loOK = new JButton("OK");
		loOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			
                try {
                    IPOReportManager loRepDel = JPOInterface.getInstance().getBeanAccess().getReportManager();
                    // The choice is read at click time, and its parameters are looked up on the
                    // report manager by identifier.
                    POReportShortInfo loSelectedRep = (POReportShortInfo) PODialogSelectReportForView.this.moBox.getSelectedItem();
                    POReportParameterInfo loSelInfo = loRepDel.getReportParameterInfo(loSelectedRep.getIdentifier());
                    ParametersDialog  loDialog = new ParametersDialog(PODialogSelectReportForView.this, loSelInfo.getWidgets());
                    // The mbOK check below depends on this call returning only after the parameter
                    // dialog has been closed.
                    loDialog.setVisible(true);
                    if (loDialog.mbOK) {
                        final HashMap<String,Object> loParms = loDialog.getParameters();
                        // Adds one ID string built from all projects of the active frame's Gantt
                        // sheet, under the key the parameter dialog reports; the cast assumes that
                        // sheet is a JPODjtGanttSheet.
                        loParms.put(loDialog.getReportKey(), PORepTasksWidget.createTaskIDString(((JPODjtGanttSheet)JPOInterface.getInstance().getActiveFrame().getGanttChart().getSheet()).getAllProjects()));
                    
                        final POReportFactory.LocalCreateReportDisp loDisp = new POReportFactory.LocalCreateReportDisp(loSelectedRep.getIdentifier(), loParms, loRepDel);
                        
                        // Both the success and the fail listener reset the busy cursor set here,
                        // so either outcome of the dispatcher restores it.
                        OCAbstractAction.setBusyCursor(JPOInterface.getInstance().getActiveFrame());
                        
                        // Listeners are registered before the dispatcher is queued, so they are in
                        // place before it can finish.
                        loDisp.addSuccessListener(new OCSuccessListener() {
                            public void success(EventObject obj) {
                                OCAbstractAction.resetBusyCursor(JPOInterface.getInstance().getActiveFrame());
                                JasperPrint loPrint = loDisp.getPrint();
                                JasperViewer loViewer = new JasperViewer(loPrint, false);
                                loViewer.setTitle("Planout Report-Viewer");
                                loViewer.setIconImage(POResourceLoader.APPICON_PLANNING.getImage());
                                loViewer.setVisible(true);
                            }
                        });
                    
                        loDisp.addFailListener(new OCFailListener() {
                            public void fail(OCFailEvent obj) {
                                OCAbstractAction.resetBusyCursor(JPOInterface.getInstance().getActiveFrame());
                                String lstrTemp = JPOMessages.getString("PODialogSelectReportForView.unableToCreateReportMessage");
                                LOG.error(lstrTemp);
                                JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
                            }
                        });
                        
                        // Hides this dialog before queueing; because of the override below,
                        // setVisible(false) also packs and re-centres it.
                        setVisible(false);
                        JPOInterface.getInstance().addTodoAction(loDisp, true);
                    }
                } catch (Exception ex) {
                    PODialogSelectReportForView.LOG.error(ex, ex);
                }
                
            }
		});

		
		JButton loCanc = new JButton("Abbrechen");
		loCanc.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel closes through dialogClosing, which disposes the dialog without running
				// any report.
				dialogClosing();
			}
		});
		
		loPan.add(loOK, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		loPan.add(loCanc, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		
		return loPan;
	}
	
	@Override
	public void dialogClosing() {
		dispose();
	}

	/**
	 * Packs and centres on the parent on every call, so the size follows the current content each
	 * time it is shown.
	 */
	@Override
	public void setVisible(boolean b) {
		pack();
		moveCenterOnParent();
		super.setVisible(b);
	}
}
