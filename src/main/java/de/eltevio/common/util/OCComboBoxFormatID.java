/*
 * Renders an element as its numeric ID in decimal, so 42 shows "42".
 */
package de.eltevio.common.util;

class OCComboBoxFormatID extends OCListElementFormatter {

  public OCComboBoxFormatID() {
  }

  public Object format(OCListElement loElement)
  {
    return Long.toString(loElement.getID());
  }

}
