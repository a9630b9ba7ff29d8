/*
 * Builds a fixed registry of capacity change kinds once, when the class loads. Each kind has a
 * display name, a color and a flag saying whether it came from configuration. Names and colors
 * come from JPOMessages lookups. Seven built-in kinds use a configured "r,g,b" color when their
 * lookup is non-empty and a hard-coded default otherwise, and two day kinds are always white.
 * Further kinds come from two parallel semicolon-separated lists. Callers get a copy of the
 * registry from getChangeTypes or find one kind by exact name with findType, and parseColor turns
 * bad color text into white and logs it instead of throwing.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;

public class POCapacityChangeType
{
    /**
     * Only parseColor writes to this logger, to report color text it cannot use.
     */
    private static Category LOG = OCLogCategory.getInstance(POCapacityChangeType.class);

    /**
     * Filled only by the static initializer below and kept in insertion order, which is the order
     * getChangeTypes returns and findType searches.
     */
    private static final List<POCapacityChangeType> moTypes = new Vector<POCapacityChangeType>();

    /**
     * These three are set once in the private constructor, and no setters exist.
     */
    private String mstrName;
    private Color moColor;
    private boolean mbIsUserDefType;

    /**
     * This runs after LOG and moTypes are initialized, because their declarations come first in
     * the class; moving the block above them would make parseColor and add fail with null.
     */
    static
    {
        String lstrUserDefHoliColor = JPOMessages.getString("PORMEditCapacitiesDialog.color_holiday"); //$NON-NLS-1$
        String lstrHoliName = JPOMessages.getString("str_Urlaub");
        // If the color_holiday text is "200,100,50", the kind gets that color; if the lookup is
        // empty, it gets the default Color(200, 255, 220). The six kinds below follow the same
        // rule.
        moTypes.add(new POCapacityChangeType(lstrHoliName, (lstrUserDefHoliColor.length() > 0) ? parseColor(
                lstrHoliName, lstrUserDefHoliColor) : new Color(200, 255, 220), false));

        String lstrUserDefSickColor = JPOMessages.getString("PORMEditCapacitiesDialog.color_sickness"); //$NON-NLS-1$
        String lstrSickName = JPOMessages.getString("str_Krankheit");
        moTypes.add(new POCapacityChangeType(lstrSickName, (lstrUserDefSickColor.length() > 0) ? parseColor(lstrSickName,
                lstrUserDefSickColor) : new Color(155, 255, 255), false));

        String lstrUserDefMaintColor = JPOMessages.getString("PORMEditCapacitiesDialog.color_maintenance"); //$NON-NLS-1$
        String lstrMaintName = JPOMessages.getString("str_Wartung");
        moTypes.add(new POCapacityChangeType(lstrMaintName, (lstrUserDefMaintColor.length() > 0) ? parseColor(
                lstrMaintName, lstrUserDefMaintColor) : new Color(255, 255, 180), false));

        String lstrUserDefBrokColor = JPOMessages.getString("PORMEditCapacitiesDialog.color_broken"); //$NON-NLS-1$
        String lstrBrokName = JPOMessages.getString("str_Defekt");
        moTypes.add(new POCapacityChangeType(lstrBrokName, (lstrUserDefBrokColor.length() > 0) ? parseColor(lstrBrokName,
                lstrUserDefBrokColor) : new Color(255, 190, 125), false));

        String lstrUserDefTempHoli = JPOMessages.getString("PORMEditCapacitiesDialog.color_tempholiday"); //$NON-NLS-1$
        String lstrTempHoli = JPOMessages.getString("str_tempHoliday");
        moTypes.add(new POCapacityChangeType(lstrTempHoli, (lstrUserDefTempHoli.length() > 0) ? parseColor(lstrTempHoli,
                lstrUserDefTempHoli) : new Color(227, 255, 186), false));

        String lstrUserParentTime = JPOMessages.getString("PORMEditCapacitiesDialog.color_parentTime"); //$NON-NLS-1$
        String lstrParentTime = JPOMessages.getString("str_parentTime");
        moTypes.add(new POCapacityChangeType(lstrParentTime, (lstrUserParentTime.length() > 0) ? parseColor(lstrParentTime,
                lstrUserParentTime) : new Color(255, 186, 242), false));

        String lstrUserDefTraining = JPOMessages.getString("PORMEditCapacitiesDialog.color_training"); //$NON-NLS-1$
        String lstrtraining = JPOMessages.getString("str_training");
        moTypes.add(new POCapacityChangeType(lstrtraining, (lstrUserDefTraining.length() > 0) ? parseColor(lstrtraining,
                lstrUserDefTraining) : new Color(140, 255, 128), false));

        // The workday and weekend kinds have no color lookup and are always white.
        String lstrWorkdayName = JPOMessages.getString("l_com_Tagestyp_arbeitstag");//$NON-NLS-1$
        moTypes.add(new POCapacityChangeType(lstrWorkdayName, new Color(255, 255, 255), false));

        // The name joins two lookups with "/", so findType only matches the full combined text.
        String lstrWeekendName = JPOMessages.getString("l_com_Tagestyp_Wochenende") + "/" + //$NON-NLS-1$ //$NON-NLS-2$
                JPOMessages.getString("l_com_Tagestyp_feiertag");//$NON-NLS-1$
        moTypes.add(new POCapacityChangeType(lstrWeekendName, new Color(255, 255, 255), false));

        // Benutzerdefinierte Aenderungstypen auslesen
        String lstrUserDefs = JPOMessages.getString("PORMEditCapacitiesDialog.user_defined_changetypes"); //$NON-NLS-1$
        String lstrUserColors = JPOMessages.getString("PORMEditCapacitiesDialog.user_defined_changetypes_colors"); //$NON-NLS-1$
        // String.split drops trailing empty entries; an empty setting gives one empty name, and
        // the length check below skips it.
        String[] loUserDefNames = lstrUserDefs.split(";"); //$NON-NLS-1$
        String[] loUserDefColors = lstrUserColors.split(";"); //$NON-NLS-1$

        for (int i = 0; i < loUserDefNames.length; i++)
        {
            String lstrName = loUserDefNames[i];
            // Names and colors are paired by position. With names "A;;B" and colors "c1;c2;c3",
            // the empty name is skipped and B gets c3. A name with no color at its position is
            // dropped, and extra colors are ignored.
            if (lstrName.length() > 0 && loUserDefColors.length > i)
            {
                String lstrColor = loUserDefColors[i];
                POCapacityChangeType loUserDefType = new POCapacityChangeType(lstrName, parseColor(lstrName, lstrColor),
                        true);
                moTypes.add(loUserDefType);
            }
        }
    }

    /**
     * Private, so the only instances are those the static initializer creates.
     */
    private POCapacityChangeType(String pstrName, Color poColor, boolean pbIsUserDef)
    {
        mstrName = pstrName;
        moColor = poColor;
        mbIsUserDefType = pbIsUserDef;
    }

    public static List<POCapacityChangeType> getChangeTypes()
    {
        // Returns a new list so callers cannot add to or remove from the registry; the entries
        // themselves are shared.
        return new Vector<POCapacityChangeType>(moTypes);
    }

    public String getName()
    {
        return mstrName;
    }

    public boolean isUserDef()
    {
        return mbIsUserDefType;
    }

    public Color getColor()
    {
        // Color(int) reads only the RGB bits as an opaque color, so the copy carries red, green
        // and blue but not alpha.
        return new Color(moColor.getRGB());
    }

    @Override
    public String toString()
    {
        return mstrName;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (null != obj)
        {
            return toString().equals(obj.toString());
        }
        return false;
    }

    /**
     * Needs an exact, case-sensitive match and returns the first hit in registry order. If a
     * configured name repeats a built-in name, the built-in kind wins. Returns null when nothing
     * matches, including for a null name.
     */
    public static POCapacityChangeType findType(String pstrName)
    {
        for (POCapacityChangeType loType : moTypes)
        {
            if (loType.getName().equals(pstrName))
            {
                return loType;
            }
        }
        return null;
    }

    /**
     * Returns white for bad input rather than throwing. The Color constructor rejects parts
     * outside 0..255 and Integer.parseInt rejects spaces, and both exceptions are caught. So
     * "300,0,0" and "10, 20,30" both give white.
     */
    public static Color parseColor(String pstrType, String pstrRGBString)
    {
        StringTokenizer lstrColorTokenizer = new StringTokenizer(pstrRGBString, ","); //$NON-NLS-1$
        // StringTokenizer skips empty tokens, so "1,,2,3" still counts three tokens and gives
        // Color(1,2,3), while "1,2" gives white.
        if (lstrColorTokenizer.countTokens() == 3)
        {
            String lstrRes = lstrColorTokenizer.nextToken();
            String lstrGreen = lstrColorTokenizer.nextToken();
            String lstrBlue = lstrColorTokenizer.nextToken();

            try
            {
                int liRed = Integer.parseInt(lstrRes);
                int liGreen = Integer.parseInt(lstrGreen);
                int liBlue = Integer.parseInt(lstrBlue);
                return new Color(liRed, liGreen, liBlue);
            }
            catch (Exception ex)
            {
                LOG
                        .error("Falschs Argumenten fuer benutzerdefinierte Bestimmung von Kapazitaetsaenderungsfarben '" + pstrType + "' " + pstrRGBString); //$NON-NLS-1$
            }
        }
        else
        {
            LOG
                    .error("Falsch Anzahl an Argumenten fuer benutzerdefinierte Bestimmung von Kapazitaetsaenderungsfarben '" + pstrType + "'' " + pstrRGBString);
        }
        // This is reached on a wrong token count or a caught exception; a valid triple returns
        // earlier.
        return Color.white;
    }
}
