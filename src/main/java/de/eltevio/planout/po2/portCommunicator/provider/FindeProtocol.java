package de.eltevio.planout.po2.portCommunicator.provider;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.po2.portCommunicator.AbstractProtocol;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.python.core.PyDictionary;
import org.python.core.PyString;
import org.python.util.PythonInterpreter;

/**
 * Handelt auf der Server-Seite das gewünschte Protokoll aus und startet es.
 *
 */
public class FindeProtocol extends AbstractProtocol {


	/**
	 * Zuweisung für das Mappen der Protokollnamen auf Protokollklassen
	 */
	private Map moProtocolMap = new HashMap();

    private static Category LOG = OCLogCategory.getInstance( FindeProtocol.class );

	
	
	public FindeProtocol(){
		// The script is re-executed for every connection, because the provider creates one
		// FindeProtocol per client.
		moProtocolMap = initProtocolMap();
	}
	
	/**
	 * Begrüßung austauschen und das angeforderte Protokoll starten.
	 */
	@Override
	public void handle() {
		try {
			// A null line from an early disconnect throws in equals and ends up in the outer
			// catch, with only a log entry.
			String lstrCurLine = loIn.readLine();			
			// Hallo ...
		    if (lstrCurLine.equals("HELLO PLANOUT-PORT-COMMUNICATOR")) {
		    	// handle dann antworten
		    	loOut.write("HELLO PLANOUT-PORT-COMMUNICATOR-CLIENT\n");
				loOut.flush();
				// Nun erwarte, dass ein Name eines implementierten Protokolls genannt wird
				lstrCurLine = loIn.readLine();
				// Das Protokoll, das genutzt werden soll an das Protokoll-zugriff Objekt fordern
				Class loProt = (Class)moProtocolMap.get(lstrCurLine);
				if (null != loProt) {
					// Beim erfolgreichen anfordern der Klasse
					loOut.write("READY\n");
					loOut.flush();
					// Erzeuge nun über Reflection das Protokollobjekt
					AbstractProtocol loCom;
					try {
						loCom = (AbstractProtocol)loProt.newInstance();
						// Reichere das Protokoll mit dem Socket an.
						loCom.setSocket(moSocket);
						loCom.start();					
					}catch (Exception ex) {
						LOG.error(ex, ex);
						loOut.write("Fehler bei der Verarbeitung: " + ex.getLocalizedMessage() + "\n");
						loOut.flush();
					}
				} else {
					loOut.write("PROTOCOL NOT FOUND\n");
					loOut.flush();					
				}
											
		    } else {
		    	// Fehleroperation
		    	loOut.write("ILLEGAL OPERATION: " + lstrCurLine + "\n");
				loOut.flush();		    	
		    }
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}

	}

	
	/**
	 * Lädt die Protokolltabelle
	 * 
	 */
	private static Map initProtocolMap() {
		// Lade über eine Python-Logik eine Referenztabelle
		PythonInterpreter loInterpreter = new PythonInterpreter();
		// The provider table comes from a separate script from the client's, and the names must
		// match on both sides.
		loInterpreter.execfile("./scripts/LoadProviderProtocolMap.py");
		PyDictionary loDict = (PyDictionary) loInterpreter.get("PROTOCOL_MAP");
		Map loMap = new HashMap();

		// Als Key der Protokollname, als Wert die Protokollklasse
		for (int i = 0; i < loDict.keys().__len__(); i++) {
			String lstrKey = loDict.keys().__getitem__(i).toString();
			Class loClass = (Class)loDict.get(new PyString(lstrKey)).__tojava__(Class.class);
			loMap.put(lstrKey, loClass);
			LOG.debug(lstrKey + " : " + loClass.toString());
		}
		return loMap;
	}
}
