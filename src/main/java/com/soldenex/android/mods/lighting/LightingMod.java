/*
 * Provides dynamic lighting as a mod slice whose value is a Boolean that defaults to false. It
 * shows one switch and saves the value under "fancyLighting". When applied, it sends native code
 * the user's choice only if the power budget allows dynamic lighting.
 */
package com.soldenex.android.mods.lighting;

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

public final class LightingMod implements ModSlice {
    public static final LightingMod INSTANCE = new LightingMod();
    public static final List codecs = Collections.singletonList(new PropertyCodec("fancyLighting", new ModValueGetter(3), new ModValueSetter(3), new ModValueGetter(10), new ScalarDecoder("fancyLighting", 1)));

    @Override
    public Object getDefault() {
        return Boolean.FALSE;
    }

    @Override
    public void addRows(ModRows rows, Object value, Function1 onChange) {
        boolean v = ((Boolean) value).booleanValue();
        rows.addSwitch("Dynamic lighting", "Headlights, brake lights, gunfire, fires and explosions light up their surroundings", v, new ModRowCallback(onChange, 3));
    }

    @Override
    public void apply(Object value, PowerBudget budget) {
        // Only the value sent to native code is limited, not the stored choice. For example, true
        // with budget.dynamicLighting false sends false, and once the budget allows it, applying
        // again sends true.
        boolean fancyLighting = ((Boolean) value).booleanValue() && budget.dynamicLighting;
        LightingNative.INSTANCE.setFancyLighting(fancyLighting);
    }

    @Override
    public List getCodecs() {
        return codecs;
    }
}
