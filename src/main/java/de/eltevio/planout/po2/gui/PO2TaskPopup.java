package de.eltevio.planout.po2.gui;

import de.eltevio.planout.common.Visualisierung.Listeners.POProcessPopup;

/**
 * Extends POProcessPopup, supports popup on task. 
 */
public class PO2TaskPopup extends POProcessPopup{

}
