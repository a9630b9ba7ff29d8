/*
 * Paints a page glyph with a folded upper-right corner in MetalLookAndFeel theme colors: a
 * background fill, then a dark outline and fold, then lighter inner edges. Colors are read on
 * every call, and the icon keeps no state.
 */
package com.dlsc.djt;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalLookAndFeel;

class MetalLeafIcon implements Icon
{

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {

        int cwidth = 15;
        int cheight = 15;

        // Moving y down one pixel shifts the drawing to rows 1 through 16, since the outline runs
        // from y to y + cheight.
        y++;

        g.setColor(MetalLookAndFeel.getWindowBackground());
        // The fill comes first so that the outline lines drawn after it stay on top. It covers
        // columns x + 4 to x + 12 and rows y + 2 to y + 13.
        g.fillRect(x + 4, y + 2, 9, 12);

        g.setColor(MetalLookAndFeel.getPrimaryControlInfo());
        // left
        g.drawLine(x + 2, y, x + 2, y + cheight);
        // top
        g.drawLine(x + 2, y, x + cwidth - 4, y + 0);
        // bottom
        g.drawLine(x + 2, y + cheight, x + cwidth - 1, y + cheight);
        // right
        g.drawLine(x + cwidth - 1, y + 6, x + cwidth - 1, y + cheight);

        // inner
        g.drawLine(x + cwidth - 6, y + 2, x + cwidth - 2, y + 6);
        // These short lines, with the diagonal above, form the fold between the shortened top edge
        // (ending at x + 11) and the right edge (starting at y + 6).
        g.drawLine(x + cwidth - 5, y + 1, x + cwidth - 4, y + 1);

        g.drawLine(x + cwidth - 3, y + 2, x + cwidth - 3, y + 3);
        g.drawLine(x + cwidth - 2, y + 4, x + cwidth - 2, y + 5);

        g.setColor(MetalLookAndFeel.getPrimaryControl());
        // inside left
        g.drawLine(x + 3, y + 1, x + 3, y + cheight - 1);
        // inside top
        g.drawLine(x + 3, y + 1, x + cwidth - 6, y + 1);

        // inside right
        g.drawLine(x + cwidth - 2, y + 7, x + cwidth - 2, y + cheight - 1);
        // inside angle
        g.drawLine(x + cwidth - 5, y + 2, x + cwidth - 3, y + 4);
        // inside bottom
        g.drawLine(x + 3, y + cheight - 1, x + cwidth - 2, y + cheight - 1);
    }

    @Override
    public int getIconWidth()
    {
        // The drawn columns run from x + 2 to x + 14, inside the 16 reported. The reported height
        // of 20 exceeds the 17 rows drawn.
        return 16;
    }

    @Override
    public int getIconHeight()
    {
        return 20;
    }
}
