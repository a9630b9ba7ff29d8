package de.eltevio.server.projectmanager;

import de.eltevio.planout.common.dataObject.POProjectShortInfo;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.server.common.IPOBaseDAO;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Persistence access for projects, templates and their locking checks.
 */
public interface IPOProjectManagerDAO extends IPOBaseDAO {
	/**
	 * Läd alle Projekte aus der Datenbank
	 */
	Set<PO2Project2> loadAllProjects() throws Exception;
	/**
	 * Alle übergebenen Projekte speichern bzw. updaten
	 * 
	 * @return	Die gespeicherten Projekte
	 */
	Set<PO2Project2> saveAllProjects(Set<PO2Project2> poProjects) throws Exception;
	/**
	 * Second save variant.
	 */
	Set<PO2Project2> saveAllProjects2(Set<PO2Project2> poProjects) throws Exception;
	

	/**
	 * Gibt alle IDs der Projekte zurück, die in dem übergebenen Zeitraum
	 * "sichtbar" sind.
	 * (Projekte/Vorgänge/Meilensteine, die komplett vor dem Zeitraum liegen, oder
	 * komplett danach, werden nicht zurückgegeben)
	 */
	Set<Long> getProjectsInRange(long plFrom, long plUntil) throws Exception;
	
	/**
	 * Gibt die Projekte/Vorlagen mit den IDs der Elemente in poCol zurück
	 */
	Set<PO2Project2> getProjects(Collection<Number> poCol) throws Exception;

	/**
	 * Returns the older PO2Project type, not PO2Project2.
	 */
	Set<PO2Project> getAllProjectsByResourceID(long plResourceID) throws Exception;

	
	/**
	 * Gibt alle Vorlagen als POProjectShortInfos zurück
	 */
	Set<POProjectShortInfo> getAllProjectTemplates() throws Exception;

	/**
	 * IDs of all projects.
	 */
	Set<Long> getAllProjectIDs() throws Exception;
	
	/**
	 * IDs of all templates.
	 */
	Set<Long> getAllTemplateIDs() throws Exception;

	/**
	 * Maps each template name to its ID.
	 */
	Map<String, Long> getAllTemplateNameToIDMap() throws Exception;

	/**
	 * External IDs of all projects.
	 */
	Set<String> getAllProjectExternalIDs() throws Exception;

	
	/**
	 * Gibt die ID des Projekts mit der externen ID zurück
	 */
	public Long getProjectIDByExternalID(String externalid);
	
	/**
	 * Prüft die Objekte im übergebenen Set auf Optimistic Locking
	 * 
	 * @param poProjects
	 */
	public void checkOptimisticLocking(Set<PO2Project2> poProjects);
	/**
	 * Prüft das Projekt mit der übergebenen ID und dem übergebenen Sperrdatum auf Optimistic Locking
	 * 
	 * @param plProjectID
	 * @param loLockDate
	 */
	public void checkOptimisitcLockingForProject(long plProjectID, Date loLockDate);
	
}
