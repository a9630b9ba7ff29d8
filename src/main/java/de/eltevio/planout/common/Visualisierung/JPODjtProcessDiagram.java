package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.DjtDrawingMethods;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtWorkPeriod;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.dataObject.IPOTIProcess;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Category;

/**
 * Diese Klasse erweitert und ergänzt {@link JPODjtDataDiagram} um die Verwaltung von JPOGanttProcess Objekten.
 */
public class JPODjtProcessDiagram extends JPODjtDataDiagram {

    private static Category LOG=Category.getInstance(JPODjtProcessDiagram.class);

    /**
     * Prozesse werden mit der aktuellen Ressourcenbelastung dargestellt.
     */
    public static boolean DEF_SHOW_LOAD_STATUS=false;

    /**
     * Die Planstartdaten von Prozessen werden mit dargestellt.
     */
    public static boolean DEF_SHOW_PLAN_DATES=false;

    /**
     * Die IST-Start - Enddaten von Prozessen werden mit dargestellt.
     */
    public static boolean DEF_SHOW_ACTUAL_DATES=false;


    public static boolean FAST_PAINT =false;

    /**
     * Erzeugt ein neues Diagramm mit diesem Bezeichner.
     */
    public JPODjtProcessDiagram(String aName) {
        super(aName);
        // Single-entry mode makes paint always start drawing entries at index 0 instead of
        // skipping to the first visible one.
        setSingleEntryDiagram(true);
    }

    
    /**
     * Überträgt Start- und Enddatum des Diagramm-Eintrags in das Datenobjekt und berücksichtigt dabei
     * evt. vorhandene untergeordnete Diagramme.
     */
    public void updateDataObject() {
        // Überprüfen, ob ein/mehrere untergeordnete Ressourcen Diagramme existieren
        DjtTableEntry[] loDiags=getChildren();

        // Existieren untergeordnete Diagramme, kann auf die Basisimplementation zurückgegriffen werden
        if (loDiags!=null) super.updateDataObject();

        // Existieren keine untergeordneten Diagramme, werden die Daten des Eintrags direkt übernommen
        else {

            DjtDiagramEntry loEntry=getEntry();
            if (getDataObject() instanceof JPOGanttProcess) {
                JPOGanttProcess loProc=(JPOGanttProcess)getDataObject();

                // The entry's Calendar is converted to milliseconds so it can be compared with the
                // process's long start and end values.
                long llNewStart=loEntry.getStartTime().getTime().getTime();
                long llNewEnd=loEntry.getEndTime().getTime().getTime();

                // Wenn das Datum nicht verändert wurde nichts machen
                if (llNewStart!=loProc.getStartDate() || llNewEnd!=loProc.getEndDate()) {
                    // Dates are written only when start or end actually differs, so an untouched
                    // entry never marks the process as changed.
                    loProc.setStartDate(llNewStart);
                    loProc.setEndDate(llNewEnd);
                    // Only a POProcessAdapter carries a changed flag; other JPOGanttProcess
                    // implementations just receive the new dates.
                    if (loProc instanceof POProcessAdapter)
                        ((POProcessAdapter)loProc).setChanged(true);
                }
            }
        }
    }


