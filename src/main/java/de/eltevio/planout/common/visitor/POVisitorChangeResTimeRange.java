package de.eltevio.planout.common.visitor;

import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.language.JPOMessages;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Category;

/**
 * Lädt die Kapazität der Ressourcendiagramme für einen geänderten Zeitraum nach
 *
 */
public class POVisitorChangeResTimeRange extends JPOVisitorGanttDiagram {
    private static Category LOG = Category.getInstance(POVisitorChangeResTimeRange.class);

    protected Calendar moStart;
    protected Calendar moEnd;
    
    protected SimpleDateFormat moSDF = new SimpleDateFormat("dd.MM.yy");

    /**
     * The calendars are stored as given, not copied, so changing them afterwards also changes the
     * range this visitor loads.
     */
    public POVisitorChangeResTimeRange(Calendar poStart, Calendar poEnd) {
        moStart = poStart;
        moEnd = poEnd;
    }

    @Override
    public void executeAction(Object obj) throws Exception {
        // Both bounds are needed for loading and for the merge check in replacesOrExtends, so a
        // half-open range does nothing.
        if (null == moStart || null == moEnd) {
            // ohne vollständigen Zeitraum macht der Visitor seine Arbeit nicht
            return;
        }
            
        if (obj instanceof JPODjtResourceDiagram) {
            JPODjtResourceDiagram loResDiag = (JPODjtResourceDiagram) obj;
            if (!(loResDiag.getDataObject() instanceof JPOInterfaceResource)) {
                // Nur Ressourcen sollen beachtet werden
                return;
            }
            JPOInterfaceResource loRes = (JPOInterfaceResource) ((JPODjtResourceDiagram) obj).getDataObject();
            JPODjtResourceSheet loResSheet = (JPODjtResourceSheet) loResDiag.getSheet();
            LOG.debug(Printf.format(JPOMessages.getString("i_Neuer"),
            		new String[] {loRes.getShortName(),moSDF.format(moStart.getTime()), moSDF.format(moEnd.getTime())}));
            
            // Each diagram handled adds one progress step, and both branches below close it with
            // progressElementEnd.
            loResSheet.progressAddElements(1);
            loResSheet.getTimeLine();
            
            // An empty diagram has no loaded range to extend, so the whole target period is loaded
            // at once.
            if (loResDiag.getEntries() == null || loResDiag.getEntries().length < 1) {
            	LOG.debug(JPOMessages.getString("i_Lade_kompletten"));
            	loRes.loadCapacity(moStart, moEnd, loResDiag, loResSheet);
                loResSheet.progressElementEnd();
            } else {
            	// niedrigste Zeit ist die Anfangszeit des ersten Eintrages
            	Calendar loEndBegin = GregorianCalendar.getInstance();
            	// The span already loaded runs from the earliest to the latest entry time. Only
            	// the parts of the target outside it are fetched.
            	loEndBegin.setTime(loResDiag.getEarliestTime());
            	// höchste Zeit ist die Endzeit des letzten Eintrages
            	Calendar loStartEnd = GregorianCalendar.getInstance();
            	loStartEnd.setTime(loResDiag.getLatestTime());
            	
            	// nur die Teile des Zielzeitraums nachladen, die vor dem ersten
            	// bzw. nach dem letzten vorhandenen Eintrag liegen
            	if (moEnd.after(loStartEnd)) {
            		// Zeitraum nach dem letzten Eintrag nachladen
            		loRes.loadCapacity(loStartEnd, moEnd, loResDiag, loResSheet);
            	}
            	// The later part is loaded before the earlier one. If the target lies inside the
            	// loaded span, neither load runs.
            	if (moStart.before(loEndBegin)) {
            		// Zeitraum vor dem ersten Eintrag nachladen
            		loRes.loadCapacity(moStart, loEndBegin, loResDiag, loResSheet);
            	}
                loResSheet.progressElementEnd();
            }
        }
    }

	@Override
	public boolean replacesOrExtends(JPOVisitorGanttDiagram poVisitor) {
		if (poVisitor instanceof POVisitorChangeResTimeRange) {
			// sind die Ziele in einander enthalten können die Visitoren zusammengelegt werden
			POVisitorChangeResTimeRange loVisi = (POVisitorChangeResTimeRange) poVisitor;
			// This visitor can stand in for the other when its range covers the other's, bounds
			// included. For example, 01.03 to 31.03 covers 05.03 to 20.03.
			if (null != moStart && null != moEnd && null != loVisi.moStart && null != loVisi.moEnd
					&& !moStart.after(loVisi.moStart) && !moEnd.before(loVisi.moEnd)) {
				return true;
			}
		}
		return false;
	}
}
