package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.planout.common.dataObject.IPOCharacteristicOwner;
import de.eltevio.planout.common.dataObject.IPORelation;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POLinkType;
import de.eltevio.planout.python.userexit.LinkHasConflict;

import java.util.Date;
import java.util.Vector;

import javax.swing.JPopupMenu;

import org.apache.log4j.Category;

/**
 * JPOGanttRelation is the representation of a link. A link is the relation
 * between two gantt chart processes, symbolized by an arrow.
 * <p>
 * The visualisation of a link is held by a <code>JPODjtRelation</code>.
 * </p>
 */

public class JPOGanttRelation extends JPOInterfaceObject implements IPORelation, JIPOVisualObject {

  /**
   * Type of the Beziehung, wich can be:
   * <ul>
   * <li>0: finish-start relation</li>
   * <li>1: start-start relation</li>
   * <li>2: finish-finish relation</li>
   * <li>3: start-finish relation</li>
   * </ul>
   */
  protected int              m_nBeziehung;

  private long               m_nMinz         = 0;

  /**
   * type of the minimum interval; 0 is treated as 2 in the calendar
   * calculations
   */
  protected int              mi_minzType     = 0;

  /**
   * min unit: 1 = min, 2 = hour, 3 = day
   */
  protected int              mi_minzUnit     = 1;                                                             // 2 =
                                                                                                              // std
                                                                                                              // und
                                                                                                              // 3
                                                                                                              // =
                                                                                                              // tag

  /** MinZ-Prozent factor */
  protected long             m_nMinz_proz    = 0;

  /**
   * readonly flag. Default to false.
   */
  protected boolean          m_bReadOnly     = false;

  /** diagram entry of the pred object */
  protected DjtDiagramEntry  m_predEntry     = null;
  /** diagram entry of the succ object */
  protected DjtDiagramEntry  m_succEntry     = null;

  protected JIPOGanttProcess m_predObject    = null;
  protected JIPOGanttProcess m_succObject    = null;

  /**
   * graphic representation of the object, which is displayed on the gantt chart
   */
  protected JPODjtRelation   m_relation;
  /**
   * reference to the owner project which contains the objects this relation
   * connects
   */
  protected JPOGanttProject  m_Project;

  /**
   * Duration type of the pred and succ process; -1 if not set
   */
  protected int              predDurarionType = -1;
  protected int              succDurarionType = -1;

  private boolean            mbIsNew          = false;

  /** id for this object; 0 by default */
  protected long             m_nID            = 0;

  private boolean            mbMultiProjectLink = false;

  private static Category    LOG              = Category.getInstance(JPOGanttRelation.class);

  private boolean            mbIsDeleted      = false;

  /**
   * Clears all attributes of the relation
   */
  @Override
  public void clear() {

    m_bReadOnly = false;
    m_nID = 0;
    mbIsDeleted = false;
    mbIsNew = false;
    mbMultiProjectLink = false;

    m_nBeziehung = 0;

    m_nMinz = 0;
    m_nMinz_proz = 0;

    mi_minzType = 0;
    mi_minzUnit = 1;

    m_predEntry = null;
    m_succEntry = null;
    m_predObject = null;
    m_succObject = null;

    m_relation = null;
    m_Project = null;

    predDurarionType = -1;
    succDurarionType = -1;

  }

  /**
   * Returns the id of this object
   */
  @Override
  public long getID() {
    return m_nID;
  }

  /**
   * Sets the id of this object.
   * 
   * @param nID the unique id for this object.
   */
  @Override
  public void setID(long nID) {
    m_nID = nID;
  }

  public void setReadOnly(boolean bReadOnly) {
    m_bReadOnly = bReadOnly;
  }

  public boolean isReadOnly() {
    return m_bReadOnly;
  }

  public void setNew(boolean pbIsNew) {
    mbIsNew = pbIsNew;
  }

  public boolean isNew() {
    return mbIsNew;
  }

  public void setMinzType(int pi_minzType) {
    mi_minzType = pi_minzType;
  }

