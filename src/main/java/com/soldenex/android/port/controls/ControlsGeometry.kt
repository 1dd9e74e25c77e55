/*
 * The geometry of the on-screen touch controls. Points travel as a Long holding two float bit
 * patterns (kotlin.io's packFloats, highFloat and lowFloat).
 */
package com.soldenex.android.port.controls

import com.soldenex.android.common.Orientation

import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sqrt

/**
 * True when point lies within 0.001 of the stick centre, the same threshold stickKnob uses before
 * dividing by the distance.
 */
fun centred(g: StickGeometry, point: Long): Boolean =
    hypot(
        point.highFloat - g.centre.highFloat,
        point.lowFloat - g.centre.lowFloat,
    ) <= 1e-3f

/**
 * Every size scales with m.unit. With unit 10 and height 500, the centre packs (31.5, 471.5), and
 * that same point is passed as both the first and the last argument.
 */
fun classicStick(m: Metrics): StickGeometry {
    val u = m.unit
    val c = packFloats(3.15f * u, m.h - 2.85f * u)
    return StickGeometry(c, 1.85f * u, 2.15f * u, 1.05f * u, c)
}

fun compactStick(m: Metrics): StickGeometry {
    // Moves the centre and enlarges the second argument relative to classicStick, but keeps its
    // halfW, halfH and track unchanged.
    val g = classicStick(m)
    val c = packFloats(3.00f * m.unit, m.h - 2.55f * m.unit)
    return StickGeometry(c, 1.95f * m.unit, g.halfW, g.halfH, g.track)
}

fun circle(cx: Float, cy: Float, r: Float): Placement = Placement(cx, cy, Shape.Circle(r))

/**
 * Every button is a circle placed from Metrics. MENU_LEFT and MENU_RIGHT sit sp to the left and
 * right of (c, base), and MENU_UP and MENU_DOWN sit sp above and below it, so with unit 10 the
 * offset is 13.5 around x 31.
 */
fun classicPlacement(id: ButtonId, m: Metrics): Placement {
    val u = m.unit; val w = m.w; val h = m.h
    val rS = m.rSmall; val rM = m.rMed; val rB = m.rBig
    val rx = m.rx; val by = m.by; val jx = m.jumpX; val jy = m.jumpY
    val c = 3.1f * u; val base = h - 2.85f * u; val sp = 1.35f * u

    return when (id) {
        ButtonId.MENU_LEFT -> circle(c - sp, base, rM * .92f)
        ButtonId.MENU_RIGHT -> circle(c + sp, base, rM * .92f)
        ButtonId.MENU_UP -> circle(c, base - sp, rM * .92f)
        ButtonId.MENU_DOWN -> circle(c, base + sp, rM * .92f)
        ButtonId.CAR -> circle(jx, jy, rM * .92f)

        ButtonId.REVERSE -> circle(rx - u * 3.45f, by - sp, rM * .92f)
        ButtonId.MENU_BACK -> circle(rx - u * 2.15f, by + u * .2f, rM)
        ButtonId.GO -> circle(rx - u * 2.1f, by + u * .1f, rM)
        ButtonId.JUMP -> circle(rx - u * 1.55f, by - u * 1.75f, rM)
        ButtonId.FIRE -> circle(rx, by, rB)

        ButtonId.MENU_OK -> circle(rx, by - u * .4f, rB)
        // Orientation changes only OPTIONS, MENU_OPTIONS, PAUSE and ESCAPE. In portrait they share
        // bottomY at w/2 offsets of +1.6, +0.8, 0 and -1.6 units.
        ButtonId.OPTIONS -> when (m.orientation) {
            Orientation.PORTRAIT -> circle(w * .5f + u * 1.6f, m.bottomY, rS * .88f)
            else -> circle(jx, jy - u * 1.95f, rS * .88f)
        }
        ButtonId.HORN -> circle(rx - u * 4.05f, by + u * .25f, rS)
        ButtonId.WEAPON_PREV -> circle(rx - c, by - u * 3.05f, rS)
        ButtonId.WEAPON_NEXT -> circle(rx - u * 1.55f, by - u * 3.35f, rS)

        ButtonId.MENU_OPTIONS -> when (m.orientation) {
            Orientation.PORTRAIT -> circle(w * .5f + u * .8f, m.bottomY, rS * .88f)
            else -> circle(jx, jy - u * 1.95f, rS * .88f)
        }
        ButtonId.PAUSE -> when (m.orientation) {
            Orientation.PORTRAIT -> circle(w * .5f, m.bottomY, rS * .88f)
            else -> circle(jx - u * 1.16f, jy - u * 2.4f, rS * .88f)
        }
        ButtonId.ESCAPE -> when (m.orientation) {
            Orientation.PORTRAIT -> circle(w * .5f - u * 1.6f, m.bottomY, rS * .88f)
            else -> circle(jx - u * 2.68f, jy - u * 2.09f, rS * .88f)
        }

        // Both radio buttons are placed from classicStick, one on each side.
        ButtonId.RADIO_NEXT ->
            radioBesideStick(classicStick(m), m, 2)
        ButtonId.RADIO_PREV ->
            radioBesideStick(classicStick(m), m, 1)
    }
}

