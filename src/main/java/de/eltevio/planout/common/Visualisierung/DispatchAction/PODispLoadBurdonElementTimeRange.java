/*
 * Loads the IDs of projects in a time range for the resources shown in a burden-element view, then
 * passes them to the view's director. The database is read only when the requested range reaches
 * outside the bounds already loaded. Those bounds are stored on the director and widened by a
 * buffer.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.util.PODirectorBurdonElementView;

import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.apache.log4j.Category;

public class PODispLoadBurdonElementTimeRange extends OCDispatchActionBase {
    
    private static Category LOG = Category.getInstance(PODispLoadBurdonElementTimeRange.class);
    
    private long mlStart, mlEnd;
    private PODirectorBurdonElementView moDir;
    
    public PODispLoadBurdonElementTimeRange(long plStart, long plEnd, PODirectorBurdonElementView poDir) {
        mlStart = plStart;
        mlEnd = plEnd;
        moDir = poDir;
        setAutoWaitCursor(true);
    }
    
    @SuppressWarnings("synthetic-access")
    @Override
    public void executeAction() {
        
        // Locking on the class makes concurrent instances check and update the director's loaded
        // bounds one at a time.
        synchronized (PODispLoadBurdonElementTimeRange.class) {
            try {
                // Lädt den Zeitraum mit 30 Tagen Puffer auf beiden Seiten nach
                if (mlStart < moDir.llLoadedStart || mlEnd > moDir.llLoadedEnd) {
                    // 2592000000 ms is 30 × 86400000 ms, or 30 days, so each side gets a 30-day
                    // buffer.
                    moDir.llLoadedStart = mlStart - 2592000000L;
                    moDir.llLoadedEnd = mlEnd + 2592000000L;
                    List<Long> resourcesInView = moDir.getAllResources().stream().map(JPOInterfaceResource::getID).collect(Collectors.toList());
                    JPODataInterface lodbInterface = JPOGetDBInterface.getDBInstance();
                    // Dividing by 86400000 ms per day turns the millisecond bounds into whole day
                    // numbers, truncating toward zero.
                    Vector<Long> loProjectIDs = lodbInterface.readProjectsInRange((moDir.llLoadedStart / 86400000L), (moDir.llLoadedEnd / 86400000L), resourcesInView);
                    
                    moDir.insertProjects(loProjectIDs);
                }
            } catch (Exception ex) {
                LOG.error(ex, ex);
            }
        }
    }
}
