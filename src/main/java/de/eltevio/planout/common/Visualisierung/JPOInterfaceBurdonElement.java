/*
 * Holds one resource burden entry: an id, resource and process ids, an origin label, a burden
 * amount, a state and a time interval in milliseconds. setState can be given a JPOBurdonDay and
 * then tells it about two state changes: actual-in-DB to old deactivates the entry and old to
 * actual-in-DB activates it. Other changes, or calls without a day, only store the state. setDay
 * and getDay convert between a day count and the interval at 86,400,000 ms per day.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.IPOScheduleBurdonElement;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import java.io.Serializable;

import org.apache.log4j.Category;

/**
 * POInterface für die Belastungen
 */
public class JPOInterfaceBurdonElement implements IPOScheduleBurdonElement, Serializable
{
  private static Category LOG = OCLogCategory.getInstance(JPOInterfaceBurdonElement.class);

  private  long mlID;
  private  long mlResID;
  private  long mlProcessID;
  private  String mstrOrigin;
  /**
   * Kept as int; setBurdon narrows the long it receives with a cast.
   */
  private  int mlBurdon;

  public static final long STATE_ACTUAL_DB  = 1; //Der Poster befindet sich noch in Wirkung
  public static final long STATE_OLD_DB     = 2; //Der Poster wurde überarbeitet
  public static final long STATE_ACTUAL_NEW = 3; //Ein neuer Poster ist bereits berechnet, aber noch nicht freigegeben!

  /**
   * 0 matches none of the state constants, so isActual is false until a state is set.
   */
  private long mlState = 0;

  private long mlFrom;
  private long mlUntil;

  /**
   * Konstruktor
   */
  protected JPOInterfaceBurdonElement()
  {
    // The default origin is the catalog text for "e_Vorgang"; setOriginString later turns null
    // into an empty string.
    mstrOrigin = JPOMessages.getString("e_Vorgang");
  }

  public long getID()
  { return mlID; }

  public void setID(long nID)
  { mlID = nID; }

  public long getResID()
  { return mlResID; }

  public void setResID(long nID)
  { mlResID = nID; }

  public long getProcID()
  { return mlProcessID; }

  public void setProcID(long nID)
  { mlProcessID = nID; }

  public long getBurdon()
  { return mlBurdon; }

  public void setBurdon(long nBurdon)
  { mlBurdon = (int)nBurdon; }

  public String getOriginString()
  { return mstrOrigin; }

  public void setOriginString( String strOrigin )
  {
    if( null == strOrigin )
    {
        mstrOrigin = "";
    }
    else
        mstrOrigin = strOrigin;
  }

  public boolean isActual()
  {
    if ((mlState == STATE_ACTUAL_DB) || (mlState == STATE_ACTUAL_NEW))
    {
      return true;
    }
    return false;
  }

  // Update die Belastungen in interface
  public void setState(long plNewState, JPOBurdonDay poDay)
  {
    if (null != poDay)
    {
      // Example: with the state at 1 (STATE_ACTUAL_DB), setState(2, day) deactivates this entry on
      // the day; setState(3, day) would only store 3.
      if ((mlState == STATE_ACTUAL_DB) && (plNewState == STATE_OLD_DB))
      {
        try
        {
          poDay.deaktivateBurdonObject(this);
        }
        catch (POException ex)
        {
          LOG.error(ex, ex);
        }
      }
      else if (mlState == STATE_OLD_DB && plNewState == STATE_ACTUAL_DB)
      {
        try
        {
          poDay.activateBurdonObject(this, true);
        }
        catch (POException ex)
        {
          LOG.error(ex, ex);
        }
      }
    }
    // The new state is stored even when the day call throws, because that exception is caught and
    // only logged.
    mlState = plNewState;
  }

  public void setState(long plNewState)
  { setState(plNewState, null); }

  public long getState()
  { return mlState; }

  /**
   * Get the day as number of days since 01/01/1970
   */
  public long getDay()
  {
   // Integer division truncates: a from-value of 90,000,000 ms gives day 1 (86,400,000 ms per
   // day).
   return mlFrom / (24*3600*1000);
  }

  /**
   * Set the day as number of days since 01/01/1970
   */
  public void setDay(long nDay)
  {
    // setDay(2) sets from to 172,800,000 and until to 259,200,000; the int product 86,400,000 fits
    // in an int and is widened to long when multiplied by nDay.
    setIntervalFrom(nDay * (24*3600*1000));
    setIntervalUntil((nDay + 1) * (24*3600*1000));
  }

  public void setIntervalFrom(long plFrom)
  {
    mlFrom = plFrom;
  }

  public void setIntervalUntil(long plUntil)
  {
    mlUntil = plUntil;
  }


  public long getIntervalFrom()
  {return mlFrom;}

  public long getIntervalUntil()
  {return mlUntil;}
}
