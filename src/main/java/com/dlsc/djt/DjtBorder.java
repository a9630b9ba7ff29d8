/*
 * Draws a one-pixel bevel on the outer edge of a component, using colours derived from its
 * background. A raised border gets the lighter colour on top and left and the darker one on bottom
 * and right, while a sunken border swaps them. The insets are always 1 on every side.
 */
package com.dlsc.djt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * One-pixel bevel border of the library's components: raised (the default) or sunken.
 */
public class DjtBorder extends AbstractBorder {

	private final boolean mbRaised;

	public DjtBorder() {
		this(true);
	}

	public DjtBorder(boolean pbRaised) {
		mbRaised = pbRaised;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		// A component without a background still gets a bevel, based on lightGray.
		Color loBack = c.getBackground() != null ? c.getBackground() : Color.lightGray;
		Color loLight = loBack.brighter();
		Color loDark = loBack.darker();
		g.setColor(mbRaised ? loLight : loDark);
		// drawLine includes both end points, so the last column or row is at x + w - 1 or y + h -
		// 1.
		g.drawLine(x, y, x + w - 1, y);
		g.drawLine(x, y, x, y + h - 1);
		g.setColor(mbRaised ? loDark : loLight);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(1, 1, 1, 1);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Fills the caller's Insets in place, following the AbstractBorder contract, instead of
		// allocating new ones.
		insets.top = insets.left = insets.bottom = insets.right = 1;
		return insets;
	}
}
