package de.eltevio.server.dbmanager;

/**
 * Diese Klasse bildet einen Wrapper zu den relevanten Daten für eine Datenbankverbindung, die
 * herausgelesen und bearbeitet werden können.
 */
public class PODBDataWrapper
{
	/**
	 * Gibt den Lizenztypen für die Datenbankverbindung an
	 */
	public String	mstrLicenseType;

	/**
	 * Gibt den Usernamen für die Verbindung an
	 */
	public String	mstrUsername;

	/**
	 * Gibt das Passwort für die Verbindung an
	 */
	public String	mstrPassword;

	/**
	 * Gibt den Namen der Datenbank an
	 */
	public String	mstrDBName;

	/**
	 * Gibt den Port der Verbindung an
	 */
	public String	mstrPort;

	/**
	 * Gibt den Hostnamen/die IP der Verbindung an
	 */
	public String	mstrHost;

	/**
	 * Gibt das verwendete DBMS an
	 */
	public String	mstrDBMS;

	/**
	 * Gibt die Instanz für MSSQLServer Verbindungen an
	 */
	public String	mstrInstance;

	/**
	 * Gibt das Schema für DB2 Verbindungen an
	 */
	public String	mstrSchema;
}
