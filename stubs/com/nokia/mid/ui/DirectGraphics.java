/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves: draws an
 * image flipped or rotated. DirectUtils.getDirectGraphics hands out the implementation.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;
    /** Rotations are counter-clockwise. */
    int ROTATE_90 = 90;
    /**
     * No ROTATE_180 here, unlike Nokia's.
     */
    int ROTATE_270 = 270;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
