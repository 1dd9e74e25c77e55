/*
 * Camera modes, each carrying the integer id sent to native code.
 */
package com.soldenex.android.mods.birdseyecamera;

public enum CameraHeight {
    RISING(0),
    BIRDS_EYE(1);

    public final int id;

    CameraHeight(int id) {
        this.id = id;
    }
}