  public int getMinzType() {
    return mi_minzType;
  }

  public void setMinzUnit(int pi_minzUnit) {
    mi_minzUnit = pi_minzUnit;
  }

  public int getMinzUnit() {
    return mi_minzUnit;
  }

  /**
   * Sets the relation code of the relation that is one of:
   * <ul>
   * <li>0: finish-start</li>
   * <li>1: start-start</li>
   * <li>2: finish-finish</li>
   * <li>3: start-finish</li>
   * </ul>
   * 
   * @param nBeziehung relation code
   */
  public void setBeziehung(int nBeziehung) {
    m_nBeziehung = nBeziehung;
  }

  /**
   * Returns the relation code.
   */
  public int getBeziehung() {
    return m_nBeziehung;
  }

  public void setMinz(long nMinz) {
    m_nMinz = nMinz;
  }

  /**
   * Returns the minimum intervall as entered.
   */
  public long getMinz() {
    return m_nMinz;
  }

  public void setMinz_proz(int nMinz_proz) {
    m_nMinz_proz = nMinz_proz;
  }

  /**
   * Returns the minimum intervall as percentage.
   */
  public int getMinz_proz() {
    return (int) m_nMinz_proz;
  }

  /**
   * Sets a reference to the the owner project which contains the objects this
   * relation connects
   */
  public void setProjectRef(JPOGanttProject project) {
    m_Project = project;
  }

  /**
   * Sets the pred JIPOGanttProcess object of this relation.
   */
  public void setPredObject(JIPOGanttProcess pred) {
    m_predObject = pred;

    if (pred instanceof POProcessAdapter) {
      predDurarionType = ((POProcessAdapter) pred).getDurationType();
    }
  }

  /**
   * Returns the pred JIPOGanttProcess object which is a process or a project.
   */
  public JIPOGanttProcess getPredObject() {
    return m_predObject;
  }

  /**
   * Sets the succ JIPOGanttProcess object.
   */
  public void setSuccObject(JIPOGanttProcess succ) {
    m_succObject = succ;

    if (succ instanceof POProcessAdapter) {
      succDurarionType = ((POProcessAdapter) succ).getDurationType();
    }
  }

  /**
   * Returns the succ JIPOGanttProcess object which is a process or a project.
   */
  public JIPOGanttProcess getSuccObject() {
    return m_succObject;
  }

  public void visualize(DjtSheet sheet) throws Exception {

    if (m_Project == null) {
      String strTemp = JPOMessages.getString("e_Es_existiert_kein_Projekt"); //$NON-NLS-1$
      Exception ex = new Exception(strTemp);
      ex.fillInStackTrace();
      LOG.error(strTemp, ex);
      throw ex;
    }

    if (m_predEntry == null && m_predObject != null) {
      m_predEntry = m_predObject.getEntry();
    }

    if (m_succEntry == null && m_succObject != null) {
      m_succEntry = m_succObject.getEntry();
    }

    if (m_predEntry != null && m_succEntry != null) {

      // hier wird Beziehung gesetzt
      switch (m_nBeziehung) {
        case 0:
          m_relation = new JPODjtRelation(m_predEntry, m_succEntry, 16, 4);
          break;
        case 1:
          m_relation = new JPODjtRelation(m_predEntry, m_succEntry, 4, 4);
          break;
        case 2:
          m_relation = new JPODjtRelation(m_predEntry, m_succEntry, 16, 16);
          break;
        case 3:
          m_relation = new JPODjtRelation(m_predEntry, m_succEntry, 4, 16);
          break;
      }

      m_relation.setRelationObject(this);
      m_relation.setVisible(true);

    }// if
    else {
      if (isMultiProjectLink()) {
        LOG.debug(
          JPOMessages
            .getString("p_com_GR_linkNichtGezeichnet1")
            + JPOMessages.getString("p_com_GR_linkNichtGezeichnet2"));

        return;
      } else {
        String strTemp = JPOMessages.getString("e_Beziehungsdaten_ungueltig"); //$NON-NLS-1$
        Exception ex = new Exception(strTemp);
        LOG.error(strTemp, ex);
        throw ex;
      }
    }

  }

