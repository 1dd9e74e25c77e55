package com.soldenex.android.port.controls

/**
 * One relayout's result: the unit size, the scheme, the stick, where the stick takes touches, and
 * every button's place by ordinal.
 */
class ControlsLayout(
    val unit: Float,
    val scheme: ControlScheme,
    val stick: StickGeometry,
    val stickZone: Zone,
    val placements: Array<Placement>,
)
