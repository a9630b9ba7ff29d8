package de.eltevio.planout.common.util.clientbuffer;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POMessagingClient;
import de.eltevio.planout.poClient.POAppClientBase;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.server.lockmanager.POLockmanagerMutationmessage;

import java.util.List;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

import org.apache.log4j.Category;

/**
 * The PlanOut Client uses this class to buffer server objects - and get informed of changes to the
 * object data.
 * 
 * It subscribes to the server's object mutation topic and forwards mutation messages to the
 * registered buffer listeners. It must not be created on the server side.
 */

public class POClientBufferBase implements MessageListener {
	private static Category LOG = OCLogCategory.getInstance(POClientBufferBase.class);

	private List<POClientBufferListener> moListener = new Vector<POClientBufferListener>();

	public void addBufferListener(POClientBufferListener poListener) {
		// Listeners are never removed. A listener added twice is notified twice.
		moListener.add(poListener);
	}

	protected void publishListenerMessage(POLockmanagerMutationmessage poMessage) {
		// Listeners are called in registration order. An exception from one listener stops
		// delivery to the ones after it.
		for (POClientBufferListener loL : moListener) {
			loL.onDataBufferChange(poMessage);
		}
	}

	protected POClientBufferBase() {
		// The buffer may only exist in a client; creating it under the server interface fails
		// immediately.
		if (JPOInterface.getInstance() instanceof POSInterface) {
			throw new RuntimeException(JPOMessages.getString("POClientBufferBase.Client_Bufferbase") + JPOMessages.getString("POClientBufferBase.Client_Bufferbase2"));
		}
		try {
			// If subscribing fails, the error is only logged. The object still exists but never
			// receives mutation messages.
			POMessagingClient loClient = ((POAppClientBase) POAppClientBase.getInstance()).getMessagingClient();
			MessageConsumer loConsumer = loClient.createConsumer("PlanoutServerObjectMutation");
			loConsumer.setMessageListener(this);
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	@Override
	public void onMessage(Message poMessage) {
	}

}
