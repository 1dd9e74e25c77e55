package com.soldenex.android.port.settings;

import com.soldenex.android.mods.timeofday.TimeOfDay;

/** One selectable time of day, with the label and summary shown for it. */
public final class Choice {
    /**
     * All fields are final, so a Choice never changes once built.
     */
    public final TimeOfDay value;
    public final String label;
    public final String summary;

    public Choice(TimeOfDay value, String label, String summary) {
        this.value = value;
        this.label = label;
        this.summary = summary;
    }
}
