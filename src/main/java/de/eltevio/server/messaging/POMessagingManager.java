package de.eltevio.server.messaging;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POMessagingClient;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.jms.MessageConsumer;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.Category;
import org.springframework.stereotype.Service;

/**
 * Starte eine (lokale) JMS Infrastruktur / Messaging
 */
@Service
public class POMessagingManager implements IPOMessagingManager {
	/**
	 * All messaging state is static, so every instance Spring creates shares one broker and one
	 * client.
	 */
	private static Category LOG = OCLogCategory.getInstance(POMessagingManager.class);

	private static Context moCtx = null;
	private static BrokerService moBrokerService = null;
	private static Properties moPropers=null;
	private static POMessagingClient moMessagingServer=null;
	
	//Versuche ActiveMQ BrokerService zu instantiieren und lade die JNDI Parameter aus dem jndi.Properties Files
	static {
		try {
			moPropers = new Properties();
			moPropers.load(POMessagingManager.class.getClassLoader().getResourceAsStream("jndi.properties"));
			//Initiale Konfiguration, um 'java.naming.provider.url' zu bekommen
			moPropers.put("java.naming.factory.initial",
					 "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
			moCtx = new InitialContext(moPropers);
			// The provider URL is read back from the created context and written into the
			// properties, so clients built from getContextProperties connect to the same broker.
			String lstrProviderUrl = moCtx.getEnvironment().get("java.naming.provider.url").toString();
			moPropers.put("java.naming.provider.url", lstrProviderUrl);
			if (null==moBrokerService) {
				moBrokerService = new BrokerService();
				// Non-persistent, so messages are held only in memory and lost when the broker
				// stops.
				moBrokerService.setPersistent(false);
				moBrokerService.addConnector(lstrProviderUrl);
				// A second connector on the host name lets remote clients reach the broker; a URL
				// without "localhost" gets none, as it would add the same address twice. A host name on a loopback address
				// is already served by the first one (binding it again would fail the broker).
				if (!InetAddress.getLocalHost().isLoopbackAddress() && lstrProviderUrl.contains("localhost")) {
					moBrokerService.addConnector(lstrProviderUrl.replace("localhost",InetAddress.getLocalHost().getHostName()));
				}
				moBrokerService.start();
			}
			// Created only after the broker has started, so the client connects to a running
			// broker.
			moMessagingServer = new POMessagingClient(moPropers);
		} catch (Exception ex) {
			LOG.error(ex,ex);
		}
	}

	/**
	 * Erzeuge den POMessagingManager Service durch Spring
	 */
	public POMessagingManager() {
		LOG.debug(JPOMessages.getString("POMessagingManager.msgingmgr_erzeugt"));
	}

  
	/**
	 * (non-Javadoc)
	 * @see de.eltevio.server.messaging.IPOMessagingManager#getContextProperties()
	 */

	@Override
	public Properties getContextProperties() {
		// Returns the shared Properties instance, so changes by a caller affect all later callers.
		return moPropers;
	}

	@Override
	public POMessagingClient getMessagingClient() {
		return moMessagingServer;
	}
	
	
	
	/**
	 * Initialisiere den POMessagingManager Service.
	 */
	@PostConstruct
	public void init() throws Exception {
		LOG.debug(JPOMessages.getString("POMessagingManager.msgingmgr_init"));
		LOG.debug(JPOMessages.getString("POMessagingManager.msgingmgr_init_abgeschl"));
	}

	/**
	 * Beende den POMessagingManager Service.
	 */
	@PreDestroy
	public synchronized void destroy() {
		LOG.debug(JPOMessages.getString("POMessagingManager.msgingmgr_zerstoert"));
		 try {
			 LOG.debug(JPOMessages.getString("POMessagingManager.msgingmgr_beendet"));
		} catch (Exception ex) {
			LOG.error(ex,ex);
		}
	}

	@Override
	public MessageConsumer createConsumer(String pstrDestination)
			throws Exception {
		// Returns null when static setup failed; callers must handle a null consumer.
		if (null!=moMessagingServer) {
			return moMessagingServer.createConsumer(pstrDestination);
		}
		return null;
	}

	@Override
	public void sendTextMessage(String pstrTopic, String pstrMessage)
			throws Exception {
		// With no client the message is dropped without an exception.
		if (null!=moMessagingServer) {
			moMessagingServer.sendTextMessage(pstrTopic, pstrMessage);
		}
	}

	@Override
	public void sendObjectMessage(String pstrTopic, Serializable poMessage)
			throws Exception {
		if (null!=moMessagingServer) {
			moMessagingServer.setObjectMessage(pstrTopic, poMessage);
		}
	}
}
