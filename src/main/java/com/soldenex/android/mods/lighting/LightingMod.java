package com.soldenex.android.mods.lighting;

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
 * Settings slice for dynamic lighting. Its value is always a Boolean.
 */
public final class LightingMod implements ModSlice {
    public static final LightingMod INSTANCE = new LightingMod();
    /**
     * One codec, stored under the key "fancyLighting".
     */
    public static final List codecs = Collections.singletonList(new PropertyCodec("fancyLighting", new RadarMod$$ExternalSyntheticLambda0(3), new RadarMod$$ExternalSyntheticLambda1(3), new RadarMod$$ExternalSyntheticLambda0(10), new CodecsFor$$ExternalSyntheticLambda1("fancyLighting", 1)));

    @Override
    public Object getDefault() {
        // Off by default.
        return Boolean.FALSE;
    }

    @Override
    public void addRows(CallbackWrapper rows, Object value, MainActivity$$ExternalSyntheticLambda8 onChange) {
        boolean v = ((Boolean) value).booleanValue();
        // The switch shows the saved choice, not the budget-limited one, so it can read on while
        // lighting stays off.
        rows.addSwitch("Dynamic lighting", "Headlights, brake lights, gunfire, fires and explosions light up their surroundings", v, new RadarMod$$ExternalSyntheticLambda7(onChange, 3));
    }

    @Override
    public void apply(Object value, PowerBudget budget) {
        // The saved choice is kept as is. Native code gets true only when both the user and the
        // budget allow it. For example, a value of true with budget.dynamicLighting false sends
        // false.
        boolean fancyLighting = ((Boolean) value).booleanValue() && budget.dynamicLighting;
        LightingNative.INSTANCE.setFancyLighting(fancyLighting);
    }

    @Override
    public List getCodecs() {
        return codecs;
    }
}
