/*
 * Checks layout and parsing functions directly, without starting the activity. The areas covered
 * are stick knob placement, classic button placement, radio buttons beside the stick, the view
 * sizes viewFor picks for each surface shape, sprite decoding, and chunk reading. Points travel as
 * longs packed by packFloats and are read back through highFloat as x and lowFloat as y. Each
 * expectation is a worked number.
 */
package com.soldenex.android.port.controls

import com.soldenex.android.common.Orientation
import com.soldenex.android.common.SurfaceSize
import com.soldenex.android.port.game.viewFor
import com.soldenex.android.port.settings.GameSettings
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The geometry, view and style-file rules the touch controls rest on. */
@RunWith(RobolectricTestRunner::class)
class ControlsRulesTest {
    /**
     * Unpacks a point into [x, y], with the high half as x.
     */
    private fun point(p: Long) = listOf(p.highFloat, p.lowFloat)

    @Test
    fun stickKnobClampsToTheRadiusOrTheTrackAndAHiddenStickStaysCentred() {
        // The centre is at the origin, with radius 10, half width 20 and half height 12.5; the
        // track arithmetic below uses the last two.
        val g = StickGeometry(packFloats(0f, 0f), 10f, 20f, 12.5f, packFloats(0f, 0f))
        // FREE keeps the finger's direction but clamps the distance to the radius: (30, 40) is 50
        // away and scales by 10/50 to (6, 8).
        assertEquals(listOf(6f, 8f), point(stickKnob(StickKind.FREE, g, packFloats(30f, 40f))))
        // SPLIT leaves a point that lies inside the radius where it is: (3, 4) is only 5 away.
        assertEquals(listOf(3f, 4f), point(stickKnob(StickKind.SPLIT, g, packFloats(3f, 4f))))
        // The track reaches halfW - 0.72 * halfH = 11 and ignores y.
        assertEquals(listOf(-11f, 0f), point(stickKnob(StickKind.SLIDE, g, packFloats(-30f, 40f))))
        // A HIDDEN stick reports the centre wherever the finger is.
        assertEquals(listOf(0f, 0f), point(stickKnob(StickKind.HIDDEN, g, packFloats(30f, 40f))))
        // An offset as tiny as 0.0005 counts as none and snaps back to the centre.
        assertEquals(listOf(0f, 0f), point(stickKnob(StickKind.FREE, g, packFloats(0.0005f, 0f))))
    }

    @Test
    fun classicPlacementMovesTheSystemRowWithOrientationAndRadioButtonsFlankTheStick() {
        // The same two sizes, swapped between the two orientations, each with a third argument of
        // 1.
        val portrait = Metrics(1000f, 2000f, 1f, Orientation.PORTRAIT)
        val landscape = Metrics(2000f, 1000f, 1f, Orientation.LANDSCAPE)
        fun at(id: ButtonId, m: Metrics) = classicPlacement(id, m).let { listOf(it.cx, it.cy, it.shape.extentX) }
        fun near(e: List<Float>, a: List<Float>) = e.zip(a).forEach { (x, y) -> assertEquals(x, y, 0.01f) }
        // In portrait OPTIONS sits near the bottom, at y 1885 of 2000. In landscape it moves near
        // the top right, at y 385 of 1000, with the same extent of 56.32.
        near(listOf(660f, 1885f, 56.32f), at(ButtonId.OPTIONS, portrait))
        near(listOf(1810f, 385f, 56.32f), at(ButtonId.OPTIONS, landscape))
        // MENU_OPTIONS takes the same spot as OPTIONS.
        assertEquals(at(ButtonId.OPTIONS, landscape), at(ButtonId.MENU_OPTIONS, landscape))
        near(listOf(795f, 1795f, 96f), at(ButtonId.FIRE, portrait))
        // D = 185 + 44.8 + 35; the sideways offset D / sqrt 2 is capped at halfW - r = 170.2.
        val next = radioBesideStick(classicStick(portrait), portrait, 2)
        val prev = radioBesideStick(classicStick(portrait), portrait, 1)
        // Both radio buttons sit 170.2 from a stick centre at x 315, one to each side, because the
        // uncapped 264.8 / sqrt 2 ≈ 187.2 exceeds the cap.
        assertEquals(485.2f, next.cx, 0.01f)
        assertEquals(144.8f, prev.cx, 0.01f)
        // The upward offset, 202.857, differs from the capped sideways 170.2, so the two axes are
        // not worked out from one value.
        assertEquals(1715f - 202.857f, next.cy, 0.01f)
        assertEquals(44.8f, next.shape.extentX, 0.001f)
        // Only counts 1 and 2 have a slot beside the stick; for 3 the lookup throws
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { radioBesideStick(classicStick(portrait), portrait, 3) }
        // The strip follows the shift that centreY is given; the circles stay.
        assertEquals(110f, stripSlot(0, portrait, 100f).centreY(10f))
        // A circle button returns bottomY no matter what shift it gets.
        assertEquals(portrait.bottomY, classicPlacement(ButtonId.OPTIONS, portrait).centreY(10f))
    }

