/*
 * Collects the program's top-level helpers: bounds checks and range coercion, trace helpers,
 * parsing of a chunked style file into byte arrays, color and theme lookups, and the geometry of
 * on-screen touch controls. Points travel as a Long holding two float bit patterns. packFloats
 * builds them and highFloat and lowFloat read them back, so every stick and placement helper
 * relies on that packing. readChunks produces the map that load_IoAF18A_lambda_2_chunk wraps as
 * little-endian buffers. Below API 29, isEnabled fills sTraceTagApp and sIsTagEnabledMethod on its
 * first call, and later calls reuse them.
 */
@file:JvmName("CloseableKt")

package kotlin.io

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Trace
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StyleableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.`R$styleable`
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.RoundedCornerTreatment
import com.soldenex.android.common.Orientation
import com.soldenex.android.common.SurfaceSize
import com.soldenex.android.port.controls.ButtonId
import com.soldenex.android.port.controls.ControlScheme
import com.soldenex.android.port.controls.Fill
import com.soldenex.android.port.controls.Metrics
import com.soldenex.android.port.controls.Placement
import com.soldenex.android.port.controls.Shape
import com.soldenex.android.port.controls.StickGeometry
import com.soldenex.android.port.controls.StickKind
import com.soldenex.android.port.controls.StyFile
import com.soldenex.android.port.controls.Zone
import com.soldenex.android.port.game.MainActivity_ExternalSyntheticLambda8
import com.soldenex.android.port.game.ViewConfig
import com.soldenex.android.port.settings.GameSettings

import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.ClassReference
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sqrt
import kotlin.ranges.IntRange
import kotlin.text.Charsets

/**
 * Volatile, so a listener written on one thread is seen by readers on other threads without
 * locking.
 */
@JvmField
@Volatile
var controlModeListener: MainActivity_ExternalSyntheticLambda8? = null

/**
 * Cached by isEnabled after its first reflective lookup; it stays null until that lookup fully
 * succeeds.
 */
@JvmField
var sIsTagEnabledMethod: Method? = null

/**
 * Holds the TRACE_TAG_APP value that isEnabled reads by reflection; it stays 0 until that lookup
 * runs.
 */
@JvmField
var sTraceTagApp: Long = 0

/**
 * Volatile, so the flag is visible across threads without locking.
 */
@JvmField
@Volatile
var shown = false

/**
 * Only the upper bound is checked: toIndex 5 with size 4 throws, while toIndex equal to size
 * passes.
 */
internal fun copyOfRangeToIndexCheck(toIndex: Int, size: Int) {
    if (toIndex > size) {
        throw IndexOutOfBoundsException(
            "toIndex ($toIndex) is greater than size ($size)."
        )
    }
}

/**
 * Bounds are checked before order, so fromIndex 3, toIndex 2 and size 1 throws
 * IndexOutOfBoundsException rather than IllegalArgumentException.
 */
internal fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
    if (fromIndex < 0 || toIndex > size) {
        throw IndexOutOfBoundsException(
            "fromIndex: $fromIndex, toIndex: $toIndex, size: $size"
        )
    }
    if (fromIndex > toIndex) {
        throw IllegalArgumentException(
            "fromIndex: $fromIndex > toIndex: $toIndex"
        )
    }
}

// Trace section names are limited to 127 characters.
fun beginSection(sectionName: String) {
    var section = sectionName
    if (section.length > 127) {
        // Keeps only the first 127 characters, so a 200-character name is recorded by its prefix.
        section = section.substring(0, 127)
    }
    Trace.beginSection(section)
}

/**
 * Reads a 6-byte header, then walks 8-byte chunk headers (a 4-byte ASCII id and a 4-byte
 * little-endian size) until fewer than 8 bytes remain. Ids in StyFile.NEEDED have their data kept,
 * and all other chunks are skipped with a seek. A repeated id overwrites the earlier data.
 */
