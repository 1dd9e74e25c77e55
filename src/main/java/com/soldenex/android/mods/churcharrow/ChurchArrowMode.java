/*
 * Church arrow visibility, each mode carrying the integer id sent to native code.
 */
package com.soldenex.android.mods.churcharrow;

public enum ChurchArrowMode {
    HIDDEN(0),
    SHOWN(1);

    public final int id;

    ChurchArrowMode(int id) {
        this.id = id;
    }
}
