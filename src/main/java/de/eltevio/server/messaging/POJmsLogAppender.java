/*
 * Log4j appender that formats each logging event with a fixed pattern and publishes the text as a
 * JMS text message on the server log topic, through the messaging manager handed to its
 * constructor.
 */
package de.eltevio.server.messaging;

import de.eltevio.common.util.OCLogCategory;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Category;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class POJmsLogAppender extends AppenderSkeleton {
	private static Category LOG = OCLogCategory.getInstance(POJmsLogAppender.class);
	private IPOMessagingManager moManager=null;
	private static boolean isActive=true;
	/**
	 * Instantiiere den POJmsLogAppender
	 * @param poManager
	 */
	POJmsLogAppender(IPOMessagingManager poManager) {
		this.moManager=poManager;
	}
	
	/**
	 * (non-Javadoc)
	 * @see org.apache.log4j.Appender#getLayout()
	 */

	@Override
	public Layout getLayout() {
		return new PatternLayout("%d %p [%t] %c (%M) - %m%n");
	}

	/**
	 * (non-Javadoc)
	 * @see org.apache.log4j.Appender#close()
	 */

	@Override
	public void close() {
	}

	/**
	 * (non-Javadoc)
	 * @see org.apache.log4j.Appender#requiresLayout()
	 */
	
	@Override
	public boolean requiresLayout() {
		return false;
	}

	/**
	 * (non-Javadoc)
	 * @see org.apache.log4j.AppenderSkeleton#append(org.apache.log4j.spi.LoggingEvent)
	 */

	@Override
	protected void append(LoggingEvent poEvent) {
		//Verhindere zyklische Logs im Fehlerfall (ActiveMQ)
		synchronized (this.getClass()) {		
			// The static flag is checked under the class lock and drops any event logged while a
			// send is running, such as the error logged below. The lock is reentrant, so an event
			// from the same thread gets in here and is then skipped.
			if (isActive) {
				isActive=false; 
				try {
					String lstrMessage = this.getLayout().format(poEvent);
					this.moManager.sendTextMessage("PlanoutServerLogs", lstrMessage);
				} catch (Exception ex) {
					LOG.error(ex,ex);
				} finally {
					isActive=true;	
				}
			}
		}
	}	
}
