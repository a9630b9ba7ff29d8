/*
 * Renders ID, colon and name, e.g. "7:Alpha"; a null name prints "null".
 */
package de.eltevio.common.util;

class OCComboBoxFormatIDName extends OCListElementFormatter {

  public OCComboBoxFormatIDName() {
  }

  public Object format(OCListElement loElement)
  {
    return (loElement.getID() + ":" + loElement.getName());
  }

}
