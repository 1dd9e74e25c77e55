/*
 * Lists the colour sets for the overlay's panels. Each set has a fill, a highlight and a shadow
 * colour int, built from RGB triples passed through TouchControlsOverlayKt.muted.
 */
package com.soldenex.android.port.controls;

import com.soldenex.android.common.EmptyCompanion;

public enum PanelLook {
    /**
     * Both HUD looks take a fill of 0 rather than a muted colour. As an Android colour int, 0 is
     * fully transparent.
     */
    HUD_LEFT(0, TouchControlsOverlayKt.muted(255, 120, 110), TouchControlsOverlayKt.muted(40, 6, 10)),
    HUD_RIGHT(0, TouchControlsOverlayKt.muted(110, 160, 255), TouchControlsOverlayKt.muted(6, 14, 40)),
    STICK(TouchControlsOverlayKt.muted(22, 74, 90), TouchControlsOverlayKt.muted(95, 190, 210), TouchControlsOverlayKt.muted(6, 26, 34)),
    BUTTONS(TouchControlsOverlayKt.muted(46, 53, 69), TouchControlsOverlayKt.muted(135, 148, 175), TouchControlsOverlayKt.muted(18, 22, 30)),
    STRIP(TouchControlsOverlayKt.muted(34, 78, 58), TouchControlsOverlayKt.muted(110, 185, 145), TouchControlsOverlayKt.muted(14, 34, 24));

    public static final EmptyCompanion Companion = new EmptyCompanion(24);
    /**
     * The three fields hold colour ints exactly as they came back from muted.
     */
    public final int fill;
    public final int highlight;
    public final int shadow;

    PanelLook(int fill, int highlight, int shadow) {
        this.fill = fill;
        this.highlight = highlight;
        this.shadow = shadow;
    }
}
