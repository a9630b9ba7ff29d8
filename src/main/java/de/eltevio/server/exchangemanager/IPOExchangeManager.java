package de.eltevio.server.exchangemanager;

import java.util.List;

/**
 * Entry points that pass project id lists to the exchange user exits.
 */
public interface IPOExchangeManager {

	/**
	 * Benachrichtigt bzw. updated externe Kalender wie im Moment Outlook
	 */
	void updateExchange(List<Number> poProjectIDs) throws Exception;

	/**
	 * Benachrichtigt bzw. deleted externe Kalender wie im Moment Outlook
	 */
	void deleteExchange(List<Number> poProjectIDs) throws Exception;


}
