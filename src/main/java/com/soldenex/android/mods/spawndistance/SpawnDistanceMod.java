package com.soldenex.android.mods.spawndistance;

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
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Settings slice for the distance at which cars and people appear around the player, as a
 * percentage of the game's own. Its value is always an Integer.
 */
public final class SpawnDistanceMod implements ModSlice {
    public static final SpawnDistanceMod INSTANCE = new SpawnDistanceMod();
    /**
     * Inclusive, so both 100 and 300 are allowed.
     */
    public static final IntRange DISTANCE = new IntRange(100, 300);
    /**
     * One codec, stored under the key "spawnDistance".
     */
    public static final List codecs = Collections.singletonList(new PropertyCodec("spawnDistance", new ModValueGetter(3), new ModValueSetter(3), new ModValueGetter(9), new ScalarDecoder("spawnDistance", 0)));

    @Override
    public Object getDefault() {
        // The game's own distance by default.
        return Integer.valueOf(100);
    }

    @Override
    public Object normalised(Object value) {
        // A stored value outside DISTANCE becomes its nearest bound.
        return Integer.valueOf(RangesKt.coerceIn(((Integer) value).intValue(), DISTANCE));
    }

    @Override
    public void addRows(ModRows rows, Object value, Function1 onChange) {
        rows.addSlider("Spawn distance", "How far away cars and people appear; 100% is the game's own distance, more suits a zoomed-out view", "%", DISTANCE, ((Integer) value).intValue(), new ModRowCallback(onChange, 3));
    }

    @Override
    public void apply(Object value, PowerBudget budget) {
        // The stored percentage goes to the native side as a scale factor, so 150 becomes 1.5.
        SpawnDistanceNative.INSTANCE.setSpawnDistance(((Integer) value).intValue() / 100f);
    }

    @Override
    public List getCodecs() {
        return codecs;
    }
}
