package de.eltevio.server.lockmanager;

/**
 * The optimisitc locking stale object exception
 * 
 * 
 * 
 */
public class POSStaleObjectExcetption extends RuntimeException {

}