    /**
     * Zeichnet das Raster des Arbeitskalenders, die optionalen Zusatzinformationen und die Einträge des Diagramms.
     */
    public void paint(Graphics aGraphics,int xpos,int ypos,int width,int height,long startUnit,long endUnit) {
        // Anhand des WorkCalenders wird das Raster eingezeichnet, wenn dies gewünscht wurde
        if (showWorkCalendar) {
            // Fixed work periods take precedence; the work calendar is asked only when none are
            // set.
            DjtWorkPeriod[] loWP=workPeriods;
            // Wenn keine "hardcoded" work Periods aktiv sind, können diese evt. noch über einen Kalender abgefragt werden
            if (loWP==null && workCalendar!=null)
                loWP= workCalendar.getWorkPeriods(this,startUnit,endUnit,getTimeLine().getExactTimeFast(startUnit),getTimeLine().getExactTimeFast(endUnit));
            
            // Keeps the periods used in this pass, which is null when neither fixed periods nor a
            // calendar supplied any.
            lastPeriods=loWP;

            // WorkPeriods wurden gefunden, dann das Raster zeichnen
            if (loWP!=null) {
                int lenWP=loWP.length;
                for (int i = 0; i < lenWP; i++) {
                    DjtWorkPeriod loWPeriod=loWP[i];
                    if (loWPeriod!=null) {
                        // start und endunit ermitteln
                        long lsU=loWPeriod.getStartUnit();
                        long leU=loWPeriod.getEndUnit();
                        int x1=0,x2=0;

                        // normalerweise sind schon start - endunit vorhanden
                        if (lsU!=Long.MAX_VALUE) {
                            x1=timeLine.getTimeUnitStart(lsU);
                            // Only the right edge is clamped to the width; the left edge is used
                            // unclamped.
                            x2=Math.min(width,timeLine.getTimeUnitEnd(leU));
                        }
                        // sonst über start und endzeit gehen
                        else {
                            x1=timeLine.getTimeStart(loWPeriod.getStartTime());
                            x2=Math.min(width,timeLine.getTimeEnd(loWPeriod.getEndTime()));
                        }
                        // nur sinnvoll, wenn mind. die 1. Ebene angezeigt wird (Quartal, Monat, Tag)
                        if (x2>=xpos && x1<=xpos+width && getTimeLine().getLevel()>1) {
                            // Filled only when the period overlaps the visible span and the
                            // timeline level is above 1. The current graphics colour is used.
                            aGraphics.fillRect(x1,ypos,x2-x1,height);
                        }
                    }
                }

            }
        }

        // Anzeige Bereich außerhalb des Arbeitskalenders abblassen
        int liUntil = getTimeLine().getTimeUnitEnd(getTimeLine().getTimeUnit(JPOInterface.getAppExt().getWorkCalendar().getLastDay().getIntervalTo()));

        // Pixel where the first work-calendar day begins. Everything left of it, and everything
        // right of the end of the last day's interval, is shaded.
        int liFrom = getTimeLine().getTimeUnitStart(getTimeLine().getTimeUnit(JPOInterface.getAppExt().getWorkCalendar().getFirstDay().getDate()));

        // Selected rows are shaded with the table's selection background. The colour stays set on
        // the Graphics for the drawing that follows.
        aGraphics.setColor(isSelected()?getTable().getBackgroundSelectionColor():Color.LIGHT_GRAY);
        aGraphics.fillRect(liUntil+1, ypos, xpos+width, height );

        aGraphics.fillRect(xpos, ypos, liFrom, height );

        // Anzeige der Ressourcen Belastung
        if (DEF_SHOW_LOAD_STATUS) {
            // Each overlay saves the colour and restores it afterwards, so entries are painted
            // with the shading colour set above.
            Color loTemp=aGraphics.getColor();

            if (getDataObject() instanceof JPOGanttProcess) {
                JPOGanttProcess loProc=(JPOGanttProcess)getDataObject();
                
                Calendar loCalStart=Calendar.getInstance();
                // Falls back to getStartDateS and getEndDate when no after-load dates exist.
                loCalStart.setTime(loProc.getStartDateAfterLoad() != null ? loProc.getStartDateAfterLoad() : new Date(loProc.getStartDateS()));
                
                int liX1=getTimeLine().getTimeStart(loCalStart);
                
                Calendar loCalEnd=Calendar.getInstance();
                loCalEnd.setTime(loProc.getEndDateAfterLoad() != null ? loProc.getEndDateAfterLoad() : new Date(loProc.getEndDate()));
                int liX2=getTimeLine().getTimeStart(loCalEnd);

                aGraphics.setColor(new Color(255,102,255));
                // Centre row of the bar. For example, height 15 gives ypos+8, and the 5-pixel bar
                // covers liMid-2 through liMid+2.
                int liMid=ypos+height-height/2;

                DjtDrawingMethods.drawDashedLine(aGraphics,liX1,ypos,liX1,ypos+height,2.0,2.0);
                DjtDrawingMethods.drawDashedLine(aGraphics,liX2,ypos,liX2,ypos+height,2.0,2.0);

                // The bar spans between the two dashed markers. Its width is liX2-liX1 and depends
                // on the end lying after the start.
                aGraphics.fillRect(liX1,liMid-2,liX2-liX1,5);
            }

            aGraphics.setColor(loTemp);
        }

        // Anzeige der tatsächlichen Start -Enddaten des Progresses des Objektes
        if (DEF_SHOW_ACTUAL_DATES) {
            Color loTemp=aGraphics.getColor();

            // Actual dates come from the IPOTIProcess interface, so this overlay also works for
            // objects that are not JPOGanttProcess.
            if (getDataObject() instanceof IPOTIProcess) {
                IPOTIProcess loProc=(IPOTIProcess)getDataObject();
                
                Calendar loCalStart=loProc.getTiStartDate();

                int liX1=getTimeLine().getTimeStart(loCalStart);
                
                Calendar loCalEnd=loProc.getTiEndDate();
                int liX2=getTimeLine().getTimeStart(loCalEnd);

                aGraphics.setColor(Color.green);
                int liMid=ypos+height-height/2;

                DjtDrawingMethods.drawDashedLine(aGraphics,liX1,ypos,liX1,ypos+height,2.0,2.0);
                DjtDrawingMethods.drawDashedLine(aGraphics,liX2,ypos,liX2,ypos+height,2.0,2.0);

                aGraphics.fillRect(liX1,liMid-2,liX2-liX1,5);
            }

            aGraphics.setColor(loTemp);
        }

        // Anzeige der Planstartdaten des Objektes
        if (DEF_SHOW_PLAN_DATES) {
            Color loTemp=aGraphics.getColor();

            if (getDataObject() instanceof JPOGanttProcess) {
                JPOGanttProcess loProc=(JPOGanttProcess)getDataObject();
                
                // Plan Start
                Date loPlanStart=(Date)loProc.getPropertyObject("datestart_plan");
                // Plan Ende
                Date loPlanEnd=(Date)loProc.getPropertyObject("dateend_plan");
                                
                Calendar loCalStart=null;              
                if(loPlanStart != null){
                	loCalStart=GregorianCalendar.getInstance();
                	loCalStart.setTime(loPlanStart);
                }

                int liX1=getTimeLine().getTimeStart(loCalStart);
                
                
                Calendar loCalEnd=null;
                if(null != loPlanEnd) {
                    loCalEnd=GregorianCalendar.getInstance();
                    loCalEnd.setTime(loPlanEnd);
                }
                int liX2=getTimeLine().getTimeStart(loCalEnd);

                aGraphics.setColor(Color.red);
                int liMid=ypos+height-height/2;

                DjtDrawingMethods.drawDashedLine(aGraphics,liX1,ypos,liX1,ypos+height,2.0,2.0);
                DjtDrawingMethods.drawDashedLine(aGraphics,liX2,ypos,liX2,ypos+height,2.0,2.0);

                aGraphics.fillRect(liX1,liMid-2,liX2-liX1,5);
            }

            aGraphics.setColor(loTemp);
        }

        // Es werden die eigentlichen Entries dargestellt. Aufgrund der normalerweise eingeschränkten Darstellung
        // wird dabei ein Entry vorher und soviele Elemente als notwendig dargestellt
        // Sollte das Diagramm singleEntryDiagram sein, werden immer alle Entries dargestellt
        entryBounds.removeAllElements();
        if (entries!=null) {
            int startIndex=0;
            if (!singleEntryDiagram) {
                // Es muß zumindest der Eintrag, der evt. vor dem aktuellen Entry liegt und sich mit diesem
                // noch schneidet mit abgebildet werden
                startIndex=Math.max(0,getFirstVisibleEntryIndex(startUnit,endUnit)-1);
            }
            paintEntries(startUnit,endUnit,ypos,width,height,aGraphics,startIndex);
        }
    }
}
