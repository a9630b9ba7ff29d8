package de.eltevio.planout.common.reporter;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.gui.OCAbstractAction;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.planning.PO2PlanningApplication;
import de.eltevio.planout.poServer.report.jasper.gui.POWidgetsDialog;
import de.eltevio.planout.poServer.report.jasper.gui.widgets.PORepTasksWidget;
import de.eltevio.planout.poServer.report.jasper.parse.POReportWidgetObject;
import de.eltevio.server.reportmanager.IPOReportManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.log4j.Category;

public class POReportFactory implements ActionListener {
	private static Category LOG = OCLogCategory.getInstance(POReportFactory.class);

	private IPOReportManager moReportDel = null;
	private String mstrReportIdentifier = null;
	private POReporterClientDialog poRepSelDialog = null;
	private JFrame moParent = null;

	private DjtDiagram moDiag = null;

	private boolean mbCalledByContext = false;

	public POReportFactory(JFrame poParent, String pstrPreSelStartPoint, DjtDiagram poDiag, boolean pbCalledByContext) {
		moDiag = poDiag;
		try {
			mbCalledByContext = pbCalledByContext;
			poRepSelDialog = new POReporterClientDialog(poParent, pstrPreSelStartPoint, mbCalledByContext);
			moParent = poParent;
			moReportDel = JPOInterface.getInstance().getBeanAccess().getReportManager();
		} catch (Exception e) {
			JOCErrorHandler.displayException(e);
		}

		// If construction failed the error was already shown, the dialog never opens, and this
		// factory stays inert.
		if (null != poRepSelDialog) {
			poRepSelDialog.moOkButton.addActionListener(this);
			poRepSelDialog.setVisible(true);
		}
	}

