/*
 * Shows a popup menu holding a scaled snapshot of the sheet's Gantt diagram panel. The snapshot is
 * painted once, when the popup is built, so later chart changes need a new popup.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.DjtGanttChart;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class PORadarPopup extends JPopupMenu {

	private JPODjtSheet moSheet;
	private DjtGanttChart moChart;
	DjtDiagramPanel moPanel;

	private double MAX_SIZE = 400;

	private double theScale = 0;

	private BufferedImage theImage;

	public PORadarPopup(final JPODjtSheet poSheet) {
		moSheet = poSheet;
		moChart = moSheet.getGanttChart();
		moPanel = moChart.getDiagramPanel();
		init();
	}

	private void init() {
		final double compWidth = moPanel.getWidth();
		final double compHeight = moPanel.getHeight();

		// The smaller factor fits the panel's longer side to MAX_SIZE. For example, a 1000 by 500
		// panel gives 0.4 and a 400 by 200 image.
		final double scaleX = MAX_SIZE / compWidth;
		final double scaleY = MAX_SIZE / compHeight;
		theScale = Math.min(scaleX, scaleY);

		// Math.max keeps each side at least one pixel, because BufferedImage rejects zero sizes.
		theImage = new BufferedImage(Math.max(1, (int) (moPanel.getWidth() * theScale)), Math.max(1, (int) (moPanel.getHeight() * theScale)), BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = theImage.createGraphics();
		g.scale(theScale, theScale);
		moPanel.paint(g);

		add(new JLabel(new ImageIcon(theImage)));
	}

	@Override
	public void setVisible(final boolean b) {
		// Packing first sizes the popup to fit the image label.
		pack();
		super.setVisible(b);
	}
}
