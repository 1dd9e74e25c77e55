package com.soldenex.android.port.settings;

import com.soldenex.android.port.controls.SpareTouches;
import com.soldenex.android.port.power.PowerBudget;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One mod's settings: its default state, how it is stored, and how it is
 * applied and shown.
 */
public interface ModSlice<S> {
    /** The state used when nothing is stored for this slice. */
    S getDefault();

    /** The codecs that read and write this slice's state. */
    List<PropertyCodec<S, ?>> getCodecs();

    /** Brings a state into its valid form; by default it is returned unchanged. */
    default S normalised(S state) {
        // Identity by default, so a slice that does not override this accepts any state as valid.
        return state;
    }

    /** Pushes the state into the engine. */
    void apply(S state, PowerBudget budget);

    /** Adds this slice's rows to the settings page. */
    void addRows(ModRows rows, S state, Function1<Function1<S, S>, Unit> update);

    /** Extra touch controls this slice needs, or null for none. */
    default SpareTouches spareTouches(float opacity) {
        return null;
    }

    /** Whether this state hides the HUD arrows. */
    default boolean hidesHudArrows(S state) {
        // Both arrow hooks default to false, so a slice affects the HUD arrows only by overriding
        // them.
        return false;
    }

    /** Whether this slice needs the HUD arrows. */
    default boolean getNeedsHudArrows() {
        return false;
    }
}
