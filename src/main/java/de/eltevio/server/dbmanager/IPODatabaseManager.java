package de.eltevio.server.dbmanager;

/**
 * Interface für eine Klasse, die den Datenbankadministrationsaufgaben nachgeht.
 */
public interface IPODatabaseManager
{

	/**
	 * Diese Methode ermittelt die Daten der aktuellen Datenbankverbindung
	 * 
	 * @return Eine Instanz der Datenbank-Daten oder {@code null}
	 */
	public PODBDataWrapper getDBData();

	/**
	 * Diese Methode speichert die Daten der Datenbank, bzw. wechselt die verwendete Datenbank. Dazu
	 * muss vorher bereits eine Datenbankverbindung bestehen.
	 * 
	 * @param poData die aktuell einzustellenden Daten
	 * @throws Exception im Fehlerfall
	 */
	public void setDBData(PODBDataWrapper poData) throws Exception;

	/**
	 * Diese Methode ermittelt, ob aktuell eine Verbindung zu einer Datenbank besteht.
	 * 
	 * @return {@code true} Wenn eine Verbindung besteht, andernfalls {@code false}
	 */
	public boolean isDatabaseConnected();

	/**
	 * Diese Methode führt ein unverzögertes Backup der Datenbankdaten durch, und speichert es dann
	 * im Verzeichnis, das in den Einstellungen hinterlegt wurde. Der aktuelle Zeitstempel wird als
	 * Name des Verzeichnisses verwendet. Wenn eine automatische Löschfunktion eingestellt wurde,
	 * wird der verwendete Ordner nach Einbindung des derzeitigen Backups gescannt, und
	 * entsprechend ältere Sicherungen werden nach deren Erstellungszeitpunkt gelöscht.
	 * 
	 * @throws Exception im Fehlerfall
	 */
	public void performDatabaseBackup() throws Exception;

	/**
	 * Diese Methode ermittelt die aktuelle Einstellung für die Datenbanksicherung.
	 * 
	 * @return Eine Instanz von PODatabaseBackupInfo, welche die Einstellungswerte enthält, oder
	 *         {@code null}
	 * @see de.eltevio.server.dbmanager.PODatabaseBackupInfo
	 */
	public PODatabaseBackupInfo getDatabaseBackupInfo();

	/**
	 * Diese Methode speichert die aktuelle Einstellung für die Datenbanksicherung. Die
	 * übergebenen Daten (Wertebereiche u.ä.) müssen dazu allerdings plausibilisiert sein.
	 * 
	 * @param poInfo Eine Instanz von PODatabaseBackupInfo, welche die Einstellungswerte enthält
	 * @throws Exception im Fehlerfall
	 */
	public void setDatabaseBackupInfo(PODatabaseBackupInfo poInfo) throws Exception;
}
