package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;

/**
 * Action: Refresh a matrix view.
 */
public class PODispReloadMatrixView extends OCDispatchActionBase{
	
	protected POMatrixSheet moSheet;
	
	/**
	 * Konstruktor für  PODispReloadMatrixView
	 * @param poSheet Das Zusynchronisierende MatrixSheet.
	 */
	public PODispReloadMatrixView(POMatrixSheet poSheet){
		moSheet = poSheet;
		setAutoWaitCursor(true);
	}
	
	/**
	 * Führt die Aktion aus
	 *
	 */
	public void executeAction(){
		// The icon cache is dropped first, so reloaded objects pick up current icons.
		POResourceLoader.clearIconBuffer();
		moSheet.getMatrixDirector().reloadSheet();
		this.fireSuccess();
	}
	
}
