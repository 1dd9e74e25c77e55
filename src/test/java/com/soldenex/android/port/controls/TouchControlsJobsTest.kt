/*
 * Starts MainActivity with game data in place and drives its touch overlay directly. Synthetic
 * multi-pointer MotionEvents go to overlay.onTouchEvent. Reports from the engine side, such as
 * control mode, HUD content and the pause map, are made through their static entry points.
 * Settings are changed on the activity and then applied. All lines the overlay sends to the engine
 * are captured between start() and finish(). Tests usually clear() after start-up so they assert
 * only on the lines the action produced.
 */
package com.soldenex.android.port.controls

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.soldenex.android.EngineLines
import com.soldenex.android.placeGameData
import com.soldenex.android.features.dualscreen.DualScreen
import com.soldenex.android.mods.radar.map.MapGestures
import com.soldenex.android.mods.radar.map.PauseMapNative
import com.soldenex.android.port.game.MainActivity
import com.soldenex.android.port.game.Session
import com.soldenex.android.port.settings.GameSettings
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The touch overlay as MainActivity joins it: MotionEvents and engine reports in, engine stand-in lines out. */
@RunWith(RobolectricTestRunner::class)
class TouchControlsJobsTest {
    private val lines = EngineLines()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var overlay: TouchControlsOverlay
    /**
     * Live pointers by id, in the order they went down. send() builds every event from all of
     * them, so a finger stays in each event until up() removes it.
     */
    private val fingers = linkedMapOf<Int, Pair<Float, Float>>()

    /**
     * Capture begins before the activity is built so start-up lines are kept. The optional style
     * file is written as data/bil.sty before setup so the overlay can find it. The cast fails
     * unless the activity started a game session.
     */
    private fun start(sty: ByteArray? = null) {
        lines.capture()
        val gameDir = placeGameData()
        if (sty != null) File(gameDir, "data/bil.sty").writeBytes(sty)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        overlay = (controller.get().session as Session.Game).overlay
    }

