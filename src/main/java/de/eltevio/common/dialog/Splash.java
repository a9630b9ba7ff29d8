/*
 * Shows an undecorated startup window whose picture panel holds the application name and a status
 * line, centered on screen and made visible by the constructor itself. Callers update the status
 * line through setStatusText and setStatusTextColor while startup runs, then call closesplash to
 * hide and release the window. A window-closing request ends the whole process.
 */
package de.eltevio.common.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Category;

public class Splash extends JFrame  {

	private JLabel moLabelText;

     private static Category LOG = OCLogCategory.getInstance(Splash.class);
  
      /**Construct the frame*/
	  public Splash(String image,String pstrName) {
		super();
		// Turns on window events so processWindowEvent below sees the closing request even with no
		// listener registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Any exception while building or placing the window is only logged, so the constructor
		// still returns and the frame may stay invisible.
		try {
			  
			 // jbInit must run first, because it sets the frame size that the centering below
			 // reads.
			 jbInit(image);
			setTitle(pstrName);
			setIconImage(POResourceLoader.PLANOUT.getImage());

			 // zentriere Fenster
			 Dimension screenSize = Toolkit.getDefaultToolkit()
					 .getScreenSize();
			 Dimension frameSize = this.getSize();
			 // Clamping keeps the offset non-negative; e.g. a 600x400 frame on a 1920x1080 screen
			 // lands at (660, 340), while a frame taller than the screen starts at y 0.
			 if (frameSize.height > screenSize.height) {
				 frameSize.height = screenSize.height;
			 }
			 if (frameSize.width > screenSize.width) {
				 frameSize.width = screenSize.width;
			 }
			 this.setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);

	          this.setVisible(true);
		} catch (Exception e) {
			 LOG.error(e,e);
		}
   }
   
   public void closesplash(){
	   this.setVisible(false);
	   this.dispose();
	}

   private void jbInit(String img) throws Exception  {
    // setze constants und grafiken für das panel
    this.setUndecorated(true); // entferne window deko
    JPanel pic = new OCPicturePanel(img);
    pic.setLayout(new GridBagLayout());



	moLabelText = new JLabel();
	moLabelText.setHorizontalAlignment(SwingConstants.RIGHT);
	moLabelText.setBackground(null);
	moLabelText.setForeground(Color.black);

	pic.add(moLabelText,new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 20), 0, 0));
   
     // applikationsname
     JLabel  loAppName   = new JLabel(JPOInterface.mstrApplication.getVisibleName());
	loAppName.setFont(new Font(loAppName.getFont().getName(),Font.PLAIN,40));
	
	loAppName.setHorizontalAlignment(SwingConstants.RIGHT);
	loAppName.setBackground(null);
	loAppName.setForeground(Color.black);
	pic.add(loAppName,new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 30, 20), 0, 0));

    // spacer, der gerade so hoch ist muss den rest des panels auf die versionsinfos quetschen
    pic.add(new JLabel(),new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(pic, BorderLayout.CENTER);
    this.setSize(pic.getSize());
  }
  /**Overridden so we can exit when window is closed*/
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // Exit status -1 ends the JVM, so closing the splash aborts the whole startup.
      System.exit(-1);
    }
  }
  
  public void setStatusText(String lstrText){
		moLabelText.setText(lstrText);
	}
   
	public void setStatusTextColor (int piRGB){
		// The int is packed as 0xRRGGBB with alpha ignored, so 0xFF0000 gives opaque red.
		moLabelText.setForeground(new Color(piRGB));
	}
}
