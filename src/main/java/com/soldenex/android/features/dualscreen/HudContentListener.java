package com.soldenex.android.features.dualscreen;

/**
 * Declares no methods, so anything can be registered as a listener.
 */
public interface HudContentListener {
}
