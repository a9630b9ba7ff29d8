package com.dlsc.djt;

import com.dlsc.djt.util.DjtImageLoader;

import java.awt.Image;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Has static Icons (gifs) that can be used in the DJT.
* Static, because an Icon that
* is used more than once in the DjtCanvas, for example, is not stored twice, but only one reference to the Icon.
*/
public class DjtIconList extends JList {
     /** holds all the icons with the reference to the enumeration*/
     private static final Hashtable iconTable = new Hashtable(20);

     /**
      * The value 5 is not used by any constant.
      */
     public final static int ARROW = 0, RECTANGLE = 1, MOVE = 2, RESIZE = 3, LINK = 4,
       ALIGN_LEFT = 6, ALIGN_RIGHT = 7, GRID = 8, SELECT_ALL = 9, DESELECT_ALL = 10,
       UNDO = 11, REDO = 12, PRINT = 13, ANNOTATION = 14, COLOR_LEGEND = 15,
       FOLDER_OPEN = 16, FOLDER_CLOSED = 17, LEAF = 18, DJT = 19,
       DJT_16 = 20, DJT_32 = 21, DJT_48 = 22, BACK = 23, FORWARD = 24,
       REFRESH = 25, HOME = 26, URL_LINK = 27, WARNING = 28, BLANK = 29,
       SWITCH_OPEN = 30, SWITCH_CLOSED = 31;

    /** component passed to the image loader; must be set before the icons are loaded */
    private static DjtIconList list = new DjtIconList();

    static {
      setIcon(ARROW, load("Arrow.gif"));
      setIcon(RECTANGLE, load("Box.gif"));
      setIcon(MOVE, load("Move.gif"));
      setIcon(RESIZE, load("Resize.gif"));
      setIcon(LINK, load("Link.gif"));

      setIcon(ALIGN_LEFT, load("AlignLeft.gif"));
      setIcon(ALIGN_RIGHT, load("AlignRight.gif"));
      setIcon(GRID, load("Grid.gif"));
      setIcon(SELECT_ALL, load("SelectAll.gif"));
      setIcon(DESELECT_ALL, load("DeselectAll.gif"));
      setIcon(UNDO, load("Undo.gif"));
      setIcon(REDO, load("Redo.gif"));
      setIcon(PRINT, load("Print.gif"));
      setIcon(ANNOTATION, load("Annotation.gif"));

      setIcon(DJT, load("DJT.gif"));
      setIcon(DJT_16, load("DJTIcon16.gif"));
      setIcon(DJT_32, load("DJTIcon32.gif"));
      setIcon(DJT_48, load("DJTIcon48.gif"));

      setIcon(COLOR_LEGEND, load("ColorLegend.gif"));
      setIcon(HOME, load("Home.gif"));
      setIcon(BACK, load("Back.gif"));
      setIcon(FORWARD, load("Forward.gif"));
      setIcon(REFRESH, load("Refresh.gif"));
      setIcon(WARNING, load("Warning.gif"));
      setIcon(BLANK, load("Blank.gif"));
      setIcon(SWITCH_OPEN, load("SwitchOpen.gif"));
      setIcon(SWITCH_CLOSED, load("SwitchClosed.gif"));
      setIcon(URL_LINK, load("URLLink.gif"));
      // Fills the folder and leaf entries, which are not loaded from files.
      updateIcons();
    }

    /** returns the Icon with the specified id
    *   @param iconID the Icon id (enumeration) to get
    *   @return the loaded icon, else null
    */
    public static Icon getIcon(int iconID) {
        // Keys are the id as a decimal string, so setIcon and getIcon must use the same
        // conversion.
        String id = Integer.valueOf(iconID).toString();
        Object obj = iconTable.get(id);
        if (obj != null) {
            return (Icon) iconTable.get(id);
        } else return null;
    }

    /** sets the Icon with the specified iconID in the icon table
    * @param iconID the icon id
    * @param icon the icon to put
    */
    public static void setIcon(int iconID, Icon icon) {
        // A null icon throws; thus a missing image file during static loading fails class
        // initialisation.
        if (icon != null) {
            String id = Integer.valueOf(iconID).toString();
            iconTable.put(id, icon);
        } else throw new IllegalArgumentException("DjtIconList:setIcon():icon = null! (id=" + iconID + ")");
    }

    /** Loads an icon with the specified filename (resource-path starting from DJT-jar)
    * @param name the icon filename to load
    * @return the loaded icon */
    private static Icon load(String name) {
        String fileName = "Images/"+name;
            Image img = DjtImageLoader.load(fileName, list, true);
            if( img!=null ) return new ImageIcon(img);
            return null;
       }

       /** updates the icons, if the LookAndFeel is changed */
       public static void updateIcons() {
         DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
         LookAndFeel lf = UIManager.getLookAndFeel();
         if (lf != null) {
           String id = lf.getID();
           // Only the metal and motif look and feel IDs get their own icons; others use the tree
           // renderer defaults. No look and feel leaves these entries unset.
           if (id.trim().toLowerCase().equals("metal")) {
             setIcon(FOLDER_CLOSED, new MetalFolderIcon());
             setIcon(FOLDER_OPEN, new MetalFolderIcon());
             setIcon(LEAF, new MetalLeafIcon());
           } else if (id.trim().toLowerCase().equals("motif")) {
             setIcon(FOLDER_CLOSED, renderer.getDefaultClosedIcon());
             setIcon(FOLDER_OPEN, renderer.getDefaultOpenIcon());
             setIcon(LEAF, new MotifLeafIcon());
           } else {
             setIcon(FOLDER_CLOSED, renderer.getDefaultClosedIcon());
             setIcon(FOLDER_OPEN, renderer.getDefaultOpenIcon());
             setIcon(LEAF, renderer.getDefaultLeafIcon());
           }
         }
       }
   }
