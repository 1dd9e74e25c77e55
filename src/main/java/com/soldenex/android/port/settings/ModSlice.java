package com.soldenex.android.port.settings;

import androidx.core.provider.CallbackWrapper;

import com.soldenex.android.port.controls.SpareTouches;
import com.soldenex.android.port.game.MainActivity$$ExternalSyntheticLambda8;
import com.soldenex.android.port.power.PowerBudget;

import java.util.List;

/**
 * One mod's settings: its default state, how it is stored, and how it is
 * applied and shown.
 */
public interface ModSlice {
    /** The state used when nothing is stored for this slice. */
    Object getDefault();

    /** The codecs that read and write this slice's state. */
    List getCodecs();

    /** Brings a state into its valid form; by default it is returned unchanged. */
    default Object normalised(Object state) {
        // Identity by default, so a slice that does not override this accepts any state as valid.
        return state;
    }

    /** Pushes the state into the engine. */
    void apply(Object state, PowerBudget budget);

    /** Adds this slice's rows to the settings page. */
    void addRows(CallbackWrapper onTap, Object state, MainActivity$$ExternalSyntheticLambda8 relayout);

    /** Extra touch controls this slice needs, or null for none. */
    default SpareTouches spareTouches(float opacity) {
        return null;
    }

    /** Whether this state hides the HUD arrows. */
    default boolean hidesHudArrows(Object state) {
        // Both arrow hooks default to false, so a slice affects the HUD arrows only by overriding
        // them.
        return false;
    }

    /** Whether this slice needs the HUD arrows. */
    default boolean getNeedsHudArrows() {
        return false;
    }
}
