package com.dlsc.djt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

/** This class contains static methods for drawing special lines and shapes.
*/
public class DjtDrawingMethods {

    /** Draws a dashed line from (x1, y1) to (x2, y2) using the specified dash and space lengths.
    *   @param g the graphics context to draw into
    *   @param x1 x coordinate of startpoint
    *   @param y1 y coordinate of startpoint
    *   @param x2 x coordinate of endpoint
    *   @param y2 y coordinate of endpoint
    *   @param dash length of dash
    *   @param space length of space
    */
    public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, double dash, double space) {
        // A zero-length line would make linelength 0 and every increment below a division by zero,
        // so nothing is drawn.
        if( x1==x2 && y1==y2 ) return;
        double linelength = Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
        // Offset per dash-plus-space period along the line; e.g. a 10-pixel horizontal line with
        // dash 3 and space 2 gives 10 / (10/5) = 5 per step.
        double xincdashspace = (x2-x1) / (linelength / (dash + space));
        double yincdashspace = (y2-y1) / (linelength / (dash + space));
        // Offset covered by one dash alone; for the same line, 10 / (10/3) = 3.
        double xincdash = (x2-x1) / (linelength / dash);
        double yincdash = (y2-y1) / (linelength / dash);
        int counter = 0;
        // Only dashes that fit whole are drawn here; counter ends as the number of full periods
        // started.
        for(double i = 0; i < linelength - dash; i += (dash + space), counter++){
           g.drawLine((int)(x1 + xincdashspace * counter),
                     (int)(y1 + yincdashspace * counter),
                     (int)(x1 + xincdashspace * counter + xincdash),
                     (int)(y1 + yincdashspace * counter + yincdash));
        }
        // The remainder after the last full period is drawn as a partial dash ending exactly on
        // (x2, y2); with length 10, dash 3 and space 2 the loop draws at 0 and 5, then counter is
        // 2, 2*5 = 10 <= 10, and a zero-length segment is drawn at the endpoint.
        if(((dash + space) * counter) <= linelength){
            g.drawLine((int)(x1 + xincdashspace * counter), (int)(y1 + yincdashspace * counter), x2, y2);
        }
    }

    /** Draws a black-yellow construction pattern with the given width and height.
    * @param g the graphics context to draw into
    * @param x top x coordinate of construction pattern
    * @param y top y coordinate of construction pattern
    * @param width width of construction pattern
    * @param height height of construction pattern
    * @param stripeWidth the width of one stripe of construction pattern
    */
    public static void drawConstructionPattern(Graphics g, int x, int y, int width, int height, int stripeWidth) {
        // A null graphics context draws nothing instead of failing.
        if (g != null) {
            // save old clip
            Shape oldClip = g.getClip();
            // add new clip
            g.clipRect(x, y, width, height);
            // Every call creates this colour afresh.
            Color yellow = new Color(220,220,0);
            // calculate polygon points
            int[] xPoints = new int[4];
            int[] yPoints = new int[4];
            // Stripes slant left by the full height, so the loop goes on while a stripe's
            // lower-left corner can still reach into the clip; each pass draws one black and one
            // yellow stripe.
            for (int xp = x; xp - height <= x + width; xp += stripeWidth) {
                xPoints[0] = xp;
                xPoints[1] = xp + stripeWidth;
                xPoints[2] = xPoints[1] - height;
                xPoints[3] = xPoints[0] - height;
                yPoints[0] = y;
                yPoints[1] = y;
                yPoints[2] = y + height;
                yPoints[3] = y + height;
                g.setColor(Color.black);
                g.fillPolygon(xPoints, yPoints, 4);
                // Advances to the yellow stripe; together with the loop increment one pass moves
                // two stripe widths.
                xp += stripeWidth;
                xPoints[0] = xp;
                xPoints[1] = xp + stripeWidth;
                xPoints[2] = xPoints[1] - height;
                xPoints[3] = xPoints[0] - height;
                yPoints[0] = y;
                yPoints[1] = y;
                yPoints[2] = y + height;
                yPoints[3] = y + height;
                g.setColor(yellow);
                g.fillPolygon(xPoints, yPoints, 4);
            }
            // restore old clip
            g.setClip(oldClip);
        }
    }

    /** Draws an arrow head.
    *   @param g the graphics context to draw into
    *   @param x x coordinate of arrow head
    *   @param y y coordinate of arrow head
    *   @param size size of arrow head
    *   @param direction the direction whereto the arrow head is pointing (2, 4, 8 or 16)
    */
    public static void drawArrowHead(Graphics g, int x, int y, int size, int direction) {
        // A null graphics context draws nothing, and then the direction is never checked.
        if( g!=null ) {
            // The head is a filled triangle of size lines; the tip is at (x, y) and line i is
            // 2*i+1 pixels long.
            switch (direction) {
                case 2: {
                    for (int i = 0; i < size; i++) {
                        g.drawLine(x - i, y + i, x + i, y + i);
                    }
                    break;
                }
                case 4: {
                    for (int i = 0; i < size; i++) {
                        g.drawLine(x + i, y - i, x + i, y + i);
                    }
                    break;
                }
                case 8: {
                    for (int i = 0; i < size; i++) {
                        g.drawLine(x - i, y - i, x + i, y - i);
                    }
                    break;
                }
                case 16: {
                    for (int i = 0; i < size; i++) {
                        g.drawLine(x - i, y - i, x - i, y + i);
                    }
                    break;
                }
                // Any value other than 2, 4, 8 or 16 is rejected.
                default: throw new IllegalArgumentException("DjtDrawingMethods:drawArrowHead():unknown direction:" + direction + ". Use DjtConstants.UP (LEFT, RIGHT, DOWN)");
            }
        }
    }
}
