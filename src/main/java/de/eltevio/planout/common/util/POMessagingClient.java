package de.eltevio.planout.common.util;

import java.io.Serializable;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnection;

/**
 * Kapselt Funktionalität für einen Messaging-Client. Gelesen wird aus einer oder mehreren Destinations, geschrieben
 * wird in Topics.
 */
public class POMessagingClient {

	private ConnectionFactory moConnectionFactory = null;

	private Connection moConnection = null;

	private Context moCtx;

	/**
	 * Erzeuge Messaging-Client
	 * @param poProperties die Eigenschaften zum Aufbau des JNDI-Contextes
	 * @throws Exception
	 */
	public POMessagingClient(Properties poProperties) throws Exception {
		// Create Context and locate ConnectionFactory:
		moCtx = new InitialContext(poProperties);
		// The JNDI environment must provide a connection factory under the name
		// "JmsConnectionFactory".
		moConnectionFactory = (ConnectionFactory) moCtx.lookup("JmsConnectionFactory");
	
		moConnection = moConnectionFactory.createConnection();
		moConnection.start();
	}

	/**
	 * Erzeugt einen Consumer für die angegebene Destination.
	 * 
	 * @param pstrDestination der JNDI-Name der Destination
	 * @return der MessageConsumer
	 * @throws Exception
	 */
	public MessageConsumer createConsumer(String pstrDestination) throws Exception {
		// The session is not closed here, because the returned consumer depends on it; it stays
		// open until the consumer's owner releases it.
		Session loSes = moConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		Destination loDesti = (Destination) moCtx.lookup(pstrDestination);
		return loSes.createConsumer(loDesti);
	}

	/**
	 * Sendet eine Textnachricht an ein Topic.
	 */
	public void sendTextMessage(String pstrTopic, String pstrMessage) throws Exception {

		// If the connection is missing or closed, the message is silently dropped.
		if (checkConnection()) {

			Session loSes = moConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Topic loTopic = (Topic) moCtx.lookup(pstrTopic);
			MessageProducer loProd = loSes.createProducer(loTopic);
			// Non-persistent delivery: messages may be lost if the broker restarts.
			loProd.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

			TextMessage loMes = loSes.createTextMessage();
			// Leading and trailing whitespace is removed; a null message throws an exception.
			loMes.setText(pstrMessage.trim());
			loProd.send(loMes);

			loProd.close();
			loSes.close();
		}
	}

	/**
	 * Setzt eine Objektnachricht in ein Topic.
	 */
	public void setObjectMessage(String pstrTopic, Serializable poMessage) throws Exception {
		
		if(checkConnection()) {

			Session loSes = moConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Topic loTopic = (Topic) moCtx.lookup(pstrTopic);
			MessageProducer loProd = loSes.createProducer(loTopic);
			loProd.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
	
			ObjectMessage loMes = loSes.createObjectMessage();
			loMes.setObject(poMessage);
			loProd.send(loMes);
		
			loProd.close();
			loSes.close();
		}
	}

	private boolean checkConnection() {
		if(null == moConnection) {
			return false;
		}
		
		// Only ActiveMQ connections can report whether they are closed; for any other type the
		// connection is assumed usable.
		if(moConnection instanceof ActiveMQConnection) {
			return !((ActiveMQConnection) moConnection).isClosed();
		}
		
		return true;
	}
	
}
