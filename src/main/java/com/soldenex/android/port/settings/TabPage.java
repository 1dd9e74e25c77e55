package com.soldenex.android.port.settings;

import android.widget.Button;
import android.widget.LinearLayout;

/** A settings tab: its button and the body it shows. */
public final class TabPage {
    public final Button button;
    public final LinearLayout body;

    /**
     * Pairs a tab's button with its body; both fields are final.
     */
    public TabPage(Button button, LinearLayout body) {
        this.button = button;
        this.body = body;
    }
}
