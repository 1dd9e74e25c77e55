package com.soldenex.android.port.game;

/**
 * How the game fills the surface: a reference width, a zoom factor and a scale for the HUD.
 */
public final class ViewConfig {
    public final int refWidth;
    public final float zoom;
    public final float hudScale;

    /**
     * The values are stored as given, and no range is checked.
     */
    public ViewConfig(int refWidth, float zoom, float hudScale) {
        this.refWidth = refWidth;
        this.zoom = zoom;
        this.hudScale = hudScale;
    }
}
