/*
 * Runnable that does one of four overlay jobs, chosen by classId: run the overlay's task, build a
 * controls-layer upload, redraw everything, or post the redraw task. The upload job claims one of
 * two upload slots through an atomic state word and lays out the dual-screen panel rectangles when
 * they are stale. It then renders the released look at full size and the pressed look cropped to
 * the shown buttons' region, copies both into direct buffers, and hands the slot to onGameThread.
 * The next index alternates between 0 and 1, so uploads go out in the order they were claimed.
 */
package com.soldenex.android.port.controls

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.core.graphics.withTranslation
import com.soldenex.android.common.Box
import java.nio.ByteBuffer
import com.soldenex.android.port.controls.TouchButtonsKt.*
import com.soldenex.android.port.controls.TouchControlsOverlayKt.*
import kotlin.io.highFloat
import kotlin.math.ceil
import kotlin.math.floor

internal class OverlayTask(
    private val overlay: TouchControlsOverlay,
    private val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                TouchControlsOverlay.runTask(overlay)
            }
            1 -> {
                // Cleared before any early return below, so every path through this job leaves it
                // false.
                overlay.publishPending = false
                val uploads = overlay.uploads
                // Without a consumer, a layout or a non-zero view size, the job ends here before
                // claiming a slot, and the upload state is left untouched.
                val consume = overlay.onGameThread ?: return
                val layout = overlay.layout ?: return
                if (overlay.width <= 0 || overlay.height <= 0) return

                var upload: ControlsLayerUploads.LayerUpload? = null
                // Claim a free upload slot; with both slots taken, flag the
                // state and give up. At most 3 tries.
                for (attempt in 0 until 3) {
                    // The low two bits of state count claimed slots. A claim adds one, and with
                    // both slots taken the 4 bit is set instead: 1 becomes 2, but 2 becomes 6. A
                    // failed compare-and-set means state changed underneath, and the check throws
                    // after the third failure.
                    val s = uploads.state.get()
                    val canClaim = s and 3 < 2
                    if (uploads.state.compareAndSet(s, if (canClaim) s + 1 else s or 4)) {
                        // The slot taken is the one at next, and next advances only once this
                        // upload is handed over at the end.
                        upload = if (canClaim) uploads.uploads[uploads.next] else null
                        break
                    }
                    check(attempt < 2) {
                        "controls layer upload state changed more often than 2 uploads allow"
                    }
                }
                // Null means both slots were already claimed, so nothing is drawn this time.
                upload ?: return

                val region = upload.region
                val panels = overlay.panels
                // Panels are laid out only while the overlay is visible and shows dual-screen
                // panels, and recomputed only when marked stale. A layout that is still current
                // leaves relaidHudPanels null in this upload.
                if (overlay.visibility == View.VISIBLE && overlay.showsDualScreenPanels()) {
                    if (overlay.panelsStale) {
                        val w = overlay.width.toFloat()
                        val h = overlay.height.toFloat()
                        val buttons = overlay.buttonsBounds
                        // Spacing between panel contents, 0.55 of the layout unit, e.g. 11 px for
                        // a unit of 20.
                        val gap = layout.unit * 0.55f
                        val stick = layout.stick
                        val stickCentre = stick.centre
                        overlay.stripShift = 0f
                        // Starts as the square around the stick: highFloat of the packed centre
                        // gives the horizontal position, and its low 32 bits, read as float bits,
                        // give the vertical one.
                        overlay.stickBounds.set(
                            stickCentre.highFloat() - stick.radius, Float.fromBits(stickCentre.toInt()) - stick.radius,
                            stickCentre.highFloat() + stick.radius, Float.fromBits(stickCentre.toInt()) + stick.radius
                        )
                        // The panel layout depends on the control scheme.
                        when (layout.scheme.ordinal) {
                            // Scheme 0 splits the lower screen into two columns, each with a HUD
                            // panel above it: the left one for the stick, track strip and radio
                            // buttons, the right one for the game buttons.
                            0 -> {
                                val strip = overlay.trackRect
                                overlay.stickBounds.set(
                                    minOf(overlay.stickBounds.left, strip.left),
                                    minOf(overlay.stickBounds.top, strip.top),
                                    maxOf(overlay.stickBounds.right, strip.right),
                                    maxOf(overlay.stickBounds.bottom, strip.bottom)
                                )
                                overlay.includeButtons(overlay.stickBounds, layout, RADIO_BUTTONS)
                                overlay.boundsOf(buttons, layout, GAME_BUTTONS)

                                val hudLeftCentre =
                                    (overlay.stickBounds.right + buttons.left) / 2f
                                // The columns meet midway between the stick area and the game
                                // buttons, kept within 30% to 60% of the width. With w = 1000,
                                // edges at 250 and 750 give 500, while edges at 100 and 300 give
                                // 200, raised to 300.
                                val hudBoundary = hudLeftCentre.coerceIn(w * 0.3f, w * 0.6f)

                                val hudContent = overlay.hudContent
                                // hudContent packs the left and right HUD heights the same way as
                                // the stick centre. NaN falls back to 12% of h, other values are
                                // raised to at least 8% of h, and the gap is added.
                                val leftHudHeight = (hudContent.highFloat()
                                    .let { if (it.isNaN()) h * 0.12f else maxOf(it, h * 0.08f) }) + gap
                                val rightHudHeight = (Float.fromBits(hudContent.toInt())
                                    .let { if (it.isNaN()) h * 0.12f else maxOf(it, h * 0.08f) }) + gap
                                // Each column's controls reach from a gap above its topmost item
                                // down to the bottom edge.
                                val leftControlsHeight = h - (overlay.stickBounds.top - gap)
                                val rightControlsHeight = h - (buttons.top - gap)
                                val leftTotal = leftHudHeight + leftControlsHeight
                                val rightTotal = rightHudHeight + rightControlsHeight
                                // The panels start where the taller column needs them, but never
                                // above half the height. With h = 1000, totals of 300 and 400
                                // start them at 600, and a total of 700 starts them at 500.
                                val staminaRowTop = h - minOf(maxOf(leftTotal, rightTotal), h * 0.5f)
                                val available = h - staminaRowTop
                                // A column that fits stretches its HUD in proportion to fill the
                                // area: a HUD of 100 in a total of 300, given 400, becomes 133.3.
                                // A column that does not fit gives its HUD whatever the controls
                                // leave, at least 8% of h.
                                val leftHudBottom = (
                                    if (leftTotal <= available) leftHudHeight * available / leftTotal
                                    else maxOf(available - leftControlsHeight, h * 0.08f)
                                ) + staminaRowTop
                                val rightHudBottom = (
                                    if (rightTotal <= available) rightHudHeight * available / rightTotal
                                    else maxOf(available - rightControlsHeight, h * 0.08f)
                                ) + staminaRowTop
                                // The HUD panels run from the panel top to each column's HUD
                                // bottom, and the sheets fill the rest down to the bottom edge.
                                panels.hudLeft.set(0f, staminaRowTop, hudBoundary, leftHudBottom)
                                panels.hudRight.set(hudBoundary, staminaRowTop, w, rightHudBottom)
                                panels.firstSheet.set(0f, leftHudBottom, hudBoundary, h)
                                panels.firstSheetStyle = 1
                                panels.buttonsSheet.set(hudBoundary, rightHudBottom, w, h)
                            }
                            // Scheme 1 stacks a full-width HUD band, split at 42% of the width,
                            // above the compact button strip, with the thumb controls below that.
                            1 -> {
                                overlay.boundsOf(buttons, layout, COMPACT_STRIP)
                                val buttonsMiddle = (buttons.top + buttons.bottom) / 2f
                                overlay.includeButtons(overlay.stickBounds, layout, COMPACT_THUMBS)
                                val buttonsHeight = buttons.bottom - buttons.top
                                val hudContent = overlay.hudContent
                                // The band uses the larger of the two HUD heights, ignoring a NaN
                                // side. It falls back to 12% of h only when both sides are NaN.
                                var hudExtent = hudContent.highFloat()
                                val rightExtent = Float.fromBits(hudContent.toInt())
                                if (hudExtent.isNaN()) {
                                    hudExtent = rightExtent
                                } else if (!rightExtent.isNaN()) {
                                    hudExtent = maxOf(hudExtent, rightExtent)
                                }
                                val hudHeight = (if (hudExtent.isNaN()) 0.12f * h
                                    else maxOf(hudExtent, h * 0.08f)) + gap
                                // The strip gets one gap above its buttons and one below.
                                val stripHeight = gap * 2f + buttonsHeight
                                val thumbsHeight = h - (overlay.stickBounds.top - gap)
                                val minBottomPanel = hudHeight + stripHeight + thumbsHeight
                                val bottomBoundary = h - minOf(minBottomPanel, h * 0.5f)
                                val panelHeight = h - bottomBoundary
                                val belowHud = thumbsHeight + stripHeight
                                val hudAndBelow = hudHeight + belowHud
                                // hudAndBelow equals minBottomPanel. When the stack fits, the HUD
                                // and the strip are both scaled by panelHeight / minBottomPanel.
                                // When it is capped at half the height, the HUD keeps at least 8%
                                // of h and the strip keeps its own height.
                                val hudBottom = (
                                    if (hudAndBelow <= panelHeight) hudHeight * panelHeight / hudAndBelow
                                    else maxOf(panelHeight - belowHud, h * 0.08f)
                                ) + bottomBoundary
                                val bottomMidBottom = (
                                    if (minBottomPanel <= panelHeight) stripHeight * panelHeight / minBottomPanel
                                    else stripHeight
                                ) + hudBottom
                                val hudSplit = w * 0.42f
                                panels.hudLeft.set(0f, bottomBoundary, hudSplit, hudBottom)
                                panels.hudRight.set(hudSplit, bottomBoundary, w, hudBottom)
                                panels.firstSheet.set(0f, hudBottom, w, bottomMidBottom)
                                panels.firstSheetStyle = 3
                                panels.buttonsSheet.set(0f, bottomMidBottom, w, h)
                                // Moves the strip buttons vertically so their middle lines up with
                                // the middle of firstSheet. A sheet from 600 to 680 with buttons
                                // centred at 620 gives a shift of 20, which the placements below
                                // read through centreY.
                                overlay.stripShift = (panels.firstSheet.top + panels.firstSheet.bottom) / 2f - buttonsMiddle
                            }
                            else -> throw NoWhenBranchMatchedException()
                        }
                        // Both HUD rectangles are copied into the slot's own pair of boxes, and
                        // that pair is then set as relaidHudPanels for the consumer.
                        overlay.panelsStale = false
                        val hudPanels = upload.hudPanels
                        (hudPanels.first as Box).set(panels.hudLeft.left, panels.hudLeft.top, panels.hudLeft.right, panels.hudLeft.bottom)
                        (hudPanels.second as Box).set(panels.hudRight.left, panels.hudRight.top, panels.hudRight.right, panels.hudRight.bottom)
                        upload.relaidHudPanels = hudPanels
                    } else {
                        upload.relaidHudPanels = null
                    }
                } else {
                    // Without panels the strip is not shifted, and marking the panels stale makes
                    // the next visible dual-screen run lay them out again.
                    overlay.stripShift = 0f
                    overlay.panelsStale = true
                    upload.relaidHudPanels = null
                }

                val overlayCanvas = overlay.releasedCanvas
                val width = overlay.width
                val height = overlay.height
                // The full-size released bitmap is kept on the overlay and replaced only when the
                // view size changes.
                val releasedBitmap = overlay.released?.takeIf {
                    it.width == width && it.height == height
                } ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    .also { overlay.released = it }
                // Erased even when the overlay is hidden, so a hidden overlay uploads a fully
                // transparent layer.
                releasedBitmap.eraseColor(Color.TRANSPARENT)
                if (overlay.visibility == View.VISIBLE) {
                    overlayCanvas.setBitmap(releasedBitmap)
                    overlay.drawBase(overlayCanvas, layout, 1)
                }

                val byteCount = releasedBitmap.byteCount
                // Direct buffers are reused while they are large enough. clear sets the position
                // to 0, the copy advances it by byteCount, and rewind resets it so reading starts
                // at the first pixel.
                var buffer = upload.released?.takeIf { it.capacity() >= byteCount }
                if (buffer == null) {
                    buffer = ByteBuffer.allocateDirect(byteCount)
                }
                buffer.clear()
                releasedBitmap.copyPixelsToBuffer(buffer)
                buffer.rewind()
                upload.released = buffer
                upload.width = releasedBitmap.width
                upload.height = releasedBitmap.height

                val overlayCanvasPressed = overlay.pressedCanvas
                val layoutPlacements = overlay.buttonBoxes
                // A hidden overlay shows no buttons, which leads to the empty branch at the end.
                val buttons = if (overlay.visibility == View.VISIBLE) overlay.shown() else NO_BUTTONS
                // buttonBoxes holds four floats per button, in the order left, top, right, bottom.
                check(buttons.size * 4 <= layoutPlacements.size) {
                    "${buttons.size} buttons, room for ${layoutPlacements.size / 4}"
                }
                for (i in buttons.indices) {
                    val b = buttons[i]
                    val placement = layout.placements[b.ordinal]
                    // Placements are looked up by button ordinal, and the vertical centre is
                    // computed with the stripShift set above.
                    val cy = placement.centreY(overlay.stripShift)
                    val cx = placement.cx
                    val shape = placement.shape
                    val lx = cx - shape.extentX
                    val ly = cy - shape.extentY
                    val rx = cx + shape.extentX
                    val ry = cy + shape.extentY
                    val idx = i * 4
                    layoutPlacements[idx] = lx
                    layoutPlacements[idx + 1] = ly
                    layoutPlacements[idx + 2] = rx
                    layoutPlacements[idx + 3] = ry
                }

                val count = buttons.size
                val w = overlay.width
                val h = overlay.height
                require(count in 0..16) {
                    "$count buttons, the renderer takes up to 16"
                }

                if (count != 0) {
                    // Starting the minimums at the view size and the maximums at 0 lets the first
                    // box set all four. Each box is widened by 2 px per side and clamped to the
                    // view.
                    var minX = w.toFloat()
                    var minY = h.toFloat()
                    var maxX = 0f
                    var maxY = 0f
                    for (i in 0 until count) {
                        val idx = i * 4
                        val l = (layoutPlacements[idx] - 2f).coerceIn(0f, w.toFloat())
                        val t = (layoutPlacements[idx + 1] - 2f).coerceIn(0f, h.toFloat())
                        val r = (layoutPlacements[idx + 2] + 2f).coerceIn(0f, w.toFloat())
                        val bo = (layoutPlacements[idx + 3] + 2f).coerceIn(0f, h.toFloat())
                        region.boxes[idx] = l
                        region.boxes[idx + 1] = t
                        region.boxes[idx + 2] = r
                        region.boxes[idx + 3] = bo
                        minX = minOf(minX, l)
                        minY = minOf(minY, t)
                        maxX = maxOf(maxX, r)
                        maxY = maxOf(maxY, bo)
                    }
                    // Rounds outward to whole pixels: minX 10.4 and maxX 50.2 give left 10 and
                    // width 51 - 10 = 41.
                    region.left = floor(minX).toInt()
                    region.top = floor(minY).toInt()
                    region.width = ceil(maxX).toInt() - region.left
                    region.height = ceil(maxY).toInt() - region.top
                    region.count = count

                    val widthR = region.width
                    val heightR = region.height
                    // Width or height can be 0 when every box is clamped onto the same view edge.
                    if (widthR > 0 && heightR > 0) {
                        overlay.publishedButtons = buttons
                        // The pressed bitmap is reused when its allocation holds widthR * heightR
                        // * 4 bytes, and it is reconfigured in place if its size differs.
                        // Otherwise a new bitmap replaces it.
                        val look = overlay.pressed?.takeIf {
                            it.allocationByteCount >= widthR * heightR * 4
                        }?.also {
                            if (it.width != widthR || it.height != heightR) {
                                it.reconfigure(widthR, heightR, Bitmap.Config.ARGB_8888)
                            }
                        } ?: Bitmap.createBitmap(widthR, heightR, Bitmap.Config.ARGB_8888)
                            .also { overlay.pressed = it }
                        look.eraseColor(Color.TRANSPARENT)
                        overlayCanvasPressed.setBitmap(look)
                        // Shifting by the region's top-left corner lets drawBase draw in view
                        // coordinates while only the region lands in the cropped bitmap.
                        overlayCanvasPressed.withTranslation(-region.left.toFloat(), -region.top.toFloat()) {
                            overlay.drawBase(overlayCanvasPressed, layout, 2)
                        }
                        // The mask is stored both on the overlay and in the slot, alongside the
                        // pixels it was drawn with.
                        val mask = overlay.pressedMask()
                        overlay.sentPressedMask = mask
                        check(look.width == region.width && look.height == region.height) {
                            "pressed look not the size of its region"
                        }
                        val byteCountP = look.byteCount
                        var bufferP = upload.pressed?.takeIf { it.capacity() >= byteCountP }
                        if (bufferP == null) {
                            bufferP = ByteBuffer.allocateDirect(byteCountP)
                        }
                        bufferP.clear()
                        look.copyPixelsToBuffer(bufferP)
                        bufferP.rewind()
                        upload.pressed = bufferP
                        upload.shownRegion = region
                        upload.pressedMask = mask
                    } else {
                        // With an empty region, no pressed buttons are published and the slot
                        // carries no region.
                        overlay.publishedButtons = NO_BUTTONS
                        overlay.sentPressedMask = 0
                        upload.shownRegion = null
                    }
                } else {
                    overlay.publishedButtons = NO_BUTTONS
                    overlay.sentPressedMask = 0
                    upload.shownRegion = null
                }

                val next = uploads.next
                // The slots are claimed in turn, so the one handed over must be the one at next,
                // which then flips from 0 to 1 or from 1 to 0.
                check(upload === uploads.uploads[next]) {
                    "controls layer uploads go out in the order they were claimed"
                }
                uploads.next = (next + 1) % 2
                consume(upload)
                overlay.syncKnob()
            }
            2 -> {
                overlay.redrawAll()
            }
            else -> {
                // Any classId other than 0, 1 or 2 posts redrawTask to the view's message queue to
                // run later.
                overlay.post(overlay.redrawTask)
            }
        }
    }
}
