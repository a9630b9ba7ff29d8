package de.eltevio.planout.common.util;

import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances of this class represent one application property
 * that is accessible by (other) POApplicationProperty instances.
 */
public class POAppProperty
{
  private static final Logger LOG = LoggerFactory.getLogger(POAppProperty.class);

  /** Postfix for keys of tooltip descriptions. */
  private static final String DESCRIPTION_POSTFIX = "_info";

  public static final String FIELDTYPE_TEXT = "we";
  public static final String FIELDTYPE_COMBO = "au";

  public static final String VALUETYPE_INTEGER = "int";
  public static final String VALUETYPE_FLOAT = "float";
  public static final String VALUETYPE_TEXT = "text";

  /**
   * Internal Id of the property.
   */
  public long mlID;

  /**
   * Internal name of the property.
   */
  public String mstrName;

  /**
   * Visible name of the property in the current language.
   */
  public String mstrVisibleName;

  /**
   * Internally category of the property
   */
  public String mstrCategory;

  /**
   * Visible category of the property
   */
  public String mstrVisibleCategory;

  /**
   * Temporary save constraints.
   */
  public String mstrConstraints;

  /**
   * All constraints for the edit field input.<br>
   * first element equal "we" = text edit field<br>
   *                      "au" = choice field<br>
   * next element       = input constraint
   */
  private Vector moConstraints;

  /**
   * Flag, that indicates whether the property is visible or not.
   */
  public boolean mbVisible;

  /**
   * Flag, that indicates whether the property is editable or not.
   */
  public boolean mbEditable;

  /**
   * Current value of the property.
   */
  public String mstrValue;

  /**
   * The value as it is displayed.
   */
  public String mstrVisibleValue;

  /**
   * Description for this property (may be shown as tooltip).
   * <p>
   * The value is null, if the description is not set.
   * </p>
   */
  private String description;

  /**
   * Constructor
   */
  public POAppProperty(long plID, String pstrName, String pstrCategory,
      String pstrConstraints, boolean pbVisible, boolean pbEditable,
      String pstrValue)
  {
    this.mlID = plID;
    this.mstrName = pstrName;
    // The visible name is looked up without a catch, so a missing key for the internal name
    // propagates out of the constructor.
    this.mstrVisibleName = JPOMessages.getString(pstrName);

    try {
      // The description key is the internal name plus "_info"; when it is absent the field stays
      // null and only an info log is written.
      description = JPOMessages.getString(pstrName + DESCRIPTION_POSTFIX);
    }
    catch (MissingResourceException ex) {
      LOG.info(Printf.format("No description for property %s", mstrName), ex);
    }

    if(null != pstrCategory && pstrCategory.length() != 0)
    {
      this.mstrCategory        = pstrCategory;
      try
      {
        // On any lookup failure the visible category stays null while the internal category is
        // already set.
        this.mstrVisibleCategory = JPOMessages.getString(pstrCategory);   // JPO Translation
      }
      catch(Exception e)
      {
        LOG.error(Printf.format("Error reading category name for property %s", mstrName), e);
      }
    }
    else
    {
      this.mstrCategory        = "";
      this.mstrVisibleCategory = "";
    }
    this.mstrConstraints     = pstrConstraints;
    // Constraints must be parsed before the value is set, because the visible value depends on the
    // field type in the first constraint element.
    parseConstraints( pstrConstraints );
    this.mbVisible           = pbVisible;
    this.mbEditable          = pbEditable;
    if(null != pstrValue && pstrValue.length() != 0)
    {
      this.mstrValue = pstrValue;
      try
      {
        if( moConstraints != null && moConstraints.size() > 0 )
        {
          // Only combo fields translate the value through the message bundle; text fields show the
          // raw value.
          if( moConstraints.get( 0 ).equals( POAppProperty.FIELDTYPE_COMBO ) )
          {
            this.mstrVisibleValue = JPOMessages.getString(pstrValue);   // JPO Translation
          }
          else
          {
            this.mstrVisibleValue = pstrValue;
          }
        }
        else
        {
          // This branch is never taken here, because the visible value is only set after
          // parseConstraints, which always leaves a non-null vector and gives it a first element
          // whenever the string holds a token.
          this.mstrVisibleValue = "";
        }
      }
      catch(Exception ex)
      {
        // On a failed translation the raw value is kept but the visible value stays null.
        LOG.error(JPOMessages.getString("e_FehlerUebernahmeEigensch")+Printf.format("\nProperty %s, Value %s",
            new String[]{mstrName, mstrValue}), ex);
      }
    }
    else
    {
      // Null and empty values both become "", so getValue never returns null and valueEquals
      // cannot throw a NullPointerException.
      this.mstrValue        = "";
      this.mstrVisibleValue = "";
    }
 }

