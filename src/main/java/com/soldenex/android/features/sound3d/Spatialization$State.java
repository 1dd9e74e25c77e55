/*
 * Immutable snapshot of four spatializer flags, with equals, hashCode and toString all built from
 * those four flags.
 */
package com.soldenex.android.features.sound3d;

public final class Spatialization$State {
    public final boolean available;
    public final boolean enabled;
    public final boolean immersive;
    public final boolean takesSurroundGameAudio;

    /**
     * The arguments come immersive first, then available, enabled and takesSurroundGameAudio,
     * which differs from the field order.
     */
    public Spatialization$State(boolean immersive, boolean available, boolean enabled, boolean takesSurroundGameAudio) {
        this.immersive = immersive;
        this.available = available;
        this.enabled = enabled;
        this.takesSurroundGameAudio = takesSurroundGameAudio;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // This also returns false for null, since null is never an instance.
        if (!(obj instanceof Spatialization$State)) {
            return false;
        }
        Spatialization$State state = (Spatialization$State) obj;
        return this.immersive == state.immersive && this.available == state.available && this.enabled == state.enabled && this.takesSurroundGameAudio == state.takesSurroundGameAudio;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold in argument order; with every flag true, 1231 folds to
        // 1231*31+1231=39392, then 1222383, then 37895104.
        return (((((Boolean.hashCode(this.immersive) * 31) + Boolean.hashCode(this.available)) * 31) + Boolean.hashCode(this.enabled)) * 31) + Boolean.hashCode(this.takesSurroundGameAudio);
    }

    @Override
    public final String toString() {
        // Prints "State(" rather than the full class name.
        return "State(immersive=" + this.immersive + ", available=" + this.available + ", enabled=" + this.enabled + ", takesSurroundGameAudio=" + this.takesSurroundGameAudio + ')';
    }
}
