/*
 * Wraps one object for drag and drop inside the same JVM under a single local-object-reference
 * flavor.
 */
package de.eltevio.planout.common.Visualisierung.DnD;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

public class PODefaultTransferableObject implements Transferable {

  public final static DataFlavor THE_FLAVOR = new DataFlavor(
    "application/x-java-jvm-local-objectref",
    "TransferableObject");
  
  private DataFlavor moFlavors[] = { THE_FLAVOR };
  
  private Object moObject = null;
  
  public PODefaultTransferableObject(Object poObject) {
    this.moObject = poObject;
  }

  public Object getTransferData(DataFlavor poFlavor)
    throws UnsupportedFlavorException, IOException {
    // Compared by reference: only the THE_FLAVOR instance itself returns the wrapped object, and
    // any other flavor throws UnsupportedFlavorException.
    if (poFlavor == PODefaultTransferableObject.THE_FLAVOR) {
    
      return this.moObject;
    
    }
    
    throw new UnsupportedFlavorException(poFlavor);
    
  }

  public DataFlavor[] getTransferDataFlavors() {
    // Returns the internal array itself, not a copy.
    return this.moFlavors;
  }

  public boolean isDataFlavorSupported(DataFlavor poFlavor) {
    // Uses equals, so any flavor equal to THE_FLAVOR counts as supported.
    return Arrays.asList(moFlavors).contains(poFlavor);
  }

}
