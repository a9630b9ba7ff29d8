/*
 * JButton whose constructors both clear default-capable, so a root pane cannot make it its default
 * button.
 */
package de.eltevio.common.gui;

import javax.swing.JButton;

public class OCButton extends JButton {

    public OCButton() {
        super();

        this.setDefaultCapable(false);
    }

    public OCButton(String pstrText) {
        super(pstrText);

        this.setDefaultCapable(false);
    }

}
