package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.python.dataObjects.PyViewShortInfo;
import de.eltevio.planout.python.interfaces.PyDataObject;

import java.awt.Color;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * View settings with permissions handled by POPermissionDelegate.
 */
public class POViewShortInfo implements IPOPermission, Cloneable {

    /** Lange Auflösungsform für Taggenauigkeit */
    public static final String RES_AGGR_DAY = "DAY";
    /** Lange Auflösungsform für Wochengenauigkeit */
    public static final String RES_AGGR_WEEK = "WEEK";
    /** Lange Auflösungsform für Monatsgenauigkeit */
    public static final String RES_AGGR_MONTH = "MONTH";
    /** Lange Auflösungsform für Jahresgenauigkeit */
    public static final String RES_AGGR_YEAR = "YEAR";
    /** Lange Auflösungsform für automatische Bestimmung */
    public static final String RES_AGGR_AUTO = "AUTO";


    /** Property: Datum und Zeit der letzten Änderung */
    public static String PROP_UPDATEDON = "updatedon";
    /** Property: Benutzer der letzten Änderung */
    public static String PROP_UPDATEDBY = "updatedby";
    /** Property: Datum und Zeit der letzten Änderung */
    public static String PROP_UPDATEDON_TEMP = "updatedon_temp";

    /** Zugriffsart für private Darstellung */
    public static int PDACCESS_PRIVATE = 0;
    /** Zugriffsart für öffentliche Darstellung */
    public static int PDACCESS_PUBLIC = 1;


    /* Python Wrapper */
    private PyDataObject moPyWrapper = null;

    /**
     * Null until set, and is returned as the same array, not a copy.
     */
    private Color[] moAlternatingColors = null;

    /** Wrapper für Permission Eigenschaften und Methoden */
    protected POPermissionDelegate mPermissionDelegate = new POPermissionDelegate();

    /** Welche Projekte/Ressourcen sind sichtbar/nicht Sichtbar? */
    public java.util.HashMap<Long, Boolean> moVisible = new HashMap<>();

    /** Welche Spalten sind anzeigbar. */
    public Vector<POViewColumnInfo> mColumnInfo = new Vector<>();
    /**
     * Informationen für die einzelnen Spalten
     */
    public Vector<POViewColumnInfo> moSplitColumnInfo = new Vector<>();
    /**
     * Eindeutige ID
     */
    public long mId;
    /** Eindeutige ID der Benutzer */
    public int mUser_id;
    /** Kurzbeschreibung des Views */
    public String mIdentifier;
    /**
     * Langbeschreibung
     */
    public String mLongName;
    /**
     * Beschreibung/Notiz zu View
     */
    public String mComment;
    /** Benutzer der View */
    public String mUsername;
    /** Eigenschaften */
    public Properties moProperties = new Properties();
    /** Art des Views */
    protected POEnumViewClass moViewClass = POEnumViewClass.GANTT;
    /** 0=privat, 1=öffentlich */
    public int mAccess;
    /** Aktuelle Rasterauflösung */
    public int mRaster;
    /** Level */
    public int mLevel;
    /** Startdatum */
    public Calendar mCal;
    /** Zeigt Ressourceneinbindung an */
    public boolean mRes;
    /** Höhe Projekte */
    public int mHeight = 20;
    /** Divider */
    public double mDivider;
    /** Farbgebung der Ansicht */
    public POEnumViewColor moViewColor;

    /** Aufllösungsgenauigkeit*/
    public String mAggregat;
    /** Zeilenhöhe (vor allem für TBI) */
    public int mResHeight;

    public boolean mbPlaningtable = false;

    public boolean mbShowCompletion = false;

    public int miResType = 1;

    public String mstrExternalID;

    public String mstrExternalTimestamp;

    /**
     * Bestimmt des Typ der Anzeige von Ressourcenauslastung
     */
    public boolean mbBurdonViewLabelInTask = true;

    /**
     * Bestimmt die Anzeige von Abhängigkeiten
     */
    public boolean mbShowRelations = false;

    /**
     * Identifikator des Filters
     */
    public long mlFilterID = -1;

    /**
     * Beschreibt, welche Zusatzinformationen für ein Projekt zu welchem Zeitpunkt angezeigt werden
     */
    public short msFrameLabelType = 0;

    public String selectProjectsSQL;


    /** Raster anzeigen */
    public boolean showGrid = false;

    /** Anmerkungen anzeigen */
    public boolean showAnnotations = false;

    /** Lastübersichtsanzeige einblenden */
    public boolean showShowLoadStatus = false;

    /** Plandaten anzeigen */
    public boolean showPlanningData = false;

    /** Tatsächliche Daten anzeigen */
    public boolean showActualData = false;

    /** Resource View Modus. Aktuell nur für TBI genutzt. */
    public short msResViewModeType;
    /** The node filter configuration. */
    public TreeMap<String, String> filterConfiguration = new TreeMap<>();

    /** Anzeige von Task-Bounds */
    public boolean showTaskBounds;
    /* Anzeige von Task-Overlays */
    public boolean ptTaskOverlay;

    /**
     * Konstruktor
     * 
     */
    public POViewShortInfo() {

    }

    public void setViewClass(POEnumViewClass poClass) {
        moViewClass = poClass;
    }

    /**
     * Eigenschaft
     * 
     * @return Art des Views
     */
    public POEnumViewClass getViewClass() {
        return moViewClass;
    }

    public void addPermission(IPOGroupPermission p) {
        mPermissionDelegate.addPermission(p);
    }

    public void removePermission(IPOGroupPermission p) {
        mPermissionDelegate.removePermission(p);
    }

