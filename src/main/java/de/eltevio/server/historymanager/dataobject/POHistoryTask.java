package de.eltevio.server.historymanager.dataobject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPA entity for rows of T_TASK_HISTORY. Mapping annotations sit on the getters, so the provider
 * uses property access and every persisted field needs a matching getter/setter pair.
 */
@Entity
@Table(name = "T_TASK_HISTORY")
public class POHistoryTask
{

    private long mlLogId;
    private long mlTaskID;
    private long mlProjectFK;
    private char moLogAction;
    private String mstrShortName;
    private String mstrLongName;
    private Date moLogDate;

    /**
     * Setter of field mstrShortName.
     * 
     * @param pstrShort
     *            String
     */
    public void setShortName(String pstrShort)
    {
        mstrShortName = pstrShort;
    }

    /**
     * Getter of field mstrShortName.
     * 
     * @return String
     */
    @Column(name = "SHORT_NAME", length = 80)
    public String getShortName()
    {
        return mstrShortName;
    }

    /**
     * Setter of field mstrLongName.
     * 
     * @param pstrLong
     *            String
     */
    public void setLongName(String pstrLong)
    {
        mstrLongName = pstrLong;
    }

    /**
     * Getter of field mstrLongName.
     * 
     * @return String
     */
    @Column(name = "LONG_NAME", length = 80)
    public String getLongName()
    {
        return mstrLongName;
    }

    /**
     * Getter of field moLogDate.
     * 
     * @return Date
     */
    @Column(name = "LOG_DATE")
    public Date getLogDate()
    {
        return moLogDate;
    }

    /**
     * Setter of field moLogDate.
     * 
     * @param poDate
     *            Date
     */
    public void setLogDate(Date poDate)
    {
        moLogDate = poDate;
    }

    /**
     * Setter paired with getTaskID; property access needs it to populate TASK_ID when loading.
     */
    public void setTaskID(long plTaskID)
    {
        mlTaskID = plTaskID;
    }

    /**
     * Getter of field mlTaskID.
     * 
     * @return long
     */
    @Column(name = "TASK_ID")
    public long getTaskID()
    {
        return mlTaskID;
    }

    /**
     * Getter of field mlProjectFK.
     * 
     * @return long
     */
    @Column(name = "PROJECT_FK")
    public long getProjectFK()
    {
        return mlProjectFK;
    }

    /**
     * Setter of field mlProjectFK.
     * 
     * @param plProjectFK
     *            long
     */
    public void setProjectFK(long plProjectFK)
    {
        mlProjectFK = plProjectFK;
    }

    /**
     * Setter paired with getLogAction; the parameter is a char despite its string-style prefix.
     */
    public void setLogAction(char pstrAction)
    {
        moLogAction = pstrAction;
    }

    /**
     * Getter of field moLogAction.
     * 
     * @return char
     */
    @Column(name = "LOG_ACTION")
    public char getLogAction()
    {
        return moLogAction;
    }

    /**
     * Setter of field mlLogId.
     * 
     * @param plId
     *            long
     */
    public void setLogID(long plId)
    {
        mlLogId = plId;
    }

    /**
     * Getter of field mlLogId.
     * 
     * @return long
     */
    @Column(name = "LOG_ID")
    @Id
    public long getLogID()
    {
        return mlLogId;
    }
}
