package de.eltevio.server.scriptmanager;

import de.eltevio.planout.common.dataObject.POCommonDataProbs;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * A class representing a ServerScript object. This object also contains the
 * scheduling parameters
 */
@Entity
@Table(name = "T_SCRIPT")
public class POServerscript
{

	/**
	 * Use this to define the EACH_MILLIS method
	 */
	public static final int TYPE_EACH_MILLIS = 0;
	/**
	 * Use this to define the DAYLY_AT method
	 */
	public static final int TYPE_DAYLY_AT = 1;

	/**
	 * The JPA mapping is on the getters, so the provider accesses these fields through the
	 * properties.
	 */
	private String mstrScriptName;
	/**
	 * Holds TYPE_EACH_MILLIS or TYPE_DAYLY_AT; any other value leaves getFirstTime returning null.
	 */
	private long mlIntervalType;
	/**
	 * For TYPE_EACH_MILLIS this is the period in milliseconds; for TYPE_DAYLY_AT it is the
	 * milliseconds after midnight Berlin time, e.g. 28800000 means 08:00.
	 */
	private long mlInterval;
	/**
	 * Zero until the TableGenerator assigns an ID from the T_ID row for T_SCRIPT, which allocates
	 * one at a time starting at 1.
	 */
	private long mlID;
	private POCommonDataProbs moProps = new POCommonDataProbs();

	public POServerscript()
	{
	}

	public POCommonDataProbs getCommonDataProbs()
	{
		return moProps;
	}

	public void setCommonDataProbs(POCommonDataProbs poProbs)
	{
		moProps = poProbs;
	}

	/**
	 * Setter Methode der ID des Scripts
	 * 
	 * @param plID
	 *            Die zu speichernde ID
	 */
	public void setID(long plID)
	{
		mlID = plID;
	}

	/**
	 * Getter methode der Script-ID
	 * 
	 * @return Gibt die ID des Scripts zurueck
	 */
	@Id
	@TableGenerator(name = "SCRIPT_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_SCRIPT", initialValue = 1, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "SCRIPT_ID_GEN")
	@Column(name = "SCRIPT_ID")
	public long getID()
	{
		return mlID;
	}

	/**
	 * Setter Methode des Scriptnamens
	 * 
	 * @param pstrScriptName
	 *            Der Name des Scripts
	 */
	public void setScriptName(String pstrScriptName)
	{
		mstrScriptName = pstrScriptName;
	}

	/**
	 * Getter Methdoe des Scriptnamens
	 * 
	 * @return Der Scriptname als String
	 */
	@Column(name = "SCRIPTNAME")
	public String getScriptName()
	{
		return mstrScriptName;
	}

	/**
	 * Setter Methode des Intervalltyps Es ist immer (wie auch nun) nur einer
	 * der untenstehenden gueltig: -- TYPE_EACH_MILLIS -- TYPE_DAYLY_AT
	 * 
	 * @param plIntervalType
	 *            Der Intervaltyp, wie oben beschrieben
	 */
	public void setIntervalType(long plIntervalType)
	{
		mlIntervalType = plIntervalType;
	}

	/**
	 * Getter Methode des Intervaltyps
	 * 
	 * @return Intervaltyp als long
	 */
	@Column(name = "INTERVAL_TYPE")
	public long getIntervalType()
	{
		return mlIntervalType;
	}

	/**
	 * Setter Methode der Intervalldefinition. Je nach Intervalltyp wird diese
	 * Daten anders ausgelegt.
	 * 
	 * @param plInterval
	 *            Der Intervall in msec
	 */
	public void setInterval(long plInterval)
	{
		mlInterval = plInterval;
	}

	/**
	 * Getter Methode der Intervalldefinition. Welche Bedeutung dieser Wert hat,
	 * haengt vom Intervalltyp ab.
	 * 
	 * @return Der Intervall in msec
	 */
	@Column(name = "INTERVAL_DEF")
	public long getInterval()
	{
		return mlInterval;
	}

	/**
	 * This method returs a human readeble object. ID --> Name - Intervallcode
	 * As IntervallType
	 */
	@Override
	public String toString()
	{
		return "ID " + mlID + " --> " + mstrScriptName + " - " + mlInterval //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " As " + mlIntervalType; //$NON-NLS-1$
	}
}
