/*
 * Loads image icons and raw streams from the classpath, and keeps every icon it loads in a static
 * map keyed by full resource path, so repeated requests return the same ImageIcon. Short names are
 * resolved under the package image folder and user paths are used as given. Both routes meet in
 * one private lookup, which also caches misses as null. Class initialization fills the public icon
 * fields, first through field initializers and then in the static block, and also registers cursor
 * icons with DjtIconList. The sized variant scales a buffered icon into a new ImageIcon that is
 * not buffered.
 */
package de.eltevio.planout;

import com.dlsc.djt.DjtIconList;

import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * This object is responsible for loading resources from this application.
 * A feature is to buffer resources. Already loaded resources won't be
 * loaded again.
 *
 */
public class POResourceLoader
{
	/**
	 * Must stay declared before every field initializer that calls loadIcon. Static initializers
	 * run in textual order, so a later declaration would leave the map null when APPICON_PLANNING
	 * is initialized, and class initialization would fail with a NullPointerException.
	 */
	private static HashMap moIconBuffer  = new HashMap();

	/**
	 * Also must be initialized before the icon fields below; otherwise loadIcon would prefix every
	 * name with the text null.
	 */
	private static String m_strImagePath     = "de/eltevio/planout/image/";
	public static ImageIcon ICON_ACTIVITY_FIXED;
	public static ImageIcon ICON_ACTIVITY_FIXED_WARN;
    public static ImageIcon ICON_ACTIVITY_CAP;
    public static ImageIcon ICON_ACTIVITY_CAP_WARN;
    public static ImageIcon ICON_ACTIVITY_CAPFIXED;
    public static ImageIcon ICON_ACTIVITY_CAPFIXED_WARN;

    public static ImageIcon ICON_TASK_FIXED;
    public static ImageIcon ICON_TASK_FIXED_WARN;
    public static ImageIcon ICON_TASK_CAP;
    public static ImageIcon ICON_TASK_CAP_WARN;
    public static ImageIcon ICON_TASK_CAPFIXED;
    public static ImageIcon ICON_TASK_CAPFIXED_WARN;
	public static ImageIcon ICON_TASK_PRECISION;

    public static ImageIcon ICON_TASKOPEN_FIXED;
    public static ImageIcon ICON_TASKOPEN_FIXED_WARN;
    public static ImageIcon ICON_TASKOPEN_CAP;
    public static ImageIcon ICON_TASKOPEN_CAP_WARN;
    public static ImageIcon ICON_TASKOPEN_CAPFIXED;
    public static ImageIcon ICON_TASKOPEN_CAPFIXED_WARN;

	public static ImageIcon ICON_RM_KIND_ROT = null;
	public static ImageIcon ICON_RM_KIND_GELB = null;
	public static ImageIcon ICON_RM_KIND        ;
	public static ImageIcon ICON_RM_GRUPPE_ROT = null;
	public static ImageIcon ICON_RM_GRUPPE_GELB = null;
	public static ImageIcon ICON_RM_GRUPPE      ;

	public static ImageIcon ICON_RM_NA     = null; // dummy place for not available icon
	public static ImageIcon ICON_RM_ROLE   = null;

	/**
	 * Field initializers like this one run before the static block, so these icons are already in
	 * the buffer when the block executes.
	 */
	public static ImageIcon APPICON_PLANNING  = POResourceLoader.loadIcon("anwendung_projektplanung.png");
	/**
	 * Passing -1 for both sizes keeps the original dimensions, because getScaledInstance uses the
	 * source size when both values are negative.
	 */
	public static ImageIcon APPIMAGE_PLANNING = POResourceLoader.loadIcon("projektplanung_150.png", -1, -1);