  /**
   * Returns the source handle of a relation
   */
  public int getSourceHandle() {
    switch (m_nBeziehung) {
      case 0:
      case 2:
        return 16;
      case 1:
      case 3:
        return 4;
      default:
        return 16;
    }
  }

  /**
   * Returns the target handle of a relation
   */
  public int getTargetHandle() {
    switch (m_nBeziehung) {
      case 0:
      case 1:
        return 4;
      case 2:
      case 3:
        return 16;
      default:
        return 4;
    }
  }

  /**
   * Returns the project the succ object is linked to, or the owner project if
   * there is no succ object.
   */
  public POProjectAdapter getProjectRef() {
    if (null == m_succObject) {
      return (POProjectAdapter) m_Project;
    } else {

      // The succ object is cast to JPOGanttProcess here, so a succ of any other type fails with a
      // ClassCastException.
      Object loTemp = ((JPOGanttProcess) m_succObject).getLinkProjectRef();

      if (loTemp instanceof POProjectAdapter) {
        return (POProjectAdapter) loTemp;
      } else {
        return null;
      }
    }
  }

  /**
   * Sets the djt relation representing this link
   * 
   * @param poRel Djt site representation
   */

  public void setDjtRelation(JPODjtRelation poRel) {
    m_relation = poRel;
  }

  /**
   * Gets the djt relation representing this link
   * 
   * @return Djt site representation
   */

  public JPODjtRelation getDjtRelation() {
    return m_relation;
  }

  /**
   * CleanUp after the <code>visualize</code> method has been invoked. All
   * transient data that were necessary to draw the object are reset n this
   * method.
   */
  public void postVisualize() {

    m_predEntry = null;
    m_succEntry = null;

  }

  /**
   * Returns the start date of a link which marks a dependance to its source
   * object.
   * 
   * @param pbDirectionFwd <code>true</code> if calculation has to be considered
   *          from pred to succ; <code>false</code> else.
   * @return calculation in the specified calculation direction
   * @throws POExcWorkCalendarExceeded to represent that the date exceeds the
   *           working calendar's range
   */
  public long calculateDependentDate(boolean pbDirectionFwd)
    throws POExcWorkCalendarExceeded {

    long llStart = 0;
    long llEnd = 0;

    // JPOGanttProcess instances supply their S dates. Other processes supply their plain start and
    // end dates.
    JIPOGanttProcess loPred = getPredObject();
    if (loPred instanceof JPOGanttProcess) {
      llStart = ((JPOGanttProcess) loPred).getStartDateS();
      llEnd = ((JPOGanttProcess) loPred).getEndDateS();
    } else {
      llStart = loPred.getStartDate();
      llEnd = loPred.getEndDate();
    }

    // Forward direction derives the succ's earliest start from the pred's dates. Backward
    // direction derives a date from the succ's dates instead.
    if (pbDirectionFwd) {
      return calculateLinkedStartTimeAfter(llStart, llEnd);
    } else {
      return calculateLinkedEndTimeBefore();
    }
  }

