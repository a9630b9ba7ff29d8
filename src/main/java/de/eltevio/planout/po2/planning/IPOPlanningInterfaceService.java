package de.eltevio.planout.po2.planning;

import javax.jws.WebService;

/**
 * Name and namespace form the published web service contract. POPlanningInterfaceService repeats
 * both, so they must change together.
 */
@WebService(name = "PO2PlanningViewControl", targetNamespace = "www.planout.de")
public interface IPOPlanningInterfaceService {

	/**
	 * Öffnet den Planungsplant mit der angegebenen ID
	 * 
	 * @param pstrID
	 *            Die ExternalID des Projekts, das geöffnet werden soll
	 */
	public void showProject(String pstrID);

	/**
	 * Öffnet den Planungsplan mit der angegebenen ID in der angegebenen Ansicht
	 * 
	 * @param pstrID
	 *            Die ExternalID des Projekts, das geöffnet werden soll
	 * @param pstrViewID
	 *            Die ExternalID der Ansicht, in der der Plan geöffnet werden
	 *            soll
	 */
	public void showProjectInView(String pstrID, String pstrViewID);
}