// Side 1 puts the button up and to the left of the stick, side 2 up and to the right.
fun radioBesideStick(g: StickGeometry, m: Metrics, side: Int): Placement {
    // The button centre lies D = stick radius + button radius + 0.35 units from the stick centre.
    // The horizontal offset starts at D/sqrt2 and is capped at halfW - r, and the rise keeps the
    // distance equal to D.
    val rMajor   = g.radius
    val r        = m.rRadio
    val spacing  = m.unit * 0.35f
    val D        = rMajor + r + spacing
    var rim = D / SQRT2
    rim = min(rim, g.halfW - r)
    // With D 20 and a cap above 14.14, rim and yc are both 14.14. With a cap of 12, rim is 12 and
    // yc is 16.
    val yc       = sqrt(D * D - rim * rim)
    // Any side other than 1 or 2 throws.
    val dir = when (side) {
        1 -> -1f
        2 -> 1f
        else -> throw NullPointerException()
    }
    // Subtracting yc moves the button up, because y grows toward the bottom edge in these metrics.
    return circle(g.centre.highFloat + dir * rim, g.centre.lowFloat - yc, r)
}

/**
 * Splits the width into six equal slots and centres slot i in one: i 0 on width 600 gives x 50.
 * The rectangle's first size is 1.5 times its second, and it is drawn as a stroke.
 */
fun stripSlot(i: Int, m: Metrics, y: Float): Placement =
    Placement((i + .5f) * m.w / 6f, y, Shape.Rect(m.rSmall * .78f * 1.5f, m.rSmall * .78f), Fill.STROKE)

/**
 * COMPACT's zone reaches further right than CLASSIC's but starts lower, below the strip.
 */
fun stickZone(scheme: ControlScheme, m: Metrics): Zone = when (scheme) {
    ControlScheme.CLASSIC -> Zone(m.w * .45f, m.h * .25f)
    ControlScheme.COMPACT -> Zone(m.w * .56f, m.h * .72f)
}

/**
 * FREE and SPLIT keep the touch direction but clamp the distance to the radius: centre (0, 0),
 * radius 10 and touch (30, 40) give knob (6, 8). SLIDE moves only along x, within halfW - 0.72 *
 * halfH of the centre. HIDDEN always returns the centre.
 */
fun stickKnob(kind: StickKind, g: StickGeometry, point: Long): Long = when (kind) {
    StickKind.FREE, StickKind.SPLIT -> {
        val dx = point.highFloat - g.centre.highFloat
        val dy = point.lowFloat - g.centre.lowFloat
        val d = hypot(dx, dy)
        // A touch within 0.001 of the centre returns the centre, which also avoids dividing by a
        // zero distance.
        if (d > 1e-3f) {
            val clamped = min(d, g.radius)
            packFloats(
                g.centre.highFloat + dx / d * clamped,
                g.centre.lowFloat + dy / d * clamped,
            )
        } else g.centre
    }
    StickKind.SLIDE -> {
        val limit = g.halfW - g.halfH * .72f
        val dx = (point.highFloat - g.centre.highFloat).coerceIn(-limit, limit)
        packFloats(g.centre.highFloat + dx, g.centre.lowFloat)
    }
    StickKind.HIDDEN -> g.centre
}

/**
 * Private to this file and used by radioBesideStick for the 45-degree starting offset.
 */
private val SQRT2 = sqrt(2f)
