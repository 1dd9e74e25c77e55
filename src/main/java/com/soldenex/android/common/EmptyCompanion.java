package com.soldenex.android.common;

/**
 * Stands for the empty companion objects that R8 merged into one class (PanelLook's and
 * MapGestures'). Nothing reads it.
 */
public final class EmptyCompanion {
    public EmptyCompanion(int kind) {
    }
}
