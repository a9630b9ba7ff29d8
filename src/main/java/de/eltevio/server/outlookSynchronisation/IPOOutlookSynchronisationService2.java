/*
 * Marker interface with no methods, implemented by the second Outlook synchronisation service.
 */
package de.eltevio.server.outlookSynchronisation;

public interface IPOOutlookSynchronisationService2
{

}
