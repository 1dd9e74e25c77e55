package com.soldenex.android.mods.churcharrow;

import androidx.core.provider.CallbackWrapper;

import com.soldenex.android.mods.radar.RadarMod$$ExternalSyntheticLambda0;
import com.soldenex.android.mods.radar.RadarMod$$ExternalSyntheticLambda1;
import com.soldenex.android.mods.radar.RadarMod$$ExternalSyntheticLambda7;
import com.soldenex.android.port.game.MainActivity$$ExternalSyntheticLambda8;
import com.soldenex.android.port.power.PowerBudget;
import com.soldenex.android.port.settings.CodecsFor$$ExternalSyntheticLambda1;
import com.soldenex.android.port.settings.ModSlice;
import com.soldenex.android.port.settings.PropertyCodec;

import java.util.Collections;
import java.util.List;

/**
 * Settings slice for the church arrow. Its value is always a ChurchArrowMode.
 */
public final class ChurchArrowMod implements ModSlice {
    public static final ChurchArrowMod INSTANCE = new ChurchArrowMod();
    /**
     * Returned by getNeedsHudArrows. It is a constant, so this mod always asks for HUD arrows,
     * whether the arrow is shown or hidden.
     */
    public static final boolean needsHudArrows = true;
    /**
     * One codec, stored under the key "churchArrow".
     */
    public static final List codecs = Collections.singletonList(new PropertyCodec("churchArrow", new RadarMod$$ExternalSyntheticLambda0(2), new RadarMod$$ExternalSyntheticLambda1(2), new RadarMod$$ExternalSyntheticLambda0(10), new CodecsFor$$ExternalSyntheticLambda1("churchArrow", 1)));

    @Override
    public Object getDefault() {
        // Hidden by default.
        return ChurchArrowMode.HIDDEN;
    }

    @Override
    public boolean getNeedsHudArrows() {
        return needsHudArrows;
    }

    @Override
    public void addRows(CallbackWrapper rows, Object value, MainActivity$$ExternalSyntheticLambda8 onChange) {
        ChurchArrowMode v = (ChurchArrowMode) value;
        // The switch shows on only for SHOWN.
        rows.addSwitch("Church arrow", "An extra arrow pointing at the district's church, where you save the game", v == ChurchArrowMode.SHOWN, new RadarMod$$ExternalSyntheticLambda7(onChange, 2));
    }

    @Override
    public void apply(Object value, PowerBudget budget) {
        ChurchArrowMode v = (ChurchArrowMode) value;
        // Native code gets the enum's id, 0 or 1. The power budget is not consulted.
        ChurchArrowNative.INSTANCE.setChurchArrow(v.id);
    }

    @Override
    public List getCodecs() {
        return codecs;
    }
}
