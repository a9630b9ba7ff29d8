package de.eltevio.common.util;

/**
 * <p>Title: Opencom</p>
 * <p>Description: Element für OCComboBox</p>
 */
public interface OCComboBoxElement
    extends OCListElement {

  /**
   * Used as the sort key when sorting by key 3.
   */
  public long getParentID();

  public int getSortNumber();

  /**
   * Label of the combo box element.
   * @return label
   */
  public String getLabel();

}
