/*
 * Panel that paints a classpath image at its top-left corner, under its children, and reports the
 * image's size as its own size.
 */
package de.eltevio.common.dialog;

import java.awt.Dimension;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class OCPicturePanel extends JPanel {

	protected ImageIcon Picture = null;
	
	public OCPicturePanel(String pstrURL) {
		// Resolved relative to this class's package unless the path begins with a slash.
		URL url =  getClass().getResource(pstrURL);
		Picture = new ImageIcon(url);
	}

	public void paint(Graphics g) {
		Picture.paintIcon(this, g, 0, 0);
		// Non-opaque, so super.paint does not fill a background over the image just drawn.
		setOpaque(false);
		
		super.paint(g);
	}
	
  public Dimension getSize() {
  	return new Dimension(Picture.getIconWidth(), Picture.getIconHeight());
  }
}
