package com.soldenex.android.port.controls;

import android.graphics.Color;

import java.util.Set;

import kotlin.io.CloseableKt;

public abstract class TouchControlsOverlayKt {
    public static final Set PAUSE_SCREEN_BUTTONS = CloseableKt.setOf(new ButtonId[]{ButtonId.ESCAPE, ButtonId.PAUSE, ButtonId.OPTIONS});

    public static final int PANEL_OUTLINE = Color.argb(230, 8, 10, 14);
    public static final int STICK_FILL = Color.rgb(20, 20, 28);
    public static final int STICK_EDGE = Color.rgb(220, 220, 240);
    public static final int PRESSED_FILL = Color.rgb(255, 180, 30);
    public static final int BEVEL_LIGHT = Color.rgb(225, 225, 240);
    public static final int BEVEL_DARK = Color.rgb(70, 74, 92);

    /**
     * One shared zero-length array, so callers can return "no buttons" without allocating.
     */
    public static final ButtonId[] NO_BUTTONS = new ButtonId[0];

    /**
     * Worked example: channel 200 with luma 100 gives (200 - 100) * 0.4 + 100 = 140, then 140 *
     * 0.75 = 105. The int cast drops the fraction before coerceIn bounds the value to 0..255.
     */
    public static final int mutedChannel(int i, float v) {
        return CloseableKt.coerceIn((int)((((float)i - v) * 0.4f + v) * 0.75f), 0, 255);
    }

    // Keeps 40 percent of each channel's distance from the colour's luma, then darkens the
    // result to three quarters, so the panels read as calm, slightly tinted darks.
    public static final int muted(int i, int i2, int i3) {
        // The weights add up to 1, so a grey input keeps its own value as luma: grey 200 becomes
        // 200 * 0.75 = 150 on every channel.
        float luma = (((float)i2 * 0.587f) + ((float)i * 0.299f)) + ((float)i3 * 0.114f);
        return Color.rgb(TouchControlsOverlayKt.mutedChannel(i, luma), TouchControlsOverlayKt.mutedChannel(i2, luma), TouchControlsOverlayKt.mutedChannel(i3, luma));
    }
}
