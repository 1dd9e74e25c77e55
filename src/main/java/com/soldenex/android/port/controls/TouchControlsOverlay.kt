package com.soldenex.android.port.controls

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

import androidx.core.graphics.ColorUtils

import com.soldenex.android.common.Box
import com.soldenex.android.common.Orientation
import com.soldenex.android.features.dualscreen.DualScreenPanels
import com.soldenex.android.features.dualscreen.HudContent
import com.soldenex.android.features.dualscreen.HudContentListener
import com.soldenex.android.mods.radar.map.Hold
import com.soldenex.android.mods.radar.map.MapGestures
import com.soldenex.android.mods.radar.map.PauseMapNative
import com.soldenex.android.mods.radar.map.Tap
import com.soldenex.android.port.controls.TouchButtonsKt.*
import com.soldenex.android.port.controls.TouchControlsOverlayKt.*
import com.soldenex.android.port.game.MainActivity

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

import kotlin.io.shown as pauseMapShown

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

internal class TouchControlsOverlay(
    activity: MainActivity,
    private val onOpenSettings: () -> Unit,
) : View(activity) {

    var config: OverlayConfig = OverlayConfig.DEFAULT
        set(value) {
            field = value
            relayout()
            redrawAll()
        }

    internal var pad = Pad.MENU

    internal var layout: ControlsLayout? = null

    internal val pointers = TouchPointers()

    internal var sentPressedMask = 0

    private var knob: Long = packFloats(0f, 0f)

    private var drive = StickDrive.RELEASED

    internal val trackRect = RectF()

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = Color.WHITE
        isFakeBoldText = true
    }

    /**
     * About 3 dp, but never under 2 px.
     */
    private val bevelPx = (resources.displayMetrics.density * 3f).coerceAtLeast(2f)

    var gameStyle: GameStyle? = null
        set(value) {
            field = value
            redrawAll()
        }

    private val spritePaint = Paint().apply { isFilterBitmap = false }

    private val spriteDst = RectF()

    private val buttonClip = Path()

    private val labelBox = RectF()

    private val ringOval = RectF()

    internal val panels = DualScreenPanels()

    internal var panelsStale = true

    internal val stickBounds = Box()

    internal val buttonsBounds = Box()

    internal var publishedButtons: Array<ButtonId> = NO_BUTTONS

    override fun performClick(): Boolean {
        // Called when an OpenSettings button is hit, and returns true so the touch counts as
        // handled.
        super.performClick()
        onOpenSettings()
        return true
    }

    internal var stripShift = 0f

    internal var publishPending = false

    internal var released: Bitmap? = null

    internal var pressed: Bitmap? = null

    private val publishTask = Runnable {
        publishPending = false
        val layout = layout
        if (layout != null && width > 0 && height > 0) {
            // Set before drawing so that pressedMask() bit positions match the layers that are
            // about to be published.
            publishedButtons = shown()
            // Existing layers are reused only while they match the view size. After a resize, new
            // bitmaps are created.
            val releasedLayer = released?.takeIf { it.width == width && it.height == height }
                ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val pressedLayer = pressed?.takeIf { it.width == width && it.height == height }
                ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            released = releasedLayer
            pressed = pressedLayer
            releasedLayer.eraseColor(Color.TRANSPARENT)
            releasedCanvas.setBitmap(releasedLayer)
            drawBase(releasedCanvas, layout, LAYER_RELEASED)
            pressedLayer.eraseColor(Color.TRANSPARENT)
            pressedCanvas.setBitmap(pressedLayer)
            drawBase(pressedCanvas, layout, LAYER_PRESSED)
        }
    }

    // Draws the layers and also hands them to the engine; the fuller form of publishTask.
    private val publishLayers = OverlayTask(this, 1)

    internal val redrawTask = Runnable {
        redrawAll()
    }

    internal var hudContent = HudContent.UNKNOWN

    private val latestHudContent = AtomicLong(hudContent)

    private val hudContentPosted = AtomicBoolean(false)

    private val applyHudContent = Runnable {
        // The flag is cleared before the content is read, so a value set after this point posts a
        // fresh apply instead of being lost.
        hudContentPosted.set(false)
        updateHudContent(latestHudContent.get())
    }

    // Called off the UI thread: keeps only the newest content and posts at most one apply.
    internal val hudContentListener = HudContentListener { content ->
        latestHudContent.set(content)
        if (hudContentPosted.compareAndSet(false, true)) post(applyHudContent)
    }

    internal val releasedCanvas = Canvas()

    internal val pressedCanvas = Canvas()

    var onGameThread: ((() -> Unit) -> Unit)? = null

    internal var spareTouches: SpareTouches? = null

    internal val uploads = ControlsLayerUploads().apply {
        // When a refused upload later frees, a redraw is posted so the layers are published again.
        onFreedAfterRefusal = Runnable { post(redrawTask) }
        uploads = Array(2) { ControlsLayerUploads.LayerUpload(this) }
        state = AtomicInteger(0)
    }

    internal val buttonBoxes = FloatArray(64)

    init {
        // Nothing is drawn in onDraw. The controls are rendered into the two bitmaps built by
        // publishTask.
        setWillNotDraw(true)
    }

    private fun updateHudContent(content: Long) {
        if (content == hudContent) return
        hudContent = content
        panelsStale = true
        // The content is always recorded and marked stale, but a redraw is queued only while the
        // panels are visible.
        if (showsDualScreenPanels()) redrawAll()
    }

    private fun oriented(): OrientedControls {
        val config = config
        // A square view counts as landscape.
        return when (if (height > width) Orientation.PORTRAIT else Orientation.LANDSCAPE) {
            Orientation.LANDSCAPE -> config.landscape
            Orientation.PORTRAIT -> config.portrait
        }
    }

    /**
     * Panels appear only in portrait, with a game or car pad, when the config shows them.
     */
    internal fun showsDualScreenPanels(): Boolean = when (config.portraitPanels) {
        PortraitPanels.HIDDEN -> false
        PortraitPanels.SHOWN -> when (if (height > width) Orientation.PORTRAIT else Orientation.LANDSCAPE) {
            Orientation.LANDSCAPE -> false
            Orientation.PORTRAIT -> when (pad) {
                Pad.MENU -> false
                Pad.GAME, Pad.CAR -> true
            }
        }
    }

    private fun setStickPaints(alpha: Int) {
        // The stick fill is 35% of the stick opacity, and its edge is at full opacity.
        fillPaint.color = ColorUtils.setAlphaComponent(STICK_FILL, (alpha * 0.35f).toInt())
        strokePaint.color = ColorUtils.setAlphaComponent(STICK_EDGE, alpha)
    }

    // Draws the skin's arrow sprite, or the direction's glyph when the skin has none.
    private fun drawArrowOrGlyph(
        canvas: Canvas,
        center: Long,
        direction: ArrowDirection,
        size: Long,
        alpha: Int,
    ) {
        if (drawArrowSprite(canvas, center, direction, size, alpha)) return
        val cx = highFloat(center)
        val cy = center.lowFloat
        val angle = Math.toRadians(direction.degrees.toDouble())
        // Degrees run clockwise from straight up, so 90 places the glyph size.x to the right of
        // the centre.
        val sx = cx + highFloat(size) * sin(angle).toFloat()
        val sy = cy - highFloat(size) * cos(angle).toFloat()
        textPaint.alpha = alpha
        canvas.drawText(
            direction.glyph, sx, sy - (textPaint.ascent() + textPaint.descent()) / 2f,
            textPaint,
        )
    }

    private fun drawArrowSprite(
        canvas: Canvas,
        center: Long,
        direction: ArrowDirection,
        size: Long,
        alpha: Int,
    ): Boolean {
        val sprite = gameStyle?.arrow ?: return false
        val cx = highFloat(center)
        val cy = center.lowFloat
        // size.x is the distance above the centre, size.y the sprite height; the width keeps its aspect.
        val offset = highFloat(size)
        val half = size.lowFloat
        // The width keeps the sprite's aspect. For example, a 16 by 32 sprite drawn 24 high is 12
        // wide.
        val width = sprite.width * half / sprite.height
        spritePaint.alpha = alpha
        val y = cy - offset
        spriteDst.set(cx - width / 2f, y - half / 2f, cx + width / 2f, y + half / 2f)
        val save = canvas.save()
        // The sprite is placed above the centre and then rotated about that centre, so one
        // upward-facing sprite serves every direction.
        canvas.rotate(direction.degrees, cx, cy)
        try {
            canvas.drawBitmap(sprite, null, spriteDst, spritePaint)
        } finally {
            canvas.restoreToCount(save)
        }
        return true
    }

    internal fun drawBase(canvas: Canvas, layout: ControlsLayout, state: Int) {
        if (showsDualScreenPanels()) {
            drawGta2Panel(canvas, panels.hudLeft, PanelLook.HUD_LEFT)
            drawGta2Panel(canvas, panels.hudRight, PanelLook.HUD_RIGHT)
            val firstLook = when (panels.firstSheetStyle - 1) {
                0 -> PanelLook.STICK
                1 -> PanelLook.BUTTONS
                2 -> PanelLook.STRIP
                else -> throw NoWhenBranchMatchedException()
            }
            drawGta2Panel(canvas, panels.firstSheet, firstLook)
            drawGta2Panel(canvas, panels.buttonsSheet, PanelLook.BUTTONS)
        }
        val alpha = (oriented().opacity * 255f).toInt()
        val stick = layout.stick
        val centre = stick.centre
        val radius = stick.radius
        val halfH = stick.halfH
        when (stickKind()) {
            STICK_NONE -> Unit
            STICK_ANALOG, STICK_DIGITAL -> {
                setStickPaints(alpha)
                val cx = highFloat(centre)
                val cy = centre.lowFloat
                canvas.drawCircle(cx, cy, radius, fillPaint)
                drawBevelRing(canvas, cx, cy, stick.radius, alpha)
                // The arrows sit 0.76 of the radius from the centre and are 0.3 of the radius
                // tall. Without a skin arrow, the circle stick shows no arrows.
                val arrowSize = packFloats(0.76f * radius, radius * 0.3f)
                for (direction in ArrowDirection.entries) {
                    drawArrowSprite(canvas, centre, direction, arrowSize, alpha)
                }
            }
            STICK_TRACK -> {
                setStickPaints(alpha)
                canvas.drawRoundRect(trackRect, halfH, halfH, fillPaint)
                canvas.drawRoundRect(trackRect, halfH, halfH, strokePaint)
                val arrowAlpha = (alpha * 0.75f).toInt()
                // The track arrows sit 0.65 of halfH in from each end.
                val arrowSize = packFloats(stick.halfW - 0.65f * halfH, halfH * 0.7f)
                drawArrowOrGlyph(canvas, centre, ArrowDirection.LEFT, arrowSize, arrowAlpha)
                drawArrowOrGlyph(canvas, centre, ArrowDirection.RIGHT, arrowSize, arrowAlpha)
            }
            else -> throw NoWhenBranchMatchedException()
        }
        for (id in shown()) {
            val placement = layout.placements[id.ordinal]
            val shape = placement.shape
            val cx = placement.cx
            val cy = placement.centreY(stripShift)
            val extentX = shape.extentX
            val extentY = shape.extentY
            spriteDst.set(cx - extentX, cy - extentY, cx + extentX, cy + extentY)
            val pressedFace = gameStyle?.pressedFace
            // A skin's pressed face replaces the flat fill and is clipped to the button's shape.
            if (state == LAYER_PRESSED && pressedFace != null) {
                spritePaint.alpha = alpha
                buttonClip.rewind()
                when (shape) {
                    is Shape.Circle -> buttonClip.addCircle(cx, cy, shape.r, Path.Direction.CW)
                    is Shape.Rect -> buttonClip.addRect(spriteDst, Path.Direction.CW)
                }
                val save = canvas.save()
                canvas.clipPath(buttonClip)
                try {
                    canvas.drawBitmap(pressedFace, null, spriteDst, spritePaint)
                } finally {
                    canvas.restoreToCount(save)
                }
            } else {
                fillPaint.color = when (state) {
                    // Released buttons use their own tint at 55% of the opacity.
                    LAYER_RELEASED -> ColorUtils.setAlphaComponent(id.tint, (alpha * 0.55f).toInt())
                    LAYER_PRESSED -> ColorUtils.setAlphaComponent(PRESSED_FILL, alpha)
                    else -> throw NoWhenBranchMatchedException()
                }
                when (shape) {
                    is Shape.Circle -> canvas.drawCircle(cx, cy, shape.r, fillPaint)
                    is Shape.Rect -> {
                        // The rectangle corners are rounded to 0.35 of the half-height.
                        val corner = 0.35f * extentY
                        canvas.drawRoundRect(spriteDst, corner, corner, fillPaint)
                    }
                }
            }
            val isCircle = shape is Shape.Circle
            when (shape) {
                is Shape.Circle -> drawBevelRing(canvas, cx, cy, shape.r, alpha)
                is Shape.Rect -> {
                    strokePaint.color = ColorUtils.setAlphaComponent(BEVEL_LIGHT, alpha)
                    canvas.drawLine(spriteDst.left, spriteDst.bottom, spriteDst.left, spriteDst.top, strokePaint)
                    canvas.drawLine(spriteDst.left, spriteDst.top, spriteDst.right, spriteDst.top, strokePaint)
                    strokePaint.color = ColorUtils.setAlphaComponent(BEVEL_DARK, alpha)
                    canvas.drawLine(spriteDst.right, spriteDst.top, spriteDst.right, spriteDst.bottom, strokePaint)
                    canvas.drawLine(spriteDst.right, spriteDst.bottom, spriteDst.left, spriteDst.bottom, strokePaint)
                }
            }
            val centrePoint = packFloats(cx, cy)
            val px = highFloat(centrePoint)
            val py = centrePoint.lowFloat
            when (val face = id.face) {
                is ButtonFace.Arrow -> drawArrowOrGlyph(
                    canvas, centrePoint, face.direction, packFloats(0f, extentY * 0.9f), alpha,
                )
                is ButtonFace.Label -> {
                    val text = when (pad) {
                        Pad.MENU, Pad.GAME -> face.text
                        Pad.CAR -> face.inCar
                    }
                    val font = gameStyle?.labelFont
                    if (font != null) {
                        val glyphs = font.glyphs
                        val boxWidth = if (isCircle) extentX * 1.75f else extentX * 1.85f
                        val boxHeight = extentY * (if (isCircle) 0.8f else 1.3f)
                        labelBox.set(
                            px - boxWidth / 2f, py - boxHeight / 2f,
                            px + boxWidth / 2f, py + boxHeight / 2f,
                        )
                        // Labels are 1.4 times the button opacity, capped at 255.
                        val labelAlpha = (alpha * 1.4f).toInt().coerceAtMost(255)
                        val dst = font.dst
                        val paint = font.paint
                        val cellHeight = font.cellHeight
                        if (cellHeight != null) {
                            val centerX = labelBox.centerX()
                            val centerY = labelBox.centerY()
                            val width = labelBox.width()
                            val height = labelBox.height()
                            // Characters without a glyph advance by the width of 'I', or 4 px without one.
                            var advance = 0f
                            for (c in text) {
                                val glyph = (if (c < '\u0080') glyphs[c.code] else null) ?: glyphs['I'.code]
                                advance += (glyph?.width ?: 4) * 1f
                            }
                            // The width the text would take at full box height. It is kept at 1 or
                            // more so an empty or zero-width label cannot divide by zero on the
                            // next line.
                            val needed = (advance * height / cellHeight).coerceAtLeast(1f)
                            // The text is first sized to fill the box height, then shrunk if it
                            // would be too wide. For example, cellHeight 8, height 24, advance 40
                            // and width 90 give needed 120, and min(24, 90 * 24 / 120 = 18) / 8 =
                            // 2.25, so the label spans exactly 90 px.
                            val scale = min(height, width * height / needed) / cellHeight
                            var x = centerX - advance * scale / 2f
                            paint.alpha = labelAlpha
                            // Filtering is used only when glyphs are shrunk, so enlarged pixel
                            // glyphs keep hard edges.
                            paint.isFilterBitmap = scale < 1f
                            for (c in text) {
                                // Spaces and non-ASCII characters draw nothing but still advance,
                                // using the same rule as the measuring loop so the centring stays
                                // exact.
                                val glyph = if (c == ' ' || c >= '\u0080') null else glyphs[c.code]
                                if (glyph != null) {
                                    dst.set(
                                        x, centerY - glyph.height * scale / 2f,
                                        x + glyph.width * scale, centerY + glyph.height * scale / 2f,
                                    )
                                    canvas.drawBitmap(glyph, null, dst, paint)
                                }
                                val advanceGlyph =
                                    (if (c < '\u0080') glyphs[c.code] else null) ?: glyphs['I'.code]
                                x += (advanceGlyph?.width ?: 4) * scale
                            }
                        }
                    } else {
                        textPaint.alpha = alpha
                        canvas.drawText(
                            text, px, py - (textPaint.ascent() + textPaint.descent()) / 2f,
                            textPaint,
                        )
                    }
                }
            }
        }
    }

    private fun drawBevelRing(canvas: Canvas, cx: Float, cy: Float, radius: Float, alpha: Int) {
        ringOval.set(cx - radius, cy - radius, cx + radius, cy + radius)
        strokePaint.color = ColorUtils.setAlphaComponent(BEVEL_LIGHT, alpha)
        // Angles are measured clockwise from three o'clock. The light half runs from 135° to 315°
        // around the upper left, and the dark half covers the lower right.
        canvas.drawArc(ringOval, 135f, 180f, false, strokePaint)
        strokePaint.color = ColorUtils.setAlphaComponent(BEVEL_DARK, alpha)
        canvas.drawArc(ringOval, 315f, 180f, false, strokePaint)
    }

    private fun drawGta2Panel(canvas: Canvas, bounds: Box, look: PanelLook) {
        fillPaint.color = look.fill
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, fillPaint)
        fillPaint.color = look.highlight
        // bevelPx-wide light edges run along the top and left, with shadow along the bottom and
        // right.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + bevelPx, fillPaint)
        canvas.drawRect(bounds.left, bounds.top, bounds.left + bevelPx, bounds.bottom, fillPaint)
        fillPaint.color = look.shadow
        canvas.drawRect(bounds.left, bounds.bottom - bevelPx, bounds.right, bounds.bottom, fillPaint)
        canvas.drawRect(bounds.right - bevelPx, bounds.top, bounds.right, bounds.bottom, fillPaint)
        strokePaint.color = PANEL_OUTLINE
        // The width is set to 2 only for the outline and restored to the paint's initial 3 for the
        // other strokes.
        strokePaint.strokeWidth = 2f
        canvas.drawRect(
            bounds.left + 1f, bounds.top + 1f, bounds.right - 1f, bounds.bottom - 1f,
            strokePaint,
        )
        strokePaint.strokeWidth = 3f
    }

    internal fun boundsOf(box: Box, layout: ControlsLayout, ids: Array<ButtonId>) {
        // The box is seeded from the first button, so an empty list has no bounds.
        check(ids.isNotEmpty()) { "bounds of no buttons" }
        val placement = layout.placements[ids[0].ordinal]
        val cy = placement.centreY(stripShift)
        val cx = placement.cx
        val shape = placement.shape
        box.set(cx - shape.extentX, cy - shape.extentY, cx + shape.extentX, cy + shape.extentY)
        includeButtons(box, layout, ids)
    }

    internal fun includeButtons(box: Box, layout: ControlsLayout, ids: Array<ButtonId>) {
        for (id in ids) {
            val placement = layout.placements[id.ordinal]
            val cy = placement.centreY(stripShift)
            val cx = placement.cx
            val shape = placement.shape
            box.set(
                min(box.left, cx - shape.extentX), min(box.top, cy - shape.extentY),
                max(box.right, cx + shape.extentX), max(box.bottom, cy + shape.extentY),
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        relayout()
        redrawAll()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        redrawAll()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val pointers = pointers
        val action = event.actionMasked
        val actionIndex = event.actionIndex
        val pointerId = event.getPointerId(actionIndex)
        // Every per-pointer record is a bit in an Int, so only ids 0 to 31 fit.
        check(pointerId in 0 until 32) { "pointer id $pointerId, the overlay tracks 0 until 32" }
        val layout = layout ?: return true
        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> onUp(pointerId)
            MotionEvent.ACTION_MOVE -> {
                val spare = spareTouches
                if (spare != null) {
                    val gestures = spare as MapGestures
                    for (i in 0 until event.pointerCount) {
                        val id = event.getPointerId(i)
                        val at = packFloats(event.getX(i), event.getY(i))
                        when (val hold = gestures.hold) {
                            Hold.Free -> Unit
                            is Hold.One -> if (id == hold.id) {
                                PauseMapNative.INSTANCE.panPauseMap(
                                    highFloat(at) - highFloat(hold.at),
                                    at.lowFloat -
                                        hold.at.lowFloat,
                                )
                                hold.at = at
                                // Measured from where the finger went down, not from the last
                                // move, so slow drift still counts once it passes the slop.
                                if (distance(at, hold.start) > gestures.tapSlopPx) hold.dragged = true
                            }
                            is Hold.Two -> {
                                // Pointers that are not part of the two-finger hold are skipped.
                                val moved = when (id) {
                                    hold.first -> hold.firstAt
                                    hold.second -> hold.secondAt
                                    else -> continue
                                }
                                val other = if (id == hold.first) hold.secondAt else hold.firstAt
                                val before = distance(moved, other)
                                val after = distance(at, other)
                                val atY = at.lowFloat
                                // Each finger pans by half its movement; the spread between them zooms.
                                PauseMapNative.INSTANCE.panPauseMap(
                                    (highFloat(at) - highFloat(moved)) / 2f,
                                    (atY - moved.lowFloat) / 2f,
                                )
                                // Skipped when the fingers were at the same point, which would
                                // divide by zero.
                                if (before > 0f) {
                                    // The zoom is about the midpoint between the still finger and
                                    // the moved finger's new position.
                                    PauseMapNative.INSTANCE.zoomPauseMap(
                                        after / before,
                                        (highFloat(other) + highFloat(at)) / 2f,
                                        (other.lowFloat + atY) / 2f,
                                    )
                                }
                                // Only the moved finger's stored position is updated, and only
                                // after its old position has been used above.
                                if (id == hold.first) hold.firstAt = at else hold.secondAt = at
                            }
                        }
                    }
                }
                if (pointers.stickCount > 0 && stickKind() != STICK_NONE) {
                    var topMoved = false
                    for (i in 0 until event.pointerCount) {
                        val id = event.getPointerId(i)
                        // Other pointers in a move may fall outside the 32 bits; they are skipped
                        // rather than rejected.
                        if (id !in 0 until 32) continue
                        val at = packFloats(event.getX(i), event.getY(i))
                        TouchPointers.checkPointer(id)
                        if (pointers.stickMask and (1 shl id) != 0) {
                            val x = highFloat(at)
                            val y = at.lowFloat
                            val changed = !(pointers.stickX[id] == x && pointers.stickY[id] == y)
                            pointers.stickX[id] = x
                            pointers.stickY[id] = y
                            if (changed && pointers.stickCount > 0 &&
                                pointers.stickOrder[pointers.stickCount - 1] == id
                            ) {
                                topMoved = true
                            }
                        }
                    }
                    // Only the newest stick pointer steers.
                    if (topMoved) {
                        aimStick()
                        syncKnob()
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // Cancel drops any map gesture and releases every stick and button without tap
                // handling.
                spareTouches?.let { (it as MapGestures).hold = Hold.Free }
                releaseAll()
            }
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                val at = packFloats(event.getX(actionIndex), event.getY(actionIndex))
                // A down for a pointer that is still tracked is treated as its up first, so its
                // old button or stick entry is released before the id is reused.
                if (pointers.isTracked(pointerId)) onUp(pointerId)
                val spare = spareTouches?.takeIf { pauseMapShown }
                val ids = shown()
                val stripShift = stripShift
                val x = highFloat(at)
                val y = at.lowFloat
                // Hits are more generous than the drawn shape: 1.25 times a circle's radius, and
                // 1.15 times the width and 1.25 times the height of a rectangle.
                var hit = ids.firstOrNull { id ->
                    val placement = layout.placements[id.ordinal]
                    val dx = x - placement.cx
                    val dy = y - placement.centreY(stripShift)
                    when (val shape = placement.shape) {
                        is Shape.Circle -> hypot(dx, dy) <= shape.r * 1.25f
                        is Shape.Rect -> abs(dx) <= shape.halfW * 1.15f && abs(dy) <= shape.halfH * 1.25f
                    }
                }
                // Over the pause map only the pause screen's own buttons take touches.
                if (hit != null && spare != null && hit !in PAUSE_SCREEN_BUTTONS) hit = null
                if (hit != null) {
                    when (val buttonAction = hit.action) {
                        ButtonAction.OpenSettings -> performClick()
                        is ButtonAction.Key -> {
                            val key = buttonAction.key
                            TouchPointers.checkPointer(pointerId)
                            check(!pointers.isTracked(pointerId)) { "pointer $pointerId is already tracked" }
                            val holders = pointers.holdersByButton[hit.ordinal]
                            pointers.holdersByButton[hit.ordinal] = holders or (1 shl pointerId)
                            // Only buttons with a Key action are ever recorded here or in held.
                            // Because of this, keyOf() in onUp and releaseAll never reaches its
                            // error branch.
                            pointers.buttonByPointer[pointerId] = hit
                            pointers.held = pointers.held or (1 shl hit.ordinal)
                            // Only the first pointer on a button sends keyDown. Further pointers
                            // only add their bit to holdersByButton.
                            if (holders == 0) {
                                ControlsNative.keyDown(key)
                                val mask = pressedMask()
                                if (mask != sentPressedMask) {
                                    sentPressedMask = mask
                                    ControlsNative.setControlsPressed(mask)
                                }
                            }
                        }
                    }
                    return true
                }
                if (spare != null) {
                    val gestures = spare as MapGestures
                    // A first finger starts a one-finger pan. A second finger upgrades it to pan
                    // and zoom. Further fingers are ignored.
                    gestures.hold = when (val hold = gestures.hold) {
                        Hold.Free -> Hold.One(pointerId, at, SystemClock.uptimeMillis())
                        is Hold.One -> Hold.Two(hold.id, pointerId, hold.at, at)
                        is Hold.Two -> hold
                    }
                    return true
                }
                if (stickKind() != STICK_NONE) {
                    val zone = layout.stickZone
                    // Only touches left of maxX and below minY start the stick. Touches elsewhere
                    // that miss every button are ignored.
                    if (highFloat(at) < zone.maxX && y > zone.minY) {
                        TouchPointers.checkPointer(pointerId)
                        check(!pointers.isTracked(pointerId)) { "pointer $pointerId is already tracked" }
                        // Cannot fail while ids are limited to 0 until 32 and each id is on the
                        // stack once.
                        check(pointers.stickCount < 32) { "stick stack full (32 pointers)" }
                        pointers.stickOrder[pointers.stickCount] = pointerId
                        pointers.stickCount++
                        pointers.stickMask = pointers.stickMask or (1 shl pointerId)
                        pointers.stickX[pointerId] = highFloat(at)
                        pointers.stickY[pointerId] = y
                        aimStick()
                        syncKnob()
                    }
                }
            }
        }
        return true
    }

    private fun onUp(pointerId: Int) {
        val spare = spareTouches
        if (spare != null) {
            val gestures = spare as MapGestures
            gestures.hold = when (val hold = gestures.hold) {
                Hold.Free -> hold
                is Hold.One -> if (pointerId == hold.id) {
                    val now = SystemClock.uptimeMillis()
                    // A tap is a press of 250 ms or less that never moved beyond the slop. Two
                    // taps within 350 ms and the slop distance form a double tap.
                    if (!hold.dragged && now - hold.startMs <= 250L) {
                        val lastTap = gestures.lastTap
                        gestures.lastTap = if (lastTap != null && now - lastTap.ms <= 350L &&
                            hypot(
                                highFloat(hold.start) - highFloat(lastTap.at),
                                hold.start.lowFloat -
                                    lastTap.at.lowFloat,
                            ) <= gestures.tapSlopPx
                        ) {
                            // A second tap near the first recentres the map.
                            PauseMapNative.INSTANCE.recentrePauseMap()
                            // Clearing lastTap means a third quick tap starts a new pair rather
                            // than recentring again.
                            null
                        } else {
                            Tap(hold.start, now)
                        }
                    }
                    Hold.Free
                } else {
                    hold
                }
                is Hold.Two -> when (pointerId) {
                    // The remaining finger continues as a one-finger hold marked dragged, so
                    // lifting it later never counts as a tap.
                    hold.first -> Hold.One(hold.second, hold.secondAt, SystemClock.uptimeMillis())
                        .apply { dragged = true }
                    hold.second -> Hold.One(hold.first, hold.firstAt, SystemClock.uptimeMillis())
                        .apply { dragged = true }
                    else -> hold
                }
            }
        }
        val pointers = pointers
        val stickOrder = pointers.stickOrder
        TouchPointers.checkPointer(pointerId)
        val bit = 1 shl pointerId
        if (pointers.stickMask and bit != 0) {
            pointers.stickMask = pointers.stickMask and bit.inv()
            val count = pointers.stickCount
            // Read before the stack shrinks. The stick is re-aimed only if the steering pointer
            // left, so lifting an older finger changes nothing.
            val wasTop = stickOrder[count - 1] == pointerId
            var index = 0
            while (index < count && stickOrder[index] != pointerId) index++
            check(index < count) { "stick pointer $pointerId in mask but missing from stack" }
            pointers.stickCount = count - 1
            // Shifts later entries down one slot to keep the stack in press order.
            for (j in index until count - 1) stickOrder[j] = stickOrder[j + 1]
            if (pointers.stickCount == 0) {
                releaseStick()
            } else if (wasTop) {
                aimStick()
                syncKnob()
            }
        }
        TouchPointers.checkPointer(pointerId)
        var releasedId: ButtonId? = null
        val id = pointers.buttonByPointer[pointerId]
        if (id != null) {
            pointers.buttonByPointer[pointerId] = null
            val holders = pointers.holdersByButton[id.ordinal] and bit.inv()
            pointers.holdersByButton[id.ordinal] = holders
            // The key stays down while another pointer still holds the button.
            if (holders == 0) {
                pointers.held = pointers.held and (1 shl id.ordinal).inv()
                releasedId = id
            }
        }
        if (releasedId != null) {
            ControlsNative.keyUp(keyOf(releasedId))
            val mask = pressedMask()
            if (mask != sentPressedMask) {
                sentPressedMask = mask
                ControlsNative.setControlsPressed(mask)
            }
        }
    }

    internal fun aimStick() {
        val layout = layout ?: return
        val stick = layout.stick
        val halfH = stick.halfH
        val halfW = stick.halfW
        val kind = stickKind()
        val pointers = pointers
        check(pointers.stickCount > 0) { "no pointer holds the stick" }
        // The stick follows only the newest pointer on the stick stack.
        val top = pointers.stickOrder[pointers.stickCount - 1]
        val touch = packFloats(pointers.stickX[top], pointers.stickY[top])
        knob = stickKnob(StickKind.entries[kind - 1], stick, touch)
        val newDrive = when (kind) {
            STICK_NONE -> StickDrive.RELEASED
            STICK_ANALOG ->
                if (centred(stick, touch)) StickDrive.RELEASED
                else StickDrive(Direction.NONE, Analog.KNOB)
            STICK_DIGITAL ->
                if (centred(stick, touch)) {
                    StickDrive.RELEASED
                } else {
                    val normalised =
                        stick.normalised(stickKnob(StickKind.entries[kind - 1], stick, touch))
                    val nx = highFloat(normalised)
                    val ny = normalised.lowFloat
                    val steer = when {
                        // Steering uses ±0.22 of the normalised knob, but down needs 0.28 against
                        // 0.22 for up.
                        nx < -0.22f -> Steer.LEFT
                        nx > 0.22f -> Steer.RIGHT
                        else -> Steer.NONE
                    }
                    val throttle = when {
                        ny < -0.22f -> Throttle.UP
                        ny > 0.28f -> Throttle.DOWN
                        else -> Throttle.NONE
                    }
                    StickDrive(Direction(steer, throttle), Analog.OFF)
                }
            STICK_TRACK -> {
                // The knob radius is halfH * 0.72, so this keeps the knob inside the track. For
                // example, halfW 200 and halfH 50 give reach 164 and a dead zone of 32.8 px on
                // either side of centre.
                val reach = halfW - halfH * 0.72f
                val offset = (highFloat(touch) - highFloat(stick.centre)).coerceIn(-reach, reach)
                val deadZone = (halfW - halfH * 0.72f) * 0.2f
                val steer = when {
                    offset < -deadZone -> Steer.LEFT
                    offset > deadZone -> Steer.RIGHT
                    else -> Steer.NONE
                }
                StickDrive(Direction(steer, Throttle.NONE), Analog.OFF)
            }
            else -> throw NoWhenBranchMatchedException()
        }
        // Always given both the previous and the new direction, so the native side can release and
        // press only the keys that differ.
        ControlsNative.changeDirection(drive.direction, newDrive.direction)
        // stickReleased is sent only on a knob-to-off transition. Staying off sends nothing.
        when (newDrive.analog) {
            Analog.OFF -> when (drive.analog) {
                Analog.OFF -> Unit
                Analog.KNOB -> ControlsNative.stickReleased()
            }
            Analog.KNOB -> {
                val normalised = stick.normalised(knob)
                ControlsNative.stickAt(highFloat(normalised), normalised.lowFloat)
            }
        }
        drive = newDrive
    }

    internal fun pressedMask(): Int {
        var mask = 0
        for (i in publishedButtons.indices) {
            // Bit i of the mask is the button's position in publishedButtons, not its ordinal.
            // This is why publishTask sets publishedButtons from the same shown() list it draws.
            if (pointers.held and (1 shl publishedButtons[i].ordinal) != 0) mask = mask or (1 shl i)
        }
        return mask
    }

    internal fun redrawAll() {
        // Coalesces redraw requests: at most one publishTask is queued, and it clears the flag
        // before it draws.
        if (publishPending) return
        publishPending = true
        post(publishLayers)
    }

    private fun relayout() {
        if (width <= 0 || height <= 0) return
        val width = width
        val height = height
        val scale = oriented().scale
        val scheme = oriented().scheme
        val w = width.toFloat()
        val h = height.toFloat()
        val metrics = Metrics(w, h, scale, if (height > width) Orientation.PORTRAIT else Orientation.LANDSCAPE)
        val layout = when (scheme) {
            ControlScheme.CLASSIC -> {
                val geometry = classicStick(metrics)
                val zone = stickZone(scheme, metrics)
                val placements = Array(ButtonId.entries.size) { i ->
                    classicPlacement(ButtonId.entries[i], metrics)
                }
                ControlsLayout(metrics.unit, scheme, geometry, zone, placements)
            }
            ControlScheme.COMPACT -> {
                val geometry = compactStick(metrics)
                // The strip sits above both the stick and the three main circles.
                var stripBottom = geometry.centre.lowFloat - geometry.radius
                val unit = metrics.unit
                val rBig = metrics.rBig
                val big = circle(w - unit * 2.3f, h - unit * 1.78f, rBig * 1.05f)
                val rMed = metrics.rMed
                val left = circle(w - unit * 3.7f, h - unit * 3.55f, rMed * 0.96f)
                val right = circle(w - unit * 1.5f, h - unit * 3.66f, rMed * 0.96f)
                for (top in floatArrayOf(
                    big.cy - big.shape.extentY,
                    left.cy - left.shape.extentY,
                    right.cy - right.shape.extentY,
                )) {
                    stripBottom = min(stripBottom, top)
                }
                // The strip is lifted by a further 1.1 units plus 0.78 of a small radius above
                // that edge.
                val stripY = stripBottom - 0.55f * metrics.unit * 2f - metrics.rSmall * 0.78f
                val zone = stickZone(scheme, metrics)
                val placements = Array(ButtonId.entries.size) { i ->
                    val id = ButtonId.entries[i]
                    when (id.ordinal) {
                        // The first nine buttons keep their classic positions in the compact
                        // scheme.
                        0, 1, 2, 3, 4, 5, 6, 7, 8 -> classicPlacement(id, metrics)
                        // Slots 9 to 11 repeat the big, right and left circles measured above.
                        9 -> circle(metrics.w - unit * 2.3f, metrics.h - unit * 1.78f, rBig * 1.05f)
                        10 -> circle(metrics.w - unit * 1.5f, metrics.h - unit * 3.66f, rMed * 0.96f)
                        11 -> circle(metrics.w - unit * 3.7f, metrics.h - unit * 3.55f, rMed * 0.96f)
                        // Strip buttons 12 to 17 map to slots 3, 4, 5, 0, 1 and 2 in that order.
                        12 -> stripSlot(3, metrics, stripY)
                        13 -> stripSlot(4, metrics, stripY)
                        14 -> stripSlot(5, metrics, stripY)
                        15 -> stripSlot(0, metrics, stripY)
                        16 -> stripSlot(1, metrics, stripY)
                        17 -> stripSlot(2, metrics, stripY)
                        18 -> radioBesideStick(compactStick(metrics), metrics, 2)
                        19 -> radioBesideStick(compactStick(metrics), metrics, 1)
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                ControlsLayout(metrics.unit, scheme, geometry, zone, placements)
            }
        }
        this.layout = layout
        stripShift = 0f
        val stick = layout.stick
        val track = stick.track
        val trackY = track.lowFloat
        trackRect.set(
            highFloat(track) - stick.halfW, trackY - stick.halfH,
            highFloat(track) + stick.halfW, trackY + stick.halfH,
        )
        // The knob is recentred only while no finger holds the stick. A held stick keeps its knob
        // until the next move.
        if (pointers.stickCount <= 0) knob = stick.centre
        // The fallback text is 0.4 of a layout unit.
        textPaint.textSize = layout.unit * 0.4f
        panelsStale = true
    }

    internal fun shown(): Array<ButtonId> {
        val scheme = oriented().scheme
        return when (pad) {
            Pad.MENU -> MENU_BUTTONS
            Pad.GAME -> when (scheme) {
                ControlScheme.CLASSIC -> when (config.walk) {
                    MainActivity.WalkPhysics.REALISTIC -> WALK_BUTTONS
                    MainActivity.WalkPhysics.RACE -> GAME_BUTTONS
                }
                ControlScheme.COMPACT -> COMPACT_BUTTONS
            }
            Pad.CAR -> when (scheme) {
                ControlScheme.CLASSIC -> CAR_BUTTONS
                ControlScheme.COMPACT -> COMPACT_CAR_BUTTONS
            }
        }
    }

    private fun stickKind(): Int {
        val scheme = oriented().scheme
        return when (pad) {
            Pad.MENU -> STICK_NONE
            Pad.GAME -> when (config.walk) {
                MainActivity.WalkPhysics.REALISTIC -> STICK_ANALOG
                MainActivity.WalkPhysics.RACE -> STICK_TRACK
            }
            Pad.CAR -> when (scheme) {
                ControlScheme.CLASSIC -> STICK_TRACK
                ControlScheme.COMPACT -> STICK_DIGITAL
            }
        }
    }

    internal fun syncKnob() {
        val geometry = layout?.stick
        if (visibility != VISIBLE || geometry == null) {
            // The knob is hidden while the view is not visible or has no layout.
            ControlsNative.hideControlsKnob()
            return
        }
        val knobRadius = when (stickKind()) {
            STICK_NONE -> 0f
            STICK_ANALOG, STICK_DIGITAL -> geometry.radius * 0.4f
            STICK_TRACK -> geometry.halfH * 0.72f
            else -> throw NoWhenBranchMatchedException()
        }
        if (knobRadius > 0f) {
            // The knob uses 85% of the configured opacity.
            val alpha = (oriented().opacity * 255f).toInt()
            ControlsNative.setControlsKnob(
                highFloat(knob), knob.lowFloat, knobRadius,
                Color.argb((alpha * 0.85f).toInt(), 255, 196, 40),
            )
        } else {
            ControlsNative.hideControlsKnob()
        }
    }

    private fun releaseStick() {
        val pointers = pointers
        pointers.stickCount = 0
        pointers.stickMask = 0
        // The knob returns to the stick centre only when a layout exists.
        layout?.let { knob = it.stick.centre }
        ControlsNative.changeDirection(drive.direction, Direction.NONE)
        drive = StickDrive.RELEASED
        ControlsNative.stickReleased()
        syncKnob()
    }

    internal fun releaseAll() {
        releaseStick()
        // A snapshot of held is taken before it is cleared, so each held key still gets exactly
        // one keyUp.
        val held = pointers.held
        pointers.buttonByPointer.fill(null)
        pointers.holdersByButton.fill(0)
        pointers.held = 0
        for (id in ButtonId.entries) {
            if (held and (1 shl id.ordinal) == 0) continue

            ControlsNative.keyUp(keyOf(id))
        }
        val mask = pressedMask()
        if (mask != sentPressedMask) {
            sentPressedMask = mask
            ControlsNative.setControlsPressed(mask)
        }
    }

    companion object {
        // stickKind(): no stick, analog knob, eight-way circle, left/right track.
        private const val STICK_NONE = 1
        private const val STICK_ANALOG = 2
        private const val STICK_DIGITAL = 3
        private const val STICK_TRACK = 4

        // drawBase() layers.
        private const val LAYER_RELEASED = 1
        private const val LAYER_PRESSED = 2

        // Applies the newest HUD content; OverlayTask id 0.
        fun runTask(overlay: TouchControlsOverlay) = overlay.applyHudContent.run()

        fun keyOf(id: ButtonId): GameKey = when (val action = id.action) {
            is ButtonAction.Key -> action.key
            // Only Key buttons are ever held, so this branch is not reached from the release
            // paths.
            ButtonAction.OpenSettings -> error("$id opens the settings and is never held")
        }
    }
}
