package de.eltevio.planout.common.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel mit senkrechtem Farbverlauf als Hintergrund (oben weiss, unten hellblau). Durchsichtige
 * Kinder (z.B. POGradientTree) zeigen den Verlauf.
 */
public class POGradientPanel extends JPanel {

	private static final Color COLOR_TOP = Color.white;

	private static final Color COLOR_BOTTOM = new Color(214, 224, 240);

	public POGradientPanel() {
		super();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Paints on a copy so the paint set here does not stay on the caller's Graphics; finally
		// disposes the copy even if painting throws.
		Graphics2D loG = (Graphics2D) g.create();
		try {
			// Math.max(1, ...) keeps the two gradient points apart while the panel still has zero
			// height.
			loG.setPaint(new GradientPaint(0, 0, COLOR_TOP, 0, Math.max(1, getHeight()), COLOR_BOTTOM));
			loG.fillRect(0, 0, getWidth(), getHeight());
		} finally {
			loG.dispose();
		}
	}
}