  /**
   * Get the constraints rules of the object
   * @return Vector the constraint vector
   */
  public Vector getConstraints()
  {
    return this.moConstraints;
  }

  /**
   * Erzeugt ein Vector, das die Strings enthält, die aus den
   * Constraints gewonnen wurden.<br>
   * Arbeitsweise: Die Constraints werden an Doppelpunkten (bzw. Semikolons)
   * zerlegt, jedes Teilstück wird ein Eintrag im Vector. Das erste
   * Teilstück ist der Feldtyp: "au" gibt an, dass es sich um ein
   * COMBOBOX-Feld handelt, alles andere wird als TEXTEDITFIELD aufgefasst.
   */
  private void parseConstraints( String pstrConstraints )
  {
    // A null constraint string leaves an empty vector, never null.
    moConstraints = new Vector();
    if (null == pstrConstraints)
    {
      return;
    }

    try
    {
      // einheitlich einen Doppelpunkt als Trennzeichen verwenden
      pstrConstraints = pstrConstraints.replace( ';', ':' );

      // Alles muss durch einen Doppelpunkt getrennt sein, deswegen die
      // StringTokenizer-Klasse
      StringTokenizer loToken = new StringTokenizer( pstrConstraints, ":" );
      // zuerst kommt der Feldtyp
      if ( loToken.hasMoreTokens() )
      {
        String lstrTemp = loToken.nextToken();
        // An unknown first token is stored as "we", so element 0 is always either "au" or "we".
        if( lstrTemp.equals( POAppProperty.FIELDTYPE_COMBO ) )
        {
          moConstraints.add( POAppProperty.FIELDTYPE_COMBO );
        }
        else
        {
          if( lstrTemp.equals( POAppProperty.FIELDTYPE_TEXT ) )
          {
            moConstraints.add( POAppProperty.FIELDTYPE_TEXT );
          }
          else
          {
            // als letzte Moeglichkeit wird ein TextEditFeld verwendet
            moConstraints.add( POAppProperty.FIELDTYPE_TEXT );
          }
        }
      }

      // StringTokenizer skips empty tokens, so "au::x" yields [au, x].
      while ( loToken.hasMoreTokens() )
      {
        String lstrTemp = loToken.nextToken();
        moConstraints.add( lstrTemp );
      }
    }
    catch( Exception ex )
    {
      LOG.error(JPOMessages.getString("e_FehlerAnalyseEigensch")+Printf.format("\nProperty %s, Constraint %s",
          new String[]{mstrName, pstrConstraints}), ex);
    }
  }

  public String getValue()
  {
    return mstrValue;
  }

  /** @return The description of this property. May be null. */
  public String getDescription()
  {
    return description;
  }

  public boolean getBoolValue()
  {
    // True only for an exact match with PROPVAL_YES; an empty value gives false.
    return POApplicationProperties.PROPVAL_YES.equals(mstrValue);
  }

  public long getLongValue() throws NumberFormatException
  {
    // An empty value, including the "" set for a null input, throws NumberFormatException.
    return Long.parseLong(mstrValue);
  }

  /**
   * @return the visible name of this property to show in the GUI.
   */
  public String toString()
  {
    return mstrVisibleName;
  }

  /**
   * Checks, if the current value of this property is equal to the given expected value.
   * @param expected the value to compare with the getValue() result
   * @return boolean true, if the getValue() result is equal to the given one.
   */
  public boolean valueEquals(String expected)
  {
    // The argument may be null; in that case the result is false.
    return getValue().equals(expected);
  }
}
