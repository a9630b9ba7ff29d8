package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.python.POUserExit;

import microsoft.exchange.webservices.data.core.ExchangeService;

/**
 * Userexit zum Erzeugen eines Outlook-Tasks für eine Prozeßinstanz und eine Ressource.
 */
public class ServerCreateOutlookTask extends POUserExit {

	PO2Task moTask;
	
	JPOInterfaceResource moResource; 
	
	ExchangeService moService;
	
	/**
	 * Konstruktor
	 * @param poTask Betroffene Prozeßinstanz. 
	 * @param poResource Ressource, welche im Outlook des Users
	 * @param service Service 
	 */
	public ServerCreateOutlookTask(PO2Task poTask, JPOInterfaceResource poResource, ExchangeService service){
		moTask = poTask; 
		moResource = poResource; 
		moService = service;
	}
	
	/**
	 * Stellt die Umgebungsvariablen für das Skript mit dem Outlook bereit. 
	 */
	@Override
	protected void startup() {
		// These names lack the user prefix used by the other exits: scripts read poTask,
		// poResource and service.
		moInterpreter.set("poTask", moTask);
		moInterpreter.set("poResource", moResource);
		moInterpreter.set("service", moService); 
	}
	
	/**
	 * Methode wird aufgerufen wenn die Ausführung beendet wurde.
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		// All three are cleared after the run so the interpreter keeps no task, resource or
		// service.
		moInterpreter.set("poTask", null);
		moInterpreter.set("poResource", null);
		moInterpreter.set("service", null);
	}
}
