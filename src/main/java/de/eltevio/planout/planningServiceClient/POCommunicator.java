/*
 * Command-line launcher that asks a planning web service on the local host to show a project,
 * optionally in a named view. If that fails, it starts the desktop client executable directly with
 * the same arguments.
 */
package de.eltevio.planout.planningServiceClient;

import de.eltevio.planout.po2.planning.IPOPlanningInterfaceService;
import de.eltevio.planout.po2.planning.POPlanningInterfaceServiceArgs;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class POCommunicator {

    public static void main(String[] args) throws Exception {
        POPlanningInterfaceServiceArgs loArgs = POPlanningInterfaceServiceArgs.parse(args);
        // The external ID is the only required argument; without it the program exits with status
        // -1 before any network or file work.
        if (loArgs.mstrExternalID == null) {
            System.out.println("The assigned argument is not correct");
            System.exit(-1);
        }
        java.util.Properties property = new java.util.Properties();
        property.load(POCommunicator.class.getResourceAsStream(
                "/de/eltevio/planout/planningServiceClient/configService.properties"));

        // Any exception in this block, whether from the host name lookup, the WSDL download or the
        // remote call itself, switches to the direct-launch path.
        try {
            String url = "http://" + (InetAddress.getLocalHost().getHostName())
                    + ":" + property.getProperty("port") + "/PO2PlanningViewControl";
            Service service = javax.xml.ws.Service.create(new URL(url + "?wsdl"),
                    new QName("www.planout.de", "POPlanningInterfaceServiceService"));
            IPOPlanningInterfaceService interfaceService = service.getPort(IPOPlanningInterfaceService.class);
            if (loArgs.mstrView == null) {
                interfaceService.showProject(loArgs.mstrExternalID);
            } else {
                interfaceService.showProjectInView(loArgs.mstrExternalID, loArgs.mstrView);
            }
        } catch (Exception e) {
            // Service nicht erreichbar: Client direkt starten
            String directoryValue = property.getProperty("planoutDirectory").replace("\\", "/");
            // The executable path is the planoutDirectory property with backslashes turned into
            // forward slashes, followed by the executable name.
            List<String> lstrCall = new ArrayList<>();
            lstrCall.add(directoryValue + "/planoutW.exe");
            lstrCall.add("-extID");
            lstrCall.add(loArgs.mstrExternalID);
            if (null != loArgs.mstrView) {
                lstrCall.add("-view");
                lstrCall.add(loArgs.mstrView);
            }
            if (loArgs.mbHideLogin) {
                lstrCall.add("-hideLogin");
            }
            // The process is started without waiting for it, and the launcher then exits with
            // status 1, which marks the fallback path.
            Runtime.getRuntime().exec(lstrCall.toArray(new String[0]));
            System.exit(1);
        }
    }

}
