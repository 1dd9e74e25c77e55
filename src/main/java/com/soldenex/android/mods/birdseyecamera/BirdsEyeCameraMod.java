/*
 * Provides the bird's-eye camera toggle as a mod slice. The default is CameraHeight.RISING. It
 * shows one switch and, when applied, hands the chosen height's id to native code. Its single
 * codec stores the value under the key "birdsEyeCamera".
 */
package com.soldenex.android.mods.birdseyecamera;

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

public final class BirdsEyeCameraMod implements ModSlice {
    public static final BirdsEyeCameraMod INSTANCE = new BirdsEyeCameraMod();
    /**
     * The argument 1 is given to the getter, the setter and the row callback in addRows, and 10 to
     * the second getter; the other slices use 2 and 3 in the same places.
     */
    public static final List codecs = Collections.singletonList(new PropertyCodec("birdsEyeCamera", new ModValueGetter(1), new ModValueSetter(1), new ModValueGetter(10), new ScalarDecoder("birdsEyeCamera", 1)));

    @Override
    public Object getDefault() {
        return CameraHeight.RISING;
    }

    @Override
    public void addRows(ModRows rows, Object value, Function1 onChange) {
        CameraHeight v = (CameraHeight) value;
        // The switch is on only for BIRDS_EYE, so RISING and any later enum value would both show
        // as off.
        rows.addSwitch("Bird's-eye camera", "Stay zoomed out instead of zooming in and out with driving speed", v == CameraHeight.BIRDS_EYE, new ModRowCallback(onChange, 1));
    }

    @Override
    public void apply(Object value, PowerBudget budget) {
        CameraHeight v = (CameraHeight) value;
        // Sends 0 for RISING or 1 for BIRDS_EYE; the power budget is ignored, so the camera
        // setting is never limited by it.
        BirdsEyeCameraNative.INSTANCE.setCameraHeight(v.id);
    }

    @Override
    public List getCodecs() {
        return codecs;
    }
}