@Throws(IOException::class)
fun readChunks(f: RandomAccessFile): HashMap<String, ByteArray> {
    // Only the first 4 of these 6 bytes are compared. The other two are read just to move the file
    // pointer.
    val magic = ByteArray(6)
    f.readFully(magic)
    require(String(magic, 0, 4, Charsets.US_ASCII) == "GBST") { "not a GTA2 style file" }
    val chunks = HashMap<String, ByteArray>()
    val hdr = ByteArray(8)
    // Trailing bytes too short to hold a header end the loop without an error.
    while (f.filePointer + 8 <= f.length()) {
        f.readFully(hdr)
        val id = String(hdr, 0, 4, Charsets.US_ASCII)
        // Size bytes 10 00 00 00 read as 16 in little-endian order.
        val size = java.nio.ByteBuffer.wrap(hdr, 4, 4)
            .order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .int
        // A corrupt size must fail the parse, not allocate or seek past
        // the end of the file.
        require(size >= 0 && size <= f.length() - f.filePointer) { "chunk $id runs past the end of the file" }
        // Bounds the allocation even when the file is long enough to hold a larger chunk.
        require(size <= 16777216) { "chunk $id is larger than 16777216 bytes" }
        if (id in StyFile.NEEDED) {
            val data = ByteArray(size)
            f.readFully(data)
            chunks[id] = data
        } else {
            // Skipped chunks still pass both size checks above, so a bad size in any chunk fails
            // the parse.
            f.seek(f.filePointer + size)
        }
    }
    // Checked only after the whole file is read, and the set difference names each missing id in
    // the message.
    require(chunks.keys.containsAll(StyFile.NEEDED)) { "style file is missing ${StyFile.NEEDED - chunks.keys}" }
    return chunks
}

/**
 * Closes closeable. With no cause, any exception from close propagates directly. With a cause, a
 * failure from close is attached to cause as suppressed and is not thrown, so it does not replace
 * cause.
 */
fun closeFinally(
    closeable: Closeable?,
    cause: Throwable?
) {
    if (closeable == null) {
        return
    } else if (cause == null) {
        closeable.close()
    } else {
        try {
            closeable.close()
        } catch (closeException: Throwable) {
            // A throwable is never added to itself, because addSuppressed rejects
            // self-suppression.
            if (cause != closeException) {
                val sdkVersion: Int? = Build.VERSION.SDK_INT
                // Below SDK version 19 the reflective addSuppressed handle is used, and the close
                // failure is dropped if that handle is null. A null sdkVersion takes the direct
                // call.
                if (sdkVersion != null && sdkVersion < 19) {
                    val thrown = Throwable::class.java.methods.firstOrNull { it.name == "addSuppressed" }
                    if (thrown != null) {
                        thrown.invoke(cause, closeException)
                    }
                } else {
                    cause.addSuppressed(closeException)
                }
            }
        }
    }
}

/**
 * Copies in 64 KiB pieces until read returns -1. Neither stream is closed or flushed here.
 */
@Throws(IOException::class)
fun InputStream.copyTo(out: OutputStream) {
    val buf = ByteArray(64 * 1024)
    var n: Int
    while ((this.read(buf).also { n = it }) >= 0) out.write(buf, 0, n)
}

/**
 * True when point lies within 0.001 of the stick centre, the same threshold stickKnob uses before
 * dividing by the distance.
 */
fun centred(g: StickGeometry, point: Long): Boolean =
    hypot(
        point.highFloat - g.centre.highFloat,
        point.lowFloat - g.centre.lowFloat,
    ) <= 1e-3f

// Turns a table of unsigned 16-bit sizes into start offsets.
fun cumulative(table: ByteBuffer, addr: Int, n: Int): IntArray {
    // Each entry is the sum of all sizes before it: sizes 3, 5 and 2 give offsets 0, 3 and 8, and
    // the last size is never added.
    val offsets = IntArray(n)
    var next = 0
    for (j in 0 until n) {
        offsets[j] = next
        // The mask reads each short as unsigned, so 0xFFFF counts as 65535 rather than -1.
        next += table.getShort(addr + j * 2).toInt() and 0xffff
    }
    return offsets
}

/**
 * Scales pigment's own alpha by opacity, then composites the result over background. An opaque
 * pigment at opacity 0.5 gets alpha 128 (127.5 rounded) before blending.
 */
fun layer(background: Int, pigment: Int, opacity: Float): Int =
    ColorUtils.compositeColors(
        ColorUtils.setAlphaComponent(pigment, Math.round(Color.alpha(pigment) * opacity)),
        background,
    )

// A pixel counts as inked when its alpha is not zero.
@get:JvmName("isInked")
val Int.inked: Boolean
    get() = this ushr 24 != 0

// Perceived brightness with Rec. 601 weights.
@get:JvmName("luma")
val Int.luma: Int
    get() = (299 * Color.red(this) + 587 * Color.green(this) + 114 * Color.blue(this)) / 1000

/**
 * Returns the pixels row by row with a stride equal to the width, so pixel (x, y) sits at y *
 * width + x.
 */
