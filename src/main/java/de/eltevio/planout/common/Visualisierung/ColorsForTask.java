/*
 * Shared AWT colors for showing task states; the private constructor keeps the class from being
 * instantiated, so the colors are used only as static constants.
 */
package de.eltevio.planout.common.Visualisierung;

import java.awt.Color;

public class ColorsForTask {

    // private constructor
    private ColorsForTask() {
        throw new AssertionError("No instances");
    }

    /**
     * The literal 00 is an octal zero, so the blue component is 0.
     */
    public static final Color STATUS_TOOLATE = new Color(0xFF, 0x20, 00);
    public static final Color STATUS_FINISHED = new Color(0, 128, 0);
    public static final Color STATUS_INPROGRESS = new Color(50, 205, 50);
    public static final Color STATUS_UNRELEASED = new Color(192, 192, 192);
    public static final Color STATUS_RELEASE_BLUE = new Color(150, 190, 255);
    public static final Color STATUS_RELEASE_ORANGE = new Color(0xFF, 0x80, 00);

}
