/*
 * Contract with one operation that builds notification messages and may throw any exception.
 */
package de.eltevio.server.notifier;

public interface IPONotifierService {
	public void createNotificationMessages() throws Exception;
}
