package com.dlsc.djt;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * The DjtColorManager administrates the
 * colors which can be useed in an application.
 * Colors which are needed by an object are stored in here. The used
 * colors are labeled properly. If the object wants to modify the color it
 * must know the specific label.
*/

public class DjtColorManager extends Hashtable {
/**
  * This is the title of the ColorLegendFrame.<br>
  * Can be set by DjtColorManager(title). If this was not set, the title
  * of the ColorLegendFrame is "COLOR_MANAGER" (see DjtSystem).
*/
	private String name;

	/**
	 * Frame bounds are applied only when the frame is first created; later calls to
	 * setLegendBounds do not move an existing frame.
	 */
	private int x=10, y=10, w=200, h=200;

/** Contains the instance of the DjtColorLegend */
	private DjtColorLegend legend;
/** the frame to display the colorlegend */
	private DjtFrame frame;
/** the color borders */
	private Hashtable borders = new Hashtable();
/**
 * Creates a new instance of DjtColorManager
*/
	public DjtColorManager(String title) {
		// The colors themselves are the Hashtable entries of this object; border colors live in a
		// separate table with the same keys.
		super (10);
		name = title;
	}
/**
  * Creates a new instance of DjtColorManager with the default title "COLOR_MANAGER".
*/
	public DjtColorManager() {
		this ( DjtSystem.getString ( "COLOR_MANAGER" )  );
	}
/**
  * Updates the UI.
*/
 public void updateUI(){
 	SwingUtilities.updateComponentTreeUI(getColorLegendFrame());
 }

	public String getName() {
		return name;
	}

	/**
	  *  Adds a color to the manager.
	  * @param colorName the name of the color.
	  * @param color the color.
	  * @param borderColor the borderColor of this color (draw a square around color with this color)
	  * @see java.awt.Color
	*/
	public void addColor ( String colorName, Color color, Color borderColor ) {
		put(colorName, color);
		// Hashtable rejects null, so a null name, color or border color throws here; with a null
		// border the color entry is already stored.
		borders.put(colorName, borderColor);
	}
	/**
	  *  Adds a color to the manager. The borderColor is set to BLACK as default.
	  * @param colorName the name of the color.
	  * @param color the color.
	  * @see java.awt.Color
	*/
	public void addColor ( String colorName, Color color ) {
		// Black matches the default returned by getBorderColor.
		addColor(colorName, color, Color.black );
	}


	/**
	  * Removes a Color from the ColorManager.
	  * @param colorName the name of the color.
	*/
	public void removeColor ( String colorName ) {
		remove(colorName);
		borders.remove(colorName);
	}

	/**
	  * Returns the Color with the colorName.
	  * Will return a white color if there is no proper color.
	*/
	public Color getColor ( String colorName ) {
		Object obj = get(colorName);
		if ( obj != null ) {
			// Non-Color values put through the Hashtable API are treated as missing.
			if ( obj instanceof Color )
				return (Color) obj;
		}
		return Color.white;
	}
	/**
	  * Returns the borderColor of the Color with the colorName.
	  * Will return a black color if there is no proper color.
	*/
	public Color getBorderColor ( String colorName ) {
		Object obj = borders.get(colorName);
		if ( obj != null ) {
			if ( obj instanceof Color )
				return (Color) obj;
		}
		return Color.black;
	}

/**
  * Opens a frame for the legend.
  * You can get a colorLegend from the DjtColorManager seperately, so you can
  * put the legend in the Frame you prefer.
  * @see #getColorLegend()
*/
	public void showColorLegend() {

		getColorLegendFrame().show();
	}
/**
  * Gives back the colorLegend. <br>
  * There it is possible to place it in a frame you
  * prefer. Gives back the colorLegend if its already generated
*/
	public DjtColorLegend getColorLegend () {
		if ( legend==null ) {
			// Created once with a single category and the chooser hidden; colors added later do
			// not appear in an existing legend.
			legend = new DjtColorLegend ( true, false );
			legend.addColorLegendListener ( new CLListener() );
			if ( size()>0 ) {
				// Names, colors and borders are all enumerated in the key order of this table,
				// so their positions line up.
				legend.addCategory("Untitled", getColorNames(), getColors(), getBorderColors() );
			}
		}
		return legend;
	}


/** creates the colorlegend frame */
	public DjtFrame getColorLegendFrame() {
		if ( frame==null ) {
			// The frame wraps the shared legend instance, so both show the same panel.
			frame = new DjtFrame(name);
			frame.getContentPane().add(getColorLegend());
			frame.setBounds(x,y,w,h);
		}
		return frame;
	}
/**
  * Sets the bounds of the legendframe.
  * @param x the x coordinate from the top left corner on the screen.
  * @param y the y coordinate from the top left corner on the screen.
  * @param w the width of the colorlegendframe.
  * @param h the height of the colorlegendframe.
*/
	public void setLegendBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	/** Returns the Keys as String-Array of this Hashtable. */
	public String[] getColorNames() {
		String[] names = new String[size()];
		Enumeration loEnum = keys();
		int counter=0;
		while(loEnum.hasMoreElements()) {
			names[counter++] = (String) loEnum.nextElement();
		}
		return names;
	}
/** Returns the values as Color-Array of this Hashtable. */
	public Color[] getColors() {
		Color[] colors = new Color[size()];
		Enumeration loEnum = elements();
		int counter=0;
		while(loEnum.hasMoreElements()) {
			// The cast fails if a non-Color value was put into this table directly.
			colors[counter++] = (Color) loEnum.nextElement();
		}
		return colors;
	}
/** Returns the border colors as Color-Array. */
	public Color[] getBorderColors() {
		Color[] colors = new Color[size()];
		Enumeration loEnum = keys();
		int counter=0;
		while(loEnum.hasMoreElements()) {
			colors[counter++] = getBorderColor((String) loEnum.nextElement());
		}
		return colors;
	}




	class CLListener implements DjtColorLegendListener {
		public CLListener() {
		}
		public void legendChanged ( String category, String label, Color c ) {
			// Only the main table is updated; the color keeps its border entry.
			put(label,c);
		}
	}
}
