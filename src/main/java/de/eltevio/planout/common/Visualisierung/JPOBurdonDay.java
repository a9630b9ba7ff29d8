package de.eltevio.planout.common.Visualisierung;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.po2.dataObject.PO2Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * It represents a burderdonday with a additional vector with burdon objects.
 */

public class JPOBurdonDay implements Serializable {
  /**
   * Class-level logger; this class never uses it.
   */
  private static Category LOG = OCLogCategory.getInstance(JPOBurdonDay.class);
  private int m_nDay = 0;
  /**
   * Created lazily by checkVector, so getBurdonObjects returns null until the first add.
   */
  private ArrayList m_vecBurdons = null;
  /**
   * m_nBurdon holds the burdon of this day's own elements, while m_nBurdonComplete also includes
   * burdon added from child resources and roles.
   */
  private int m_nBurdon = 0;
  private int m_nBurdonComplete = 0;
  private int miRestDemand = 0;
  /**
   * Holds STATE_CONTAINS_DB_DATA or STATE_DONT_CONTAINS_DB_DATA; a new day starts with no database
   * data.
   */
  private short m_nState;

  /**
   * possible value for m_nState.
   * If this value is set, that means that the burdonobjekts in the vector are loaded correctly from the database.
   */
  public final short STATE_CONTAINS_DB_DATA = 1;
  /**
   * possible value for m_nState.
   * If this value is set, that means that these burdonobjekts are not loaded from the database.
   */
  public final short STATE_DONT_CONTAINS_DB_DATA = 2;

  public JPOBurdonDay() {
    m_nState = STATE_DONT_CONTAINS_DB_DATA;
  }

  public void setBurdonComplete(long nBurdon) {
    // Narrowed to int, so values outside the int range wrap around.
    m_nBurdonComplete = (int) nBurdon;
  }

  public long getBurdonComplete() {
    return m_nBurdonComplete;
  }

  public void setRestDemand(int piDemand) {
    miRestDemand = piDemand;
  }

  public int getRestDemand() {
    return miRestDemand;
  }

  public void setDay(long nDay) {
    m_nDay = (int) nDay;
  }

  public long getDay() {
    return m_nDay;
  }

  private ArrayList checkVector() {
    if (null == m_vecBurdons) {
      m_vecBurdons = new ArrayList();
    }
    return m_vecBurdons;
  }

  /**
   * Add a BurdonObject to this Object and if pbRefreshHistory this BurdonCurve will be updated.
   *
   * @param poElement the BurdonObject for this Object
   * @param pbRefreshHistory if true the BurdonCurve of the parent Resource with be updated, if false it'll not.
   */
  public void addBurdonObject(JPOInterfaceBurdonElement poElement, boolean pbRefreshHistory) throws POException {
    // The element is kept in the list before its burdon is counted, so the list and the totals
    // stay paired.
    checkVector().add(poElement);
    activateBurdonObject(poElement, pbRefreshHistory);
  }

  /**
   * Activates a BurdonObject. If pbRefreshHistory this BurdonCurve will be updated.
   *
   * @param poElement the BurdonObject for this Object
   * @param pbRefreshHistory if true the BurdonCurve of the parent Resource with be updated, if false it'll not.
   */
  public void activateBurdonObject(JPOInterfaceBurdonElement poElement, boolean pbRefreshHistory) throws POException {
    // Both rest demand values are always 0 here, so the difference passed on to the parent is
    // always 0.
    int oldRestDeman = 0;

    // Adds to both totals; deaktivateBurdonObject subtracts the same amount.
    m_nBurdon += poElement.getBurdon();
    m_nBurdonComplete += poElement.getBurdon();
    int newRestDeman = 0;
    if (pbRefreshHistory) {
      addBurdonToParentRes(poElement, newRestDeman - oldRestDeman);
    }
  }

  /**
   * Add a JPOInterfaceBurdonElement to this BurdonDay. this BurdonCurve will be updated.
   * This Method is equivalent to addBurdonObject(JPOInterfaceBurdonElement, true)
   */
  public void addBurdonObject(JPOInterfaceBurdonElement poElement) throws POException {
    addBurdonObject(poElement, true);
  }

