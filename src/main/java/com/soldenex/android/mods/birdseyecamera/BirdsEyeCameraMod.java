package com.soldenex.android.mods.birdseyecamera;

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
 * Settings slice for the bird's-eye camera. Its value is always a CameraHeight.
 */
public final class BirdsEyeCameraMod implements ModSlice {
    public static final BirdsEyeCameraMod INSTANCE = new BirdsEyeCameraMod();
    /**
     * One codec, stored under the key "birdsEyeCamera".
     */
    public static final List codecs = Collections.singletonList(new PropertyCodec("birdsEyeCamera", new RadarMod$$ExternalSyntheticLambda0(1), new RadarMod$$ExternalSyntheticLambda1(1), new RadarMod$$ExternalSyntheticLambda0(10), new CodecsFor$$ExternalSyntheticLambda1("birdsEyeCamera", 1)));

    @Override
    public Object getDefault() {
        // RISING by default, so the camera keeps zooming with speed until the switch is turned on.
        return CameraHeight.RISING;
    }

    @Override
    public void addRows(CallbackWrapper rows, Object value, MainActivity$$ExternalSyntheticLambda8 onChange) {
        CameraHeight v = (CameraHeight) value;
        // The switch shows on only for BIRDS_EYE.
        rows.addSwitch("Bird's-eye camera", "Stay zoomed out instead of zooming in and out with driving speed", v == CameraHeight.BIRDS_EYE, new RadarMod$$ExternalSyntheticLambda7(onChange, 1));
    }

    @Override
    public void apply(Object value, PowerBudget budget) {
        CameraHeight v = (CameraHeight) value;
        // Native code gets the enum's id, 0 or 1. The power budget plays no part here.
        BirdsEyeCameraNative.INSTANCE.setCameraHeight(v.id);
    }

    @Override
    public List getCodecs() {
        return codecs;
    }
}