  protected long calculateLinkedStartTimeBefore()
    throws POExcWorkCalendarExceeded {
    long result = -1;

    long ll_rtmp = -1;
    int li_bez = getBeziehung();
    int li_bezType = getMinzType();
    // A minimum interval type of 0 is treated as 2 in every calendar call of this class.
    if (li_bezType == 0) {
      li_bezType = 2;
    }

    POWorkCalendar loWCal = JPOInterface.getAppExt().getWorkCalendar();
    long ll_dauer;

    JPOGanttProcess loPred = (JPOGanttProcess) getPredObject();
    if (loPred instanceof JPOGanttProcess) {
      ll_dauer = loWCal.calcDuration(loPred.getStartDateS(), loPred.getEndDateS(), li_bezType);
    } else {
      ll_dauer = loPred.getDuration();
    }

    JIPOGanttProcess loSucc = getSuccObject();
    long llSuccStart;
    long llSuccEnd;

    if (loSucc instanceof JPOGanttProcess) {
      llSuccStart = ((JPOGanttProcess) loSucc).getStartDateS();
      llSuccEnd = ((JPOGanttProcess) loSucc).getEndDateS();
    } else {
      llSuccStart = loSucc.getStartDate();
      llSuccEnd = loSucc.getEndDate();
    }

    // getMinLinkDist returns milliseconds, and this converts them to minutes. For example, 2 days
    // is 172800000 ms, which gives 2880 minutes.
    long ll_minz = Math.round(getMinLinkDist() / (1000 * 60.0));

    switch (li_bez) {

      case 0: {
        int li = 0;
        // Starts one millisecond before the succ start. When the calendar moves that instant away
        // from the succ start, the base is shifted back by one more millisecond before the offset
        // is applied.
        loWCal.adjustToWorkTime(llSuccStart - 1, false);
        if (loWCal.adjustToWorkCalendar(llSuccStart - 1) != llSuccStart) {
          li++;
        }
        result = loWCal.calculateStartDate(llSuccStart - li, (ll_minz + ll_dauer),
          li_bezType);
        break;
      }

      case 1:
        result = loWCal.calculateStartDate(llSuccStart, ll_minz, li_bezType);
        break;

      case 2:
        result = loWCal.calculateStartDate(llSuccEnd, (ll_minz + ll_dauer), li_bezType);
        break;

      case 3:
        result = loWCal.calculateStartDate(llSuccEnd, ll_minz, li_bezType);
        break;
      default:
        break;
    }// switch

    return result;
  }// calculateLinkedStartTimeBefore

  protected long calculateLinkedEndTimeBefore()
    throws POExcWorkCalendarExceeded {
    long result = -1;

    long ll_rtmp = -1;
    int li_bez = getBeziehung();
    int li_bezType = getMinzType();
    if (li_bezType == 0) {
      li_bezType = 2;
    }

    POWorkCalendar loWCal = JPOInterface.getAppExt().getWorkCalendar();
    long ll_dauer;

    JPOGanttProcess loPred = (JPOGanttProcess) getPredObject();
    if (loPred instanceof JPOGanttProcess) {
      ll_dauer = loWCal.calcDuration(loPred.getStartDateS(), loPred.getEndDateS(), li_bezType);
    } else {
      ll_dauer = loPred.getDuration();
    }

    JIPOGanttProcess loSucc = getSuccObject();
    long llSuccStart;
    long llSuccEnd;

    if (loSucc instanceof JPOGanttProcess) {
      llSuccStart = ((JPOGanttProcess) loSucc).getStartDateS();
      llSuccEnd = ((JPOGanttProcess) loSucc).getEndDateS();
    } else {
      llSuccStart = loSucc.getStartDate();
      llSuccEnd = loSucc.getEndDate();
    }

    long ll_minz = Math.round(getMinLinkDist() / (1000 * 60.0));

    // minimum interval in days
    if (getMinzUnit() == 3) {
      return calcEndDateForRestDayLink();
    }

    switch (li_bez) {

      case 0: {
        int li = 0;
        // When the instant just before the succ start is not working time, the base moves one
        // millisecond earlier.
        loWCal.adjustToWorkTime(llSuccStart - 1, false);
        if (loWCal.adjustToWorkTime(llSuccStart - 1, false) != llSuccStart - 1) {
          li--;
        }
        result = loWCal.calculateStartDate(llSuccStart + li, ll_minz, li_bezType);
        break;
      }

      case 1:
        result = loWCal
          .calculateStartDate(llSuccStart, (ll_minz - ll_dauer), li_bezType);
        break;

      case 2:
        result = loWCal.calculateStartDate(llSuccEnd, ll_minz, li_bezType);
        break;

      case 3:
        result = loWCal.calculateStartDate(llSuccEnd, (ll_minz - ll_dauer), li_bezType);
        break;
      default:
        break;
    }// switch

    return result;
  }// calculateLinkedEndTimeBefore

