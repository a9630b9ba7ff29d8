package com.dlsc.djt.table;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/** Category of a DjtTabel component. One instance of this object is related to every column in this table. 
 */
public class DjtCategory
{
  // ein DjtCategory Objekt beschreibt eine Kategorie (Spalte) einer DjtTable Komponente.
  // Der Name dient als Beschriftung des Spaltenkopfes (Header).

  private String 		name;
  private Icon 		icon;
  private boolean 	visible = true;
  private boolean 	sortable = true;
  private Vector 		clients;
		
  // 4 = links, 512 = zentriert, 16 = rechts
  private int 			alignment = 4;
  private Font 		font = null;
  private Color 		foreground = null;
  private Color 		background = null;

	
  /**
   * -1 marks "let the table compute the width".
   */
  private int 				preferredWidth = -1;

  private DjtCategoryEditor editor;
	
  private String 			tooltip;
  private JPopupMenu menu;
	
  // die Tabelle, der diese Kategorie zugeordnet ist.
  private DjtTable 	table;

////////////////////////////////////////////////////////////////
// constructor

  public DjtCategory(String name,Icon icon, boolean visible, boolean sortable)
  {
    this.name = name;
    this.icon = icon;
    this.visible = visible;
    this.sortable = sortable;
    // The tooltip starts out as the column name until it is set explicitly.
    this.tooltip = name;

    // Each category builds its own context menu; at this point the table is not yet set, so the
    // menu starts with no hidden columns listed.
    menu = new DjtCategoryMenu(this);
  }

  public DjtCategory(String name,Icon icon, boolean visible)
  {
    this(name,icon, visible, true);
  }
  public DjtCategory(String name,Icon icon)
  {
    this(name,icon, true, true);
  }

  public DjtCategory(String name, boolean visible, boolean sortable)
  {
    this(name,null,visible,sortable);
  }
  public DjtCategory(String name, boolean visible)
  {
    this(name,null,visible,true);
  }
  public DjtCategory(String name)
  {
    this(name,null,true,true);
  }


///////////////////////////////////////////////////////////////
// display options

	// PopupMenu mit Infos zu den cats
	public void setPopupMenu(JPopupMenu menu)
	{
		this.menu = menu;
	}
	
	public JPopupMenu getPopupMenu()
	{
		return this.menu;
	}
	
	
	// ToolTip des Sortierbuttons (und Spaltenkopfes)
	// wenn man editoren einsetzt sollte sich der tooltip im editor
	// befinden
	public void setToolTipText(String txt)
	{
		this.tooltip = txt;
		informClients();
	}
	
	public String getToolTipText()
	{
		return this.tooltip;
	}
	
	
	
	// Tabellenkategorieneditor setzen
	public void setEditor(DjtCategoryEditor pEditor)
	{
		// Only editors that are also JComponents are accepted, since the editor is placed as a
		// component; anything else, including null, throws.
		if (pEditor instanceof JComponent)
			this.editor = pEditor;
		else
			throw new IllegalArgumentException("DjtCategory:setEditor():editor must be an instance of JComponent!");
	}
	
	public DjtCategoryEditor getEditor()
	{
		return this.editor;
	}
	
	// Darstellungszeichensatz setzen
	public void setFont(Font font)
	{
		this.font = font;
		informClients();
	}

	public Font getFont()
	{
		return this.font;
	}
	
	
	// Vordergrundfarbe setzen
	public void setForeground(Color color)
	{
		this.foreground = color;
		informClients();
	}

	public Color getForeground()
	{
		return this.foreground;
	}


	// Hintergrundfarbe setzen
	public void setBackground(Color color)
	{
		this.background = color;
		informClients();
	}

	public Color getBackground()
	{
		return this.background;
	}
	

	// Alignment setzen (4 = links, 16 = rechts, 512 = zentriert)
	public void setAlignment(int alignment)
	{
		// Only the three values 4, 16 and 512 are accepted; any other value throws and leaves
		// alignment and listeners untouched.
		switch(alignment)
		{
			case 4:
			case 16:
			case 512:
				this.alignment=alignment;
				informClients();
				break;
			default:
				throw new IllegalArgumentException("DjtCategory:setAlignment():unknown alignment:"+alignment);
		}

	}
	
	public int getAlignment()
	{	return this.alignment;	}


  // visible setzen
  public boolean isVisible()
  {
    return visible;
  }
  public void setVisible(boolean visible)
  {
    this.visible = visible;
    informClients();
  }


	// isSortable: der Kategorie ein Sortieren erlauben/verbieten
	public boolean isSortable()
	{
		return this.sortable;
	}
	
	public void setSortable(boolean sortable)
	{
		this.sortable = sortable;
		informClients();
	}



///////////////////////////////////////////////////////////////
// operations

  // TabellenConnection setzen
  protected void setTable(DjtTable table)
  {
    this.table = table;
  }

  public DjtTable getTable()
  {
    return this.table;
  }



  // Sortieren der Katgeories
  public void sort(boolean sorting)
  {
    if (table != null)
			table.sort(this,sorting);
  }

///////////////////////////////////////////////////////////////
// client services

  public String getName()
  {
    return this.name;
  }
  public void setName(String name)
  {
    this.name = name;
    informClients();
  }
  
  public Icon getIcon()
  {
    return this.icon;
  }
  public void setIcon(Icon icon)
  {
    this.icon = icon;
    informClients();
  }
  
  
  /**
   * Every setter that changes appearance calls this so listeners can repaint; setPreferredWidth,
   * setTable, setPopupMenu and setEditor do not notify.
   */
  private void informClients()
  {
    if (clients != null)
    {
      // Enumerating the Vector directly means a listener that adds or removes listeners during the
      // callback may cause elements to be skipped or repeated.
      Enumeration enumeration = clients.elements();
      while (enumeration.hasMoreElements())
      {
        ((DjtCategoryListener)enumeration.nextElement()).categoryChanged(this);
      }
    }
  }
  public void addCategoryListener(DjtCategoryListener l)
  {
    // The listener list is created lazily; the same listener added twice is stored and notified
    // twice.
    if (clients == null) clients = new Vector();
    clients.addElement(l);
  }
  public void removeCategoryListener(DjtCategoryListener l)
  {
    // removeElement drops only the first occurrence of a duplicated listener.
    if (clients != null) clients.removeElement(l);
  }


  // automatisches errechnen der weiten dieser
  // spalte

	public void setPreferredWidth(int pSize)
	{
		// -1 bedeutet: optimierte spaltenbreite von der tabelle errechnen lassen
		this.preferredWidth = pSize;

		// Only -1 asks the table to compute an optimal width, and only once the category belongs
		// to a table; other values are stored as given.
		if (pSize == -1 && table != null)
			table.optimizeWidth(this);		
	}


	/**
	 * Same as the single-argument form, but the table optimisation runs only when pAndReorganize
	 * is true.
	 */
	public void setPreferredWidth(int pSize,boolean pAndReorganize)
	{
		// -1 bedeutet: optimierte spaltenbreite von der tabelle errechnen lassen
		this.preferredWidth = pSize;

		if (pSize == -1 && table != null && pAndReorganize)
			table.optimizeWidth(this);		
	}


  public int getPreferredWidth()
  {
		return this.preferredWidth;
	}


}
