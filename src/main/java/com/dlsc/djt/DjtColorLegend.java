package com.dlsc.djt;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The DjtColorLegend is able to display more than one
 * Category. One category is one HashTable to receive
 * with the ColorManager.
 * It can be set editable which means the user is able
 * to edit the colors.
*/
public class DjtColorLegend extends DjtComponent implements ItemListener {
/** here the categories are stored.  */
	private ColorCategory[] cats = null;
/** the choice to choose the categories.	 */
	private JComboBox choice;
/** the hastable to the legendpanels.  */
	private Hashtable hashtable;
/** the scrollpane to scroll the panels.  */
	private JScrollPane pane;
/** all clients. */
	private Vector clients;
/** can be editable or not */
	private boolean editable;
	/**
	  * Creates a new instance of DjtColorLegend.
	  * <i>edit</i> is <i>true</i> if the user should be able to change the colors.
	  * If <i>multipleCategories</i> is <i>false</i> the category chooser is hidden.
	*/
    public DjtColorLegend(boolean edit, boolean multipleCategories )
    {
	    editable=edit;
	    setLayout(new BorderLayout());
	    choice = new JComboBox();
	    // The chooser sits above the scroll pane; selecting an item swaps the scroll pane view via
	    // itemStateChanged.
	    add("North",choice);
	    choice.setEditable(false);
	    choice.addItemListener(this);
	    pane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    add("Center",pane);
		hashtable = new Hashtable();
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK );
		// The chooser stays wired and filled even when hidden, so addCategory still selects
		// through it.
		if ( multipleCategories==false )
			choice.setVisible(false);
    }
/**
	Creates a new instance of DjtColorLegend with the possibility to have
	more than one category. So after creation of the DjtColorLegend a category
	is needed to add the colors and labels.
*/
	public DjtColorLegend( boolean edit ) {
		this(edit,true);
	}
/**
 * Creates an instance of DjtColorLegend with no category added.
 * it can be added with addCategory().
 * the <b>editable</b> value is set to false and multiple categories are possible.
*/
	public DjtColorLegend()
	{
		this(false);
	}
	private void informClients ( String category, String label, Color c ) {
		if(clients != null) {
			Enumeration loEnum = clients.elements();
			while(loEnum.hasMoreElements()) {
				DjtColorLegendListener l = (DjtColorLegendListener) loEnum.nextElement();
				l.legendChanged(category,label,c);
			}
		}

    }

/**
  * Add the <code>DjtColorLegendListener</code> to the List.
  * @param l the DjtColorLegendListener.
 */
	public void addColorLegendListener(DjtColorLegendListener l) {
		if(clients == null) {
    		clients = new Vector();
    	}
    	clients.addElement(l);
	}
/**
  * Removes the <code>DjtColorLegendListener</code> from the list.
  * @param l the DjtColorLegendListener.
 */
	public void removeColorLegendListener(DjtColorLegendListener l) {
		if ( clients!=null ) {
			if ( clients.contains(l) ) {
				clients.removeElement(l);
				// The list is dropped when empty, so informClients skips it until a listener is
				// added again.
				if ( clients.size() == 0 )
					clients = null;
			}
		}
    }


public void itemStateChanged ( ItemEvent e ) {
	// Fires for both deselect and select; showing the same category twice is harmless.
	String item = (String)choice.getSelectedItem();
	showCategory( item );
}
/**
  * Shows the choosen category.
*/
public void showCategory ( String name ) {
	if ( name != null ) {
		if ( hashtable!= null ) {
			Object obj = hashtable.get(name);
			// Unknown names are ignored and the current view stays.
			if ( obj != null ) {
				ColorLegendPanel p = (ColorLegendPanel)obj;
				pane.setViewportView(p);
				invalidate();
				validate();
			}
		}
	}
}

/**
  * Adds a new category and shows it.
*/
public void addCategory( String categoryName, String[] labels, Color[] colors, Color[] borderColors) {
	if ( cats == null ) {
		cats = new ColorCategory[1];
		cats[0] = new ColorCategory ( categoryName, labels, colors );
	}
	else {
		// The array grows by one each time, copying the previous entries in order.
		ColorCategory[] newCats = new ColorCategory[cats.length+1];
		for ( int i=0; i<cats.length; i++ )
			newCats[i] = cats[i];
		newCats[cats.length] = new ColorCategory ( categoryName, labels, colors );
		cats = newCats;
	}
	// Adding the first item may fire itemStateChanged before the panel is in the hashtable;
	// showCategory then finds nothing and the explicit call below shows it.
	choice.addItem(categoryName);

	ColorLegendPanel p = new ColorLegendPanel();
	// colors must be at least as long as labels; borderColors may be shorter or null, leaving
	// missing entries as null.
	for ( int i=0; i<labels.length; i++ ) {
		Color bc;
		if ( borderColors != null && borderColors.length > i )
			bc = borderColors[i];
		else
			bc = null;
		ColorRect colorRect = new ColorRect( categoryName, labels[i], colors[i], bc, editable );
		// Rectangle and label are added in pairs; ColorLegendPanel relies on this order for its
		// layout.
		p.add ( colorRect );
		JLabel label = new JLabel( labels[i] );
		p.add( label );
	}
	hashtable.put(categoryName,p);
	showCategory ( categoryName );
	choice.setSelectedItem ( categoryName );
}