	public static ImageIcon APPICON_PLANNING_VIEWER  = POResourceLoader.loadIcon("anwendung_viewer.png");
	public static ImageIcon APPIMAGE_PLANNING_VIEWER = POResourceLoader.loadIcon("viewer_150.png", -1, -1);
	/**
	 * Loads the same path as the viewer icon above, so the buffer returns that identical ImageIcon
	 * instance rather than a second one.
	 */
	public static ImageIcon APPICON_PLANNING_VISUALIZER  = POResourceLoader.loadIcon("anwendung_viewer.png");
	public static ImageIcon APPIMAGE_PLANNING_VISUALIZER = POResourceLoader.loadIcon("visualizer_150.png", -1, -1);

	public static ImageIcon APPICON_REPORTER        = POResourceLoader.loadIcon("anwendung_reporter.png");
	public static ImageIcon APPIMAGE_REPORTER       = POResourceLoader.loadIcon("anwendung_reporter_image.png", -1, -1);
	public static ImageIcon APPICON_RESOURCES       = POResourceLoader.loadIcon("anwendung_ressourcen.png");
	public static ImageIcon APPIMAGE_RESOURCES      = POResourceLoader.loadIcon("ressourcenmanager_150.png", -1, -1);
	public static ImageIcon APPICON_SERVER          = POResourceLoader.loadIcon("anwendung_server.png");
	public static ImageIcon APPIMAGE_SERVER         = POResourceLoader.loadIcon("server_150.png", -1, -1);
	public static ImageIcon APPICON_CALENDAR        = POResourceLoader.loadIcon("anwendung_betriebskalender.png");
	public static ImageIcon APPIMAGE_CALENDAR       = POResourceLoader.loadIcon("anwendung_betriebskalender_image.png", -1, -1);
	public static ImageIcon APPICON_USERMANAGER     = POResourceLoader.loadIcon("anwendung_benutzermanager.png");
	public static ImageIcon APPIMAGE_USERMANAGER    = POResourceLoader.loadIcon("benutzermanager_150.png", -1, -1);
	/**
	 * The 18x18 result is a new scaled ImageIcon. The next line gets the unscaled icon from the
	 * buffer, which this call has just filled.
	 */
	public static ImageIcon APPICON_PCC             = POResourceLoader.loadIcon("PCCIcon.gif", 18, 18);
	public static ImageIcon APPIMAGE_PCC            = POResourceLoader.loadIcon("PCCIcon.gif");
	public static ImageIcon APPICON_CBMANAGER       = POResourceLoader.loadIcon("anwendung_merkmalleisteneditor.png");
	public static ImageIcon APPIMAGE_CBMANAGER      = POResourceLoader.loadIcon("anwendung_merkmalleisteneditor_image.png", -1, -1);
	public static ImageIcon PLANOUT;

	public static ImageIcon ICON_TODO_EDIT;
	public static ImageIcon ICON_TODO_NEW;
	public static ImageIcon ICON_TODO_DELETE;
	public static ImageIcon ICON_TODO_SORTUP;
	public static ImageIcon ICON_TODO_SORTDOWN;

	public static ImageIcon ICON_WORLD_LINK = POResourceLoader.loadIcon("world_link.png");
	public static ImageIcon ICON_DRAW_PROCESS = POResourceLoader.loadIcon("vorgang_neu_24x24.png");
	public static ImageIcon ICON_EDIT_CAPACITY = POResourceLoader.loadIcon("kapazitÃ¤t_editieren.png");
	public static ImageIcon ICON_DRAG_HORIZONTAL = POResourceLoader.loadIcon("nach_beidseitig.png");
	public static ImageIcon ICON_DRAG_VERTICAL = POResourceLoader.loadIcon("nach_beidseitig_vert.png");