	/**
	 * Shows the parameter dialog for a report and collects the entered parameters.
	 * 
	 * @param poParamInfo
	 * @param poRelativeToDialog
	 * @param poParent
	 * @return the report properties, or null if the dialog was not confirmed
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public POReportProperties showParameterDialog(POReportParameterInfo poParamInfo, JDialog poRelativeToDialog, JFrame poParent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		// If it has widgets (parameters) ask them if one of it
		// have been initialized, inclusive the header panel
		POWidgetsDialog loWidgetsDialog = null;

		if (null != poParamInfo) {
			// automatically get first project id and set as defaultValue of the task widgets
			if (null != moDiag) {
				// If the diagram has no value at index 0 or it is not a Long, 0 is used, so task
				// widgets get the default value "0".
				Long llProjectID = new Long(0);
				try {
					llProjectID = (Long) moDiag.getValueAt(0);
				} catch (Exception e) {
					// nothing, field not set
				}
				if (null != poParamInfo.getWidgets() && poParamInfo.getWidgets().size() > 0) {
					for (POReportWidgetObject loWidget : poParamInfo.getWidgets()) {
						// Only PORepTasksWidget widgets get the project id as their default value.
						// The widget objects in poParamInfo are changed in place before the dialog
						// reads them.
						if (loWidget.moClass.equals(PORepTasksWidget.class)) {
							loWidget.moParameterMap.put("defaultValue", String.valueOf(llProjectID));
						}
					}
				}
			}

			loWidgetsDialog = new POWidgetsDialog(poParent, poParamInfo);
			loWidgetsDialog.setLocationRelativeTo(poRelativeToDialog);
			loWidgetsDialog.setVisible(true);

			if (loWidgetsDialog.isOK()) {
				// All parameters are initialized. So create Maps of
				// Parameter for server cals and maps of widgets for rebuilding of gui
				// The order is important for the rebuilding so go through
				// the list given by the jrxml-file
				POReportParameterInfo loRebuildInfo = new POReportParameterInfo();
				loRebuildInfo.setHeader(poParamInfo.getHeader());
				loRebuildInfo.setWidgets(loWidgetsDialog.getReportWidgetObjectsForReInit());

				POReportProperties loReturn = new POReportProperties();
				
				Map<String, Object> loPropers = new HashMap<String, Object>();
				loWidgetsDialog.getReportProperties(loPropers);

				loReturn.setReportParameter(loPropers);
				loReturn.setRebuildInfo(loRebuildInfo);

				return loReturn;
			}
			// Cancelling the dialog returns null; callers treat that as "do not create a report".
			return null;
		}
		// Missing parameter info from the server is reported as a NullPointerException that names
		// the report identifier.
		throw new NullPointerException(JPOMessages.getString("POReportFactory.Report_erzeugen") + mstrReportIdentifier + JPOMessages.getString("POReportFactory.Report_erzeugen2"));
	}

	/**
	 * Get the ok button action
	 */
	@Override
	public void actionPerformed(ActionEvent poEvt) {
		// Report stored in field mstrReportIdentifier
		if (poRepSelDialog.getIsValidReportChoosen()) {
			mstrReportIdentifier = poRepSelDialog.getSelectedReportIdentifier();
			if (null != mstrReportIdentifier && mstrReportIdentifier.length() > 0) {
				// Nothing happens unless this radio button state is true, and the selection dialog
				// then stays open.
				if (poRepSelDialog.getLocalRadioButtonState()) {
					// Report needs to be created on server
					// Get the names of the parameters in report and call server

					POReportParameterInfo loParamInfo = null;
					// All params are set now
					Map<String, Object> loParams = null;

					POReportProperties loResult = null;

					try {
						loParamInfo = moReportDel.getReportParameterInfo(mstrReportIdentifier);
						// If it has widgets (parameters) ask them if one of it
						// have been initialized, inclusive the header panel
						loResult = showParameterDialog(loParamInfo, poRepSelDialog, moParent);
						if (null != loResult) {
							loParams = loResult.getReportParameter();
						}
					} catch (Exception e) {
						JOCErrorHandler.displayException(e);
					}

					// Create report
					// All parameters are initialized. So call server
					// and transfer data.
					if (null != loParams) {
						// The originator is the user's long name when it is set and not empty;
						// otherwise the login name is used.
						loParams.put("reportOriginator", (PO2PlanningApplication.getInstance().getActUser().getLongName() != null
								&& PO2PlanningApplication.getInstance().getActUser().getLongName().length() > 0 ? PO2PlanningApplication.getInstance().getActUser().getLongName()
								: PO2PlanningApplication.getInstance().getActUserName()));

						final LocalCreateReportDisp loDisp = new LocalCreateReportDisp(mstrReportIdentifier, loParams, moReportDel);
						loDisp.addSuccessListener(new OCSuccessListener() {

							@Override
							public void success(EventObject obj) {
								// reset cursor to default over dialog
								OCAbstractAction.resetBusyCursor(poRepSelDialog);

								JasperPrint loPrint = loDisp.getPrint();

								JasperViewer loViewer = new JasperViewer(loPrint, false);
								loViewer.setTitle(JPOMessages.getString("POReportFactory.3"));
								loViewer.setIconImage(POResourceLoader.APPICON_PLANNING.getImage());
								// Dispose dialog to select report
								poRepSelDialog.dispose();
								poRepSelDialog = null;
								loViewer.setVisible(true);
							}
						});
						loDisp.addFailListener(new OCFailListener() {

							@Override
							public void fail(OCFailEvent obj) {
								// reset cursor to default over dialog
								OCAbstractAction.resetBusyCursor(poRepSelDialog);

								// Dispose dialog to select report
								poRepSelDialog.dispose();
								poRepSelDialog = null;
							}
						});

						// The busy cursor is set after the action is queued, and the success and
						// fail listeners reset it.
						JPOInterface.getInstance().addTodoAction(loDisp, true);
						// wait over dialog
						OCAbstractAction.setBusyCursor(poRepSelDialog);
					}

				}
			} else {
				// try to inform the user
				LOG.warn(JPOMessages.getString("POReportFactory.Reportnamen") + JPOMessages.getString("POReportFactory.Reportnamen2"));
				// A valid selection with an empty identifier only logs a warning and closes the
				// dialog.
				poRepSelDialog.dispose();
				poRepSelDialog = null;
			}

		}
	}

	/**
	 * Dispatch action that creates the report on the server.
	 */
	public static class LocalCreateReportDisp extends OCDispatchActionBase {

		private String mstrIdentifier;
		private Map<String, Object> moProper;
		private JasperPrint moPrint = null;
		private IPOReportManager moRepDel;

		public LocalCreateReportDisp(String pstrReportIdentifier, Map<String, Object> poProper, IPOReportManager poRepDel) {
			mstrIdentifier = pstrReportIdentifier;
			moProper = poProper;
			moRepDel = poRepDel;
		}

		@Override
		public void executeAction() {
			try {
				// A null print counts as failure: the user sees a message, and getPrint stays
				// null.
				moPrint = moRepDel.createReport(mstrIdentifier, moProper);
				if (null != moPrint) {
					fireSuccess();
				} else {
					String lstrTemp = JPOMessages.getString("POReportFactory.Der_Report") + mstrIdentifier + JPOMessages.getString("POReportFactory.konnte_im") + JPOMessages.getString("POReportFactory.Server_nicht_erstellt_werden");
					LOG.error(lstrTemp);
					JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
					fireFailure(null);
				}
			} catch (Exception e) {
				LOG.error(e, e);
				JOCErrorHandler.displayException(e);
				fireFailure(null);
			}
		}

		public JasperPrint getPrint() {
			return moPrint;
		}
	}
}
