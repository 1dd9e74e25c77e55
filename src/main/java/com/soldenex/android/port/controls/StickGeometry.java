/*
 * Describes a touch stick: a centre and a track, each packed as two floats in a long, plus its
 * radius and half sizes.
 */
package com.soldenex.android.port.controls;

import kotlin.io.CloseableKt;

public final class StickGeometry {
    public final long centre;
    public final float halfH;
    public final float halfW;
    public final float radius;
    public final long track;

    public StickGeometry(long centre, float radius, float halfW, float halfH, long track) {
        this.centre = centre;
        this.radius = radius;
        this.halfW = halfW;
        this.halfH = halfH;
        this.track = track;
    }

    /**
     * Each packed half of point is offset by the centre and divided by radius. For example, centre
     * (100, 200), radius 50 and point (150, 175) give (1.0, -0.5). A radius of 0 yields infinite
     * or NaN floats instead of throwing.
     */
    public final long normalised(long point) {
        return CloseableKt.packFloats((CloseableKt.highFloat(point) - CloseableKt.highFloat(this.centre)) / this.radius, (CloseableKt.getLowFloat(point) - CloseableKt.getLowFloat(this.centre)) / this.radius);
    }
}
