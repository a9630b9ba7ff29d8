/*
 * Draws a one-pixel outline in a darker shade of the component background and reserves a further
 * empty gap inside it.
 */
package com.dlsc.djt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Frame of a panel: a dark outline with the given empty gap inside it.
 */
public class DjtFrameBorder extends AbstractBorder {

	private final int miGap;

	public DjtFrameBorder(int piGap) {
		// A negative gap is treated as 0.
		miGap = Math.max(0, piGap);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		Color loBack = c.getBackground() != null ? c.getBackground() : Color.lightGray;
		g.setColor(loBack.darker());
		g.drawRect(x, y, w - 1, h - 1);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// Each inset is the gap plus one pixel for the outline, so a gap of 4 gives insets of 5.
		return new Insets(miGap + 1, miGap + 1, miGap + 1, miGap + 1);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = insets.left = insets.bottom = insets.right = miGap + 1;
		return insets;
	}
}
