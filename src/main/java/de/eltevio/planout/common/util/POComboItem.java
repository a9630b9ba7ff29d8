package de.eltevio.planout.common.util;

/**
 * Combobox entries
 */
public class POComboItem
{
  public String mstrVisibleName; // visible name
  public String mstrName;        // internal name

  /**
   * @return the visible name of this item to show in the GUI.
   */
  public String toString()
  {
    // Returns the text shown in a combobox.
    return mstrVisibleName;
  }
}
