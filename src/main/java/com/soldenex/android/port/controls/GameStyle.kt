package com.soldenex.android.port.controls

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

/**
 * The controls' look taken from the game's style file: the label font is the style's first font,
 * and the arrow and the pressed face are drawn in that font's colours.
 */
class GameStyle(sty: StyFile) {
    val labelFont: LabelFont? = Array(128) { c -> if (c > ' '.code) sty.glyph(c.toChar()) else null }
        .takeIf { glyphs -> glyphs.any { it != null } }?.let(::LabelFont)

    /** The font's inked colours, darkest first. */
    private val fills: List<Int> = fillsByRank(labelFont?.glyphs ?: emptyArray())

    /** An upward arrow in the brightest colour, rimmed in the darkest; null without colours. */
    val arrow: Bitmap? = if (fills.isEmpty()) null else arrowSprite(fills.last(), fills.first())

    /** One band per colour, brightest at the top, stretched over a pressed button. */
    val pressedFace: Bitmap? = if (fills.isEmpty()) null
        else Bitmap.createBitmap(fills.reversed().toIntArray(), 1, fills.size, Bitmap.Config.ARGB_8888)
}

/**
 * Glyphs indexed by character code. Labels are scaled so that cellHeight, the height of 'A', fills
 * their box.
 */
class LabelFont(val glyphs: Array<Bitmap?>) {
    val cellHeight: Int? = glyphs['A'.code]?.height

    val dst = RectF()

    val paint = Paint()
}

/** The distinct inked colours of the glyphs, ordered by luma. */
internal fun fillsByRank(glyphs: Array<Bitmap?>): List<Int> =
    glyphs.filterNotNull().flatMap { glyph ->
        val pixels = IntArray(glyph.width * glyph.height)
        glyph.getPixels(pixels, 0, glyph.width, 0, 0, glyph.width, glyph.height)
        pixels.filter { it.inked }
    }.distinct().sortedWith(AscendingOrder(0))

private fun arrowSprite(fill: Int, rim: Int): Bitmap {
    val sprite = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
    val path = Path().apply { moveTo(8f, 1f); lineTo(15f, 15f); lineTo(1f, 15f); close() }
    val canvas = Canvas(sprite)
    canvas.drawPath(path, Paint().apply { color = fill })
    canvas.drawPath(path, Paint().apply { color = rim; style = Paint.Style.STROKE })
    return sprite
}