  protected long calculateLinkedStartTimeAfter(long pl_fromStartDate, long pl_fromEndDate)
    throws POExcWorkCalendarExceeded {
    long llStartDays = pl_fromStartDate;
    long llEndDays = pl_fromEndDate;

    POWorkCalendar loWCal = JPOInterface.getAppExt().getWorkCalendar();
    long result = -1;

    int li_bez = getBeziehung();
    int li_bezType = getMinzType();
    if (li_bezType == 0) {
      li_bezType = 2;
    }

    long ll_minz = Math.round(getMinLinkDist() / (1000 * 60.0));

    long ll_dauer;

    JPOGanttProcess loSucc = (JPOGanttProcess) getSuccObject();
    if (loSucc instanceof JPOGanttProcess) {
      ll_dauer = loWCal.calcDuration(loSucc.getStartDateS(), loSucc.getEndDateS(), li_bezType);
      // Refreshes the cached succ duration type so that shakeStartDate below uses the current
      // value, not the one taken in setSuccObject.
      succDurarionType = loSucc.getDurationType();
    } else {
      ll_dauer = loSucc.getDuration();
    }

    // minimum interval in days
    if (getMinzUnit() == 3) {
      return calcStartDateForRestDayLink();
    }

    switch (li_bez) {
      case 0:
        // For finish-start, the end date shifted by the interval is passed through shakeStartDate
        // together with the succ's duration type.
        result = loWCal.shakeStartDate(loWCal.calculateEndDate(llEndDays, ll_minz,
          li_bezType), succDurarionType);

        break;

      case 1:
        result = loWCal.calculateEndDate(llStartDays, ll_minz, li_bezType);
        break;

      case 2:
        result = loWCal.calculateEndDate(llEndDays, (ll_minz - ll_dauer), li_bezType);
        break;

      case 3:
        result = loWCal.calculateEndDate(llStartDays, (ll_minz - ll_dauer), li_bezType);
        break;

      default:
        // An unknown relation code is logged, and the method returns -1 instead of throwing.
        LOG.error(JPOMessages.getString("e_Ungueltiger_LinkTy"), new Exception());
        result = -1;
        break;
    }

    return result;
  }// calculateLinkedStartTimeAfter

  /**
   * Returns the endtime of the linked process that arises from the presets of
   * this linkobject when min z unit is DAY and min z factor equals the number
   * of days from start date or to end date.
   * 
   * @return endtime of the link after the link's source object
   * @throws POExcWorkCalendarExceeded to represent that the date exceeds the
   *           working calendar's range
   */
  private long calcEndDateForRestDayLink() throws POExcWorkCalendarExceeded {
    POWorkCalendar loCal = JPOInterface.getInstance().getAppExtension().getWorkCalendar();

    long llSuccStart = getSuccObject().getStartDate();
    long llSuccEnd = getSuccObject().getEndDate();

    // Codes 2 and 3 (finish-finish and start-finish) anchor on the succ's end. Codes 0 and 1
    // anchor on the succ's start.
    long llBase = ((getBeziehung() != 0) && (getBeziehung() != 1))
      ? llSuccEnd
      : llSuccStart;

    long llMinz = getMinz();
    // minutes per day
    long liMinz = llMinz / 1440L;
    POWorkCalendarDay loBaseDay = loCal.getDayObject(new Date(llBase));
    // Steps back the given number of workdays in the calendar's workday numbering, so non-working
    // days are skipped.
    POWorkCalendarDay loDestinationDay = loCal
      .getDayObject(loBaseDay.getWorkDayNumber() - liMinz);

    switch (getBeziehung()) {
      case 0: {
        return loDestinationDay.getIntervalTo().getTime();
      }
      case 1: {
        return loCal
          .calculateStartDate(loDestinationDay.getIntervalTo().getTime(),
            ((JPOInterfaceProcess) getPredObject()).getDuration(),
            ((JPOInterfaceProcess) getPredObject()).getDurationType());
      }
      case 2: {
        return loDestinationDay.getIntervalTo().getTime();
      }
      case 3: {
        return loCal
          .calculateStartDate(loDestinationDay.getIntervalTo().getTime(),
            ((JPOInterfaceProcess) getPredObject()).getDuration(),
            ((JPOInterfaceProcess) getPredObject()).getDurationType());
      }
      default:
        return llSuccStart;
    }
  }// calcEndDateForRestDayLink

