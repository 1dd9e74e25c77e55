/*
 * Pairs a frame cap with two rendering switches to describe what one power tier may use, and
 * offers two ready tiers, FULL and FRUGAL. Instances are immutable and compare by value, so two
 * budgets built from equal parts are interchangeable.
 */
package com.soldenex.android.port.power;

import com.soldenex.android.port.rendering.FrameCap;
import com.soldenex.android.port.rendering.FrameCap$Fps;
import com.soldenex.android.port.rendering.FrameCap$Uncapped;

/**
 * Frame cap and rendering features allowed at one power tier.
 */
public final class PowerBudget {
    public final FrameCap frameCap;
    public final boolean interpolation;
    public final boolean dynamicLighting;

    public PowerBudget(FrameCap frameCap, boolean interpolation, boolean dynamicLighting) {
        this.frameCap = frameCap;
        this.interpolation = interpolation;
        this.dynamicLighting = dynamicLighting;
    }

    /**
     * Every rendering feature is on and there is no frame cap.
     */
    public static final PowerBudget FULL = new PowerBudget(FrameCap$Uncapped.INSTANCE, true, true);

    /**
     * A fresh FrameCap$Fps still equals every other FrameCap$Fps, so this tier compares equal to
     * any budget built the same way.
     */
    public static final PowerBudget FRUGAL = new PowerBudget(new FrameCap$Fps(), false, false);

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PowerBudget)) {
            return false;
        }
        PowerBudget that = (PowerBudget) other;
        // frameCap must be non-null, since both equals and hashCode call methods on it.
        return this.frameCap.equals(that.frameCap)
                && this.interpolation == that.interpolation
                && this.dynamicLighting == that.dynamicLighting;
    }

    @Override
    public int hashCode() {
        int result = frameCap.hashCode();
        result = 31 * result + Boolean.hashCode(interpolation);
        result = 31 * result + Boolean.hashCode(dynamicLighting);
        return result;
    }

    @Override
    public String toString() {
        return "PowerBudget(frameCap=" + frameCap + ", interpolation=" + interpolation + ", dynamicLighting=" + dynamicLighting + ")";
    }
}
