package de.eltevio.planout.po2.gui;

import de.eltevio.planout.common.Visualisierung.Listeners.POProjectPopup;

/**
 * Extends POProjectPopup for own usage.
 */
@Deprecated
public class PO2ProjectPopup extends POProjectPopup{
}