  /**
   * Returns the start time of the linked process that arises from the presets
   * of this link object when min z unit is DAY and min z factor equals the
   * number of days from start date or to end date.
   * 
   * @return start time of the succ object
   * @throws POExcWorkCalendarExceeded to represent that the date exceeds the
   *           working calendar's range
   */
  private long calcStartDateForRestDayLink() throws POExcWorkCalendarExceeded {
    POWorkCalendar loCal = JPOInterface.getInstance().getAppExtension().getWorkCalendar();

    long llPredStart = getPredObject().getStartDate();
    long llPredEnd = getPredObject().getEndDate();

    // Codes 1 and 3 (start-start and start-finish) anchor on the pred's start. Codes 0 and 2
    // anchor on the pred's end.
    long llBase = ((getBeziehung() != 0) && (getBeziehung() != 2))
      ? llPredStart
      : llPredEnd;

    long llMinz = getMinz();
    // minutes per day
    long liMinz = llMinz / 1440L;
    POWorkCalendarDay loBaseDay = loCal.getDayObject(new Date(llBase));
    // Steps forward the given number of workdays. Finish-based codes start at the beginning of the
    // destination day's interval.
    POWorkCalendarDay loDestinationDay = loCal
      .getDayObject(loBaseDay.getWorkDayNumber() + liMinz);

    switch (getBeziehung()) {
      case 0: {
        return loDestinationDay.getIntervalFrom().getTime();
      }
      case 1: {
        return loDestinationDay.getIntervalFrom().getTime();
      }
      case 2: {
        return loCal
          .calculateStartDate(loDestinationDay.getIntervalFrom().getTime(),
            ((JPOInterfaceProcess) getSuccObject()).getDuration(),
            ((JPOInterfaceProcess) getSuccObject()).getDurationType());
      }
      case 3: {
        return loCal
          .calculateStartDate(loDestinationDay.getIntervalFrom().getTime(),
            ((JPOInterfaceProcess) getSuccObject()).getDuration(),
            ((JPOInterfaceProcess) getSuccObject()).getDurationType());
      }
      default:
        return llPredEnd;
    }
  }// calcStartDateForRestDayLink

  /**
   * Returns the minimum link distance depending on the source process'
   * duration, in milliseconds.
   * 
   * @return rounded minimum distance in days, converted to milliseconds.
   */
  public long getMinLinkDist() {
    // The pred's duration is computed first when it is unset: a process computes its own, a
    // project computes it from its children.
    JPOGanttProcess loPred = (JPOGanttProcess) getPredObject();
    if (loPred instanceof POProcessAdapter) {
      ((POProcessAdapter) loPred).calcDauerIfNotSet();
    } else if (loPred instanceof POProjectAdapter) {
      loPred.calcDurationFromChilds();
    }
    long llPredDur = loPred.getDuration();

    // milliseconds per day
    return (POProcessAdapter.getRoundedMinzDays(this, llPredDur) * MILLISECPERDAY);
  }// getMinLinkDist

  @Override
  public String getEntity() {
    return "LINK";
  }

  @Override
  public IPOCharacteristicOwner getParent() {
    return null;
  }

  @Override
  public Vector getChilds() {
    return null;
  }

  @Override
  public boolean hasOptionDialog() {
    return false;
  }

  @Override
  public boolean showOptionDialog(DjtSheet pstrSheet, boolean pstrUpdateSheet, boolean isFromTemplateCopy) {
    return true;
  }