fun pixelsOf(bmp: Bitmap): IntArray =
    IntArray(bmp.width * bmp.height).also {
        bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height)
    }

/**
 * wrap shares the stored array rather than copying it. getValue throws NoSuchElementException when
 * tag is absent.
 */
fun load_IoAF18A_lambda_2_chunk(chunks: HashMap<String, ByteArray>, tag: String): ByteBuffer =
    ByteBuffer.wrap(chunks.getValue(tag)).order(ByteOrder.LITTLE_ENDIAN)

/**
 * Returns defaultValue both when the attribute does not resolve and when it resolves to a
 * non-boolean type.
 */
fun resolveBoolean(
    theme: Resources.Theme,
    @AttrRes attr: Int,
    defaultValue: Boolean,
): Boolean {
    val value = resolve(theme, attr)
    return if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
        value.data != 0
    } else {
        defaultValue
    }
}

/**
 * The true flag makes resolveAttribute follow references to the final value. Failure yields null
 * instead of an empty TypedValue.
 */
fun resolve(theme: Resources.Theme, @AttrRes attr: Int): TypedValue? {
    val value = TypedValue()
    return if (theme.resolveAttribute(attr, value, true)) {
        value
    } else {
        null
    }
}

/**
 * A value with a resourceId is loaded as a color resource, otherwise its raw data is used. An
 * unresolved attribute returns 0, a fully transparent color.
 */
@ColorInt
fun getColor(context: Context, @AttrRes attr: Int): Int {
    val value = resolve(context.theme, attr)
    val color = if (value != null) {
        if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    } else {
        null
    }
    return color ?: 0
}

/**
 * Unlike the Context overload, an unresolved attribute throws, naming the view class and the
 * attribute's resource name, instead of returning 0.
 */
@ColorInt
fun getColor(v: View, @AttrRes attr: Int): Int {
    val context = v.context
    val value = resolve(v.context.theme, attr)
        ?: throw IllegalArgumentException(
            String.format(
                "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                v.javaClass.canonicalName,
                v.context.resources.getResourceName(attr),
            )
        )
    return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
}

/**
 * First tries the resource id through AppCompatResources. It falls back to the TypedArray's own
 * conversion when there is no value, the id is 0, or that lookup returns null.
 */
fun getColorStateList(
    context: Context,
    a: TypedArray,
    @StyleableRes index: Int,
): ColorStateList? {
    if (a.hasValue(index)) {
        val resourceId = a.getResourceId(index, 0)
        if (resourceId != 0) {
            val value = AppCompatResources.getColorStateList(
                context,
                resourceId
            )
            if (value != null) {
                return value
            }
        }
    }
    return a.getColorStateList(index)
}

// 0 is a rounded corner, 1 a cut one; anything else falls back to rounded.
fun createCornerTreatment(cornerType: Int): CornerTreatment {
    return when (cornerType) {
        0 -> RoundedCornerTreatment()
        1 -> CutCornerTreatment()
        else -> RoundedCornerTreatment()
    }
}

/**
 * Maps primitive classes to their boxed wrappers, so int gives java.lang.Integer, and void maps to
 * Void.
 */
internal fun getJavaObjectType(kClass: ClassReference): Class<*> {
    val name = kClass.jClass.name
    if (kClass.jClass.isPrimitive) {
        when (name) {
            "boolean" -> return Boolean::class.javaObjectType
            "char" -> return Char::class.javaObjectType
            "byte" -> return Byte::class.javaObjectType
            "short" -> return Short::class.javaObjectType
            "int" -> return Int::class.javaObjectType
            "float" -> return Float::class.javaObjectType
            "long" -> return Long::class.javaObjectType
            "double" -> return Double::class.javaObjectType
            "void" -> return Void::class.java
        }
    }
    // Reached for every non-primitive class and for any primitive name not listed above.
    return (kClass as ClassBasedDeclarationContainer).jClass
}

/**
 * On API 29 and above this delegates directly. Below that, a failed reflective lookup is logged
 * and gives false. An exception thrown inside isTagEnabled itself is rethrown: unchanged when it
 * is a RuntimeException, otherwise wrapped in one.
 */