/**
  * Adds a new category without border colors.
*/
public void addCategory( String categoryName, String[] labels, Color[] colors ) {
	addCategory ( categoryName, labels, colors, null );
}

/**
  * Removes a category.
*/

public void removeCategory ( String name ) {
	choice.removeItem(name);
	hashtable.remove(name);
	if ( choice.getSelectedItem() == null ) {
		pane.setViewportView(null);
		invalidate();
		validate();
	}

	// The new array is one shorter, so a name not present leaves one entry too many and the
	// counter check throws.
	if ( cats != null && cats.length>0 ) {
		ColorCategory[] newCats = new ColorCategory[cats.length-1];
		int counter = 0;
		for ( int i=0; i<cats.length; i++ ) {
			// Objects.equals lets a null category name match a null name.
			if ( Objects.equals(cats[i].name, name)==false ) {
				if(counter >= newCats.length)
					throw new IllegalArgumentException("DjtColorLegend:removeCategory():unknown category:"+name);
				newCats[counter] = cats[i];
				counter++;
			}
		}
		cats = newCats;
	}
}

	class ColorCategory {
		/** the name of the category */
		public String name;
		/** the labels of this category */
		public String [] labels;
		/** the colors of this category */
		public Color [] colors;

		/** creates the category */
		public ColorCategory ( String name, String [] labels, Color[] colors ) {
			this.name = name;
			this.labels = labels;
			this.colors = colors;
		}
	}

	class ColorRect extends DjtColorField implements DjtColorListener {
		private String category;
		private String label;

		public ColorRect (String category, String label, Color fillColor, Color borderColor, boolean editable ) {
			super(fillColor,borderColor);
			setEditable(editable);
			this.category = category;
			this.label = label;
			// The rectangle listens to itself so a color chosen by the user is reported with its
			// category and label.
			addColorListener(this);
		}

		public void colorChanged ( Color c ) {
			informClients ( category, label, c );
		}
	}

	class ColorLegendPanel extends JPanel implements LayoutManager {

		public ColorLegendPanel() {
			setLayout(this);
		}
		public void addLayoutComponent ( String name, Component c ) {
		}
		public void removeLayoutComponent(Component c) 	{
		}
		public Dimension preferredLayoutSize(Container adding) 	{
			return getPreferredSize();
		}
		public Dimension minimumLayoutSize(Container adding) 	{
			return getPreferredSize();
		}
		/**
		 * Rows are stacked from (2,2): rectangle, then label 4 pixels to its right, rows 4 pixels
		 * apart. An odd component count would fail at i+1.
		 */
		public void layoutContainer(Container adding) 	{
			Component[] comps = getComponents();
			if ( comps != null ) {
				int x = 2;
				int y = 2;
				// components come in pairs: color rectangle followed by its label
				for ( int i=0; i<comps.length; i+=2 ) {

					int width = comps[i].getPreferredSize().width;
					int height = comps[i].getPreferredSize().height;
					comps[i].setBounds(x,y,width,height);
					int width2 = comps[i+1].getPreferredSize().width;
					int height2 = comps[i+1].getPreferredSize().height;
					comps[i+1].setBounds(x+width+4,y,width2,height2);
					y += Math.max(height,height2);
					y+=4;
				}
			}
		}

		public Dimension getPreferredSize() {
			int w = 0;
			int h = 0;

			Component[] comps = getComponents();
			// With fewer than two components the size is just the 6 by 4 margin.
			if ( comps != null && comps.length>1 ) {
				for ( int i=0; i<comps.length; i+=2 ) {
					w = Math.max(comps[i].getPreferredSize().width+comps[i+1].getPreferredSize().width,w);
				}
				for ( int i=0; i<comps.length; i+=2 ) {
					// Each row adds 5 here against 4 in layoutContainer, so the preferred height
					// has one extra pixel per row; for two 20-high rows h is 25+25+4 = 54.
					h += Math.max(comps[i].getPreferredSize().height,comps[i+1].getPreferredSize().height)+5;
				}
			}
			h+=4;
			w+=6;
			return new Dimension(w,h);
		}
	}
}
