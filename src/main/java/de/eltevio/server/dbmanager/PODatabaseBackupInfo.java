package de.eltevio.server.dbmanager;

/**
 * Diese Klasse enthält alle Einstellungen, die für die Sicherung der Datenbank oder den Austausch
 * mit dem User relevant sind. Ist backup_active = {@code false}, werden keine Backups
 * durchgeführt. backup_at_time enthält den Zeitpunkt, an dem täglich alle Daten gespeichert
 * werden sollen (Millisekunden ab 00:00). Es werden keine Backups gelöscht, wenn
 * delete_active = {@code false} ist. Die Elemente werden so gespeichert, daß sie durch einfaches
 * Auslesen direkt verfügbar sind.
 */
public class PODatabaseBackupInfo
{
	/**
	 * Gibt an, ob eine Sicherung derzeit aktiviert ist
	 */
	private boolean	mbBackupActive					= false;

	/**
	 * Gibt den Zeitpunkt an, zu dem eine Sicherung erfolgen soll (ms ab 00:00)
	 */
	private int		miBackupAtTime					= 0;

	/**
	 * Gibt an, ob alte Sicherungen automatisch gelöscht werden sollen
	 */
	private boolean	mbDeleteActive					= false;

	/**
	 * Gibt an, daß alle Elemente gelöscht werden sollen, die älter sind als n Backups
	 */
	private int		miDeleteFilesOlderThan			= Integer.MAX_VALUE;

	/**
	 * Gibt den Pfad an, in welchem die Daten abgespeichert werden sollen
	 */
	private String	mstrDirectory					= null;

	/**
	 * Setzt, ob eine Datensicherung durchgeführt werden soll
	 * 
	 * @param pbActive Wenn eine Sicherung aktiv sein soll
	 */
	public void setBackupActive(boolean pbActive)
	{
		// When this is false, no daily backup is scheduled, but an explicit backup call still
		// runs.
		mbBackupActive = pbActive;
	}

	/**
	 * Gibt an, um wieviel Uhr die Sicherung gestartet werden soll.
	 * 
	 * @param piTime in Millisekunden ab 00:00
	 */
	public void setBackupAtTime(int piTime)
	{
		// The value is not checked. It should lie between 0 and 86399999; for example, 02:30 is
		// 9000000.
		miBackupAtTime = piTime;
	}

	/**
	 * Gibt an, ob alte Sicherungen gelöscht werden sollen
	 * 
	 * @param pbActive Wenn gelöscht werden soll
	 */
	public void setDeleteActive(boolean pbActive)
	{
		mbDeleteActive = pbActive;
	}

	/**
	 * Gibt an, die Anzahl der Backups, die älter sind als diese, gelöscht werden sollen
	 * 
	 * @param piOlderThan Anzahl der Backups
	 */
	public void setDeleteFilesOlderThan(int piOlderThan)
	{
		// This is the number of newest backups to keep, not an age. Any value, including 0 or a
		// negative one, is stored unchanged.
		miDeleteFilesOlderThan = piOlderThan;
	}

	/**
	 * Gibt die Standardmäßige Wurzelstruktur an, unter der alle Backups gespeichert werden
	 */
	public void setDirectory(String pstrDirectory)
	{
		// A relative path is later resolved against the class loader root. The path itself is
		// stored unchanged, and null stays null.
		mstrDirectory = pstrDirectory;
	}

	/**
	 * Liefert, ob eine Datensicherung durchgeführt werden soll
	 * 
	 * @return {@code true}, wenn eine Sicherung aktiv sein soll, andernfalls {@code false}
	 */
	public boolean getBackupActive()
	{
		return mbBackupActive;
	}

	/**
	 * Liefert, wann die Sicherung gestartet werden soll.
	 * 
	 * @return Millisekunden ab 00:00
	 */
	public int getBackupAtTime()
	{
		return miBackupAtTime;
	}

	/**
	 * Ermittelt, ob alte Backups gelöscht werden sollen
	 * 
	 * @return {@code true}, wenn gelöscht werden soll
	 */
	public boolean getDeleteActive()
	{
		return mbDeleteActive;
	}

	/**
	 * Gibt die Anzahl der Backups an, die behalten werden sollen. Diese sind die neuesten.
	 * 
	 * @return Anzahl der Backups
	 */
	public int getDeleteFilesOlderThan()
	{
		// Until it is set, this returns Integer.MAX_VALUE, meaning no backup is ever counted as
		// surplus.
		return miDeleteFilesOlderThan;
	}

	/**
	 * Liefert den Pfad, unter welchem die Sicherungen vorgenommen werden sollen
	 * 
	 * @return Pfadangabe als Hauptverzeichnis
	 */
	public String getDirectory()
	{
		return mstrDirectory;
	}

}
