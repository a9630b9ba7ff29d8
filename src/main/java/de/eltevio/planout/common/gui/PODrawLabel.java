package de.eltevio.planout.common.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Zeichnet HTML-Texte (z.B. die Beschriftung hinter einem Balken) an eine beliebige Stelle einer
 * fremden Grafik, ohne selbst in einer Oberflaeche zu liegen.
 */
public class PODrawLabel extends JLabel {

	public PODrawLabel() {
		super();
		// Transparent, so only the text is drawn and the target's background stays visible.
		setOpaque(false);
	}

	/**
	 * @param g
	 *          Ziel
	 * @param pstrHtml
	 *          der Text, z.B. "&lt;html&gt;&lt;b&gt;A&lt;/b&gt;&lt;/html&gt;"
	 * @param x
	 *          linker Rand
	 * @param y
	 *          Grundlinie, auf der ein einfacher Text stuende; der HTML-Text wird um dieselbe
	 *          Mitte (5 Pixel darueber) zentriert
	 */
	public void paintHtmlString(Graphics g, String pstrHtml, int x, int y) {
		setText(pstrHtml);
		Dimension loSize = getPreferredSize();
		// The label sits in no container, so nobody else sizes it. Without this call its size
		// stays 0 and nothing is painted.
		setSize(loSize);
		// Example: y 100, height 20 gives top 85.
		int liTop = y - 5 - loSize.height / 2;
		// A translated, clipped copy; disposing it in finally leaves g's own state untouched.
		Graphics loG = g.create(x, liTop, loSize.width, loSize.height);
		try {
			paint(loG);
		} finally {
			loG.dispose();
		}
	}
}
