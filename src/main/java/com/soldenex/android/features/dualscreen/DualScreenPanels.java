/*
 * Groups the two HUD panel boxes and two sheet boxes, with a sheet style that starts at 1.
 */
package com.soldenex.android.features.dualscreen;

import com.soldenex.android.common.Box;

public final class DualScreenPanels {
    public final Box 
        hudLeft     = new Box(),
        hudRight    = new Box(),
        firstSheet  = new Box(),
        buttonsSheet= new Box();

    public int firstSheetStyle = 1;
}
