/*
 * Client-side mirror of the server's current locks, kept in a map by object type and object ID.
 * startListening subscribes to a lock topic, whose messages update the cache and repaint every
 * open frame's gantt table and sheet, and schedules a full rebuild of the cache from the lock
 * manager every five seconds. Queries such as isLockedByThisClient read only this cache, so they
 * can lag behind the server until the next message or refresh. lockProject instead asks the lock
 * manager directly and reports failures in a dialog.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.POClientServerUtil;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POMessagingClient;
import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.planout.poClient.POAppClientBase;
import de.eltevio.server.lockmanager.IPOLockmanager;
import de.eltevio.server.lockmanager.POLockAlreadySetException;
import de.eltevio.server.lockmanager.POLockmanagerLockmessageObject;
import de.eltevio.server.lockmanager.POSStaleObjectExcetption;
import de.eltevio.server.messaging.IPOMessagingManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

import org.apache.activemq.ActiveMQMessageConsumer;
import org.apache.log4j.Category;
import org.springframework.stereotype.Component;

@Component
public class POLockManagerClient {
    private static Category LOG = OCLogCategory.getInstance(POLockManagerClient.class);

    /**
     * Set by startListening; stays null if the consumer could not be created.
     */
    private ActiveMQMessageConsumer consumer;

    /**
     * Outer key is the object type, inner key the object ID; each value is the last lock-set
     * message for that object. Every access happens inside a method synchronized on this instance.
     */
    private Map<Short, Map<Long, POLockmanagerLockmessageObject>> cache = new HashMap<>();

    /**
     * A single thread, so scheduled refreshCache runs never overlap.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private POMessagingClient getMessagingManager() {
        return POClientServerUtil.doAsServerOrClient(server -> server.getApplicationContext().getBean(IPOMessagingManager.class).getMessagingClient(), POAppClientBase::getMessagingClient);

    }

    /**
     * Must be called before the cache fills; until then every lock query returns false or empty.
     * Calling it again creates another consumer and another refresh schedule.
     */
    public void startListening() {
        try {
            consumer = (ActiveMQMessageConsumer) getMessagingManager().createConsumer("PlanoutServerLockTopic");
            consumer.setMessageListener(this::onLockMessage);
            // The first refresh runs after five seconds, then every five seconds; until then the
            // cache holds only messages received from the topic.
            scheduler.scheduleAtFixedRate(this::refreshCache, 5, 5, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Any failure, including the consumer cast, is only logged; if it happens before
            // scheduling, no periodic refresh is set up.
            LOG.error(e, e);
        }
    }

    /**
     * Clears and rebuilds under one lock, so queries never see a half-filled cache and topic
     * messages wait until the rebuild ends.
     */
    private synchronized void refreshCache() {
        LOG.debug("refresh cache");
        try {
            Set<POLockmanagerLockmessageObject> allCurrentLocks = JPOInterface.getInstance().getBeanAccess().getLockManager().getAllCurrentLocks();
            // Clearing only after the fetch succeeds keeps the old cache when getAllCurrentLocks
            // throws.
            cache.clear();
            allCurrentLocks.forEach(this::processLockMessage);
        } catch (Exception e) {
            LOG.error(e, e);
        }
    }


    synchronized void onLockMessage(Message message) {
        try {
            // A message that is not an ObjectMessage holding a POLockmanagerLockmessageObject
            // raises a ClassCastException, which the JMSException handler does not catch.
            POLockmanagerLockmessageObject lockMessage = (POLockmanagerLockmessageObject) ((ObjectMessage) message).getObject();
            LOG.debug("lock message erhalten " + lockMessage);
            processLockMessage(lockMessage);
            // Every frame's gantt table and sheet is repainted after each message, so their
            // painting can pick up the new cache state.
            JPOInterface.getInstance().getFrameList().forEach(frame -> {
                frame.getGanttChart().getSheet().getTable().repaint();
                frame.getGanttChart().getSheet().repaint();
            });
        } catch (JMSException e) {
            LOG.error(e, e);
        }
    }

    private void processLockMessage(POLockmanagerLockmessageObject lockMessage) {
        // Creates the type's inner map on first use, even for a message that ends up changing
        // nothing.
        if (!cache.containsKey(lockMessage.getObjectType())) {
            cache.put(lockMessage.getObjectType(), new HashMap<>());
        }
        Map<Long, POLockmanagerLockmessageObject> typeCache = cache.get(lockMessage.getObjectType());
        // message type 2: lock removed, 1: lock set
        if (lockMessage.getMessageType() == 2) {
            // Removing an unknown ID does nothing; message types other than 1 or 2 leave the cache
            // unchanged.
            typeCache.remove(Long.valueOf(lockMessage.getObjectID()));
        } else if (lockMessage.getMessageType() == 1) {
            // A newer set message for the same object replaces the older one.
            typeCache.put(lockMessage.getObjectID(), lockMessage);
        }
    }

    public synchronized boolean getLockMessageAndTest(short objectType, long objectId, Predicate<POLockmanagerLockmessageObject> test) {
        Optional<POLockmanagerLockmessageObject> message = getLockMessage(objectType, objectId);
        // False when no lock is cached, without calling the test.
        return message.isPresent() && test.test(message.get());
    }

    public synchronized Optional<POLockmanagerLockmessageObject> getLockMessage(short objectType, long objectId) {
        // Empty when either the type or the object ID has no cached lock.
        if (cache.containsKey(objectType)) {
            return Optional.ofNullable(cache.get(objectType).get(objectId));
        } else {
            return Optional.empty();
        }
    }

    public synchronized boolean isLockedByThisClient(short objectType, long objectId) {
        // A cached lock from client 7 checked on client 7 gives true here and false in
        // isLockedByOtherClient; with nothing cached, both give false.
        return getLockMessageAndTest(objectType, objectId, message -> message.getClientID() == JPOInterface.getInstance().getClientID() );
    }

    public synchronized boolean isLockedByOtherClient(short objectType, long objectId) {
        return getLockMessageAndTest(objectType, objectId, message -> message.getClientID() != JPOInterface.getInstance().getClientID() );
    }

    /**
     * Checks if a project is locked and locks a project.
     */
    public boolean lockProject(JPOGanttProject project) {
        // A null project returns false without contacting the lock manager.
        if (null != project) {
            JPOInterface jpo = JPOInterface.getInstance();
            IPOLockmanager lockManager = jpo.getBeanAccess().getLockManager();

            // Stays true unless one of the two lock exceptions is caught; any other exception
            // propagates to the caller.
            boolean lbLockSuccess = true;

            try {
                // Requests the lock with object type 10 and the project's UPDATEDON value; the
                // lock manager signals failure by the two exceptions below.
                lockManager.setLock(jpo.getClientID(), (short) 10, project.getID(), (Date) project.getPropertyObject("UPDATEDON"));
            } catch (POLockAlreadySetException e) {
                // The lockproject.error text is formatted with the user taken from the exception.
                JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), String.format(JPOMessages.getString("lockproject.error"), e.getUser()), JOCErrorHandler.WARNING_MESSAGE);
                lbLockSuccess = false;
            } catch (POSStaleObjectExcetption ex) {
                JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), String.format(JPOMessages.getString("lockproject.stale")), JOCErrorHandler.WARNING_MESSAGE);
                lbLockSuccess = false;
            }

            // The local cache is not updated here; it changes only when the topic message or the
            // next refresh arrives.
            return lbLockSuccess;
        }
        return false;
    }
}
