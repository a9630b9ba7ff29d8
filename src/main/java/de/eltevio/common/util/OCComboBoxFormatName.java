/*
 * Renders an element as its name alone, which may be null.
 */
package de.eltevio.common.util;

class OCComboBoxFormatName extends OCListElementFormatter {

  public OCComboBoxFormatName() {
  }

  public Object format(OCListElement loElement)
  {
    return loElement.getName();
  }

}
