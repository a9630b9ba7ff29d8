/*
 * Empty interface with no methods, implemented by POEFSInterface.
 */
package de.eltevio.server.efs;

public interface IPOEFSInterface {

}