    public Hashtable getPermissions() {
        return mPermissionDelegate.getPermissions();
    }

    public void setPermissions(Hashtable t) {
        mPermissionDelegate.setPermissions(t);
    }

    public boolean isReadable() {
        return mPermissionDelegate.isReadable();
    }

    public boolean isWriteable() {
        return mPermissionDelegate.isWriteable();
    }

    public boolean isDeleteable() {
        return mPermissionDelegate.isDeleteable();
    }

    public void setReadable(boolean r) {
        mPermissionDelegate.setReadable(r);
    }

    public void setWriteable(boolean w) {
        mPermissionDelegate.setWriteable(w);
    }

    public void setDeleteable(boolean d) {
        mPermissionDelegate.setDeleteable(d);
    }

    /**
     * Parst den Ressourcenaggregationsstring aus DB in Ressourcenaggregationswert (int)
     * 
     * @return int
     */
    public int parseRessAggregation() {
        // Null, empty or unknown strings fall back to day (1). The code 5 is never produced, and
        // AUTO maps to 6.
        if (null == mAggregat || "".equals(mAggregat)) {
            return 1;
        } else {
            if (mAggregat.equals(RES_AGGR_DAY)) {
                return 1;
            } else if (mAggregat.equals(RES_AGGR_WEEK)) {
                return 2;
            } else if (mAggregat.equals(RES_AGGR_MONTH)) {
                return 3;
            } else if (mAggregat.equals(RES_AGGR_YEAR)) {
                return 4;
            } else if (mAggregat.equals(RES_AGGR_AUTO)) {
                return 6;
            } else {
                return 1;
            }
        }
    }

    /**
     * Parst den Ressourcenaggregationswert in DB-String
     * 
     * @param piUnit int
     * @return String
     */
    public String parseRessAggregationDB(int piUnit) {
        // Reverse of parseRessAggregation; any code other than 1 to 4 or 6 gives DAY, so the two
        // round-trip only for those values.
        switch (piUnit) {
            case 1:
                return RES_AGGR_DAY;
            case 2:
                return RES_AGGR_WEEK;
            case 3:
                return RES_AGGR_MONTH;
            case 4:
                return RES_AGGR_YEAR;
            case 6:
                return RES_AGGR_AUTO;
            default:
                return RES_AGGR_DAY;
        }
    }

    /**
     * Bestimmt, bei einem privatem View, ob der Benutzer berechtigt ist diesen view zu sehen
     */
    public void evaluatePermissions() {

        // The owner of the view always gets full rights, and the group permissions are not looked
        // at.
        POSingleUser user = JPOInterface.getInstance().getActUser();
        if (user != null && user.getID() == mUser_id) {
            setReadable(true);
            setWriteable(true);
            setDeleteable(true);
            return;
        }

        // For anyone else a private view is first cleared of all rights, then the delegate
        // evaluates the group permissions.
        if (mAccess == PDACCESS_PRIVATE) {
            setReadable(false);
            setWriteable(false);
            setDeleteable(false);
        }
        mPermissionDelegate.evaluatePermissions();
    }

    public String getEntity() {
        return "VIEW";
    }

    public long getID() {
        return mId;
    }

    /**
     * Deep copies properties, permissions and the visibility map so edits to the clone do not
     * reach the original. The column info vectors, calendar and filter configuration stay shared.
     */
    public synchronized Object clone() {
        try {
            POViewShortInfo view = (POViewShortInfo) super.clone();
            view.moProperties = (Properties) moProperties.clone();
            view.mPermissionDelegate = (POPermissionDelegate) mPermissionDelegate.clone();
            view.moVisible = (java.util.HashMap<Long, Boolean>) moVisible.clone();
            return view;
        } catch (CloneNotSupportedException ex) {
            // Cannot happen, because the class implements Cloneable.
            throw new InternalError();
        }
    }

    /**
     * Liefert den Python Wrapper, der beim ersten Zugriff erzeugt wird.
     */
    public PyDataObject getPyWrapper() {
        // Created lazily on the first call without locking, so concurrent first calls may create
        // more than one wrapper.
        if (null != moPyWrapper) {
            return moPyWrapper;
        } else {
            moPyWrapper = new PyViewShortInfo(this);
            return moPyWrapper;
        }
    }

    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

    public Color[] getAlternatingRowColors() {
        return moAlternatingColors;
    }

    /**
     * @param color
     */
    public void setAlternatingRowColors(Color[] color) {
        moAlternatingColors = color;
    }

    /**
     * @param poFilterID
     */
    public void setFilter(long poFilterID) {
        mlFilterID = poFilterID;
    }

    public long getFilter() {
        return mlFilterID;
    }
    
    public String getFilterConfiguration() {
    	StringBuilder sb = new StringBuilder();
    	// One "key<=>value" line per entry in key order, each ending in a newline. Example: {a=1}
    	// gives "a<=>1\n".
    	filterConfiguration.entrySet().forEach(it -> {
    		sb.append(String.format("%s<=>%s\n", it.getKey(), it.getValue()));
    	});
    	return sb.toString();
    }
    
    public TreeMap<String, String> parseFilterConfiguration(String config) {
    	TreeMap<String, String> map = new TreeMap<>();
    	if(Objects.nonNull(config)) {
    		// Each line is split once at the first whole "<=>", so '<', '=' and '>' may appear
    		// in keys and values.
    		Arrays.stream(StringUtils.split(config, "\n")).forEach(line -> {
    			String data[] = line.split("<=>", 2);
    			// A line without a separator stores the text "null", not a null reference.
    			map.put(data[0], data.length > 1 ? data[1] : "null");
    		});
    	}
    	return map;
    }
}
