/*
 * Provides the church arrow toggle as a mod slice. The default is HIDDEN. It shows one switch,
 * passes the mode's id to native code on apply, and stores the value under the key "churchArrow".
 * It also reports that HUD arrows are needed.
 */
package com.soldenex.android.mods.churcharrow;

import com.soldenex.android.mods.radar.ModRowCallback;
import com.soldenex.android.mods.radar.ModValueGetter;
import com.soldenex.android.mods.radar.ModValueSetter;
import com.soldenex.android.port.power.PowerBudget;
import com.soldenex.android.port.settings.ModRows;
import com.soldenex.android.port.settings.ModSlice;
import com.soldenex.android.port.settings.PropertyCodec;
import com.soldenex.android.port.settings.ScalarDecoder;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ChurchArrowMod implements ModSlice {
    public static final ChurchArrowMod INSTANCE = new ChurchArrowMod();
    /**
     * Returned by getNeedsHudArrows whatever the current mode is, so HUD arrows are requested even
     * while the church arrow is HIDDEN.
     */
    public static final boolean needsHudArrows = true;
    public static final List codecs = Collections.singletonList(new PropertyCodec("churchArrow", new ModValueGetter(2), new ModValueSetter(2), new ModValueGetter(10), new ScalarDecoder("churchArrow", 1)));

    @Override
    public Object getDefault() {
        return ChurchArrowMode.HIDDEN;
    }

    @Override
    public boolean getNeedsHudArrows() {
        return needsHudArrows;
    }

    @Override
    public void addRows(ModRows rows, Object value, Function1 onChange) {
        ChurchArrowMode v = (ChurchArrowMode) value;
        // The switch shows on only for SHOWN; the row callback gets the same slot number 2 as the
        // codec's getter and setter.
        rows.addSwitch("Church arrow", "An extra arrow pointing at the district's church, where you save the game", v == ChurchArrowMode.SHOWN, new ModRowCallback(onChange, 2));
    }

    @Override
    public void apply(Object value, PowerBudget budget) {
        ChurchArrowMode v = (ChurchArrowMode) value;
        // Sends 0 for HIDDEN or 1 for SHOWN, and does not consult the budget.
        ChurchArrowNative.INSTANCE.setChurchArrow(v.id);
    }

    @Override
    public List getCodecs() {
        return codecs;
    }
}
