package com.soldenex.android.mods.timeofday;

import com.soldenex.android.mods.radar.ModRowCallback;
import com.soldenex.android.mods.radar.ModValueGetter;
import com.soldenex.android.mods.radar.ModValueSetter;
import com.soldenex.android.port.game.BoundFunction;
import com.soldenex.android.port.power.PowerBudget;
import com.soldenex.android.port.settings.Choice;
import com.soldenex.android.port.settings.CodecsFor;
import com.soldenex.android.port.settings.CodecsForLambda2;
import com.soldenex.android.port.settings.ModRows;
import com.soldenex.android.port.settings.ModSlice;
import com.soldenex.android.port.settings.PropertyCodec;

import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Settings slice for the time of day. Its value is always a TimeOfDay.
 */
public final class TimeOfDayMod implements ModSlice {
    public static final TimeOfDayMod INSTANCE = new TimeOfDayMod();
    /**
     * One codec, stored under the key "timeOfDay" as the id; an unknown id keeps the default.
     */
    public static final List codecs = Collections.singletonList(new PropertyCodec("timeOfDay", new ModValueGetter(3), new ModValueSetter(3), new CodecsForLambda2(0, new ModValueGetter(4)), CodecsFor.enumDecoder("timeOfDay", new BoundFunction(1, null))));
    /**
     * The choices in the order the row shows them.
     */
    public static final List choices = CollectionsKt.listOf(
        new Choice(TimeOfDay.DISTRICT, "As the district has it", "Each district keeps its own light"),
        new Choice(TimeOfDay.DAY, "Day", "Bright daylight in every district"),
        new Choice(TimeOfDay.DUSK, "Dusk", "Evening light, with the street lights on"),
        new Choice(TimeOfDay.NIGHT, "Night", "Dark streets lit by lamps and headlights")
    );

    @Override
    public Object getDefault() {
        // The game's own light by default.
        return TimeOfDay.DISTRICT;
    }

    @Override
    public void addRows(ModRows rows, Object value, Function1 onChange) {
        rows.addChoice("Time of day", choices, (TimeOfDay) value, new ModRowCallback(onChange, 3));
    }

    @Override
    public void apply(Object value, PowerBudget budget) {
        TimeOfDay v = (TimeOfDay) value;
        // Native code gets the enum's id. The power budget plays no part here.
        TimeOfDayNative.INSTANCE.setTimeOfDay(v.id);
    }

    @Override
    public List getCodecs() {
        return codecs;
    }
}
