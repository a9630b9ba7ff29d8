/*
 * Server thread that binds a ServerSocket to the given port when it is constructed and, once
 * started, accepts clients in an endless loop. Each accepted socket gets keep-alive and its own
 * FindeProtocol thread, which negotiates and starts the requested protocol. An error with one
 * client is logged and the loop goes on; an IOException from accept ends the loop and closes the
 * server socket.
 */
package de.eltevio.planout.po2.portCommunicator.provider;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Category;

/**
 * Server für den Betrieb auf der Server-Seite.
 *
 */
public class PortCommunicatorProvider extends Thread {
	/**
	 * moServerSocket
	 */
	private ServerSocket moServerSocket = null;
	
	/**
	 * miPort
	 */
	private int miPort;
	
    private static Category LOG = OCLogCategory.getInstance( PortCommunicatorProvider.class );
	
    /**
     * Erstellt eine Instanz der Klasse PortCommunicatorProvider.
     *
     * @param piPort
     * @throws IOException
     */
    public PortCommunicatorProvider(int piPort) throws IOException {
        super();
        miPort = piPort;
        // Binding here means an occupied port fails with IOException at construction, before the
        // thread is ever started.
        moServerSocket = new ServerSocket(miPort);
    }


    /**
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
		// Thread.run with no Runnable target does nothing, so this call has no effect.
		super.run();
        Socket loClientSocket = null;
        try {
            // accept blocks until a client connects and does not return null, so the loop ends
            // only through an exception.
            while ( (loClientSocket = moServerSocket.accept()) != null ) {				
                try {
                	loClientSocket.setKeepAlive(true);
                    LOG.debug(JPOMessages.getString("p_po2_CP_verbAufbau"));
                    // The constructor runs the Python script again, so the protocol table is
                    // reloaded for every connection.
                    FindeProtocol loProt = new FindeProtocol();
                    loProt.setSocket(loClientSocket);
                    loProt.start();
                } catch ( Exception ex ) {
                    LOG.error(ex, ex);
                    continue;
                }
            }
        } catch ( IOException e ) {
            LOG.error(e, e);
        } finally {
            try {
            	moServerSocket.close();
            } catch ( IOException e1 ) {
            	LOG.error(e1);
            }
        }
    }
}
