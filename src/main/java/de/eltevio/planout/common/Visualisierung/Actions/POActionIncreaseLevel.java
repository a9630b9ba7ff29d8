/*
 * Action that raises tasks one hierarchy level by supplying, through factoryDispatcherObject, a
 * PODispIncreaseLevel built from the sheet and diagram vector it is given; icon, name and
 * identifier are fixed static values.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispIncreaseLevel;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Stuft die gewaehlten Vorgaenge eine Hierarchieebene hoeher (Gegenstueck zu
 * POActionDecreaseLevel).
 */
public class POActionIncreaseLevel extends POActionChangeLevel {
	private static ImageIcon mIcon = POResourceLoader.loadIcon("hierarchieebene_erhoehen.png");

	private static String mstrName = JPOMessages.getString("m_Ebene_hoeher_stufen");

	public POActionIncreaseLevel(final JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Ebene erhöhen"), poFrame, mIcon, mstrName);
	}

	@Override
	protected OCDispatchActionBase factoryDispatcherObject(final JPODjtGanttSheet poSheet, final Vector poDiagrams) {
		return new PODispIncreaseLevel(poSheet, poDiagrams);
	}
}
