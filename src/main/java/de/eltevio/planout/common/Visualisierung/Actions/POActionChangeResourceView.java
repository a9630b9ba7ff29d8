package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispChangeResViewType;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.PORadioButtonMenuItem;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * 
 * Action f\u00fcr das Ansicht Umschalten der Ressource (absolut, relativ oder Tabelle)
 * 
 */
public class POActionChangeResourceView extends JPODjtAction {
	/**
	 * These codes are passed unchanged to the frame and the dispatch action. Any value other than
	 * 1 or 2 is labeled with the table text.
	 */
	public static final int TYPE_RELATIVE = 1;
	public static final int TYPE_ABSOLUTE = 2;
	public static final int TYPE_TABLE = 3;
	private int miType;

	public POActionChangeResourceView(JPODjtFrame frame, int piType) {
		super(new POIdentifier("Projektplanung.Aktionen.Ressourcenansicht",
				"Ansicht \u00e4ndern (absolut/relativ)"), frame, null, piType==TYPE_ABSOLUTE? JPOMessages.getString("l_absolute") : (piType==TYPE_RELATIVE ? JPOMessages.getString("l_relative"): JPOMessages.getString("POActionChangeResourceView.0")));
		miType = piType;
	}

	/**
	 * Initialisiert den Menueeintrag der Aktion. Hier kann noch auf's
	 * Items-Objekt zugegriffen werden, bevor es behandelt wird. So kann z.B.
	 * sichergestellt werden, dass ein MutableMenuItem gleich als selektiert
	 * gekennzeichnet wird.
	 * 
	 * @param poItem
	 *            Das Menuitem-Objekt (meist MenuItem oder CheckBoxMenuItem)
	 * @param poSheet
	 *            Das Sheet, auf dem die Aktion aufgerufen wurde
	 */
	public void initMenu(JMenuItem poItem, JPODjtSheet poSheet) {
		JPODjtFrame loFrame = getFrame();
		if (poItem instanceof PORadioButtonMenuItem) {
			PORadioButtonMenuItem loRadio = (PORadioButtonMenuItem) poItem;
			// Selection is set and cleared explicitly, so only the item matching the frame's
			// current type stays checked.
			if (loFrame.getResourceViewType() == miType) {
				loRadio.setSelected(true);
			} else {
				loRadio.setSelected(false);
			}
		}
	}

	public void actionPerformed(ActionEvent event) {
		super.actionPerformed(event);
		// The view type is set on the frame immediately and then dispatched as well. The numbers
		// match TYPE_ABSOLUTE=2, TYPE_RELATIVE=1, TYPE_TABLE=3; an unknown type changes nothing on
		// the frame but is still dispatched.
		if (miType==TYPE_ABSOLUTE)
      getFrame().setResourceViewType(JPODjtFrame.RESTYPE_ABSOLUTE);
    else if (miType==TYPE_RELATIVE)
      getFrame().setResourceViewType(JPODjtFrame.RESTYPE_REALATIVE);
    else if (miType==TYPE_TABLE)
      getFrame().setResourceViewType(JPODjtFrame.RESTYPE_TABLE);
		
		
		JPOInterface.getInstance().addTodoAction(
				new PODispChangeResViewType(getFrame(), miType), true);
	}

}
