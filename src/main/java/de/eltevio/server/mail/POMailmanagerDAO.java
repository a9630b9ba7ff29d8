/*
 * Reads and writes queued notification mails through the JPA entity manager inherited from
 * POAbstractServerDAO, each method in a transaction.
 */
package de.eltevio.server.mail;

import de.eltevio.server.POAbstractServerDAO;

import java.util.List;
import java.util.Vector;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POMailmanagerDAO extends POAbstractServerDAO implements IPOMailmanagerDAO {

	@Override
	@Transactional
	public List<PONotificationMessage> getAllActiveNotifications() {
		List<PONotificationMessage> loReturn = new Vector<PONotificationMessage>();
		// The entity name comes from the class name; rows with no delivery date are the ones still
		// waiting to be sent.
		List<?> loList = moEntityManager.createQuery(
				"from " + PONotificationMessage.class.getSimpleName() + " where deliveryDone is null")
				.getResultList();
		for (Object loObj : loList) {
			if (loObj instanceof PONotificationMessage) {
				loReturn.add((PONotificationMessage) loObj);
			}
		}
		return loReturn;
	}

	@Override
	@Transactional
	public void writeNotificationMessage(PONotificationMessage poNoti) {
		// merge is used both to store new messages and to save the delivery stamp on loaded ones.
		moEntityManager.merge(poNoti);
	}

}
