package de.eltevio.planout.common.util.clientbuffer;

import de.eltevio.server.lockmanager.POLockmanagerMutationmessage;

/**
 * All objects that use the buffer and locks exclusively on pd objects use this listener to
 * subscribe to the server objects being used.
 * 
 * 
 */
public interface POClientBufferListener {

	/**
	 * Called when the client buffer received a mutation message from the server.
	 * 
	 * @param poMessage
	 *            The mutation message received
	 */
	void onDataBufferChange(final POLockmanagerMutationmessage poMessage);

}