    @Test
    fun viewForTakesTheOrientationsZoomAndHudAndAWidescreenWidth() {
        val settings = GameSettings()
        fun view(w: Int, h: Int, s: GameSettings = settings) = viewFor(s, SurfaceSize(w, h)).let { listOf(it.refWidth.toFloat(), it.zoom, it.hudScale) }
        // Landscape widths run from 640 at a square surface to a cap of 1280 at 4:1, with 2400 by
        // 1080 in between at 1066. Zoom stays 1.2 and the HUD 0.9. Portrait gets 640 with its own
        // zoom of 1.5 and HUD of 1.6. With widescreen off, a wide surface falls back to 640.
        assertEquals(listOf(1066f, 1.2f, 0.9f), view(2400, 1080))
        assertEquals(listOf(640f, 1.2f, 0.9f), view(1000, 1000))
        assertEquals(listOf(1280f, 1.2f, 0.9f), view(4000, 1000))
        assertEquals(listOf(640f, 1.5f, 1.6f), view(1080, 2400))
        assertEquals(listOf(640f, 1.2f, 0.9f), view(2400, 1080, settings.copy(widescreen = false)))
    }

    @Test
    fun spriteReadsPalettedPixelsAndRefusesWhatLiesOutOfBounds() {
        // Entry 0 is a 2 by 2 sprite at offset 0, entry 1 runs past sprg, entry 2 has no size.
        val sprx = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(0).put(2).put(2).putShort(0).putInt(300).put(2).put(2).putShort(0).putInt(0).put(0).put(2)
        // Pixel rows are 256 bytes apart, so (1, 0) is byte 1 and (0, 1) is byte 256. Both hold
        // colour 3, and all other bytes are 0.
        val sprg = ByteArray(258).apply { this[1] = 3; this[256] = 3 }
        // Palette 70, colour 3 sits at (6 + 192) * 4 + 65536 = 66328.
        val ppal = ByteBuffer.wrap(ByteArray(66332).apply { this[66328] = 0x10; this[66329] = 0x20; this[66330] = 0x30 })
        fun sty(palx: ShortArray, ppal: ByteBuffer, base: Int = 0) = StyFile(palx, ppal, base, sprg, sprx, IntArray(6), IntArray(2))
        val sprite = sty(shortArrayOf(70, 70, 70), ppal).sprite(0)!!
        // Colour index 0 comes out as fully transparent 0. The colour bytes 0x10, 0x20, 0x30 are
        // read as blue, green and red, giving 0xFF302010 with alpha forced to opaque.
        assertEquals(listOf(0, 0xFF302010.toInt(), 0xFF302010.toInt(), 0), listOf(sprite.getPixel(0, 0), sprite.getPixel(1, 0), sprite.getPixel(0, 1), sprite.getPixel(1, 1)))
        val full = sty(shortArrayOf(70, 70, 70), ppal)
        // -1 and 3 fall outside the three entries; 1 runs past sprg and 2 has zero width.
        assertNull(full.sprite(-1))
        assertNull(full.sprite(1))
        assertNull(full.sprite(2))
        assertNull(full.sprite(3))
        // A base of 1 over a single-entry palx also gives null for sprite 0.
        assertNull(sty(shortArrayOf(70), ppal, base = 1).sprite(0))
        // An entry past the end of ppal stays transparent instead of throwing.
        assertEquals(0, sty(shortArrayOf(70), ByteBuffer.allocate(16)).sprite(0)!!.getPixel(1, 0))
    }

    @Test
    fun readChunksRejectsOtherFilesBadSizesAndMissingChunks() {
        // A chunk is a 4-byte id, a little-endian size, then its data. Passing a data length
        // shorter than the size builds a truncated chunk.
        fun chunk(id: String, size: Int, data: Int = size) =
            id.toByteArray() + ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(size).array() + ByteArray(data)
        // Writes the bytes to a temp file that setLength can extend with zeros. That lets a huge
        // declared size be tested without building it in memory. Returns the exception message, or
        // null when reading succeeds.
        fun read(bytes: ByteArray, length: Long = bytes.size.toLong()): String? {
            val file = File.createTempFile("style", ".sty").apply { writeBytes(bytes); deleteOnExit() }
            RandomAccessFile(file, "rw").use { it.setLength(length) }
            return RandomAccessFile(file, "r").use { f -> runCatching { readChunks(f) }.exceptionOrNull()?.message }
        }
        // The header is the 4-byte tag followed by 2 more bytes.
        val header = "GBST".toByteArray() + ByteArray(2)
        assertEquals("not a GTA2 style file", read("GBSX".toByteArray() + ByteArray(2)))
        // The chunk declares 9 bytes but carries only 8.
        assertEquals("chunk PALX runs past the end of the file", read(header + chunk("PALX", 9, 8)))
        // 16777217 is one byte over the limit. The file is stretched to 6 + 8 + 16777217 =
        // 16777231 so the chunk fits exactly, and only the size check can fire.
        assertEquals("chunk SKIP is larger than 16777216 bytes", read(header + chunk("SKIP", 16777217, 0), 16777231))
        val some = header + chunk("PALX", 2) + chunk("PPAL", 2) + chunk("PALB", 2) + chunk("SPRG", 2) + chunk("SPRX", 2)
        // The 7 trailing bytes are fewer than a chunk header and end the scan without an error of
        // their own. The message then lists the absent chunks, SPRB then FONB.
        assertEquals("style file is missing [SPRB, FONB]", read(some + ByteArray(7)))
        // With all seven chunks present, sizes of 0 and 1 are accepted.
        assertNull(read(some + chunk("SPRB", 0) + chunk("FONB", 1)))
    }
}
