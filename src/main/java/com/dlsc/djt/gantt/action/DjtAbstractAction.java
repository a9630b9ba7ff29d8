/*
 * Declares the sheet, key stroke and tooltip accessors shared by the gantt actions, and
 * DjtDropdownAction uses this type to pass a sheet on to the actions it groups.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.gantt.DjtSheet;

import javax.swing.KeyStroke;

public interface DjtAbstractAction {

    public abstract void setSheet(DjtSheet poSheet);

    public abstract DjtSheet getSheet();

    public abstract void setKeyStroke(KeyStroke poStroke);

    public abstract KeyStroke getKeyStroke();


    public abstract void setToolTipText(String psToolTipText);

    public abstract String getToolTipText();

}