  @Override
  public void refreshVisualObjects(Object obj) {
    if (!(obj instanceof JPODjtRelation)) {
      return;
    }
    JPODjtRelation oldRel = (JPODjtRelation) obj;

    JPODjtGanttSheet sh = (JPODjtGanttSheet) oldRel.getSource().getGanttChart().getSheet();
    // Relation checking is switched off while the replacement relation is built, and switched back
    // on after the old one is destroyed, so rebuilding an existing link is not handled like a
    // newly drawn one.
    sh.setNewRelationCheck(false);

    // The new relation reuses the old one's entries and handles, so only the drawing object
    // changes, not the link itself.
    JPODjtRelation newRel = new JPODjtRelation(oldRel.getSource(), oldRel.getTarget(),
        oldRel.getObjectSourceHandle(), oldRel.getObjectTargetHandle());
    newRel.setRelationObject(this);
    oldRel.destroy();
    sh.setNewRelationCheck(true);
  }

  @Override
  public boolean isTableEditable() {
    return false;
  }

  @Override
  public JPopupMenu getPopupMenu() {
    return null;
  }

  @Override
  public String createAnnotationText() {
    return "";
  }

  public boolean isMultiProjectLink() {
    return this.mbMultiProjectLink;
  }

  public boolean isDeleted() {
    return mbIsDeleted;
  }

  public void setDeleted(boolean pbDeleted) {
    mbIsDeleted = pbDeleted;
  }

  public void setMultiProjectLink(boolean pbMultiProjectLink) {
    this.mbMultiProjectLink = pbMultiProjectLink;
  }

  /**
   * Returns true if the link is a multiproject link and the link causes timing
   * conflicts at the target objects.
   * 
   * @return <code>true</code> if a hint has to be displayed to the user;
   *         <code>false</code> else.
   */
  public boolean hasMultiProjectConflict() {
    if (!isMultiProjectLink()) {
      return false;
    }
    JPOGanttProcess loSource = null;
    JPOGanttProcess loTarget = null;

    if (getPredObject() instanceof JPOGanttProcess) {
      loSource = (JPOGanttProcess) getPredObject();
    }

    if (getSuccObject() instanceof JPOGanttProcess) {
      loTarget = (JPOGanttProcess) getSuccObject();
    }

    // Both ends must be JPOGanttProcess instances. Otherwise the check is only logged and reports
    // no conflict.
    if (null == loSource || null == loTarget) {
      LOG.error(JPOMessages.getString("p_com_errorLinkpruefen"));
      return false;
    }

    // calculate needed values
    // source
    long ll_nStart = 0;
    try {
      // A date beyond the work calendar range is logged and reported as no conflict.
      ll_nStart = calculateDependentDate(true);

    } catch (POExcWorkCalendarExceeded ex) {
      LOG.error(ex, ex);
      return false;
    }

    // link has a conflict (project spanning) when tagert object start is in
    // a conflicting period
    // when script exist call this, otherwise do default test
    try {
      // When a LinkHasConflict script exists, its answer decides. If the script fails, the default
      // test below is used instead.
      LinkHasConflict loScript = new LinkHasConflict();
      if (loScript.existsSkript()) {
        return loScript.hasConflict(this);
      }
    } catch (Exception ex) {
      LOG.error(ex, ex);
    }

    // There is a conflict when the target starts before the earliest start that this link permits.
    if (loTarget.getStartDateS() < ll_nStart) { // default test
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the visible name of the link type.
   * 
   * @return the visible name of the link type.
   */
  public String getVisibleLinkType() {
    return POLinkType.get(getBeziehung()).getVisibleName();
  }

  public boolean calculateConflict() {
    try {
      long start = 0;
      long end = 0;
      switch (m_nBeziehung) {
        case 0:
        case 2: {
          start = getPredObject().getEndDate();
          end = getSuccObject().getStartDate();
          break;
        }
        case 1:
        case 3: {
          start = getPredObject().getStartDate();
          end = getSuccObject().getStartDate();
          break;
        }
        default:
          ;
      }
      // Only the succ's start date is compared, as the dependent date is an earliest start. It
      // must not lie before the forward-calculated dependent date. Any exception is logged and
      // counts as no conflict.
      return end < calculateDependentDate(true);

    } catch (Exception e) {
      LOG.error(e, e);
    }
    return false;
  }


}// JPOGanttRelation
