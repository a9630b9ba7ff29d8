/*
 * Describes a measurement unit with its name, quantity, SI unit, factor and constant, and two
 * conversions of a double value: into the SI unit, and into another unit named by a string.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOSIUnit extends IPOCommonDataProps
{
    double getConstant();

    void setConstant(double constant);

    double getFactor();

    void setFactor(double factor);

    String getName();

    void setName(String name);

    String getQuantity();

    void setQuantity(String quantity);

    String getSIUnit();

    void setSIUnit(String unit);

    int getSIUnitID();

    void setSIUnitID(int siUnitID);

    String getUnit();

    void setUnit(String unit);

    double convertToSIUnit(double dValue);

    double convertToUnit(double dValue, String pStrUnit);
}
