/*
 * Lazily created single internal clipboard, named from a message key and registered as its own
 * owner; losing ownership does nothing.
 */
package de.eltevio.planout.common.util;

import de.eltevio.common.util.OCInternalClipboard;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

public class POInternalClipboard extends OCInternalClipboard implements ClipboardOwner {


	/**
	 * Created on the first getInstance call; later calls return the same instance.
	 */
	private static POInternalClipboard coInstance = null;
	

	private POInternalClipboard(String poName) {
		super(poName);
		this.setOwner(this);
	}

	
	public static POInternalClipboard getInstance() {
		if (null == coInstance) {
			coInstance = new POInternalClipboard(JPOMessages.getString("l_srv_intclipb_POZwischenablage"));
		}
		return coInstance;
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
