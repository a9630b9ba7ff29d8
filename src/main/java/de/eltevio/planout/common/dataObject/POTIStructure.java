package de.eltevio.planout.common.dataObject;

import java.awt.Color;
import java.util.Calendar;

/**
 * POTIStructure is a helper object for painting functionality. This object has the informations to paint a graphical object on a screen.
 *
 */
public class POTIStructure
{
/**
 * getStartDate and getEndDate clone these fields, so both must be set before either getter is
 * called, or the call throws a NullPointerException.
 */
public Calendar    moStartDate;
public Calendar    moEndDate;
public String      msName;
public double      mdCompletion;
/**
 * Defaults to 4.
 */
public int         miStepSize = 4; // Hour, Day Week, Month
public Color       moBackGroundColor = Color.yellow;

/*
POTIBar may have a end date on open side.
*/
public boolean     mbEndOpen = false;
/**
 * Counted in minutes.
 */
public long        mlRemainingBurdon; //remaining requirement in Minutes

public POTIStructure() {};

/**
 * Returns a copy, so callers can shift the date without moving the bar.
 */
public Calendar getStartDate() { return (Calendar)this.moStartDate.clone(); }
public Calendar getEndDate()   { return (Calendar)this.moEndDate.clone(); }



}
