package com.soldenex.android.port.controls;

public final class OverlayConfig {
    public static final OverlayConfig DEFAULT;
    public final OrientedControls landscape;
    public final OrientedControls portrait;
    public final int portraitPanels;
    public final int walk;

    static {
        // Both orientations share one instance, which is allowed because its fields are final.
        OrientedControls orientedControls = new OrientedControls(0.3f, 0.75f, ControlScheme.CLASSIC);
        DEFAULT = new OverlayConfig(1, orientedControls, orientedControls, 1);
    }

    /**
     * The second argument is portrait and the third is landscape. Swapping them at a call site
     * swaps layouts silently.
     */
    public OverlayConfig(int walk, OrientedControls orientedControls, OrientedControls orientedControls2, int portraitPanels) {
        this.walk = walk;
        this.portrait = orientedControls;
        this.landscape = orientedControls2;
        this.portraitPanels = portraitPanels;
    }
}
