/*
 * Project used in a resource load view with minimal behaviour. It keeps its ID in its own field
 * and reports a color index of 0, a duration of 0 and blue as its color. Setting the duration has
 * no effect, and it is never an availability dispatch type.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.exception.POException;

import java.awt.Color;

/**
 * Projekt in einer Ressourcenauslastungsansicht.
 * 
 *  
 */
public class POBurdonElementProject extends JPOGanttProject 
{
    private long mlID = 0;

    public POBurdonElementProject()
    {
        super();

    }

    public long getID()
    {
        return mlID;
    }

    public long getColorIndex(POEnumViewColor poType)
    {
        return 0;
    }

    public Color getColorForIndex(long nColorIndex)
    {
        return Color.blue;
    }

    public void setID(long nID)
    {
        mlID = nID;
    }

    public long getDuration()
    {
      return 0;  
    }

    public void setDuration(long nDuration)
    {
    }

    public long calcDurationDynamic() throws POException
    {
        return 0;
    }

    public boolean isDispatchTypeAvailability()
    {
        return false;
    }
    
}
