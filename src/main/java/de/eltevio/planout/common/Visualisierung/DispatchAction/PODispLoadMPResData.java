/*
 * Shows the resources named by a list of POViewRes entries as allocation diagrams in a resource
 * sheet of the frame's Gantt split, keeping the time span of the split's top sheet. executeAction
 * collects the resource keys, then picks or creates the target resource sheet. It reads and
 * visualizes each resource with timeline events switched off, and finally queues a
 * PODispRefreshSplitRes action with the captured time range. getResources returns the resource
 * objects of a Gantt sheet.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChartSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POViewRes;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Vector;

import javax.swing.JPanel;

import org.apache.log4j.Category;

/**

 * <p>Titel: PODispLoadMPResData </p>
 * <p>Beschreibung: Diese Klasse enthält alle Operationen für die Ausfuehrung dieser Aktion.</p>
 */
public class PODispLoadMPResData extends JPODispLoadResource{

	private static Category LOG = Category.getInstance(JPODispLoadResourceSplit.class);
	/** Der Konstruktor<br>
	 */
	public PODispLoadMPResData(JPODjtFrame pFrame) {
		super(pFrame);
	}

	/**
	 * Führt die Aktion aus mit direkter Übergebe der zu Visualisierenden Ressourcendaten
	 * @param poResData
	 */
	 public void executeAction(Vector poResData){

		 long ln_ResID;
		 m_pFrame.setRepaintable(true);

		 Vector vecResIDs=new Vector();

		 // The frame's Gantt chart is cast to a split chart; if it is null, has no split pane or
		 // the top panel is empty, nothing is loaded.
		 JPODjtGanttChartSplit loGanttSplit=(JPODjtGanttChartSplit)m_pFrame.getGanttChart();

		 if (null!=loGanttSplit && null!=loGanttSplit.getSplitPane()
				 && ((JPanel)loGanttSplit.getSplitPane().getTopComponent()).getComponentCount()!=0){

			// The top sheet is the first component of the top panel; its earliest and latest times
			// are read before the resource sheet changes so the queued refresh can use them.
			JPODjtSheet topSheet = (JPODjtSheet)((JPanel)loGanttSplit.getSplitPane().getTopComponent()).getComponent(0);


			for (int x=0; x<poResData.size(); x++){
				// Each resource_fk is later cast to Long when the ids are read back, so every
				// entry must hold a Long key.
				vecResIDs.add(((POViewRes)poResData.get(x)).resource_fk);
			}
			java.util.Calendar earliestTime=topSheet.getTimeLine().getEarliestTime();
			java.util.Calendar latestTime=topSheet.getTimeLine().getLastTime();

			boolean lbShowBottom=true;

			JPODjtResourceSheet resSheet;

			// If the main sheet is already a resource sheet it is reused and the bottom stays
			// hidden; if the bottom sheet is one, its diagrams are cleared and it is reused;
			// otherwise a new sheet is created and added as the bottom sheet.
			if (loGanttSplit.getSheet() instanceof JPODjtResourceSheet){

				resSheet = (JPODjtResourceSheet)loGanttSplit.getSheet();
				lbShowBottom=false;
			}else if(loGanttSplit.getBottomSheet() instanceof JPODjtResourceSheet){

				resSheet = (JPODjtResourceSheet)loGanttSplit.getBottomSheet();
				resSheet.removeAllDiagrams();
			}else{
				resSheet =m_pFrame.AddResourceSheet(JPOMessages.getString("l_Belegungseinheiten"), false);
				loGanttSplit.addBottomSheet(resSheet);
			}
			// Timeline change processing is off while diagrams are added, so one timeLineChanged
			// call on the top sheet happens after the loop instead of one per resource.
			resSheet.setProcessTimeLineChangedEvent(false);
			JPOInterfaceResource lp_Res = null;


			for (int i = 0; i < vecResIDs.size(); i++){

				ln_ResID=((Long)vecResIDs.get(i)).longValue();
				lp_Res = readResource(ln_ResID);

				// A resource that cannot be read is logged and skipped, and the remaining
				// resources are still shown.
				if(null == lp_Res){
					LOG.error(JPOMessages.getString("i_Fehler_beim_Laden_der") + ln_ResID + JPOMessages.getString("str_aufgetreten"));
					continue;
				}
				lp_Res.Visualize(resSheet, null);
			}

			resSheet.setProcessTimeLineChangedEvent(true);
			topSheet.getTimeLine().timeLineChanged();

			loGanttSplit.setBottomVisible(lbShowBottom);
			JPOInterface.getInstance().addTodoAction(new PODispRefreshSplitRes(resSheet,earliestTime,latestTime), true);
		   }
       m_pFrame.setRepaintable(true);
    }

	/**
	 * Gibt Ressourcen Vector zurück
	 * @param poSheet
	 * @return die Ressourcen des Sheets, leer wenn es kein Gantt-Sheet ist
	 */
	public Vector getResources(JPODjtSheet poSheet){
		Vector poTargetObjects=new Vector();

		// A null sheet or any sheet that is not a Gantt sheet fails the instanceof test and yields
		// the empty vector.
		if(poSheet instanceof JPODjtGanttSheet){
			poTargetObjects = ((JPODjtGanttSheet)poSheet).getObjectRessources();

		}
		return poTargetObjects;
	}
}
