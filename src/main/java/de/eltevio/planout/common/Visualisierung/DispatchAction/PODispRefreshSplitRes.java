/*
 * Dispatch action that repaints resource rows in a sheet's Gantt diagram by running a
 * POVisitorRepaintRessources visitor, scoped either to a project or to a start/end period. The
 * constructor stores only the sheet and the period; project is a protected field the constructor
 * does not set, and when it is present it takes precedence over the period. Any exception is
 * logged and shown in an error dialog parented on the sheet.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorRepaintRessources;

import java.util.Calendar;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PODispRefreshSplitRes extends JPODispatchAction{
	private static Category LOG = Category.getInstance(PODispRefreshSplitRes.class);
	protected JPODjtSheet 	sheet;
	protected POProjectAdapter project;
	protected Calendar start;
	protected Calendar end;
	
	public PODispRefreshSplitRes(JPODjtSheet poSheet, Calendar poStart, Calendar poEnd){
		this.sheet = poSheet;
		start = poStart;
		end = poEnd;
	}

	/**
	 * Zeichnet die Ressourcen des Projektes bzw. des Zeitraums
	 * im Sheet neu.
	 */
	public void executeAction() {
		try{
			if (null != project) {
				POVisitorRepaintRessources d = new POVisitorRepaintRessources(project);
				this.sheet.executeVisitorOnGanttDiagram(d);
			}
			else {
				if (null != start && null != end) {
					// The period-based repaint runs only on resource sheets; any other sheet with
					// a period and no project is left untouched.
					if (this.sheet instanceof JPODjtResourceSheet) {
						this.sheet.executeVisitorOnGanttDiagram(new POVisitorRepaintRessources(start, end));
					} 
				}
			}
		}catch (Exception ex){
			String strTemp = JPOMessages.getString("e_Fehler_beim_akt_auslastungsansicht");	
			LOG.error(strTemp, ex);
			JOCErrorHandler.showMessageDialog(this.sheet, strTemp, JOptionPane.ERROR_MESSAGE);
		}
	}
}
