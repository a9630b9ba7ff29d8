/*
 * Queues a PODispNewBurdonElementView for the action's frame, which can be asked to load the
 * processes' resource loads as well. Both public constructors go through the private one, which
 * picks the displayed name and sets the mnemonic and tooltip.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispNewBurdonElementView;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

public class POActionNewBurdonElementsView extends JPODjtAction {

    private static String mstrName = JPOMessages
            .getString("m_com_ANBE_plantafel");

    /**
     * Holds the dispatch action created by the most recent actionPerformed call; each call
     * replaces it.
     */
    private PODispNewBurdonElementView moDisp = null;
    
    /**
     * Stays false unless the three-argument constructor sets it. It is passed unchanged to every
     * new dispatch action.
     */
    private boolean mbLoadRes = false;

    private POActionNewBurdonElementsView(JPODjtFrame poFrame, String pstrName) {
        // A null pstrName falls back to the localized default name.
        super(new POIdentifier("Projektplanung.Ansichten", "Plantafel"),
                poFrame, null, null != pstrName ? pstrName : mstrName);
        // The mnemonic always comes from the first character of the default name, even when a
        // custom pstrName is displayed.
        putValue(MNEMONIC_KEY, Integer.valueOf(mstrName.charAt(0)));
        setToolTipText(JPOMessages.getString("str_com_ANBE_neueAnsicht"));
    }
    
    /**
     * Konstruktor
     * 
     * @param poFrame
     */
    public POActionNewBurdonElementsView(JPODjtFrame poFrame) {
        this(poFrame, null);
    }

    /**
     * Konstruktor
     * @param poFrame
     * @param pbLoadDepRes ob die Ressourcenbelastungen der Prozesse geladen werden sollen
     * @param pstrName der anzuzeigende Name der Aktion, bei null der Standardname
     */
    public POActionNewBurdonElementsView(JPODjtFrame poFrame, boolean pbLoadDepRes, String pstrName) {
        this(poFrame, pstrName);
        
        // Set after the chained constructor returns, so the private constructor still sees the
        // default false.
        mbLoadRes = pbLoadDepRes;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        moDisp = new PODispNewBurdonElementView(getFrame(), mbLoadRes);
        JPOInterface.getInstance().addTodoAction(moDisp, true);
    }
}
