/*
 * Swing action that runs a named script in the background instead of in its own code. When
 * triggered, it wraps the script name, the event and itself in a PODispExecuteScript, registers
 * itself as both success and fail listener on that object, and queues it through the JPOInterface
 * singleton. A success callback is ignored, while a failure is shown to the user as an error
 * dialog. Both public constructors delegate to one private constructor for mnemonic, accelerator
 * and tooltip, then store the script name.
 */
package de.eltevio.planout.common.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dispatcher.PODispExecuteScript;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class POActionExecuteScript extends JPODjtAction implements OCSuccessListener, OCFailListener {

    private String mstrScriptName;

    public POActionExecuteScript(String pstrItemName, String pstrScriptName) {
        // No identifier, icon or accelerator, and a space as mnemonic; the item name doubles as
        // the tooltip text.
        this(null, pstrItemName, null, ' ', null, pstrItemName);
        mstrScriptName = pstrScriptName;
    }

    public POActionExecuteScript(String pstrItemName, String pstrScriptName, String pstrIdentifier, Icon poIcon, char pcMnemonic, KeyStroke poAcceleratorKey,
            JPODjtFrame poFrame) {
        // The identifier gets an empty first part and the caller's identifier string as second
        // part.
        this(new POIdentifier("", pstrIdentifier), pstrItemName, poIcon, pcMnemonic, poAcceleratorKey, pstrItemName);
        mstrScriptName = pstrScriptName;
        setFrame(poFrame);
    }

    private POActionExecuteScript(POIdentifier poIdentifier, String pstrName, Icon poIcon, char pcMnemonic, KeyStroke poAcceleratorKey, String pstrToolTipText) {
        super(poIdentifier, null, poIcon, pstrName);
        // The char is stored as its int code, so the default ' ' becomes 32.
        putValue(MNEMONIC_KEY, (int) pcMnemonic);
        if (null != poAcceleratorKey) {
            putValue(ACCELERATOR_KEY, poAcceleratorKey);
        }
        if (null != pstrToolTipText) {
            setToolTipText(pstrToolTipText);
        }
    }

    @Override
    public void actionPerformed(ActionEvent poEvent) {
        super.actionPerformed(poEvent);
        // Both listeners are attached before the dispatcher is queued, so neither outcome can be
        // reported before this action is listening.
        PODispExecuteScript loDisp = new PODispExecuteScript(mstrScriptName, poEvent, this);
        loDisp.addFailListener(this);
        loDisp.addSuccessListener(this);
        JPOInterface.getInstance().addTodoAction(loDisp, true);
    }

    @Override
    public void success(EventObject poObj) {
        // nix tun ...
    }

    @Override
    public void fail(OCFailEvent poObj) {
        // The dialog is parented to JOptionPane's shared root frame, not to the action's frame.
        JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), poObj.getMessage(), JOptionPane.ERROR_MESSAGE);
    }

}