    static{

        // Runs once, after all field initializers above. A missing resource leaves the field null,
        // and that null is buffered, so later loads of the same name also yield null without
        // another lookup.
        ICON_ACTIVITY_FIXED = POResourceLoader.loadIcon("FixedProc.gif");
        ICON_ACTIVITY_FIXED_WARN = POResourceLoader.loadIcon("FixedProc_warn.gif");
        ICON_ACTIVITY_CAP = POResourceLoader.loadIcon("einlast.gif");
        ICON_ACTIVITY_CAP_WARN = POResourceLoader.loadIcon("einlast_warn.gif");
        ICON_ACTIVITY_CAPFIXED = POResourceLoader.loadIcon("einlast-fixed.gif");
        ICON_ACTIVITY_CAPFIXED_WARN = POResourceLoader.loadIcon("einlast-fixed_warn.gif");

        ICON_TASK_FIXED = POResourceLoader.loadIcon("folder_fixed.gif");
        ICON_TASK_FIXED_WARN = POResourceLoader.loadIcon("folder_fixed_warn.gif");
        ICON_TASK_CAP = POResourceLoader.loadIcon("folder_cap.gif");
        ICON_TASK_CAP_WARN = POResourceLoader.loadIcon("folder_cap_warn.gif");
        ICON_TASK_CAPFIXED = POResourceLoader.loadIcon("folder_cap_fixed.gif");
        ICON_TASK_CAPFIXED_WARN = POResourceLoader.loadIcon("folder_cap_fixed_warn.gif");
        ICON_TASK_PRECISION = POResourceLoader.loadIcon("lupe.png");

        ICON_TASKOPEN_FIXED = POResourceLoader.loadIcon("folderopen_fixed.gif");
        ICON_TASKOPEN_FIXED_WARN = POResourceLoader.loadIcon("folderopen_fixed_warn.gif");

        ICON_TASKOPEN_CAP_WARN = POResourceLoader.loadIcon("folderopen_cap_warn.gif");
        ICON_TASKOPEN_CAPFIXED_WARN = POResourceLoader.loadIcon("folderopen_cap_fixed_warn.gif");

		ICON_RM_KIND_ROT  = POResourceLoader.loadIcon("ressource_ohne_kapazitÃ¤t.png");
		ICON_RM_KIND_GELB = POResourceLoader.loadIcon("ressource_mit_kapazitÃ¤tslÃ¼cke.png");
		ICON_RM_KIND      = POResourceLoader.loadIcon("ressource.png");
		ICON_RM_GRUPPE_ROT  = POResourceLoader.loadIcon("ressourcengruppe_ohne_kapazitÃ¤t.png");
		ICON_RM_GRUPPE_GELB = POResourceLoader.loadIcon("ressourcengruppe_mit_kapazitÃ¤tslÃ¼cken.png");
		ICON_RM_GRUPPE      = POResourceLoader.loadIcon("ressourcengruppe.png");
		// The sized loadIcon dereferences the buffered result, so a missing na.gif throws here,
		// during class initialization.
		ICON_RM_NA   = POResourceLoader.loadIcon("na.gif", 30, 30);
		ICON_RM_ROLE = POResourceLoader.loadIcon("rolle.png");

        //Icon for planout
		PLANOUT = POResourceLoader.loadIcon("anwendung.png");
		ICON_TODO_EDIT = POResourceLoader.loadIcon("edit_ico.gif");
		ICON_TODO_NEW = POResourceLoader.loadIcon("add_ico.gif");
		ICON_TODO_DELETE = POResourceLoader.loadIcon("lÃ¶schen.png");
		ICON_TODO_SORTUP = POResourceLoader.loadIcon("nach_oben.png");
		ICON_TODO_SORTDOWN = POResourceLoader.loadIcon("nach_unten.png");

		// eigene Cursor-Icons für die DJT-Bibliothek setzen
		DjtIconList.setIcon(2, POResourceLoader.loadIcon("vorgang_verschieben.png"));
		// nach_beidseitig.png is already buffered from ICON_DRAG_HORIZONTAL, so DjtIconList
		// receives that same instance. These registrations happen on first use of any member of
		// this class.
		DjtIconList.setIcon(3, POResourceLoader.loadIcon("nach_beidseitig.png"));
		DjtIconList.setIcon(0, POResourceLoader.loadIcon("nach_links.png"));

    }
    /**
    * Returns the part of path for image location.
    */
    public static String getImagePath()
    {
       return m_strImagePath;
    }

