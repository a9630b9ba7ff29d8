/*
 * Gives Python scripts the menu action that runs a named script, under a class of their own. The
 * constructor hands every argument unchanged to POActionExecuteScript, so all the behaviour comes
 * from that superclass.
 */
package de.eltevio.planout.python.dataObjects;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.gui.action.POActionExecuteScript;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Python-Wrapper für <code>POActionExecuteScript</code>
 */
public class PyActionExecuteScript extends POActionExecuteScript
{
    public PyActionExecuteScript(String pstrItemName, String pstrScriptName, String pstrIdentifier, Icon poIcon,
        char pcMnemonic, KeyStroke poAcceleratorKey, JPODjtFrame poFrame)
    {
        super(pstrItemName, pstrScriptName, pstrIdentifier, poIcon, pcMnemonic, poAcceleratorKey, poFrame);
    }
}
