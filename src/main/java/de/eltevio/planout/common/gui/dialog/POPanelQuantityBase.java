/*
 * Abstract base for panels that edit an IPOQuantity. Subclasses must load and store quantity data,
 * report the current quantity as a double, enable or disable their fields, and accept a duration
 * panel and a listener for duration calculation.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.planout.common.beans.IPOSelectDurationPanel;
import de.eltevio.planout.common.dataObject.IPOQuantity;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POPanel;

import java.awt.event.ActionListener;

public abstract class POPanelQuantityBase extends POPanel
{
   /**
    * Both constructors only delegate to the matching POPanel constructor and add no state.
    */
   public POPanelQuantityBase()
   {
      super();
   }

   public POPanelQuantityBase(POIdentifier poIdentifier)
   {
      super(poIdentifier);
   }

   public abstract void setDurationField(IPOSelectDurationPanel poDurationPanel);

   public abstract void setCalcDurationListener(ActionListener poListener);

   public abstract void writeDataToPanel(IPOQuantity poData, boolean pbEnabled,
      IPOQuantity poTempData);

   public abstract boolean writeDataToObject(IPOQuantity poData);

   public abstract void writeDataToTempObject(IPOQuantity poData);

   abstract public void enableAll(boolean pbEnabled);

   public abstract double getQuantity();

   public abstract void enableAutoDurationFields(boolean pbEnabled);
}
