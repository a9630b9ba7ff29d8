/*
 * Adds a sheet, a key stroke and a tooltip to Swing's AbstractAction for every gantt action.
 * Subclasses supply only a name, an optional icon and actionPerformed, and they look the sheet up
 * when triggered.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.gantt.DjtSheet;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class DjtActionBase extends AbstractAction
implements DjtAbstractAction {

    /**
     * Null until setSheet is called; most subclasses test for that before acting.
     */
    private DjtSheet moSheet;
    private String moName;
    private KeyStroke moStroke;
    private String msToolTipText = null;

    public DjtActionBase(String psText,
                        Icon poIcon) {
        super(psText, poIcon);
    }

    public DjtActionBase(String psText) {
        super(psText);
    }

    public void setSheet(DjtSheet poSheet) {
        moSheet = poSheet;
    }

    public DjtSheet getSheet() {
        return moSheet;
    }

    /**
     * The stroke is kept in this field only and is not put into the Action's own values, so code
     * that binds keys must read it through getKeyStroke.
     */
    public void setKeyStroke(KeyStroke poStroke) {
        moStroke = poStroke;
    }

    public KeyStroke getKeyStroke() {
        return moStroke;
    }

    public void setToolTipText(String psToolTipText) {
        msToolTipText = psToolTipText;
    }

    public String getToolTipText() {
        return msToolTipText;
    }

}