fun isEnabled(): Boolean =
    if (Build.VERSION.SDK_INT >= 29) {
        Trace.isEnabled()
    } else try {
        // sTraceTagApp is assigned before the method, so once sIsTagEnabledMethod is non-null the
        // tag is already set.
        if (sIsTagEnabledMethod == null) {
            sTraceTagApp =
                Trace::class.java.getField("TRACE_TAG_APP").getLong(null as Any?)
            sIsTagEnabledMethod = Trace::class.java.getMethod(
                "isTagEnabled",
                java.lang.Long.TYPE
            )
        }
        sIsTagEnabledMethod!!.invoke(
            null as Any?,
            sTraceTagApp
        ) as Boolean
    } catch (value: Exception) {
        // InvocationTargetException means isTagEnabled itself threw, so its cause is rethrown
        // rather than treated as tracing being unavailable.
        if (value is InvocationTargetException) {
            val cause = value.cause
            if (cause is RuntimeException) {
                throw cause
            }
            throw RuntimeException(cause)
        }
        Log.v("Trace", "Unable to call isTagEnabled via reflection", value)
        false
    }

/**
 * Fills the list properties from the styled attributes. Orientation and span count default to 1
 * and the two flags to false. The TypedArray is recycled before returning, so it cannot be read
 * afterwards.
 */
fun getProperties(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
): RecyclerView.LayoutManager.Properties {
    val properties = RecyclerView.LayoutManager.Properties()
    val a = context.obtainStyledAttributes(attrs, `R$styleable`.RecyclerView, defStyleAttr, defStyleRes)
    properties.orientation = a.getInt(0, 1)
    properties.spanCount = a.getInt(10, 1)
    properties.reverseLayout = a.getBoolean(9, false)
    properties.stackFromEnd = a.getBoolean(11, false)
    a.recycle()
    return properties
}

fun getSavedState_impl(
    bundle: Bundle,
    key: String
): Bundle {
    // A missing key, a null entry and a value of another type all end in the same exception.
    return bundle.getBundle(key)
        ?: throw IllegalArgumentException(
            "No valid saved state was found for the key '" + key + "'. " +
                "It may be missing, null, or not of the expected type. This can occur if the " +
                "value was saved with a different type or if the saved state was modified unexpectedly."
        )
}

/**
 * Only an inverted range throws. Equal bounds return that bound, so 5f coerced to 2f..2f gives 2f.
 * A NaN receiver fails both comparisons and is returned as NaN.
 */
@Deprecated("For the Java callers; Kotlin has the stdlib's", level = DeprecationLevel.HIDDEN)
fun Float.coerceIn(minimumValue: Float, maximumValue: Float): Float {
    if (minimumValue > maximumValue) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".")
    } else if (this < minimumValue) {
        return minimumValue
    } else {
        return if (this > maximumValue) maximumValue else this
    }
}

/**
 * With bounds 0 and 5, a value of 7 gives 5 and -3 gives 0.
 */
@Deprecated("For the Java callers; Kotlin has the stdlib's", level = DeprecationLevel.HIDDEN)
fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".")
    } else if (this < minimumValue) {
        return minimumValue
    } else {
        return if (this > maximumValue) maximumValue else this
    }
}

/**
 * first and last are inclusive bounds. An empty range such as 5..2 throws before any comparison.
 */
fun Int.coerceIn(range: IntRange): Int {
    val min = range.first
    val max = range.last

    if (range.isEmpty())
        throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
    return when {
        this < min -> min
        this > max -> max
        else -> this
    }
}

/**
 * Zero and one element return the empty and singleton sets. More elements go into a LinkedHashSet
 * sized by mapCapacity, so iteration keeps first-seen order and duplicates collapse.
 */
@Deprecated("For the Java callers; Kotlin has the stdlib's", level = DeprecationLevel.HIDDEN)
fun <T> setOf(vararg elements: T): Set<T> = when (elements.size) {
    0 -> emptySet()
    1 -> Collections.singleton(elements[0])
    else -> {
        val set = LinkedHashSet<T>(mapCapacity(elements.size))
        for (element in elements) {
            set.add(element)
        }
        set
    }
}

// Packs x into the high and y into the low 32 bits.
fun packFloats(x: Float, y: Float): Long =
    (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0x00000000FFFFFFFFL)

/**
 * Reverses packFloats for x by reading the top 32 bits as a float.
 */
@get:JvmName("highFloat")
val Long.highFloat: Float
    get() = Float.fromBits((this ushr 32).toInt())

/**
 * Reverses packFloats for y. The mask in packFloats keeps a negative y's sign extension from
 * overwriting these x bits.
 */
val Long.lowFloat: Float
    get() = Float.fromBits(this.toInt())


/**
 * Euclidean distance between two packed points: (0, 0) to (3, 4) gives 5.
 */
