package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;

/**
 * The Class PODispCopyAndInsert. Kopiert und fuegt ein ProzessElement ein.
 */
public class PODispCopyAndInsert extends OCDispatchActionBase {
	
	protected POProcessAdapter moCopyElement;

	/**
	 * Konstruktor erzeugt die DispatchActionIns und initialisiert es. 
	 *
	 * @param poCopyElement
	 */
	public PODispCopyAndInsert(POProcessAdapter poCopyElement) {
		moCopyElement = poCopyElement;
		setAutoWaitCursor(true);
	}


	@Override
	public void executeAction() {
		// Copying first fills the internal clipboard, which the insert action then reads;
		// reversing the two calls would insert stale contents.
		new PODispCopyClipboard(moCopyElement).executeAction();
		// The copied element's own project is the insert target, so the copy lands in the same
		// project as its source.
		PODispInsertClipboardData loDispInsert = new PODispInsertClipboardData((POProjectAdapter)moCopyElement.getProjectRef(), moCopyElement);
		loDispInsert.executeAction();
	}

}
