/*
 * Quit action of the resource manager module: it reuses POQuitAction for the given component and
 * only replaces both descriptions with the localized b_Beenden text.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.planout.common.gui.action.POQuitAction;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Component;

import javax.swing.AbstractAction;

/**
 * Beenden von Modul
 * 
 */
public class PORMQuitAction extends POQuitAction
{
    /**
     * Konstruktor
     * 
     * @param poComp poComp
     */
    public PORMQuitAction(Component poComp)
    {
        super(poComp);
        putValue(AbstractAction.LONG_DESCRIPTION, JPOMessages.getString("b_Beenden"));
        putValue(AbstractAction.SHORT_DESCRIPTION, JPOMessages.getString("b_Beenden"));
    }
}
