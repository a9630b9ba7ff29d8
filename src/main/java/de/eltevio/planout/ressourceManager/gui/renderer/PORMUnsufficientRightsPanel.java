/*
 * Layer UI that covers the wrapped component with a light gray area and a centred message when the
 * current permission is not readable. A selection listener on the frame's resources tree marks the
 * layer dirty, so the overlay is repainted after each selection change.
 */
package de.eltevio.planout.ressourceManager.gui.renderer;

import de.eltevio.planout.common.dataObject.IPOGetPermission;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

/**
 * Auf dem Panel wird die Meldung ausgegeben: "Ungenuegend Rechte".
 */
public class PORMUnsufficientRightsPanel extends AbstractLayerUI<JComponent> {

	private static final long serialVersionUID = 1L;

	IPOGetPermission moPerm;

	private PORessourceManagerFrame frame;

	public PORMUnsufficientRightsPanel(IPOGetPermission perm, PORessourceManagerFrame poRessourceManagerFrame) {
		this.moPerm = perm;
		this.frame  = poRessourceManagerFrame;
		// With a null frame no listener is added, so the overlay changes only when the layer is
		// repainted for some other reason.
		if(null != frame){
			frame.getRessourcesTree().addTreeSelectionListener(new TreeSelectionListener() {

				@Override
				public void valueChanged(TreeSelectionEvent e) {
					setDirty(true);					
				}
			
			});
		}
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c); 
		
		// A null permission draws nothing over the component.
		if (null != moPerm.getPermission() && !moPerm.getPermission().isReadable()) {
			// draws the grayed out panel with the label
			Graphics2D g2 = (Graphics2D) g;
			g.setColor(Color.lightGray);
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
			g.setColor(Color.black);
			String text = JPOMessages.getString("p_rm_ungenuegendRechte1");
			long w = g2.getFontMetrics().stringWidth(text);
			long h = g2.getFont().getSize();			
			// Centring subtracts half the text width and half the font size; for example, a
			// 400-pixel-wide panel and 100-pixel-wide text give x = 150.
			g2.drawString(text, (c.getWidth() / 2) - (w / 2), (c.getHeight() / 2) - (h / 2));
		}
	}
}
