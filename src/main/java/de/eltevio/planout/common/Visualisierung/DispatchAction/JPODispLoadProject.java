package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogSelectProject;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogSelectProjectPattern;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtProjectSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.python.userexit.PlanningSelectProject;

import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Loads one project into a frame, either by the ID given at construction or by the ID the user
 * picks in a dialog.
 */
public class JPODispLoadProject extends JPODispatchAction {

	private static Category LOG = OCLogCategory.getInstance(JPODispLoadProject.class);

	/** The JPOGanttSheet the will be used by this action to execute. */
	protected JPODjtGanttSheet m_sheet;

	/** m_executeAction boolean thats enables/disables the action */
	protected boolean m_executeAction = true;

	/**
	 * mlProjectID : the id of the project to load. if set tasks opens this project
	 * without asking the user for project id - if this parameter is
	 * null the action will ask the user for the project id
	 */
	protected Long mlProjectID = null;

	/**
	 * Erzeugt eine neue JPODispLoadProject-Instanz.
	 */
	protected JPODispLoadProject() {
		super();
	}

	/**
	 * Creates an instance of this class.
	 * 
	 * @param frame reference to the frame that will be used by this action to
	 *              execute.
	 */
	public JPODispLoadProject(JPODjtFrame frame) {
		super();
		// A null frame turns the action into a no-op instead of failing later.
		if (null == frame) {
			m_executeAction = false;
			return;
		}
		m_pFrame = frame;
	} // konstruktor

	/**
	 * will load the project with the given project id into the given sheet frame
	 * 
	 * @param plProjectID : the project id of the project to be loaded, (without any
	 *                    adjustments, e.g. template IDs are no valid plProjectID
	 *                    in this case)
	 * @param frame       : the frame into which the project schould be loaded
	 */
	public JPODispLoadProject(JPODjtFrame frame, long plProjectID) {
		this(frame);
		this.mlProjectID = plProjectID;
	}

	protected void loadProject(long nProjectID, JPODjtFrame poFrame) throws Exception {
		// Repainting is turned off while the project is built and turned back on afterwards.
		// executeAction re-enables it on failure. Note that it is re-enabled on m_pFrame, not on
		// poFrame.
		poFrame.setRepaintable(false);
		// Fetches the project with process type 2 before visualizing it by its int ID.
		JPOInterface.getInstance().getProject(new PDProcessTypeID(nProjectID, PDProcessTypeID.PD_PROCESSTYPE_PROJECT));

		poFrame.visualizeProject((int) nProjectID);
		// Selects the last tab, which is taken to be the one just added for this project.
		poFrame.getGanttChart().getTabbedPane()
				.setSelectedIndex(poFrame.getGanttChart().getTabbedPane().getTabCount() - 1);
		DjtSheet sheet1 = poFrame.getGanttChart().getSheet();
		if (sheet1 instanceof JPODjtProjectSheet)
			((JPODjtProjectSheet) sheet1).setChanged(false);
		m_pFrame.setRepaintable(true);
	}

	/**
	 * Methode to perform the specific action.
	 */
	@Override
	public void executeAction() {

		try {
			// check if action should be executed
			if (!m_executeAction)
				return;

			// Any value below 1, including the 0 that selectProject returns on cancel, means no
			// project was chosen.
			long nProjectID = (null != mlProjectID ? mlProjectID.longValue() : selectProject(0));

			// if cancel was selected/pressed
			if (nProjectID < 1) {
				return;
			}
			loadProject(nProjectID, m_pFrame);

		} // try
		catch (Exception e) {
			m_pFrame.setRepaintable(true);
			JOCErrorHandler.showMessageDialog(null,
					JPOMessages.getString("e_Fehler_beim_Laden_des_projektes") + e.getMessage() + "\n"
							+ JOCErrorHandler.createStackTraceString(e));
		} // catch
	} // executeAction

	/**
	 * Returns 0 when the dialog yields anything other than a Long, for example on cancel.
	 */
	protected long selectProject(int pi_projectSelectType) {
		Object obj = selectProjectInternal(false,pi_projectSelectType);
		if (obj instanceof Long) {
			return ((Long) obj).longValue();
		}
		return 0l;
	}

	/**
	 * Always returns a Vector for a selection, wrapping a single Long. Returns null when nothing
	 * was chosen.
	 */
	protected Vector selectMultiProjects() {
		Object obj = selectProjectInternal(true,0);
		if (obj instanceof Vector) {
			return (Vector) obj;
		} else if (obj instanceof Long) {
			Vector vec = new Vector();
			vec.add(obj);
			return vec;
		}
		return null;
	}

	public static Object selectProject(boolean bMultiSelection, int piSelectType) {
		PlanningSelectProject loScript = new PlanningSelectProject();
		if (loScript.useScript(piSelectType != 1))
			return loScript.facotryDialog().showIt();
		JPODialogSelectProject diag;
		// Select type 1 opens the pattern dialog; any other value opens the plain project dialog.
		if (piSelectType ==1)
			diag = new PODialogSelectProjectPattern(JOptionPane.getRootFrame(), null, bMultiSelection);
		else
			diag = new JPODialogSelectProject(JOptionPane.getRootFrame(), null,
				bMultiSelection);
		// Tables are preloaded only when the ini setting "sets_loadtables" is exactly "1".
		Object obj = diag.showIt(JPOInterface.getInstance().readIniMap("sets_loadtables").equals("1"),piSelectType);
		return obj;
	}

	protected Object selectProjectInternal(boolean bMultiSelection, int pi_projectSelectType) {
		JPODialogSelectProject diag;
		diag = new JPODialogSelectProject(JOptionPane.getRootFrame(), null,
					bMultiSelection);
		return diag.showIt(JPOInterface.getInstance().readIniMap("sets_loadtables").equals("1"), pi_projectSelectType);
	}
}
