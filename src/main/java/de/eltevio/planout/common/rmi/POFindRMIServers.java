package de.eltevio.planout.common.rmi;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.language.JPOMessages;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Class to find servers
 * 
 */
public class POFindRMIServers {
	/**
	 * log4j Category, the older logger API.
	 */
	private static Category LOG = OCLogCategory
			.getInstance( POFindRMIServers.class );

	protected Class moServerInterface;

	public POFindRMIServers( Class poServerInterface ) {
		super();
		moServerInterface = poServerInterface;
	}

	/**
	 * Provides a list of servers by parsing the ';' separated host list and
	 * querying the RMI registry of each host. Returns a PORMIURL for every
	 * server implementing the server interface.
	 */
	public Collection getServerList( String lstrHostList, String lstrPort ) {

		Vector loServerList = new Vector();
		String lstrHost = "";
		String lstrError = "";

		Collection loHost = parseHostList( lstrHostList );

		Iterator loIter = loHost.iterator();
		while ( loIter.hasNext() ) {
			try {

				//scan host for rmi services
				String lstrHostl = (String) loIter.next();

				lstrHost = "rmi://" + lstrHostl;
				if ( ( ( null != lstrPort ) ) && ( lstrPort.length() > 0 ) ) {
					lstrHost += ":" + lstrPort;
				}

				// A RemoteException here skips only this host; the loop goes on with the next one.
				String[] lstrServerliste = Naming.list( lstrHost );

				for ( int k = 0; k < lstrServerliste.length; k++ ) {
					try {
						String name = lstrServerliste[ k ].substring( lstrServerliste[ k ]
								.lastIndexOf( "/" ) + 1,
								lstrServerliste[ k ].length() );

						// Try to check the Server and suppress Server that are
						// not a POServer
						try {
							// Suppress all servers named by a simple integer
							// like 1, 2, 3 etc.
							Integer.parseInt( name );
						} catch ( Exception e ) {
							// not a numbered server, basic server check
							Remote loServer = Naming
									.lookup( lstrServerliste[ k ] );

							// Exactly when the name does not parse as an integer, the object is
							// looked up and kept if it matches the interface; numeric names are
							// skipped without a lookup.
							if ( moServerInterface.isAssignableFrom( loServer
									.getClass() ) ) {
								//that is really the correct server, use it
								loServerList.add( new PORMIURL(
										lstrServerliste[ k ], lstrHostl ) );
							}
						}

					} catch ( Exception e ) {
						// Any failure on a single binding is only logged, so the rest of this
						// host's bindings are still checked.
						LOG.info( Printf
								.format(
										JPOMessages
												.getString( "p_com_findRMIsrv_SRVkeinPOsrv1" ) //$NON-NLS-1$
												+ JPOMessages
														.getString( JPOMessages
																.getString( "p_com_findRMIsrv_SRVkeinPOsrv2" ) ), lstrServerliste[ k ] ) );
					}
				}
			} catch ( RemoteException poEx ) {
				lstrError = JPOMessages.getString( "str_Verbindung_zum_RMI" )
						+ "\n" + JPOMessages.getString( "l_Host" ) + ":"
						+ lstrHost;
				LOG.warn( lstrError );

			} catch ( MalformedURLException poEx ) {
				lstrError = JPOMessages.getString( "str_Die_URL_ist" ) + "\n"
						+ JPOMessages.getString( "l_URL" ) + ": " + lstrHost;
				LOG.warn( lstrError );
				LOG.debug( null, poEx );

			}

		}

		// Empty when no host could be reached or no binding matched; never null.
		return loServerList;
	}

	/**
	 * Parse the host list into single entries
	 * 
	 * @param pstrHosts
	 *            the string contaning the hostnames separated by ;
	 * @return Collection of the single hostnames
	 */
	private Collection parseHostList( String pstrHosts ) {
		// TreeSet drops duplicate hosts and sorts them, so registries are queried in alphabetical
		// order.
		Collection loHosts = new TreeSet();
		StringTokenizer loTokenizer = null;

		// Throws NullPointerException for a null list; an empty string yields no hosts.
		loTokenizer = new StringTokenizer( pstrHosts, ";" );

		while ( loTokenizer.hasMoreTokens() ) {
			loHosts.add( loTokenizer.nextToken() );
		}

		return loHosts;
	}
}
