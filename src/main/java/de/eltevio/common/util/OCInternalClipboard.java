package de.eltevio.common.util;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/**
 * Clipboard for internal use with its own ClipboardOwner.
 *  <p>
 * setContents(Transferable) always uses the owner set by setOwner.
 */
public class OCInternalClipboard
	extends
		Clipboard {
	ClipboardOwner moOwner = null;
	/**
	 * Creates the clipboard with the given name.
	 */
	public OCInternalClipboard(String poName) {
		super(poName);
	}
	/**
	 * Set the owner that will receive notifications when the contents of this
	 * clipboard are flushed. .
	 * 
	 */
	public void setOwner(ClipboardOwner poOwner) {
		moOwner = poOwner;
	}
	/**
	 * Set the current contents of this clipboard.
	 * 
	 */
	public synchronized void setContents(Transferable contents) {
		// The owner is whatever setOwner set last and may be null.
		super.setContents(contents, moOwner);
	}
}
