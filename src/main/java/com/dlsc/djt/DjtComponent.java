package com.dlsc.djt;

import com.dlsc.djt.util.DjtImageLoader;
import com.dlsc.djt.util.DjtUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Class <i>DjtComponent</i> is the base of the DJT-Components.
 * It is extending the JComponent an can be not-bordered.
*/

public class DjtComponent extends JComponent {
/** the pattern of this component. If this is null, we should filling the rectangle. */
	private Image pattern;
/** the image of this component. */
	private Image image;
/** the location of the image which is displayed */
	private int location;

	private int xGap = 0;
	private int yGap = 0;

	/**
	 * Static, so the notice is printed at most once per class loader regardless of how many
	 * components are built.
	 */
	private static boolean hasShownLogo = false;

/** Creates a new instance of DjtComponent with the given border and double buffering settings. */
	public DjtComponent(boolean bordered, boolean doubleBuffered)	{
		pattern = DjtSystem.getPattern();

  // Set before the border so the border is painted with the chosen buffering.
  setDoubleBuffered (doubleBuffered);
  if (bordered) {
	    setBorder(new DjtBorder());
    }

     if ( DjtSystem.isLicensed() == false && hasShownLogo == false ) {
	    System.err.println ( "**** Unlicensed DJT Version "+DjtSystem.getVersion() );
	    hasShownLogo = true;
	    Random	rnd	= new	Random();
	    int		number	= rnd.nextInt() % 3;
	    // only display Logo in a third.
	    if ( number == 1 )
		new	Unlicensed();
    }
}

/** Creates a new instance of DjtComponent with given components bordered attribute
    and double buffering.
*/
	public DjtComponent(boolean bordered) {
		this(bordered,true);
    }
/** Creates a new instance of DjtComponent with border and double buffering. */
	public DjtComponent() {
		this(true,true);
    }

/**
 * Define the image and the location.
 * @param image The image to set.
 * @param location The location of the image.
 * @param xGap The gap in x.
 * @param yGap The gap in y.
*/
	public void setImage(Image image,int location,int xGap,int yGap) {
		if(image!=null) {
            this.image = image;
            // synchronize image
            MediaTracker tracker = new MediaTracker(this);
            if(tracker == null) {
                throw new IllegalArgumentException("DjtComponent:setImage:image==null!");
            }
            try {
                tracker.addImage(image,0);
                tracker.waitForID(0);
            }
            catch( InterruptedException e) {
                System.err.println(e);
            }
            // Location is checked after loading; on a bad value the image is already stored but
            // the location is not.
            if(location<2 || location>512) {
                throw new IllegalArgumentException("DjtComponent:setImage:unknown location "+location);
            }
			// A null image leaves image and location unchanged; use removeImage to clear.
			this.location = location;
		}
	}

/**
 * Define an image which can be set with a location.
 * @param image The Image to set.
 * @param location The location of the image.
*/
  public void setImage(Image image,int location) {
	  setImage(image,location,0,0);
  }
/**
 * Define an image which can show at the middle of the compoment.
 * @param image The Image to set.
*/
  public void setImage(Image image) {
	  setImage(image,512,0,0);
  }
/**
 * Removes the image.
*/
    public void removeImage() {
        image=null;
    }
/**
 * Gets the image of this component.
 * @see setImage
*/
  public Image getImage() {
	return image;
  }


/**
 * Sets the pattern displayed as background of this component (no fill-rect).
 * @param pattern The pattern to set.
*/
    public void setPattern(Image pattern) {
        if(pattern!=null) {
            MediaTracker tracker = new MediaTracker(this);
            try {
                tracker.addImage(pattern,0);
                tracker.waitForID(0);
                // only set the pattern if the image was loaded correctly
                this.pattern = pattern;
            }
            catch( InterruptedException e) {
                System.err.println(e);
            }
        }
        else this.pattern = pattern;
    }

/**
 * Gets the pattern of this component.
 * @see setPattern
*/
    public Image getPattern() {
	return pattern;
    }
/**
 * Tests whether this component has an assigned pattern Image.
 * @see setPattern
*/
    public boolean hasPattern() {
        if(pattern != null) {
    	return true;
        }
        return false;
    }

	/**
	 * Draws the pattern or background and the image.
	*/
	public void paintComponent(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.clearRect(0,0,width,height);
        if(pattern != null) {
    		// *** fill background with pattern ***
    		int w = pattern.getWidth(this);
   			int h = pattern.getHeight(this);
   			// One extra tile in each direction covers the remainder; a 50 wide area with 16 wide
   			// tiles draws 4 columns.
   			int xCounter = width/w+1;
   			int yCounter = height/h+1;

   			for(int x=0; x<xCounter; x++) {
   				for(int y=0; y<yCounter; y++) {
   					g.drawImage(pattern,x*w,y*h,w,h,this);
   				}
   			}
   		}
   		// *** no pattern draw only standardcolor of each component ***
   		else if(getBackground() != null){
			g.setColor(getBackground());
			g.fillRect(0,0,width,height);
   		}
   		// *** draw image ***
   		if(image != null) {
   			int x = xGap;
   			int y = yGap;
   			int w = image.getWidth(this);
   			int h = image.getHeight(this);
   			// Locations are single bits: 2 top center, 4 left middle, 8 bottom center, 16 right
   			// middle, 64 top right, 128 bottom left, 256 bottom right, 512 center; any other value
   			// keeps the top-left gap position.
   			switch(location) {
                case 2:
                    x = width/2-w/2;
                    break;
                case 4:
                    y = height/2-h/2;
                    break;
                case 8:
                    x = width/2-w/2;
                    y = height - h - yGap;
                    break;
                case 16:
                    y = height/2-h/2;
	        x = width-w-xGap;
                    break;
                case 64:
                    x = width - w - xGap;
                    break;
                case 128:
                    y= height-h-yGap;
                    break;
                case 256:
                    y = height - h - yGap;
                    x = width - w - xGap;
                    break;
                case 512:
                    y= height/2-h/2;
                    x= width/2-w/2;
                    break;
                default:
                    // x and y keep their gap values
                    break;
            }
            g.drawImage(image,x,y,this);
        }
    }

   class Unlicensed extends DjtFrame {

	public Unlicensed() {
	    super ( "Demo J Toolkit" );
	    setBackground ( Color.white );
	    JLabel label = new JLabel ( "Unlicensed Version " + DjtSystem.getVersion() );
	    label.setHorizontalAlignment(label.CENTER);
	    label.setBackground ( Color.white );
	    label.setOpaque(true);
	    getContentPane().add ( "North", label );

	    getContentPane().add( "Center", new UnlicensedImage());
	    JButton button = new JButton ( "About DJT ..." );
	    button.addActionListener(new ActionListener() {
		public void actionPerformed ( ActionEvent e ) {
		    DjtUtil.displayURL ( "http://www.vendor.example" );
		}
	    });

	    getContentPane().add ( "South", button );
	    setSize ( 250, 300 );
	    setLocation ( 10, 10 );
	    // The frame shows itself from the constructor, so creating it is enough to display it.
	    show();
	}

	class UnlicensedImage extends DjtComponent {
	    public UnlicensedImage() {
		setBackground(Color.white);
		// Loaded with location 512 so the image is centered in the fixed 200 by 200 area.
		setImage ( DjtImageLoader.load ( "Images/DJT.gif", this, true ), 512, 2, 2 );
  	    }

	    public Dimension getPreferredSize() {
		return new Dimension ( 200, 200 );
	    }
	}
    }
}
