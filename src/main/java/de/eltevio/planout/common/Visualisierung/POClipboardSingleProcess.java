/*
 * Clipboard payload that carries one process adapter, stored by setProcess and read back by
 * getProcess.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.common.util.POClipboardObject;

public class POClipboardSingleProcess extends POClipboardObject {

	/**
	 * Null until setProcess is called.
	 */
	protected POProcessAdapter moProcess = null;

	public POClipboardSingleProcess() {
	}

	public void setProcess(POProcessAdapter poProcess) {
		moProcess = poProcess;
	}

	public POProcessAdapter getProcess() {
		return moProcess;
	}

}
