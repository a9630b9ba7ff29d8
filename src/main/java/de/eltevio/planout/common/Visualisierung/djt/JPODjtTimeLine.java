package de.eltevio.planout.common.Visualisierung.djt;

import com.dlsc.djt.gantt.DjtTimeLine;

import java.awt.Graphics;
import java.util.Calendar;

/**
 * Zeitleiste der Planungsansichten: startet mit der in den Anwendungseigenschaften eingestellten
 * Ebene, Breite und Rasterebene und kann das Neuzeichnen waehrend Massenaenderungen aussetzen.
 */
public class JPODjtTimeLine extends DjtTimeLine {

	/** Anfangsebene (0 Jahr .. 3 Tag), Vorgabe Tag. */
	private static int miDefaultLevel = 3;

	/** Anfangsbreite einer Einheit der Anfangsebene in Pixeln. */
	private static int miDefaultWidth = 18;

	/** Rasterebene fuer das Einrasten beim Verschieben (2 Woche, 3 Tag). */
	private static int miDefaultGrid = 3;

	/** Wochentagskuerzel in der Tagesebene anzeigen. */
	private static boolean mbUseWeekDayText = true;

	private boolean mbRepaintable = true;

	/**
	 * The static defaults are read only here, so changing them affects timelines built afterwards,
	 * not existing ones.
	 */
	public JPODjtTimeLine(Calendar poStart, Calendar poEnd, long plTimeUnits) {
		super(poStart, poEnd, plTimeUnits);
		setLevel(miDefaultLevel);
		setWidth(miDefaultLevel, getMinWidth(miDefaultLevel), miDefaultWidth, getMaxWidth(miDefaultLevel));
		setGridLevel(miDefaultGrid);
		setWeekDayTextVisible(mbUseWeekDayText);
	}

	/**
	 * Level and width are set together because the width is pixels per unit of that level.
	 */
	public static void setDefaultLevel(int piLevel, int piWidth) {
		miDefaultLevel = piLevel;
		miDefaultWidth = piWidth;
	}

	public static void setDefaultGrid(int piGridLevel) {
		miDefaultGrid = piGridLevel;
	}

	public static void setUseWeekDayText(boolean pbUse) {
		mbUseWeekDayText = pbUse;
	}

	/**
	 * Schaltet das Zeichnen ab (false) bzw. wieder an (true); beim Einschalten wird neu
	 * gezeichnet.
	 */
	public void setRepaintable(boolean pbRepaintable) {
		mbRepaintable = pbRepaintable;
		if (pbRepaintable) {
			repaint();
		}
	}

	public boolean isRepaintable() {
		return mbRepaintable;
	}

	@Override
	public void paint(Graphics g) {
		// While switched off nothing is drawn at all; setRepaintable(true) triggers the catch-up
		// repaint.
		if (mbRepaintable) {
			super.paint(g);
		}
	}
}
