/*
 * Bundles the overlay settings: walk physics, separate control settings for portrait and
 * landscape, and the portrait panel mode.
 */
package com.soldenex.android.port.controls;

import com.soldenex.android.port.game.MainActivity;

public final class OverlayConfig {
    public static final OverlayConfig DEFAULT;
    public final OrientedControls landscape;
    public final OrientedControls portrait;
    public final PortraitPanels portraitPanels;
    public final MainActivity.WalkPhysics walk;

    static {
        // DEFAULT hands one OrientedControls object to both orientations (opacity 0.3, scale 0.75,
        // CLASSIC). Its fields are all final, so that shared object cannot change under either
        // one.
        OrientedControls orientedControls = new OrientedControls(0.3f, 0.75f, ControlScheme.CLASSIC);
        DEFAULT = new OverlayConfig(MainActivity.WalkPhysics.REALISTIC, orientedControls, orientedControls, PortraitPanels.HIDDEN);
    }

    public OverlayConfig(MainActivity.WalkPhysics walk, OrientedControls portrait, OrientedControls landscape, PortraitPanels portraitPanels) {
        this.walk = walk;
        this.portrait = portrait;
        this.landscape = landscape;
        this.portraitPanels = portraitPanels;
    }
}