  /**
   * This method deaktivates the BurdonObject and remove it from the objectvector and refresh the BurdonCurve.
   */
  public void deleteBurdonObject(JPOInterfaceBurdonElement element) throws POException {
    // The burdon is subtracted while the element is still in the list; remove drops only the first
    // equal entry.
    deaktivateBurdonObject(element);
    checkVector().remove(element);
  }

  /**
   * This methods deactivated the BurdonObject and refresh the BurdonCurve.
   */
  public void deaktivateBurdonObject(JPOInterfaceBurdonElement element) throws POException {
    // cap is always 0, so newRestDemand is always 0.
    float cap = 0;
    int oldRestDeman = 0;
    m_nBurdon -= element.getBurdon();
    m_nBurdonComplete -= element.getBurdon();
    // Totals are clamped at 0, so removing more than was added never leaves them negative.
    if (m_nBurdon < 0) {
      m_nBurdon = 0;
    }
    if (m_nBurdonComplete < 0) {
      m_nBurdonComplete = 0;
    }
    int newRestDemand = Math.max(0, (int) (cap - getBurdonComplete()));
    deaktivateBurdonInParentRes(element, newRestDemand - oldRestDeman);
  }

  /**
   * This method deaktivate the BurdonObject on the parent Resource of the parameter element.
   */
  protected void deaktivateBurdonInParentRes(JPOInterfaceBurdonElement poElement, int restDemantDiff) throws POException {
    // A zero or negative burdon changes nothing upward, so the walk is skipped.
    if (poElement.getBurdon() <= 0) {
      return;
    }
    JPOInterface loInter = JPOInterface.getInstance();

    JPOInterfaceResource loRes = loInter.getResourceFast(poElement.getResID());
    // Only PO2Resource carries roles; each role's day total is lowered by the same burdon.
    if (loRes instanceof PO2Resource) {
      PO2Resource loRealRes = (PO2Resource) loRes;
      Set<Long> loRoles = loRealRes.getResourceRoles();
      Iterator<Long> loIDIter = loRoles.iterator();
      while (loIDIter.hasNext()) {
        Long loID = loIDIter.next();
        JPOInterfaceResource loRole = loInter.getResource(loID.longValue());
        JPOBurdonDay loDay = loRole.getBurdons(poElement.getDay());
        loDay.setBurdonComplete(loDay.getBurdonComplete() - poElement.getBurdon());
      }
    }

    // Walks up the parent chain until a parent ID of 0 or less is reached.
    while (loRes.getParentID() > 0) {
      loRes = loInter.getResourceFast(loRes.getParentID());
      // Looks up the day by this day's number, but the loaded day comes from poElement.getDay().
      if (!loRes.existsBurdonDay(getDay())) {
        continue;
      }
      JPOBurdonDay loDay = loRes.getBurdons(poElement.getDay());

      loDay.setBurdonComplete(loDay.getBurdonComplete() - poElement.getBurdon());
      loDay.setRestDemand(loDay.getRestDemand() + restDemantDiff);
    }
  }

  /**
   * This methods adds this BurdonObject to the burdon of a day of parent resource (or parent of parent...)
   */
  public void addBurdonToParentRes(JPOInterfaceBurdonElement poElement, int restDemantDiff) throws POException {
    JPOInterfaceResource loRes = JPOInterface.getInstance().getResource(poElement.getResID(), true);
    // The resource applies the burdon up its parent chain; the burdon is narrowed to int.
    loRes.addBurdonToParentRes(getDay(), (((int) poElement.getBurdon())), restDemantDiff);
  }

  /**
   * This method returnes the vector with all burdon objects from this day.
   */
  public ArrayList getBurdonObjects() {
    return m_vecBurdons;
  }

  public long getBurdon() {
    return m_nBurdon;
  }

  public void setState(short nState) {
    m_nState = nState;
  }

  /**
   * You can get two states:
   * STATE_CONTAINS_DB_DATA
   * STATE_DONT_CONTAINS_DB_DATA
   */
  public int getState() {
    return m_nState;
  }

}
