/*
 * Reads queued notification mails and stores new or updated ones.
 */
package de.eltevio.server.mail;

import java.util.List;

public interface IPOMailmanagerDAO {

	List<PONotificationMessage> getAllActiveNotifications();

	void writeNotificationMessage(PONotificationMessage poNoti);

}
