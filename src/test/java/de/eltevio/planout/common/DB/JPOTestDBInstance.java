package de.eltevio.planout.common.DB;

/** sets the database instance JPOGetDBInterface hands out, for tests without a database */
public class JPOTestDBInstance {
	/**
	 * This replaces the instance for every later caller in the same JVM until it is set again.
	 */
	public static void set(JPODataInterface poDB) {
		JPOGetDBInterface.moDBInstance = poDB;
	}
}
