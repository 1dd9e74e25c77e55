/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.soldenex.android.port.controls;

public interface SpareTouches {}
