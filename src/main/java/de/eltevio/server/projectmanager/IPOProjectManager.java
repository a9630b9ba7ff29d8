package de.eltevio.server.projectmanager;

import de.eltevio.planout.common.dataObject.POProjectShortInfo;
import de.eltevio.planout.po2.dataObject.PO2Project2;

import java.util.Collection;
import java.util.Set;

/**
 * Service facade for loading and saving projects together with their process structure.
 */
public interface IPOProjectManager {
	/**
	 * Abfrage nach allen Projekten.
	 * 
	 * @return Alle Projekte und die zugehörige Prozessstruktur in eizem Set.
	 */
	Set<PO2Project2> getAllProjects() throws Exception;

	/**
	 * Saves by copying selected fields from the given projects onto the stored versions, as the
	 * implementation shows.
	 */
	Set<PO2Project2> saveProjects(Set<PO2Project2> poProjects) throws Exception;

	/**
	 * Speichert die übergebenen Projekte in der Datenbank.
	 * 
	 * @return Die selbern Projekte mit neuen Lockvermerken
	 */
	Set<PO2Project2> saveProjects2(Set<PO2Project2> poProjects) throws Exception;

	/**
	 * Gibt alle IDs der Projekte zurück, die in dem übergebenen Zeitraum
	 * "sichtbar" sind.
	 * (Projekte/Vorgänge/Meilensteine, die komplett vor dem Zeitraum liegen, oder
	 * komplett danach, werden nicht zurückgegeben)
	 */
	Set<Long> getProjectsInRange(long plFrom, long plUntil) throws Exception;
	
	/**
	 * Gibt die Prokekt,- Vorgangs,- und Meilensteindaten 
	 * für die übergebenen IDs der Projekte und Vorlagen zurück.
	 * Fehlende Daten werden nicht zurückgegeben
	 * @param poCol		Collection mit den IDs der PO2Projekt2 Daten, die zurückgegeben werden sollen
	 */
	Set<PO2Project2> getProjects(Collection<Number> poCol) throws Exception;
	
	/**
	 * Returns short info objects only, not the full template structure.
	 */
	Set<POProjectShortInfo> getAllProjectTemplates() throws Exception;

	/**
	 * Returns null if no project is found or if loading fails.
	 */
	PO2Project2 getProject(long plProjectID) throws Exception;

	/**
	 * The implementation always returns null.
	 */
	PO2Project2 createProjectFromTemplate(long plTemplateID) throws Exception;
	
	/**
	 * Saves through saveProjects, so only the fields copied there are persisted.
	 */
	PO2Project2 saveProject(PO2Project2 loProj) throws Exception;
	
	/**
	 * Returns the project ID for an external ID.
	 */
	public Long getProjectIDByExternalID(String externalid);
	
}
