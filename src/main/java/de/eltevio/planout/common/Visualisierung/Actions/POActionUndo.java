/*
 * Undoes the last dispatcher operation by queuing a PODispUndo with the interface. The action is
 * enabled only while the dispatcher reports an available undo. Each time a menu item is
 * initialised, its label is rebuilt from the dispatcher's current undo name, so the menu shows
 * what will be undone.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Undo action for Program executing
 * 
 */
public class POActionUndo extends JPODjtAction implements OCSuccessListener, OCFailListener {

    // Static class attributes
    private static ImageIcon mIcon;
    private static String mstrName;

    static  {
        mstrName = JPOMessages.getString("m_com_AU_actionUndoaction");
        mIcon = POResourceLoader.loadIcon("undo.png");
    }

    /**
     * Creates a new Action
     * 
     * @param poFrame
     */
    public POActionUndo(JPODjtFrame poFrame) {
        super(poFrame, mIcon, mstrName);
        // mnemonic is the character code of 'u'
        putValue(Action.MNEMONIC_KEY, 117);
        // Bound to Ctrl+Z; the false flag makes it fire on key press rather than release.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK, false));
        setToolTipText(JPOMessages.getString("str_com_AU_actionUndo"));
    }

    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        // A new undo dispatch action is made on every call, with this action as both its success
        // and fail listener.
        PODispUndo loDisp = new PODispUndo();
        loDisp.addSuccessListener(this);
        loDisp.addFailListener(this);
        JPOInterface.getInstance().addTodoAction(loDisp, true);
    }

    public void initMenu(JMenuItem poItem, JPODjtSheet aoSheet) {
        super.initMenu(poItem, aoSheet);

        // Read at every menu initialisation, so the label follows the dispatcher's current state.
        String lstrUndoAction = JPOInterface.getInstance().getDispatcher().getUndoName();
        if (null != lstrUndoAction) {
            // With an undo name the label becomes the base name, a colon and that name. Without
            // one the plain base name is restored, so an earlier name never lingers.
            putValue(Action.NAME, mstrName + ": " + lstrUndoAction);
        } else {
            putValue(Action.NAME, mstrName);
        }

    }

    public void success(EventObject pstrObj) {
    }

    public void fail(OCFailEvent pstrObj) {
    }

    public boolean isEnabled() {
        // Both the inherited enabled state and the dispatcher's undo availability must be true.
        return super.isEnabled() && JPOInterface.getInstance().getDispatcher().existsUndo();
    }
}
