/*
 * Exposes a task, a resource and an Exchange appointment to a script under the names poTask,
 * poResource and outlookAppointment. startup binds all three from the constructor arguments, and
 * cleanup sets each name back to null so the interpreter holds no reference to them.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.python.POUserExit;

import microsoft.exchange.webservices.data.core.service.item.Appointment;

public class ServerReceiveOutlookAppointment extends POUserExit {

    PO2Task moTask;
    Appointment moAppointment;
    JPOInterfaceResource moRes;

    /**
     * The arguments are stored as given; null is not rejected here.
     */
    public ServerReceiveOutlookAppointment(PO2Task poTask, JPOInterfaceResource poResource, Appointment outlookAppointment) {
        moTask = poTask;
        moAppointment = outlookAppointment;
        moRes = poResource;
    }

    @Override
    protected void startup() {

        moInterpreter.set("poTask", moTask);
        moInterpreter.set("outlookAppointment", moAppointment);
        moInterpreter.set("poResource", moRes);

    }

    @Override
    protected void cleanup() {

        moInterpreter.set("poTask", null);
        moInterpreter.set("outlookAppointment", null);
        moInterpreter.set("poResource", null);

    }

}
