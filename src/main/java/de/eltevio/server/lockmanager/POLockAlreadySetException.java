package de.eltevio.server.lockmanager;

import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * The already set exception thrown by the POLockmanager
 * 
 * 
 * 
 */
public class POLockAlreadySetException extends POExpectedException {

	/**
	 * The ID of the object which should be locked
	 */
	private long mlObjectID;

	/**
	 * The type of the object which should be locked
	 */
	private short msObjectType;
	
	/**
	 * The user which has already locked the objet
	 */
	private String user;

	/**
	 * The constructor gets the objects ID, the type and the user holding the lock
	 * 
	 * @param plObjectID
	 *            The ID of the locked Objekt (long)
	 * @param psType
	 *            The Type of the locked Objekt (short) Use OBJECT_TYPE_..
	 * @param user
	 *            The user which has already locked the object
	 */
	public POLockAlreadySetException(long plObjectID, short psType, String user) {
		// Error code 5005; the message is built from localized fragments around the ID and the
		// type, while the user is kept only in the field.
		super(5005L, JPOMessages.getString("POLockAlreadySetException.Lock_fuer_obj_mit_ID") + plObjectID + JPOMessages.getString("POLockAlreadySetException.und_Objekttyp") + psType + JPOMessages.getString("POLockAlreadySetException.bereits_durch_anwender_ersetzt"));
		mlObjectID = plObjectID;
		msObjectType = psType;
		this.user = user;
	}

	/**
	 * The getter for the Object ID
	 * 
	 * @return Returns the ID of the locked Object
	 */
	public long getObjectID() {
		return mlObjectID;
	}

	/**
	 * The getter for the Object Type
	 * 
	 * @return Returns the Type of the locked Object Use OBJECT_TYPE_..
	 */
	public short getObjectType() {
		return msObjectType;
	}
	
	/**
	 * The user of the lock that already exists, so callers can tell who is blocking.
	 */
	public String getUser() {
		return user;
	}
}
