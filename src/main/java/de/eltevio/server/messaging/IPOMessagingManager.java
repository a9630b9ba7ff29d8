package de.eltevio.server.messaging;

import de.eltevio.planout.common.util.POMessagingClient;

import java.io.Serializable;
import java.util.Properties;

import javax.jms.MessageConsumer;

/**
 * Shared messaging contract for the server. The topic constants are the destination names
 * publishers and consumers must agree on; renaming one splits senders from listeners without any
 * error.
 */
public interface IPOMessagingManager {
	/**
	 * POJmsLogAppender sends to this topic by its literal value, so any change here must be made
	 * there too.
	 */
	static final String TOPIC_SERVER_LOG="PlanoutServerLogs";
	static final String TOPIC_SERVER_LICENSE="PlanoutServerLicense";
	static final String TOPIC_SERVER_LOGOUT_CLIENT="PlanoutServerLogoutClient";
	static final String TOPIC_SERVER_OBJECT_MUTATION="PlanoutServerObjectMutation";
	static final String TOPIC_SERVER_LOCK="PlanoutServerLockTopic";
	static final String TOPIC_SERVER_MEMORY_STATUS="PlanoutServerMemory";
	/**
	 * Message Consumer erzeugen, der auf einem durch pstrDestination definierten
	 * JMS Destination lauscht (Topic)
	 * @param pstrDestination
	 * @return
	 */
	public MessageConsumer createConsumer(String pstrDestination) throws Exception;
	/**
	 * Versende eine Text Message mit Inhalt pstrMessage an alle JMS Clients, die an einem Topic pstrTopic haengen
	 * @param pstrTopic
	 * @param pstrMessage
	 */
	public void sendTextMessage(String pstrTopic, String pstrMessage) throws Exception;
	/**
	 * Versende eine Object Message mit Inhalt poMessage an alle JMS Clients, die an einem Topic pstrTopic haengen
	 * @param pstrTopic
	 * @param poMessage
	 * @throws Exception
	 */
	public void sendObjectMessage(String pstrTopic, Serializable poMessage) throws Exception;
	/**
	 * Retourniere die Messagingkontext Properties um Clientseitig einen JMS Client anbinden zu koennen
	 * @return
	 */
	public Properties getContextProperties();
	/**
	 * Retourniere den JMS Client
	 * @return
	 */
	public POMessagingClient getMessagingClient();
}
