/*
 * Collects the program's top-level helpers: bounds checks and range coercion, trace helpers,
 * parsing of a chunked style file into byte arrays, and color and theme lookups. Points travel as
 * a Long holding two float bit patterns. packFloats builds them and highFloat and lowFloat read
 * them back, so every stick and placement helper relies on that packing. Those helpers, which take
 * the app's own types, live beside their callers (port.controls ControlsGeometry.kt, port.game
 * ViewFor.kt): Robolectric loads kotlin.* classes outside its sandbox, where the app's types are
 * other classes. readChunks produces the map that littleEndianChunk wraps as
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
import com.soldenex.android.port.controls.StyFile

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
import kotlin.ranges.IntRange
import kotlin.text.Charsets

/**
 * Volatile, so a listener written on one thread is seen by readers on other threads without
 * locking. It is typed as the function that MainActivityCallback is, since this file may not name
 * the app's classes (see the top).
 */
@JvmField
@Volatile
var controlModeListener: ((Any?) -> Any?)? = null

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
fun littleEndianChunk(chunks: HashMap<String, ByteArray>, tag: String): ByteBuffer =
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
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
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
@kotlin.internal.LowPriorityInOverloadResolution // for the Java callers; Kotlin takes the stdlib's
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
@kotlin.internal.LowPriorityInOverloadResolution // for the Java callers; Kotlin takes the stdlib's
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
@kotlin.internal.LowPriorityInOverloadResolution // for the Java callers; Kotlin takes the stdlib's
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

/** highFloat in the forms highFloat(point) and point.highFloat(). */
@JvmName("highFloatOf")
fun highFloat(point: Long): Float = point.highFloat

@JvmName("highFloatCall")
fun Long.highFloat(): Float = this.highFloat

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

/** distance in the form distance(a, b). */
@JvmName("distanceOf")
fun distance(a: Long, b: Long): Float = a.distance(b)
