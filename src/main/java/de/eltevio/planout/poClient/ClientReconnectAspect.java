/*
 * Spring AOP around-advice that wraps every method execution in the de.eltevio.server packages.
 * Exceptions other than a remote connection failure are logged and rethrown unchanged. On a
 * connection failure, a modal dialog loops until the user either exits or gets a successful
 * reconnect. A reconnect re-creates the DB instance and the client context, logs out the old
 * client ID, registers again through serverConnect and then retries the original call. A
 * class-wide lock lets only one thread show the dialog at a time; waiting threads later show their
 * own dialog.
 */
package de.eltevio.planout.poClient;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.remoting.RemoteConnectFailureException;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class ClientReconnectAspect {
	private static Category LOG = OCLogCategory.getInstance(ClientReconnectAspect.class);

	/**
	 * Wraps every method in de.eltevio.server and its subpackages, so each remote call can recover
	 * from a lost connection.
	 */
	@Around("execution(* de.eltevio.server..*.*(..))")
	public Object doSomething(ProceedingJoinPoint poJoinPoint) throws Throwable {
		try {
			return poJoinPoint.proceed();
		} catch(Exception ex) {
			LOG.error(ex);
			if(ex instanceof RemoteConnectFailureException) {
				// All threads that hit a lost connection queue up on this lock, so only one
				// reconnect dialog is open at a time.
				synchronized(ClientReconnectAspect.class) {
					while(true) {
						int liResult = JOptionPane.showOptionDialog(JPOInterface.getInstance().getActiveFrame(),
								"Die Verbindung zum Server ist abgebrochen!\n" + "Sie können versuchen,"
										+ " die Verbindung wieder aufzubauen oder das Programm beenden.",
								"Serverbindung unterbrochen", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
								new String[] { "Verbinden", "Programm beenden" }, "Verbinden");
						// With DEFAULT_OPTION and custom buttons, the dialog returns the index of
						// the button that was pressed. Index 0, "Verbinden", equals YES_OPTION.
						// Closing the dialog returns -1 and takes the exit branch.
						if(liResult == JOptionPane.YES_OPTION) {
							try {
								JPOGetDBInterface.reconnectDBInstanceNoDisconnect();
								// Client registrieren
								String lstrPort = JPOInterface.getInstance().readIniMap("RMIPORT");
								String lstrConext = JPOInterface.getInstance().readIniMap("CONTEXT");
								String lstrHostName = JPOInterface.getInstance().readIniMap("SERVER_LISTE");
								((POAppClientBase)JPOInterface.getInstance()).createClientContext(Long.parseLong(lstrPort), lstrConext, lstrHostName);
								// The old client ID is logged out before serverConnect replaces
								// the client data with a new registration.
								JPOInterface.getInstance().getBeanAccess().getMainManager().logoutClient(JPOInterface.getInstance().getClientID());
								((POAppClientBase)JPOInterface.getInstance()).serverConnect();
								// If any step fails, the error is logged and the loop shows the
								// dialog again. serverConnect itself ends the process on its own
								// failures.
								return poJoinPoint.proceed();
							} catch(Exception nestedEx) {
								LOG.error(nestedEx, nestedEx);
							}
						} else {
							System.exit(-1);
						}
					}

				}
			}
			throw ex;
		}
	}
}
