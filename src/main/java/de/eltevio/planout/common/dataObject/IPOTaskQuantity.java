/*
 * Adds to the basic quantity a superior flag, a duration with int unit and type codes, a flag for
 * whether the duration uses the quantity, and a duration script name.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOTaskQuantity extends IPOQuantity
{
    boolean getQuantitySuperior();

    void setQuantitySuperior(boolean bSup);

    double getQuantityDuration();

    void setQuantityDuration(double d);

    int getQuantityDurationUnit();

    void setQuantityDurationUnit(int iVal);

    int getQuantityDurationType();

    void setQuantityDurationType(int iVal);

    boolean getDurationUseQuantity();

    void setDurationUseQuantity(boolean bDuration);

    void setDurationScriptName(String pStrScriptName);

    String getDurationScriptName();
}
