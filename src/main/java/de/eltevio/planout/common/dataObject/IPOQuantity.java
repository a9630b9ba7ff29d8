/*
 * Describes a quantity with a dimension string; the two-argument setters also carry a
 * bUseDurationQuantity flag.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOQuantity
{

    double getQuantity();

    void setQuantity(double quantity);

    void setQuantity(double quantity, boolean bUseDurationQuantity);

    void setQuantityDimension(String quantityDimension, boolean bUseDurationQuantity);

    String getQuantityDimension();

	void setQuantityDimension(String quantityDimension);
    
}
