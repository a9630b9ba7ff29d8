/*
 * Paints a small folder glyph for use as an Icon. paintIcon reads its colors from
 * MetalLookAndFeel's current theme on every call, so a theme change shows on the next repaint. The
 * icon keeps no state between calls.
 */
package com.dlsc.djt;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalLookAndFeel;

class MetalFolderIcon implements Icon
{

    /**
     * Paints the icon.
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        int cwidth = 15;
        int cheight = 15;

        // Moving y up one pixel shifts the whole drawing up, so the tab lines at y + 3 land on row
        // 2 of the icon and the base at y + 15 lands on row 14.
        y--;
        // draw tab
        g.setColor(MetalLookAndFeel.getPrimaryControlDarkShadow());
        // upper left-shadow
        g.drawLine(x + cwidth - 5, y + 3, x + cwidth, y + 3);
        g.drawLine(x + cwidth - 6, y + 4, x + cwidth, y + 4);
        g.setColor(MetalLookAndFeel.getPrimaryControl());
        // The body is filled before the outlines so the later lines stay visible on top of it.
        g.fillRect(x + 2, y + 7, 13, 8);

        g.setColor(MetalLookAndFeel.getPrimaryControlShadow());
        // reflection-underhang
        g.drawLine(x + cwidth - 6, y + 5, x + cwidth - 1, y + 5);

        g.setColor(MetalLookAndFeel.getPrimaryControlInfo());
        g.drawLine(x + 0, y + 6, x + 0, y + cheight);

        g.drawLine(x + 1, y + 5, x + cwidth - 7, y + 5);
        g.drawLine(x + cwidth - 6, y + 6, x + cwidth - 1, y + 6);

        g.drawLine(x + cwidth, y + 5, x + cwidth, y + cheight);
        g.drawLine(x + 0, y + cheight, x + cwidth, y + cheight); // base

        g.setColor(MetalLookAndFeel.getPrimaryControlHighlight());

        // light-upperleft outlines
        g.drawLine(x + 1, y + 6, x + 1, y + cheight - 1);
        g.drawLine(x + 1, y + 6, x + cwidth - 7, y + 6);
        g.drawLine(x + cwidth - 6, y + 7, x + cwidth - 1, y + 7);
    }

    @Override
    public int getIconWidth()
    {
        // The lines reach column x + 15, so 16 columns are needed. The reported height of 18
        // leaves blank rows below the last drawn row, 14.
        return 16;
    }

    @Override
    public int getIconHeight()
    {
        return 18;
    }
}
