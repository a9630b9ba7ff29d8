/*
 * Shows a tooltip-like popup with a grey " Info" header and a light-yellow body that holds the
 * given text, placed next to the current mouse pointer. showTheAnnotation puts the text into the
 * inner panel, packs the window to fit it, then picks a position from the pointer location, the
 * panel size and the screen height, and makes the window visible.
 */
package de.eltevio.planout.common.gui;

import com.dlsc.djt.gantt.DjtDiagramPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

import org.jdesktop.swingx.HorizontalLayout;

/**
 * Realisiert ein Tooltip Fenster in Planout.
 * 
 */

public class POAnnotationWindow2 extends JWindow{

	AnnoPanel moAnnoPanel = new AnnoPanel();
	
	/*
	 *  Realisiert einen Panel, mit einem Header (JLabel) und einem JLabel als Inhalt
	 */
	
	class AnnoPanel extends JPanel{
		Color moAnnotationColor = new Color(255,255,204);
		JPanel moHead = new JPanel();
		JLabel moHeadText = new JLabel(" Info");
		JLabel moMainLabel = new JLabel( "");

		public AnnoPanel(){
			init();
		}
		
		public void setText(String pstrTheText){
			if( null != pstrTheText){
				// The text is shown as HTML: newlines become breaks, and spaces become
				// non-breaking, so runs of spaces are kept and the label does not wrap at them.
				moMainLabel.setText( "<html>" + pstrTheText.replaceAll("\n", "<br>").replaceAll(" ", "&nbsp;") + "</html>");
			}else{
				moMainLabel.setText("");
			}
		}
		
		private void init()
		{
			setBackground(moAnnotationColor);
			this.setLayout( new BorderLayout());
			
			moHead.setBackground(Color.LIGHT_GRAY);
			moHead.setLayout(new HorizontalLayout());
			moHead.add( moHeadText);
			moMainLabel.setFont( new Font("Helvetica", Font.PLAIN, 12));
			
			JPanel loLocalLabelPanel = new JPanel( new GridBagLayout());
			loLocalLabelPanel.setMinimumSize( new Dimension( 250, 200));
			loLocalLabelPanel.setBackground(moAnnotationColor);
			// The label fills its cell in both directions, with a 5-pixel margin on each side.
			loLocalLabelPanel.add(moMainLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
					, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 1, 1));
			
			setBorder( BorderFactory.createLineBorder(Color.black));
			this.add(moHead, java.awt.BorderLayout.NORTH);
			this.add( loLocalLabelPanel, java.awt.BorderLayout.CENTER);
		}
		
	}
	
	
	public POAnnotationWindow2() {
		super();

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("Center", moAnnoPanel);
	}
	
	/*
	 *  Packt den Text ein und positioniert den Tooltip an der Koordinate die der Mauszeiger gerade innehat
	 */
	public void showTheAnnotation( String pstrText, DjtDiagramPanel panel, Rectangle enB){
	
		// Null or blank text shows nothing and leaves the window as it was.
		if( null != pstrText && pstrText.trim().length() > 0){
			moAnnoPanel.setText(pstrText);
			// pack sizes the window to the label's preferred size, so the pw and ph read below
			// match the new text.
			pack();
		
			int x=0,y=0;
			
			// screenhoeje
			int sh = Toolkit.getDefaultToolkit().getScreenSize().height;
			
			// panel hoehe und breite des panels
			int pw = moAnnoPanel.getWidth();	
			int ph = moAnnoPanel.getHeight();
			
			// The popup prefers the left of the pointer: if the panel plus 10 fits before the left
			// edge, it ends 12 pixels left of the pointer; for example, pointer x 400 and width
			// 250 give x 138. Otherwise it starts 12 pixels to the right.
			if( MouseInfo.getPointerInfo().getLocation().x - pw - 10 > 0 ){
				x = MouseInfo.getPointerInfo().getLocation().x - pw - 12;
			}
			else{
				x = MouseInfo.getPointerInfo().getLocation().x + 12;		
			}
			
			// Vertically it prefers above the pointer with a 10-pixel gap, then below it, and
			// otherwise it is pinned to the screen bottom; for example, pointer y 100 and height
			// 150 fail above, so it goes below at y 110 if 260 is less than the screen height.
			if( MouseInfo.getPointerInfo().getLocation().y - ph - 10 > 0 ){
				y = (MouseInfo.getPointerInfo().getLocation().y - ph) - 10;
			}else if( MouseInfo.getPointerInfo().getLocation().y + ph + 10 < sh){
				y = MouseInfo.getPointerInfo().getLocation().y + 10;
			}else{
				y = sh - ph;
			}
			
			this.setLocation(x, y);
			this.setVisible(true);
		
		}
		
		
	}
	
}