    /**
    * Loads an icon as a resource.
    * Path is relative to the classpath root.
    */
    public static ImageIcon loadUserIcon(String strImagePath)
    {
        // The path reaches the shared lookup unchanged, so it shares buffer entries with loadIcon:
        // de/eltevio/planout/image/lupe.png passed here returns the icon that loadIcon cached for
        // lupe.png.
        return loadIconResource(strImagePath);
    } // loadUserIcon

    /**
    * Loads an icon as a resource.
    * Loaded icons are buffered. If the user wants to
    * load an already loaded icon it is taken from the buffer.
    */
    public static ImageIcon loadIcon(String strImageName)
    {
        // Names are resolved under image/ of this package, for example "lupe.png" becomes
        // "de/eltevio/planout/image/lupe.png".
        String lstrFileName = m_strImagePath + strImageName;
        return loadIconResource(lstrFileName);
    } // loadIcon

    private static ImageIcon loadIconResource(String pstrImagePath)
    {
        // Tests containsKey instead of checking get for null, so a cached miss is returned as null
        // without asking the class loader again.
        if (moIconBuffer.containsKey(pstrImagePath))
            return (ImageIcon)moIconBuffer.get(pstrImagePath);

        // Resolved by the class loader of this class, relative to the classpath root; getResource
        // yields null when nothing is found.
        URL loUrl = POResourceLoader.class.getClassLoader().getResource(pstrImagePath);
        ImageIcon loIcon = null;
        if (loUrl != null)
           loIcon = new ImageIcon(loUrl);
        // The result is stored even when it is null and stays until clearIconBuffer runs.
        moIconBuffer.put(pstrImagePath, loIcon);

        return loIcon;
    } // loadIconResource

    /**
    * Loads an InputStream for a given resource.
    * If there is a needed an raw stream, this method should be used.
    */
    public static InputStream getResourceAsStream(String pstrStream)
    {
		// Not buffered: each call opens a new stream that the caller must close, and a missing
		// resource gives null.
		return POResourceLoader.class.getClassLoader().getResourceAsStream(pstrStream);
    } // getResourceAsStream

    /**
    * Loads an InputStream for a given filename via the system class loader.
    * Filename must have a path relative to de/eltevio/planout/.
    */
    public static InputStream getFileInputStream(String pstrFilename)
    {
        String loPath = "de/eltevio/planout/" + pstrFilename;
        // Unlike the other loads, this one uses the system class loader. A resource visible only
        // to the loader of this class is therefore not found here, and null comes back.
        return ClassLoader.getSystemResourceAsStream(loPath);
    } // getFileInputStream

	/**
	* same as loadIcon(String), but additionally the icon will
	* be resized with a smooth algorithm.
	*/
	public static ImageIcon loadIcon( String pstrIconName, int piWidth, int piHeight ) {
		// The unscaled icon comes from, or goes into, the buffer; only the scaled copy below is
		// rebuilt on every call.
		ImageIcon ret = loadIcon(pstrIconName);
		// A missing resource makes ret null, so this line throws NullPointerException. A negative
		// width or height keeps the aspect ratio, for example 18 and -1.
		return new ImageIcon( ret.getImage().getScaledInstance(piWidth, piHeight, Image.SCALE_SMOOTH) );
	} // loadIcon

  /*
* Clears the buffer. All ressources have to be reloaded.
  */
  public static void clearIconBuffer() {
    // Public icon fields keep the instances they already hold; only later loads build new
    // ImageIcons.
    moIconBuffer.clear();
  } // clearIconBuffer

} // POResourceLoader