fun Long.distance(point: Long): Float {
    return hypot(
        this.highFloat - point.highFloat,
        this.lowFloat - point.lowFloat
    )
}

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
 * Every button is a circle placed from Metrics. ACCEL and BRAKE sit sp to the left and right of
 * (c, base), and LEFT and RIGHT sit sp above and below it, so with unit 10 the offset is 13.5
 * around x 31.
 */
fun classicPlacement(id: ButtonId, m: Metrics): Placement {
    val u = m.unit; val w = m.w; val h = m.h
    val rS = m.rSmall; val rM = m.rMed; val rB = m.rBig
    val rx = m.rx; val by = m.by; val jx = m.jumpX; val jy = m.jumpY
    val c = 3.1f * u; val base = h - 2.85f * u; val sp = 1.35f * u

    return when (id) {
        ButtonId.ACCEL -> circle(c - sp, base, rM * .92f)
        ButtonId.BRAKE -> circle(c + sp, base, rM * .92f)
        ButtonId.LEFT -> circle(c, base - sp, rM * .92f)
        ButtonId.RIGHT -> circle(c, base + sp, rM * .92f)
        ButtonId.HORN -> circle(jx, jy, rM * .92f)

        ButtonId.ATTACK_HAND -> circle(rx - u * 3.45f, by - sp, rM * .92f)
        ButtonId.ATTACK_GUN -> circle(rx - u * 2.15f, by + u * .2f, rM)
        ButtonId.ATTACK_FLAME -> circle(rx - u * 2.1f, by + u * .1f, rM)
        ButtonId.ATTACK_ROCKET -> circle(rx - u * 1.55f, by - u * 1.75f, rM)
        ButtonId.ATTACK_VS_AUTO -> circle(rx, by, rB)

        ButtonId.WEAP_HAND -> circle(rx, by - u * .4f, rB)
        // Orientation changes only WEAP_GUN, JUMP, STEAL and OPEN_OUT. In portrait they share
        // bottomY at w/2 offsets of +1.6, +0.8, 0 and -1.6 units.
        ButtonId.WEAP_GUN -> when (m.orientation) {
            Orientation.PORTRAIT -> circle(w * .5f + u * 1.6f, m.bottomY, rS * .88f)
            else -> circle(jx, jy - u * 1.95f, rS * .88f)
        }
        ButtonId.WEAP_FLAME -> circle(rx - u * 4.05f, by + u * .25f, rS)
        ButtonId.WEAP_ROCKET -> circle(rx - c, by - u * 3.05f, rS)
        ButtonId.WEAP_VS_AUTO -> circle(rx - u * 1.55f, by - u * 3.35f, rS)

        ButtonId.JUMP -> when (m.orientation) {
            Orientation.PORTRAIT -> circle(w * .5f + u * .8f, m.bottomY, rS * .88f)
            else -> circle(jx, jy - u * 1.95f, rS * .88f)
        }
        ButtonId.STEAL -> when (m.orientation) {
            Orientation.PORTRAIT -> circle(w * .5f, m.bottomY, rS * .88f)
            else -> circle(jx - u * 1.16f, jy - u * 2.4f, rS * .88f)
        }
        ButtonId.OPEN_OUT -> when (m.orientation) {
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
 * TABS gets a larger zone than BOTH in both width and height.
 */
fun stickZone(scheme: ControlScheme, m: Metrics): Zone = when (scheme) {
    ControlScheme.BOTH -> Zone(m.w * .45f, m.h * .25f)
    ControlScheme.TABS -> Zone(m.w * .56f, m.h * .72f)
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
 * A square surface counts as landscape. With widescreen on, width16 is the width scaled to a
 * height of 480, rounded down to even and clamped to 640..1280, so 2400x1080 gives 1066. Zoom and
 * HUD scale are divided by 100, so 150 becomes 1.5.
 */
fun viewFor(settings: GameSettings, size: SurfaceSize): ViewConfig {
    val landscape = size.width >= size.height
    val orientation = if (landscape) Orientation.LANDSCAPE else Orientation.PORTRAIT
    val orientedSettings = settings.of(orientation)
    val width16 = if (settings.widescreen) {
        val raw = (size.width * 480.0 / size.height).toInt()
        (raw and 1.inv()).coerceIn(640, 1280)
    } else 640
    return ViewConfig(
        width16 = width16,
        zoom = orientedSettings.zoom / 100f,
        hudScale = orientedSettings.hudScale / 100f,
    )
}

/**
 * Private to this file and used by radioBesideStick for the 45-degree starting offset.
 */
private val SQRT2 = sqrt(2f)
