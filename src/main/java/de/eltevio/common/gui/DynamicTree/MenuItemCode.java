package de.eltevio.common.gui.DynamicTree;

/**
 * Implemented by tree node user objects to choose their context menu.
 */
public interface MenuItemCode
{
  /**
   * Returns the code of the action to perform
   */
  public int getMenuItemCode();

  /**
   * This action code means that we are the root
   */
  public static final int ROOT = 0;
  
  public static final int UNDEFINEDCONDITION = 8;
  
}
