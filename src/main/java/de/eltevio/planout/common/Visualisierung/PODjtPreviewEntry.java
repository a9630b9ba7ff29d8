package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.planout.common.dataObject.POTIStructure;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;

/**
 * PODjtPreviewEntry ist ein DjtDiagramEntry das als Panel mit schraffierter Projekt-Historie dient.
 */

public class PODjtPreviewEntry extends DjtDiagramEntry {
	// Abstand der Schraffurlinien
	private int miStepSize = 4;
	/**
	 * Share of the entry width, in percent, that gets hatched; at 0 or below only the background
	 * is painted.
	 */
	private double mdHatchPercent = 70;
	private int miHatch = 1; // senkrecht

	/**
	 * Standard constructor: Create a new PODjtPreviewEntry.
	 */
	public PODjtPreviewEntry() {
		super();
		initPara();

	}

	/**
	 * Create a PODjtPreviewEntry from start unit and end unit.
	 * 
	 * @param pstrName
	 *            the name tag
	 * @param plStart
	 *            the start unit
	 * @param plEnd
	 *            the end unit
	 */
	public PODjtPreviewEntry(String pstrName, long plStart, long plEnd) {
		super(pstrName, plStart, plEnd);
		initPara();

	}

	/** Create a PODjtPreviewEntry from start time and end time. */
	public PODjtPreviewEntry(String pstrName, Calendar plStart, Calendar plEnd) {
		super(pstrName, plStart, plEnd);
		initPara();
	}

	/**
	 * Create a PODjtPreviewEntry from start unit and end unit.
	 * 
	 * @param plStart
	 *            the start unit
	 * @param plEnd
	 *            the end unit
	 */

	public PODjtPreviewEntry(long plStart, long plEnd) {
		super(plStart, plEnd);
		initPara();
	}

	/** Create a PODjtPreviewEntry from start time and end time. */
	public PODjtPreviewEntry(Calendar poStart, Calendar poEnd) {
		super(poStart, poEnd);
		initPara();
	}

	public PODjtPreviewEntry(POTIStructure poData) {
		super();
		// Both dates are cloned so that shifting them leaves the POTIStructure unchanged.
		Calendar loStart = (Calendar) poData.getStartDate().clone();
		Calendar loEnd = (Calendar) poData.getEndDate().clone();

		// Both ends move by 12 hours, so the bar keeps its length and starts half a day later.
		loStart.add(Calendar.HOUR, 12);
		loEnd.add(Calendar.HOUR, 12);

		setValues(loStart, loEnd);
		initPara();
		miStepSize = poData.miStepSize;
		// The hatched share follows the completion value of the data.
		mdHatchPercent = poData.mdCompletion;
		setBackground(poData.moBackGroundColor);
		setName(poData.msName);

	}

	/**
	 * Paints the content of the entry with the hatch pattern. The hatch percentage and the selected hatch (1 = vertical, 2 = diagonal) are taken into
	 * account.
	 */
	protected void paintContent(Graphics g, int x, int y, int w, int h) {
		g.setColor(getBackground());
		g.fillRect(x, y, w, h);

		if (mdHatchPercent > 0) {
			switch (miHatch) {
			case 1:
				paintHatchVertical(x, y, w, h, g, Color.black);
				break;

			case 2:
				paintHatch(x, y, w, h, g, Color.black);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Paint a Hatch.
	 */
	private void paintHatchVertical(int x, int y, int w, int h, Graphics g, Color c) {
		// Zeichne schraffierung
		g.setColor(c);
		paintHatchVertical(x, y, w, h, g);
	}

	private void paintHatchVertical(int x, int y, int w, int h, Graphics g) {
		// Alle Linien von Oben nach Unten:
		double x2 = x + w * mdHatchPercent / 100;
		int y2 = y + h;
		// Example: w = 100, 70 percent and step 4 give a hatched width of 70, so 17 lines at
		// offsets 0 to 64.
		int nCount = (int) ((x2 - x) / miStepSize);
		for (int i = 0; i < nCount; i++) {
			g.drawLine(x + i * miStepSize, y, x + i * miStepSize, y2);
		}
	}

	/**
	 * Paint a Hatch.
	 */
	private void paintHatch(int x, int y, int w, int h, Graphics g, Color c) {
		// Zeichne schraffierung
		g.setColor(c);
		paintHatch(x, y, w, h, g);

	}

	private void paintHatch(int x, int y, int w, int h, Graphics g) {
		// Schräge Linien von links nach rechts:
		double x2 = x + w * mdHatchPercent / 100;
		int y2 = y + h;
		int z = 0;
		int liCount = 0;

		// The diagonal hatch is only drawn once the hatched width reaches 8 pixels. Each stroke
		// runs from z at the top to z + step at the bottom.
		if ((x2 - x) >= 8.0f) {
			// Erster Strich
			g.drawLine(x, y, x + miStepSize, y2);
			// Weitere Striche:
			while (true) {
				z = x + liCount * miStepSize;
				// The loop stops before a stroke's lower end reaches x2. Example: width 70 and
				// step 4 draw up to z = 64 (64 + 4 = 68) and stop at z = 68.
				if ((z + miStepSize) >= x2)
					break;
				g.drawLine(z, y, z + miStepSize, y2);
				liCount += 1;
			}
		}

	}

	/**
	 * Every constructor calls this, so preview entries are never linkable or enabled.
	 */
	private void initPara() {
		this.setLinkable(false);
		this.setDragDirection(3);
		this.setEnabled(false);
	}

	/**
	 * Set the step size. Default is 4.
	 */
	public void setStepSize(int i) {
		miStepSize = i;
	}

	/**
	 * Returns the step size.
	 */
	public int getStepSize() {
		return miStepSize;
	}

	/**
	 * Set the hatch percent. Default is 70.
	 */
	public void setHatchPercent(double i) {
		mdHatchPercent = i;
	}

	/**
	 * Returns the set percentage.
	 */
	public double getHatchPercent() {
		return mdHatchPercent;
	}

	/**
	 * Set the style of the hatch. 1 = vertical, 2 = diagonal.
	 */
	public void setHatch(int i) {
		miHatch = i;

	}

	/**
	 * Return the set hatch.
	 */
	public int getHatch() {
		return miHatch;
	}

}
