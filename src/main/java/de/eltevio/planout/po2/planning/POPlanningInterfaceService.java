package de.eltevio.planout.po2.planning;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadMP;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadProjectIntoMP;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispProjectView;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispOpenProject;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Arrays;
import java.util.Vector;

import javax.jws.WebService;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Implementiert die Schnittstelle zur Steuerung des Planungsmoduls von außerhalb
 * des Clients.
 *
 */
@WebService(name = "PO2PlanningViewControl", targetNamespace = "www.planout.de", endpointInterface = "de.eltevio.planout.po2.planning.IPOPlanningInterfaceService")
public class POPlanningInterfaceService implements IPOPlanningInterfaceService {

	private static Category LOG = OCLogCategory.getInstance(POPlanningInterfaceService.class);

	public POPlanningInterfaceService() {
	}

	/**
	 * Öffnet den Planungsplant mit der angegebenen ID
	 * 
	 * @param pstrID
	 *            Die ExternalID des Projekts, das geöffnet werden soll
	 */
	@Override
	public void showProject(String pstrID) {
		try {

			// -1 means that no project has this external ID.
			long liID = getProjectID(pstrID);

			if (liID != -1) {
				JPODjtFrame loTarget = null;

				// An empty active frame is reused; otherwise a new project view frame is opened
				// and the project goes there.
				if (0 == JPOInterface.getInstance().getActiveFrame().getGanttChart().getSheet().getDiagramCount()) {
					loTarget = JPOInterface.getInstance().getActiveFrame();
				} else {
					JPODispProjectView loDisp = new JPODispProjectView(JPOInterface.getInstance().getActiveFrame());
					loDisp.executeAction();
					loTarget = loDisp.getNewFrame();
				}

				PODispOpenProject loDisp2 = new PODispOpenProject(loTarget, liID);
				loDisp2.executeAction();
			} else {
				showNoProjectMessage(pstrID);
			}
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 * Zeigt einen DialogBox an, um dem Nutzer mit zu teilen, daß keine Planung
	 * mit der externen ID gefunden wurde
	 * 
	 * @param extenerID
	 *            Die externe ID der Planung, nach der gesucht wurde
	 */
	private void showNoProjectMessage(String extenerID) {
		// The message text takes the external ID as its single format argument.
		JOptionPane.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
				String.format(JPOMessages.getString("POPlanningInterfaceService.0"), extenerID));

	}

	/**
	 * Gibt die ID des Projektes zurück, das mit der externen ID pstrID
	 * verknüpft ist.
	 * 
	 * @param pstrID
	 *            ExternalID des gesuchten Projektes
	 * @return -1, falls die ID nicht existiert oder ein <i>long</i> , mit der
	 *         Projekt-ID
	 * @throws Exception
	 *             Fehler beim Datenbankzugriff
	 */
	private long getProjectID(String pstrID) throws Exception {
		return JPOGetDBInterface.getDBInstance().getProjectForExternalID(pstrID);

	}

	/**
	 * Öffnet den Planungsplant mit der angegebenen ExternalID in der
	 * angegebenen Ansicht pstrViewID
	 * 
	 * @param externalID
	 *            Die ExternalID des Projekts, das geöffnet werden soll
	 * @param pstrViewID
	 *            Die ID der Ansicht, die der Plan geöffnet werden soll
	 */
	@Override
	public void showProjectInView(String externalID, String pstrViewID) {
		try {

			long liID = JPOGetDBInterface.getDBInstance().getProjectForExternalID(externalID);

			// Only positive IDs count as found here, whereas showProject rejects only -1.
			if (liID > 0) {
				// Ansicht ist bereits als Reiter offen:
				for (Object loObj : JPOInterface.getInstance().getFrameList()) {
					if (loObj instanceof JPODjtFrame) {
						JPODjtFrame loFrm = (JPODjtFrame) loObj;

						JPODjtSheet loSheet = (JPODjtSheet) loFrm.getGanttChart().getSheet();

						if (loSheet.getViewShortInfo().mIdentifier.equals(pstrViewID)) {
							// Plan wird in diesem Reiter geöffnet
							new JPODispLoadProjectIntoMP(loSheet, new Vector<Long>(Arrays.asList(new Long[] { liID })))
									.executeAction();
							return;
						}
					}
				}

				// Ansicht ist noch nicht als Reiter offen,
				// suche POViewShortInfo in der Ansichtsliste
				Vector<?> loVec = JPOGetDBInterface.getDBInstance().readMultiProjectList();

				POViewShortInfo loTargetView = null;

				// A view matches only by identifier and the current user's ID; if several match,
				// the last one wins.
				for (Object loObj : loVec) {
					if (loObj instanceof POViewShortInfo) {
						POViewShortInfo loInf = (POViewShortInfo) loObj;

						if (loInf.mIdentifier.equals(pstrViewID)
								&& loInf.mUser_id == JPOInterface.getInstance().getActUserID()) { //UNSAUBER
							loTargetView = loInf;
						}
					}
				}

				// If no matching view exists, nothing is opened and no message is shown.
				if (null != loTargetView) {
					JPODjtFrame loTarget = null;

					if (0 == JPOInterface.getInstance().getActiveFrame().getGanttChart().getSheet().getDiagramCount()) {
						loTarget = JPOInterface.getInstance().getActiveFrame();
					} else {
						JPODispProjectView loDisp = new JPODispProjectView(JPOInterface.getInstance().getActiveFrame());
						loDisp.executeAction();
						loTarget = loDisp.getNewFrame();
					}

					// The view must be loaded into the frame before the project is added to its
					// sheet.
					new JPODispLoadMP(loTarget, loTargetView).executeAction();

					new JPODispLoadProjectIntoMP((JPODjtSheet) loTarget.getGanttChart().getSheet(),
							new Vector<Long>(Arrays.asList(new Long[] { liID }))).executeAction();
				}
			} else {
				showNoProjectMessage(externalID);
			}

		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

}