    @After
    fun finish() {
        // The controller is torn down before release() so lines printed while it shuts down still
        // go to the buffer.
        controller.pause().stop().destroy()
        lines.release()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun engine() = lines.calls()

    private fun calls(prefix: String) = engine().filter { it.startsWith(prefix) }

    private fun clear() = lines.clear()

    /**
     * Goes through the same entry point the engine uses to report a mode change, then idles so any
     * work it posted runs before the test looks.
     */
    private fun mode(mode: ControlMode) {
        ControlsNative.onControlModeChanged(mode.ordinal)
        idle()
    }

    /**
     * Replaces activity.settings with a changed copy, calls applySettings, and idles.
     */
    private fun settings(change: GameSettings.() -> GameSettings) {
        val activity = controller.get()
        activity.settings = activity.settings.change()
        activity.applySettings()
        idle()
    }

    /**
     * Returns the most recent layers line; it throws if none has been published since the last
     * clear().
     */
    private fun published() = calls("ControlsNative.setControlsLayers").last()

    /**
     * The y uses the overlay's current stripShift, so strip buttons follow the shift while circle
     * buttons keep their place.
     */
    private fun centre(id: ButtonId): Pair<Float, Float> {
        val placement = overlay.layout!!.placements[id.ordinal]
        return placement.cx to placement.centreY(overlay.stripShift)
    }

    private fun send(action: Int, id: Int) {
        val ids = fingers.keys.toList()
        val props = ids.map { MotionEvent.PointerProperties().apply { this.id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = ids.map { MotionEvent.PointerCoords().apply { x = fingers[it]!!.first; y = fingers[it]!!.second; pressure = 1f } }
        // A MOVE carries pointer index 0. A down or up carries the finger's index in the fingers
        // map, shifted into the action bits, and that index names the pointer the action is about.
        val index = if (action == MotionEvent.ACTION_MOVE) 0 else ids.indexOf(id) shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        val event = MotionEvent.obtain(0L, SystemClock.uptimeMillis(), action or index, ids.size,
            props.toTypedArray(), coords.toTypedArray(), 0, 0, 1f, 1f, 0, 0, 0, 0)
        overlay.onTouchEvent(event)
        event.recycle()
    }

    private fun down(id: Int, at: Pair<Float, Float>) {
        fingers[id] = at
        // The first finger gives ACTION_DOWN and later ones ACTION_POINTER_DOWN. The finger is
        // stored before sending, so the event includes it.
        send(if (fingers.size == 1) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_POINTER_DOWN, id)
    }

    private fun move(id: Int, at: Pair<Float, Float>) {
        fingers[id] = at
        send(MotionEvent.ACTION_MOVE, id)
    }

    private fun up(id: Int) {
        // The event goes out while the finger is still in the map, because an Android up event
        // includes the lifting pointer. The finger is removed afterwards.
        send(if (fingers.size == 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_POINTER_UP, id)
        fingers.remove(id)
    }

    @Test
    fun eachPadSchemeAndOrientationLaysOutItsOwnButtonsScaledByTheTouchScale() {
        start()
        // Without data/bil.sty the flat look is drawn.
        assertNull(overlay.gameStyle)
        // Reads N from the "pressed ... N buttons" part of the latest layers line.
        fun count() = published().substringAfter("pressed ").substringBefore(" buttons")
        // Before any mode report the pad shows 7 buttons, the same count the MENU pad shows. With
        // the default scheme ON_FOOT shows 10 and IN_CAR 13.
        assertEquals("7", count())
        mode(ControlMode.ON_FOOT)
        assertEquals("10", count())
        mode(ControlMode.IN_CAR)
        assertEquals("13", count())
        settings { copy(portrait = portrait.copy(scheme = ControlScheme.COMPACT)) }
        assertEquals("11", count())
        mode(ControlMode.ON_FOOT)
        assertEquals("9", count())
        // With 8-way walking off and the CLASSIC scheme, the on-foot pad shows 11.
        settings { copy(modern8WayWalk = false, portrait = portrait.copy(scheme = ControlScheme.CLASSIC)) }
        assertEquals("11", count())
        // Portrait puts the settings button on the bottom row, landscape above the car button.
        assertTrue(centre(ButtonId.OPTIONS).second > centre(ButtonId.FIRE).second)
        // The positions part of the line, compared before and after the touch scale changes.
        val wide = published().substringAfter("buttons at ")
        val unit = overlay.layout!!.unit
        settings { copy(portrait = portrait.copy(touchScale = 50)) }
        assertNotEquals(wide, published().substringAfter("buttons at "))
        // touchScale 50 sets the unit to 50/80 of its previous value.
        assertEquals(unit * 50f / 80f, overlay.layout!!.unit, 0.01f)
        // Laying out at 800 by 480 turns the overlay landscape: the next publish carries the new
        // size, and OPTIONS moves above CAR.
        overlay.layout(0, 0, 800, 480)
        idle()
        assertTrue(published().startsWith("ControlsNative.setControlsLayers 800x480"))
        assertTrue(centre(ButtonId.OPTIONS).second < centre(ButtonId.CAR).second)
    }

    @Test
    fun buttonsSendTheirKeysOnceForTwoPointersAndTheSettingsButtonOpensTheDialog() {
        start()
        mode(ControlMode.ON_FOOT)
        clear()
        val fire = centre(ButtonId.FIRE)
        down(0, fire)
        // A second finger lands 2 px away on the same button. The key stays down until both
        // fingers lift, so there is one keyDown and one keyUp.
        down(1, fire.first + 2f to fire.second)
        up(0)
        up(1)
        // FIRE is the second published button of the walk pad, so its pressed bit is 2.
        assertEquals(listOf("ControlsNative.keyDown LCONTROL", "ControlsNative.setControlsPressed 2",
            "ControlsNative.keyUp LCONTROL", "ControlsNative.setControlsPressed 0"), engine())
        // The four fire lines come first and are dropped by the drop(4) below.
        down(0, centre(ButtonId.OPTIONS))
        up(0)
        idle()
        // Showing the dialog applies the window insets again; the top inset they hand on is not checked here.
        assertEquals(listOf("ControlsNative.releaseAllKeys", "GameNative.pauseForOverlay"),
            engine().drop(4).filterNot { it.startsWith("DualScreenNative.setTopInset") })
    }

    @Test
    fun theStickDrivesAnalogDigitalAndTrackAndCentresOnRelease() {
        start()
        mode(ControlMode.ON_FOOT)
        val stick = overlay.layout!!.stick
        val cx = stick.centre.highFloat
        val cy = stick.centre.lowFloat
        clear()
        // Parses the first three numbers after setControlsKnob: x, y and the knob's size.
        fun knob() = calls("ControlsNative.setControlsKnob").last().split(" ").drop(1).take(3).map { it.toFloat() }
        fun near(expected: List<Float>, actual: List<Float>) =
            expected.zip(actual).forEach { (e, a) -> assertEquals(e, a, 0.06f) }
        // A finger at 1.2 radii to the right: stickAt reports the clamped vector 1.000 0.000.
        down(0, cx + stick.radius * 1.2f to cy)
        // The analog knob stops at the rim and shows at 0.4 of the radius.
        near(listOf(cx + stick.radius, cy, stick.radius * 0.4f), knob())
        up(0)
        near(listOf(cx, cy), knob())
        // The knob arguments were checked above and are cut off here. On the analog stick the
        // direction stays NONE,NONE around both stickAt and stickReleased.
        assertEquals(listOf("changeDirection NONE,NONE -> NONE,NONE", "stickAt 1.000 0.000", "setControlsKnob",
            "changeDirection NONE,NONE -> NONE,NONE", "stickReleased", "setControlsKnob"),
            engine().map { it.removePrefix("ControlsNative.").replace(Regex("(setControlsKnob).*"), "$1") })
        settings { copy(portrait = portrait.copy(scheme = ControlScheme.COMPACT)) }
        mode(ControlMode.IN_CAR)
        val eight = overlay.layout!!.stick
        val ex = eight.centre.highFloat
        val ey = eight.centre.lowFloat
        clear()
        // Starting up and to the left at 0.7 radius gives LEFT,UP.
        down(0, ex - eight.radius * 0.7f to ey - eight.radius * 0.7f)
        // Down needs 0.28 of the radius, up only 0.22.
        move(0, ex to ey + eight.radius * 0.25f)
        // Down at 0.25 radius falls short of 0.28 and gave NONE,NONE. Up at 0.25 passes 0.22, so
        // the result is NONE,UP.
        move(0, ex to ey - eight.radius * 0.25f)
        assertEquals(listOf("LEFT,UP", "NONE,NONE", "NONE,UP"), calls("ControlsNative.changeDirection").map { it.substringAfter("-> ") })
        up(0)
        settings { copy(portrait = portrait.copy(scheme = ControlScheme.CLASSIC)) }
        val track = overlay.layout!!.stick
        clear()
        // A finger at the left end of the track, halfW from the centre, gives LEFT, and the knob
        // size is 0.72 of halfH.
        down(0, track.centre.highFloat - track.halfW to track.centre.lowFloat)
        assertEquals("ControlsNative.changeDirection NONE,NONE -> LEFT,NONE", engine().first())
        assertEquals(track.halfH * 0.72f, knob()[2], 0.06f)
        up(0)
        // Hiding the touch controls leaves hideControlsKnob as the last ControlsNative line.
        settings { copy(showTouchControls = false) }
        assertEquals("ControlsNative.hideControlsKnob", calls("ControlsNative.").last())
    }

    @Test
    fun layersGoToTheGameThreadTwoAtATimeAndARefusedPublishIsRetried() {
        start()
        val queued = mutableListOf<() -> Unit>()
        // Replaces the hand-off to the game thread with a queue, so the test decides when each
        // publish runs.
        overlay.onGameThread = { queued += it }
        clear()
        // Three redraws leave only two queued jobs, and nothing is published until a job runs.
        repeat(3) { overlay.redrawAll(); idle() }
        assertEquals(2, queued.size)
        assertTrue(calls("ControlsNative.setControlsLayers").isEmpty())
        // Discards the first job without running it, as a refused publish. After idling, the
        // overlay queues another job, bringing the count back to two.
        queued.removeAt(0)()
        idle()
        assertEquals(2, queued.size)
        queued.forEach { it() }
        assertEquals(3, calls("ControlsNative.setControlsLayers").size)
        // In portrait the game pad also lays out the dual-screen panels from the engine's HUD content.
        overlay.onGameThread = { it() }
        mode(ControlMode.ON_FOOT)
        val panels = calls("DualScreenNative.setPanels").last()
        // A new HUD content value of (120, 40) must change the next setPanels line.
        DualScreen.hudContentListener.onHudContentChanged(packFloats(120f, 40f))
        idle()
        assertNotEquals(panels, calls("DualScreenNative.setPanels").last())
    }

    @Test
    fun theEngineModeSwitchesThePadAndLeavingTheGameReleasesHeldControls() {
        start()
        mode(ControlMode.IN_CAR)
        assertEquals(Pad.CAR, overlay.pad)
        down(0, centre(ButtonId.FIRE))
        clear()
        // Switching to MENU releases the held FIRE key and the stick. The MENU pad then publishes
        // 7 buttons.
        mode(ControlMode.MENU)
        assertEquals(Pad.MENU, overlay.pad)
        assertTrue("ControlsNative.keyUp LCONTROL" in engine() && "ControlsNative.stickReleased" in engine())
        assertTrue(published().contains("pressed 7 buttons"))
    }

    @Test
    fun theStyleFileGivesTheLook() {
        start(styleFile())
        // The style may arrive later than start-up, so this polls up to 100 times, 10 ms apart,
        // idling each time so a delivered result is applied.
        repeat(100) { if (overlay.gameStyle == null) { Thread.sleep(10); idle() } }
        val style = overlay.gameStyle
        assertNotNull(style)
        assertEquals(3, style!!.labelFont!!.cellHeight)
        assertEquals(2, style.pressedFace!!.height)
        assertEquals(16, style.arrow!!.width)
    }

    @Test
    fun overThePauseMapFingersPanZoomAndRecentreAndOnlyPauseButtonsTakeTouches() {
        start()
        mode(ControlMode.ON_FOOT)
        // Even before the pause map shows, spare touches go to MapGestures.
        assertTrue(overlay.spareTouches is MapGestures)
        // The shown flag is set through the static entry point, and the finally block clears it so
        // later tests do not start with the map open.
        PauseMapNative.onPauseMapShown(true)
        try {
            clear()
            // A one-finger drag of (10, 20) pans by 10 20.
            down(0, 100f to 100f)
            move(0, 110f to 120f)
            up(0)
            // Two fingers 100 apart spread to 200 apart: zoom 2 around their final midpoint, (200,
            // 100).
            down(0, 100f to 100f)
            down(1, 200f to 100f)
            move(1, 300f to 100f)
            up(1)
            up(0)
            // Two quick taps one pixel apart give exactly one recentre.
            down(0, 150f to 150f)
            up(0)
            down(0, 151f to 150f)
            up(0)
            // While the map is up, FIRE sends no key but ESCAPE does.
            down(0, centre(ButtonId.FIRE))
            up(0)
            down(0, centre(ButtonId.ESCAPE))
            val calls = engine()
            assertEquals("PauseMapNative.panPauseMap 10 20", calls[0])
            assertTrue("PauseMapNative.zoomPauseMap 2 200 100" in calls)
            assertEquals(1, calls.count { it == "PauseMapNative.recentrePauseMap" })
            assertEquals(listOf("ControlsNative.keyDown ESCAPE"), calls.filter { it.startsWith("ControlsNative.keyDown") })
        } finally {
            PauseMapNative.onPauseMapShown(false)
        }
    }

    /** A style file whose first font has a 2 by 3 'A' in two colours. */
    private fun styleFile(): ByteArray {
        fun chunk(id: String, data: ByteArray) =
            id.toByteArray() + ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.size).array() + data
        fun shorts(vararg v: Int) = ByteBuffer.allocate(v.size * 2).order(ByteOrder.LITTLE_ENDIAN).apply { v.forEach { putShort(it.toShort()) } }.array()
        // Holds 33 entries of 8 bytes; only entry 32 is filled, at offset 0 with a size of 2 by 3.
        val sprx = ByteBuffer.allocate(33 * 8).order(ByteOrder.LITTLE_ENDIAN).apply { position(32 * 8); putInt(0); put(2); put(3) }.array()
        // Rows are 256 bytes: row 0 holds 1 and 2, row 1 holds 2 in column 0, and row 2 holds 1 in
        // column 1, which makes the two-colour glyph.
        val sprg = ByteArray(256 * 3).apply { this[0] = 1; this[1] = 2; this[256] = 2; this[513] = 1 }
        val ppal = ByteArray(1024).apply { this[256 + 2] = 0x60; this[512 + 1] = 0x70 }
        // All seven chunks readChunks requires are present, so the file passes its missing-chunk
        // check.
        return "GBST".toByteArray() + shorts(700) + chunk("PALX", shorts(*IntArray(33))) + chunk("PPAL", ppal) +
            chunk("PALB", shorts(*IntArray(8))) + chunk("SPRG", sprg) + chunk("SPRX", sprx) +
            chunk("SPRB", shorts(*IntArray(6))) + chunk("FONB", shorts(2, 0, 60))
    }
}
