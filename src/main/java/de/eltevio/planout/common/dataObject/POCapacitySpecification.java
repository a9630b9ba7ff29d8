/*
 * Abstract base for a capacity specification: a subclass implements createCapacity to produce
 * capacity for a resource over a date range and may throw POException. The base class only holds
 * state. That state is an ID fixed at construction, editable short and long names, a user comment,
 * and a sorted set that subclasses can read and fill.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.exception.POException;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>
 * Diese Klasse beschreibt eine Kapazitaetsspezifikation, die auf einem Kapazitaetsprofil eine
 * Kapazitaetskurve erzeugen kann.
 * </p>
 * 
 */
public abstract class POCapacitySpecification implements Serializable
{

    /**
     * Assigned only by the constructor, and no setter exists, so the ID does not change after
     * creation.
     */
    protected long mlID;

    protected String mstrShortName;

    protected String mstrLongName;

    protected String mstrUserComment;

    /**
     * A raw TreeSet, so anything added must be Comparable with the other elements or add throws
     * ClassCastException; nothing here adds to it.
     */
    protected Set moCreatedCaps = new TreeSet();

    // ======================================================================
    // ===== Constructors/Destructors
    // ======================================================================

    public POCapacitySpecification(long plID)
    {
        // The names and the comment stay null until their setters are called.
        mlID = plID;
    }

    // ======================================================================
    // ===== Getter/Setter..
    // ======================================================================

    /**
     * @return die ID dieser Kapazitaetsdefinition
     */
    public long getID()
    {
        return mlID;
    }

    public void setShortName(String pstrShortName)
    {
        mstrShortName = pstrShortName;
    }

    public String getShortName()
    {
        return mstrShortName;
    }

    public void setLongName(String pstrLongName)
    {
        mstrLongName = pstrLongName;
    }

    public String getLongName()
    {
        return mstrLongName;
    }

    public void setUserComment(String pstrUserComment)
    {
        mstrUserComment = pstrUserComment;
    }

    public String getUserComment()
    {
        return mstrUserComment;
    }

    // ======================================================================
    // ===== Business Logic
    // ======================================================================

    /**
     * Erstellt eine Kapazitaet in einem bestimmten Zeitbereich fuer
     * ein bestimmtes Bezugsobjekt
     * 
     * @param pdFrom
     * @param pdTo
     * @param poResource
     */
    public abstract void createCapacity(Date pdFrom, Date pdTo, JPOInterfaceResource poResource)
            throws POException;

}
