package de.eltevio.planout.po2.portCommunicator;

import de.eltevio.planout.common.language.JPOMessages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Basisklasse für Protokolle des Port-Communicators, die als eigener Thread
 * über einen Socket abgewickelt werden.
 */
public abstract class AbstractProtocol extends Thread {
    /**
     * <code>moSocket</code> Verbindung
     */
    protected Socket moSocket = null;
    
    /**
     * <code>loOut</code> Ausgabestrom
     */
    protected PrintWriter loOut = null;
    /**
     * <code>loIn</code> Eingabestrom
     */
    protected BufferedReader loIn = null;
    
    /**
     * <code>moArgs</code> Aufrufargumente
     */
    protected String[] moArgs = null;
    
    private static Logger LOG = Logger.getLogger(AbstractProtocol.class);

    
    /**
     * setzen
     * 
     * @param poSock
     * @throws IOException
     */
    public void setSocket(Socket poSock) throws IOException {
    	// Keeps the raw socket so that a follow-up protocol started from handle() can reuse the
    	// same connection.
    	moSocket = poSock;
    	// Autoflush only fires on println, printf and format; write() calls still need an explicit
    	// flush().
    	loOut = new PrintWriter(poSock.getOutputStream(),
				true);
		loIn = new BufferedReader(new InputStreamReader(poSock
				.getInputStream()));
    }
    
    /**
     * @return loOut
     */
    public PrintWriter getOut() {
        return loOut;
    }
    
    /**
     * setzen
     * 
     * @param args
     */
    public void setArgs(String[] args) {
    	moArgs = args;
    }
    
    /**
     * Abrufen
     * 
     * @return die Aufrufargumente
     */
    public String[] getArgs() {
    	return moArgs;
    }
    
    /**
     * @return loIn
     */
    public BufferedReader getIn() {
        return loIn;
    }
    
    public abstract void handle();
    
    /**
     * Führt das Protokoll aus, sofern ein Socket gesetzt wurde.
     *
     */
    @Override
    public void run() {
		// Without setSocket before start() the streams are null, so the thread only logs and ends.
		if (null == moSocket) {
            LOG.error(JPOMessages.getString("p_po2_AP_socketinit"));
            return;
        }
		try {
			// Any exception from the subclass is caught here so that the peer receives an error
			// text instead of a silent close.
			handle();
		} catch (Exception ex) {
			LOG.error(ex, ex);
			// Sent without a line terminator, so a peer reading with readLine only sees it once
			// the stream closes.
			getOut().write("Fehler in der Verarbeitung aufgetreten!!"
					+ ex.getMessage());
			getOut().flush();
		}
    }
}
