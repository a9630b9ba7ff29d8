package com.dlsc.djt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;

/**
 * A simple Colorfield displays the selected color and
 * popups a JColorChooser as soon as clicked.
*/
public class DjtColorField extends DjtComponent {
/** to remember the desktoppane. see showColorChooser */
	private JDesktopPane desktop;
/** this boolean is true while the user presses this field and false otherwise. <i>see processMouseEvent</i> */
	private boolean pressed=false;

/** the current color of this DjtColorField */
	private Color color;

/** the bordercolor */
	private Color borderColor;

/** either this color field is editable or not. */
	private boolean editable = true;
/** the owners are stored in here */
	private Vector clients;



/** Creates a new instance of DjtColorField with the <b>initialColor</b> and
  * a <b>borderColor</b>. */
    public DjtColorField(Color initColor, Color borderColor) {
		super(false,false);
		this.borderColor = borderColor;
		// setColor repaints, so the field shows initColor as soon as it is displayed.
		setColor(initColor);
		// 500 is MOUSE_EVENT_MASK (16) plus MOUSE_MOTION_EVENT_MASK (32) plus KEY_EVENT_MASK (8)
		// plus FOCUS_EVENT_MASK (4) plus INPUT_METHOD_EVENT_MASK (... ) as a bit mask; the mouse
		// bit is what lets processMouseEvent receive clicks without a listener.
		enableEvents(500L);
		setPreferredSize ( new Dimension(20,20) );
		setToolTipText("Color Field");
    }

/**
	The color is set to <code>initColor</code>.
*/
    public DjtColorField(Color initColor) {
	    this(initColor,Color.black);
    }

/**
  * The color is set to WHITE.
*/
    public DjtColorField() {
	    this(Color.white);
    }

/** Returns the current color. */
		public Color getColor() {
			return color;
		}

/**
  * Set the <code>Color</code> of this object.
  * This function also repaints the component.
*/
		public void setColor(Color c) {
			// Listeners are not told here; only a choice made in showColorChooser reaches them.
			color = c;
			repaint();
		}

/** Returns the current borderColor. */
		public Color getBorderColor() {
			return borderColor;
		}

/** Set the <code>Color</code> of the border. */
		public void setBorderColor(Color c) {
			borderColor = c;
		}

/** Sets whether this color field is editable or not.
  * If editable is <i>true</i> values could be changed
  * by clicking and choosing with the colorchooser. */
		public void setEditable(boolean b) {
			editable = b;
		}

/** Returns whether this color field is editable or not. */
		public boolean isEditable() {
			return editable;
		}

/**
 * Generates a label describing the current color.
 * @return the description of the current color, e.g. "R: G:   B:".
*/
	public String getToolTipText() {
		Color c = getColor();
		// A null color yields "---" instead of the RGB description.
		if ( c!=null )
			return DjtSystem.getString("RED")+": "+(Integer.valueOf(c.getRed())).toString()+" "+
				DjtSystem.getString("GREEN")+": "+(Integer.valueOf(c.getGreen())).toString()+" "+
				DjtSystem.getString("BLUE")+": "+(Integer.valueOf(c.getBlue())).toString();
		return "---";
	}
/** Handles the mouse events and shows a color chooser on click if editable. */
	protected void processMouseEvent(MouseEvent e) {
		// The superclass runs first so registered mouse listeners still see every event, editable
		// or not.
		super.processMouseEvent(e);
		if ( editable ) {
			// Pressed state shifts the drawing by 2 pixels to look sunken; it is reset on release.
			if ( e.getID()==e.MOUSE_PRESSED ) {
				pressed=true;
				repaint();
			}
			else if ( e.getID()==e.MOUSE_RELEASED ) {
				pressed=false;
				repaint();
			}
			else if ( e.getID()==e.MOUSE_CLICKED ) {
				showColorChooser();
			}
		}
	}

/** Draws the current color and the border color. */
	public void paintComponent(Graphics g)  {
		// Nothing is drawn until the field has a parent, because the shadow color comes from the
		// parent background.
		if ( getParent() != null ) {
			int off=0;
			if ( pressed ) {
				off = 2;
			}
			// Shadow drawn at offset 2; when pressed the color square moves onto it (off = 2) and
			// covers it.
			g.setColor(getParent().getBackground().darker());
			g.fillRect(2,2,getWidth()-2,getHeight()-2);
			g.setColor(color);
			g.fillRect(off,off,getWidth()-2,getHeight()-2);
			g.setColor(getBackground());
			g.draw3DRect(off,off,getWidth()-3,getHeight()-3,true);
			g.setColor(borderColor);
			// The border sits one pixel inside the 3D edge, so a 20 by 20 field gets a 15 by 15
			// border rectangle.
			g.drawRect(off+1,off+1,getWidth()-3-2,getHeight()-3-2);
		}
	}


 /**
   * With this function it is possible to remember the desktop.
   * If set, the color chooser is shown relative to the desktop.
  */
 public void setDesktopPane ( JDesktopPane desktop ) {
 	this.desktop = desktop;
 }

/**
  * Brings up a colorchooser, the user can choose a color.
  * The given color initializes the colorchooser.
  * The chosen color is passed to the registered listeners.
  * (Uses the <code>ColorListener</code>)
*/
	public void showColorChooser() {
		// The wait cursor covers the modal dialog; it is reset afterwards whether or not a color
		// was chosen.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	        JComponent comp = this;
		if ( desktop!=null )
			comp = desktop;
		Color c = JColorChooser.showDialog ( comp, DjtSystem.getString("PICK_COLOR"), getColor() );
		// Cancelling the dialog returns null, which keeps the old color and notifies no one.
		if ( c != null ) {
			setColor(c);
			if(clients != null) {
				// Listeners are called in the order they were added.
				int length = clients.size();
				for ( int i=0; i < length; i++ ) {
					DjtColorListener client = (DjtColorListener) clients.elementAt(i);
					client.colorChanged(c);
				}
			}
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

	}

/**
  * Add the <code>DjtColorListener</code>.
  * Its called if the color is changed.
*/
    public void addColorListener(DjtColorListener client) {
    	if(clients == null) {
    		clients = new Vector(2);
    	}
    	// A null listener is ignored, though the list is still created.
    	if(client != null) {
    		clients.addElement(client);
    	}
    }
/**
  * Remove the <code>DjtColorListener</code> from the list.
  * This listener was added with the addColorListener.
*/
	public void removeColorListener(DjtColorListener client) {
		if(clients != null) {
			clients.removeElement(client);
		}
	}

}
