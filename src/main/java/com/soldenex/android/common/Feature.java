package com.soldenex.android.common;

/** The optional features of the port. */
public enum Feature {
    DUAL_SCREEN,
    SOUND_3D
}
