/*
 * Shows a borderless popup with a bold title band and lines of plain text on a light-yellow
 * background, all drawn by hand. show stores the title and lines, sizes the window from font
 * metrics in computeSize, moves it so it stays on screen and makes it visible. The inner panel
 * then paints from those same fields. A line that is exactly "-" is drawn as an etched separator
 * instead of text. The title and lines must be set through show before the panel paints, because
 * painting reads both fields directly.
 */
package de.eltevio.planout.common.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Realisiert ein Tooltip Fenster in Planout.
 */
public class POAnnotationWindow extends JWindow {
	private String mstrTitle;

	/**
	 * Text lines below the title, one row each; an entry of "-" becomes a separator line.
	 */
	private String moAnnotation[];

	private AnnoPanel moAnnoPanel;

	private Font moAnnotationHeaderFont;

	private Font moAnnotationFont;

	private Color moAnnotationColor;

	class AnnoPanel extends JPanel {
		/**
		 * Zeichnet die Annotation mit Titelzeile und Textzeilen.
		 */
		public void paintComponent(Graphics g) {
			if (null == g)
				return;
			int w = getSize().width;
			int h = getSize().height;
			if ((w <= 0) || (h <= 0))
				return;

			// create an off-screen image this will reduce drawing artifacts:
			Image oOffScreenImage = createImage(w, h);
			if (null == oOffScreenImage)
				return;

			Graphics oG2 = oOffScreenImage.getGraphics();
			// handle clip area:
			oG2.setClip(0, 0, getSize().width, getSize().height);
			oG2.clearRect(0, 0, getSize().width, getSize().height);

			// compute general sizes
			FontMetrics fm = getFontMetrics(moAnnotationHeaderFont);
			int nHeaderFontHeight = fm.getHeight();
			int nHeaderFontAscent = fm.getAscent();
			int n = 30 + fm.stringWidth(mstrTitle);
			int iAnnotationWidth = nHeaderFontHeight;

			fm = getFontMetrics(moAnnotationFont);
			int nFontHeight = fm.getHeight();
			int nFontAscent = fm.getAscent();
			int i;
			iAnnotationWidth = getSize().width;
			int iAnnotationHeight = getSize().height;

			// The title band is at least 26 pixels high, or the body font's line height if that is
			// larger; for example, a 15-pixel font gives 26.
			int iHeaderHeight = Math.max(26, nFontHeight);
			int oy = 0;
			// draw frame:
			oG2.setColor(moAnnotationColor);
			oG2.fillRect(0, 0, iAnnotationWidth - 1, iAnnotationHeight - 1);
			oG2.setColor(Color.lightGray);
			oG2.fillRect(0, 0, iAnnotationWidth - 1, iHeaderHeight);
			oG2.setColor(Color.black);
			oG2.drawRect(0, 0, iAnnotationWidth - 1, iAnnotationHeight - 1);

			// draw title:
			oG2.setFont(moAnnotationHeaderFont);
			// The title starts 25 pixels in and is centred vertically in the band: the baseline is
			// half the band plus half the ascent, less 2.
			oG2.drawString(mstrTitle, 25, oy + iHeaderHeight / 2 + nHeaderFontAscent / 2 - 2);
			oy += iHeaderHeight;

			// draw annotation:
			oG2.setFont(moAnnotationFont);
			for (i = 0; i < moAnnotation.length; i++) {
				// A separator is a white line one pixel above a black one at the bottom of the
				// row, which gives an etched look.
				if (moAnnotation[i].equals("-")) {
					oG2.setColor(Color.white);
					oG2.drawLine(5, oy + nFontHeight - 1, iAnnotationWidth - 5, oy + nFontHeight - 1);
					oG2.setColor(Color.black);
					oG2.drawLine(5, oy + nFontHeight, iAnnotationWidth - 5, oy + nFontHeight);
				} else {
					oG2.setColor(Color.black);
					oG2.drawString(moAnnotation[i], 5, oy + 5 + nFontAscent);
				}
				oy += nFontHeight;
			}
			g.drawImage(oOffScreenImage, 0, 0, this);
		}
	}

	/**
	 * Initialisiert diese Annotation-Klasse.
	 */
	public POAnnotationWindow() {
		super();
		moAnnoPanel = new AnnoPanel();

		moAnnotationHeaderFont = new Font("Helvetica", Font.BOLD, 12);
		moAnnotationFont = new Font("Helvetica", Font.PLAIN, 12);
		moAnnotationColor = new Color(255, 255, 204);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("Center", moAnnoPanel);
	}

	/**
	 * Zeigt die Annotation mit entsprechendem Text an.
	 */
	public void show(int nh, int ox, int oy, String title, String txt[]) {
		Dimension size;
		Dimension screen;

		mstrTitle = title;
		moAnnotation = txt;

		// compute size of annotation:
		size = computeSize();		
		// adjust position:
		screen = Toolkit.getDefaultToolkit().getScreenSize();
		// If the window would pass the right screen edge, it is shifted left to end one pixel
		// short of it; for example, screen 1280, width 300 and ox 1100 give ox 979.
		if (ox + size.width > screen.width)
			ox = screen.width - size.width - 1;
		// If the window would pass the bottom, it is placed above the anchor instead, with nh
		// subtracted first; for example, oy 900, nh 20 and height 150 give oy 730.
		if (oy + size.height > screen.height)
			oy = (oy - nh) - size.height;
		setBounds(ox, oy, size.width, size.height);
		// Calls while the window is already visible only move and resize it.
		if (!isVisible()) {
			this.show();
		}
	}

	/**
	 * Geht die Hoehe und Breite der Text ab, um das Fenster einzustellen.
	 */
	private Dimension computeSize() {
		FontMetrics fm = getFontMetrics(moAnnotationHeaderFont);
		int nHeaderFontHeight = fm.getHeight();
		int nHeaderFontAscent = fm.getAscent();
		// Width starts at the title width plus 30, which covers its 25-pixel indent, and then
		// grows to the widest text line.
		int w = 30 + fm.stringWidth(mstrTitle);
		int h = nHeaderFontHeight;

		fm = getFontMetrics(moAnnotationFont);
		int nFontHeight = fm.getHeight();
		int nFontAscent = fm.getAscent();
		int i;

		for (i = 0; i < moAnnotation.length; i++) {
			w = Math.max(w, fm.stringWidth(moAnnotation[i]));
		}
		h = moAnnotation.length * nFontHeight;

		int iHeaderHeight = Math.max(20, nFontHeight);

		w += 10; // because of the indent of 5 pixels on each side
		h += 10;

		// Example: a title 100 wide, a widest line of 180 and 4 lines of 15 pixels give w =
		// max(130, 180) + 10 = 190 and h = 60 + 10 + 20 + 5 = 95.
		return new Dimension(w, h + iHeaderHeight + 5);
	}
}
