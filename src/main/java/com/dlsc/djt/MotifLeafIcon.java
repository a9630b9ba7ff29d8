/*
 * Paints a small beveled diamond in the tree icon colors that the constructor reads once from
 * UIManager. A later change to those defaults does not reach an instance that already exists.
 */
package com.dlsc.djt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

class MotifLeafIcon implements Icon
{

	Color bg, shadow, highlight;

	/**
	 * These arrays are refilled on every paint rather than allocated anew.
	 */
	int xx[] = new int[4];
	int yy[] = new int[4];

	public MotifLeafIcon()
	{
		bg = UIManager.getColor("Tree.iconBackground");
		shadow = UIManager.getColor("Tree.iconShadow");
		highlight = UIManager.getColor("Tree.iconHighlight");
	}

	/**
	* paint leaf icon
	*/
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{

		// draw diamond bg
		g.setColor(bg);
		xx[0] = x;
		yy[0] = y + 3;
		xx[1] = x + 3;
		yy[1] = y;
		xx[2] = x + 7;
		yy[2] = y + 3;
		xx[3] = x + 3;
		yy[3] = y + 7;
		// The corners are left (x, y + 3), top (x + 3, y), right (x + 7, y + 3) and bottom (x + 3,
		// y + 7), so the shape fits the 8 by 8 size reported below.
		g.fillPolygon(xx, yy, 4);

		g.drawLine(x + 4, y + 0, x + 4, y + 0);
		g.drawLine(x + 1, y + 3, x + 1, y + 3);
		g.drawLine(x + 4, y + 6, x + 4, y + 6);
		g.drawLine(x + 7, y + 3, x + 7, y + 3);

		// The upper-left edges are drawn in the highlight color and the lower-right edges in the
		// shadow color, which makes the diamond look raised.
		g.setColor(highlight);
		g.drawLine(x + 0, y + 3, x + 3, y + 0);
		g.drawLine(x + 1, y + 4, x + 3, y + 6);
		g.setColor(shadow);
		g.drawLine(x + 4, y + 7, x + 8, y + 3);
		g.drawLine(x + 7, y + 2, x + 5, y + 0);
	}

	@Override
	public int getIconWidth()
	{
		return 8;
	}

	@Override
	public int getIconHeight()
	{
		return 8;
	}
}
