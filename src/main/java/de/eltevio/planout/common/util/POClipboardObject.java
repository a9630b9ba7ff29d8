/*
 * Base for clipboard content. Every Transferable method throws UnsupportedOperationException, so a
 * subclass must override each method that clipboard or drag-and-drop code will call on it.
 */
package de.eltevio.planout.common.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Abstract, so only subclasses can be placed on a clipboard.
 */
public abstract class POClipboardObject implements Transferable
{
  /* (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
   */
  public DataFlavor[] getTransferDataFlavors()
  {
    throw new UnsupportedOperationException("Method getTransferDataFlavors() not yet implemented.");
  }

  /* (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    throw new UnsupportedOperationException("Method isDataFlavorSupported() not yet implemented.");
  }

  /* (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   */
  public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException
  {
    throw new UnsupportedOperationException("Method getTransferData() not yet implemented.");
  }

}
