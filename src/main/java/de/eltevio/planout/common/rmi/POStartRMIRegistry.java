/*
 * Makes sure an RMI registry answers on a given port. startRMIRegistry probes the port, and only
 * when the probe throws RemoteException does it try, in turn, an in-process registry, a
 * jre/bin/rmiregistry process and an rmiregistry from the PATH. It shows an error dialog only
 * after all three fail. A registry created in this JVM is kept in a static field so destroy() can
 * unexport it later.
 */
package de.eltevio.planout.common.rmi;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dataObject.OCEnumOS;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.language.JPOMessages;

import java.io.IOException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Klasse zum starten der RMI-Registry.
 * 
 */
public class POStartRMIRegistry {

	private static Category LOG = OCLogCategory
			.getInstance( POStartRMIRegistry.class );

	private static Registry loReg;

	public static boolean isRMIRegistryStartet( int piPort ) {
		try {
			LocateRegistry.getRegistry( piPort );
			return true;
		} catch ( Exception e ) {
			// muss nix machen
		}

		return false;

	}

	/**
	 * Set only when createRegistry succeeds in this JVM and null before that, so destroy() does
	 * nothing until then.
	 */
	private static Registry loCreatedReg = null;

	public static void destroy() {
		if ( null != loCreatedReg ) {
			try {
				// Passing true unexports even while calls are in progress; the field is not reset,
				// so a second destroy() lands in the NoSuchObjectException branch.
				UnicastRemoteObject.unexportObject( loCreatedReg, true );
			} catch ( NoSuchObjectException e ) {
				LOG.error( e.getMessage() );
			}
		}

	}

	/**
	 * Untersucht ob es eine RMI-Registry mit dem PortNummer gibt, wenn nicht
	 * startet eine RMI-Registry.
	 * 
	 * @param piPort
	 */
	public static void startRMIRegistry( int piPort ) {
		boolean lbIsWin32 = false;

		try {
			// Gibt es eine RMI-Registry
			loReg = LocateRegistry.getRegistry( piPort );
			// list() is the remote call that actually reaches the port, so a missing registry
			// surfaces here as the RemoteException that starts the fallbacks.
			loReg.list();

		} catch ( RemoteException ex ) {
			// --------------------------------------------------------------------------
			// Wenn keine Registry vorhanden ist --> Versuche eine intern zu
			// starten, sonst als Prozess
			// --------------------------------------------------------------------------
			LOG
					.info( Printf.format( JPOMessages
							.getString( "p_com_startRMI_RegNichtVorhanden" ),
							Integer.toString( piPort ) ) );

			LOG.debug( ex );

			if ( OCEnumOS.isWindows() ) {
				lbIsWin32 = true;
			}

			try {
				// Releases any registry this JVM created earlier before binding the port again.
				destroy();
				loCreatedReg = LocateRegistry.createRegistry( piPort );
				LOG.debug( JPOMessages.getString( "p_com_startRMI_RegInternGestartet" ) );

			} catch ( Exception ex2 ) {
				LOG.info( "1. "
						+ JPOMessages
								.getString( "p_jre_bin_rmiregistry_fehlgeschlagen" ) );
				LOG.info( ex2, ex2 );

				// zur sicherheit einen 2ten Versuch starten
				try {
					if ( lbIsWin32 ) {
						// The path is relative to the working directory, and a normal return from
						// exec only means the process was launched, not that the registry is
						// ready.
						Runtime.getRuntime().exec(
								"start \"RMI Registry\" /B jre/bin/rmiregistry "
										+ piPort );
					} else {
						Runtime.getRuntime().exec(
								"jre/bin/rmiregistry " + piPort );

					}

					LOG.debug( JPOMessages
							.getString( "p_com_startRMI_RegProzGestartet" ) );

				} catch ( IOException ex5 ) {
					LOG.info( "2. "
							+ JPOMessages
									.getString( "p_jre_bin_rmiregistry_fehlgeschlagen" ) );
					LOG.info( ex5, ex5 );

					// This last attempt depends on rmiregistry being found on the system PATH.
					try {
						if ( lbIsWin32 ) {
							Runtime.getRuntime().exec(
									"start \"RMI Registry\" /B rmiregistry "
											+ piPort );
						} else {
							Runtime.getRuntime().exec(
									"rmiregistry " + piPort );

						}

						LOG
								.debug( JPOMessages
										.getString( "p_com_startRMI_RegProzGestartetRmi" ) );

					} catch ( Exception ex3 ) {

						LOG
								.info( "3. "
										+ JPOMessages
												.getString( "p_rmiregistry_fehltschlagen" ) );
						LOG.info( ex3, ex3 );

						// Hier nicht weiter rumproebeln;
						JOCErrorHandler
								.showMessageDialog(
										JOptionPane.getRootFrame(),
										JPOMessages
												.getString( "p_com_startRMI_errorstartReg" ), JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$

					}
				}
			}

		}
	}

}
