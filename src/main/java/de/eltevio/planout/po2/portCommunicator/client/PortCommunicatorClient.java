/*
 * Command-line client that checks its host, port and protocol-name arguments, looks the name up in
 * a table of protocol classes loaded from a Python script, and creates that protocol object before
 * connecting. It then opens a socket and runs a line-based handshake with the provider side: it
 * sends a greeting, expects the client greeting back, sends the protocol name and waits for READY.
 * On READY the socket is handed to the protocol thread, which takes over the connection. Argument,
 * lookup and READY failures end the process with -1.
 */
package de.eltevio.planout.po2.portCommunicator.client;

import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.portCommunicator.AbstractProtocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.python.core.PyDictionary;
import org.python.core.PyString;
import org.python.util.PythonInterpreter;

/**
 * Einstiegsklasse für den Plan-Out Port-Communicator auf der Client-Seite.
 * Baut die Verbindung auf, handelt das Protokoll aus und startet die
 * gewählte Protokollklasse.
 *
 */
public class PortCommunicatorClient {
	private static Logger LOG = Logger.getLogger(PortCommunicatorClient.class);
	
	
	/**
     * Aufruf: Host Port Protokoll
     * 
     * @param args
     */
    public static void main(String[] args) {
    	// Only the first three arguments are read here (host, port, protocol name); any further
    	// ones travel with the whole array into the protocol via setArgs.
    	if (args.length < 3) {
			LOG.error(JPOMessages.getString("p_po2_PCC_errorAufrufarg1")
							+ JPOMessages.getString("p_po2_PCC_errorAufrufarg2"));
			System.exit(-1);
		}
    	
    	
		int liPORT = 0;
		try {
			// A non-numeric port such as "abc" throws NumberFormatException and ends the process;
			// the number's range is not checked here.
			liPORT = Integer.parseInt(args[1]);
		} catch (Exception ex) {
			LOG.error(JPOMessages.getString("p_po2_PCC_errorPort1")
					+ JPOMessages.getString("p_po2_PCC_errorPort2")
					+ JPOMessages.getString("p_po2_PCC_errorPort3"));
			System.exit(-1);
		}
		String lstrHost = args[0];

		LOG.info("HOST: " + lstrHost);
		LOG.info("PORT: " + liPORT);
		LOG.info("PROTOKOLL: " + args[2]);
		
		// Protokollklassen initialisieren
		LOG.info("Initialisiere Protokollklassen");
		
		// on Init die Protokolltabelle laden
		Map loMap = initProtocolMap();
		AbstractProtocol loCom = null;
		
		// The lookup is an exact, case-sensitive String match against the keys read from the
		// script.
		if (!loMap.keySet().contains(args[2])) {
			LOG.error(JPOMessages.getString("p_po2_PCC_ProtNichtGef1")
					+ JPOMessages.getString("p_po2_PCC_ProtNichtGef2"));
			System.exit(-1);
		} else {
			try {
				// The class needs a public no-argument constructor and must extend
				// AbstractProtocol; otherwise the exception is logged and the process exits.
				loCom = (AbstractProtocol) ((Class)loMap.get(args[2])).newInstance();

				// The protocol receives the full array, so args[0] to args[2] (host, port, name)
				// are still at its front.
				loCom.setArgs(args);
			} catch (Exception e) {
				LOG.error(e, e);
				System.exit(-1);
			}
		}

		try {
			LOG.debug(JPOMessages.getString("p_po2_PCC_startVerbaufbau"));
			Socket loSock = new Socket(lstrHost, liPORT);
			LOG.debug(JPOMessages.getString("p_po2_PCC_socketAufgebaut"));
			PrintWriter loOut = null;
		    BufferedReader loIn = null;
			// Autoflush only acts on println, printf and format, which is why every write below is
			// followed by an explicit flush.
			loOut = new PrintWriter(loSock.getOutputStream(),
					true);
			loIn = new BufferedReader(new InputStreamReader(loSock
					.getInputStream()));

			LOG.debug(JPOMessages.getString("p_po2_PCC_startStreams"));
			// The name sent next must also be a key in the provider's own table, which
			// FindeProtocol loads from a separate script, so both tables have to agree on protocol
			// names.
			loOut.write("HELLO PLANOUT-PORT-COMMUNICATOR" + "\n");
			loOut.flush();
			String lstrCurLine = loIn.readLine();
			if (lstrCurLine.equals("HELLO PLANOUT-PORT-COMMUNICATOR-CLIENT")) {
				loOut.write(args[2] + "\n");
				loOut.flush();
				lstrCurLine = loIn.readLine();
				if(lstrCurLine.equals("READY")) {
					// From here the protocol thread owns the socket; main returns, and the JVM
					// keeps running while that non-daemon thread is alive.
					loCom.setSocket(loSock);
					loCom.start();					
				} else {
					LOG.error(JPOMessages.getString("p_po2_PCC_errorReady1")
							+ JPOMessages.getString("p_po2_PCC_errorReady2"));
					System.exit(-1);					
				}
			}
		} catch (UnknownHostException e) {
			
			// Connection errors are only logged, and main then ends without calling System.exit.
			LOG.error(e, e);
		} catch (IOException e) {
			LOG.error(e, e);
		}
    }
    
    
	/**
	 * Lädt die Protokolltabelle
	 * 
	 */
	private static Map initProtocolMap() {
		// Lade über eine Python-Logik eine Referenztabelle
		PythonInterpreter loInterpreter = new PythonInterpreter();
		// The path is resolved against the current working directory, so the client must be
		// started from the folder that contains scripts.
		loInterpreter.execfile("./scripts/LoadClientProtocolMap.py");
		PyDictionary loDict = (PyDictionary) loInterpreter.get("PROTOCOL_MAP");
		Map loMap = new HashMap();

		// Als Key der Protokollname, als Wert die Protokollklasse
		for (int i = 0; i < loDict.keys().__len__(); i++) {
			String lstrKey = loDict.keys().__getitem__(i).toString();
			// Each dictionary value must convert to a java.lang.Class, and each key becomes a
			// protocol name as its string form.
			Class loClass = (Class)loDict.get(new PyString(lstrKey)).__tojava__(Class.class);
			loMap.put(lstrKey, loClass);
			LOG.debug(lstrKey + " : " + loClass.toString());
		}
		return loMap;
	}
}
