package de.eltevio.planout.po2.gui.renderer;

import de.eltevio.common.util.OCComboBox;
import de.eltevio.common.util.OCListElement;

/**
 * List cell renderer that shows each element as the text produced by the
 * default formatter of OCComboBox.
 */
public class PODefaultAppPropertyListCellRenderer<E extends OCListElement> extends PODefaultListCellRenderer<E> {

    public PODefaultAppPropertyListCellRenderer() {
        // Cell text comes from OCComboBox's shared default formatter, so changing that formatter
        // changes every list using this renderer.
        super(element -> OCComboBox.getDefaultFormatter().format(element).toString());
    }
}
