package de.eltevio.server.exchangemanager;

import java.util.List;

/**
 * Datenbankzugriff für die Exchange-Objekte
 * 
 */
public interface IPOExchangeManagerDAO {
	
	/**
	 * Liest alle Exchange-Objekte
	 * @return alle Exchange-Objekte als Liste
	 * @throws Exception bei Fehlern beim Lesen
	 */
	List<POExchangeObject> getAllExchangeObjects() throws Exception;
	
	/**
	 * Speichert ein Exchange-Objekt
	 * @param poObject zu speicherndes Objekt
	 * @return das gespeicherte Objekt
	 * @throws Exception bei Fehlern beim Speichern
	 */
	POExchangeObject saveObject(POExchangeObject poObject) throws Exception;
	
	/**
	 * Takes project ids, not exchange objects.
	 */
	void updateExchange(List<Number> poProjectIDs) throws Exception;
	
	void deleteExchange(List<Number> poProjectIDs) throws Exception;
	
	/**
	 * Mailbox addresses of licensed exchange clients; their order sets which mailboxes fall within
	 * the licence count.
	 */
	List<String> getExchangeClientEmails() throws Exception;

	

}
