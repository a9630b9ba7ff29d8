/*
 * Context-menu action that shows the properties of a relation between diagrams. actionPerformed
 * first runs the inherited handling and then asks isContextAction for the relation the event
 * refers to. If there is one, it wraps the relation in a PODispShowLinkProps dispatch action,
 * registers one Listener for both success and failure, and queues the dispatch through
 * JPOInterface.addTodoAction. On success the listener asks the relation's data object to refresh
 * its visual objects. Failures are ignored.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispShowLinkProps;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;

public class POActionShowLinkProps extends POLinkAction {

    private static ImageIcon mIcon;
    /**
     * Resolved once, when the class is initialised, so the label uses the language that is active
     * at that moment for every instance.
     */
    private static String mstrName = JPOMessages.getString("l_Eigenschaften");
    static {
        mIcon = POResourceLoader.loadIcon("properties.gif");

    }
    public POActionShowLinkProps() {
        super(mstrName, mIcon);

        // The mnemonic is the first character of the localized string, and charAt(0) throws if
        // that string is empty.
        putValue(MNEMONIC_KEY, (int)JPOMessages.getString("a_properties").charAt(0));

    }
    /**
     * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent ev) {

        super.actionPerformed(ev);
        JPODjtDataDiagram loDataDiagram = null;
        // A null result means the event refers to no relation, and the action then does nothing
        // beyond the inherited handling.
        JPODjtRelation loDjtRel = isContextAction(ev);
        if (null != loDjtRel) {
            JPODispatchAction loDisp = null;
            Listener loListen = null;
            // A single listener instance serves both outcomes and holds on to the relation, so the
            // success callback knows what to refresh.
            loListen = new Listener(loDjtRel);
            loDisp = new PODispShowLinkProps(loDjtRel);
            loDisp.addSuccessListener(loListen);
            loDisp.addFailListener(loListen);
            JPOInterface.getInstance().addTodoAction(loDisp, true);
        }

    }

    /**
     * Aktualisiert nach erfolgreicher Ausfuehrung die Darstellung der Verbindung.
     */

    private class Listener implements OCFailListener, OCSuccessListener {

        /**
         * Relation captured when the dispatch was created; it is refreshed when the dispatch
         * succeeds.
         */
        private JPODjtRelation moDjtRel;

        public Listener(JPODjtRelation poDjtRel) {

            moDjtRel = poDjtRel;
        }

        /**
         * @see de.eltevio.common.dispatcher.OCFailListener#fail(de.eltevio.common.dispatcher.OCFailEvent)
         */
        @Override
        public void fail(OCFailEvent pstrObj) {}

        /**
         * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
         */
        @Override
        public void success(EventObject pstrObj) {

            // The relation's data object redraws its visual representation and receives this
            // relation as an argument.
            moDjtRel.getRelationObject().refreshVisualObjects(moDjtRel);
        }
    }
}
