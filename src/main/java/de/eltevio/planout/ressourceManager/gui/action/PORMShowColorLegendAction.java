/*
 * Toggles a window showing the calendar color legend for the resource manager frame and keeps its
 * day-type counts current. A single dialog is held statically and shared by every instance of the
 * action; it is created by the first constructor call that receives a non-null frame.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.gui.OCAbstractAction;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.dialog.PO2RMColorLegend;

import java.awt.event.ActionEvent;

/**
 * открывает дополнительно фрейм отображения легенды цветов на календаре в {@link PORessourceManagerFrame} 
 */
public class PORMShowColorLegendAction extends OCAbstractAction  {
	private static final long serialVersionUID = 1272208196434927350L;
	/**
	 * Static, so the static refresh method below can reach the dialog without an action instance.
	 */
	private static PO2RMColorLegend moDialog = null;

	/**
	 * Konstruktor
	 */
	public PORMShowColorLegendAction(PORessourceManagerFrame poFrame) {
		super(JPOMessages.getString("PORMShowColorLegendAction.name"),
		POResourceLoader.loadIcon("ressource_aenderungsgruende_24.png"));
		putValue(SHORT_DESCRIPTION, JPOMessages.getString("PORMShowColorLegendAction.tooltip"));
		if (moDialog == null && poFrame != null)
			moDialog = new PO2RMColorLegend(poFrame);
	}

	/**
	 * Визуализация легенды, обновление
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Counts are refreshed before the toggle, so the legend shows current numbers when it
		// opens.
		moDialog.refreshDayTypeCountLabels();
		moDialog.setVisible(!moDialog.isVisible());

	}	

	/**
	 * Aktualisiert die Labels, falls die Legende sichtbar ist.
	 */
	public static void refreshDayTypeCountLabels()
	{
		// A hidden or not yet created legend is skipped; its counts are refreshed anyway the next
		// time it is opened.
		if (moDialog != null && moDialog.isVisible()) moDialog.refreshDayTypeCountLabels();
	}
}
