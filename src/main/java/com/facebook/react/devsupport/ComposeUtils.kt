/*
 * Gathers Android platform helpers and composable widget functions into one JVM class named C_2.
 * The platform helpers branch on Build.VERSION.SDK_INT. They call newer APIs directly and fall
 * back to older calls, reflection or fixed results. A few top-level fields cache what earlier
 * calls learned: whether the library is loaded, the trace reflection handles, and whether
 * suppressLayout exists. readStreamFully fills a deque of growing byte chunks and hands it to
 * concatChunks for one array. Most composables open a restart group, fold per-argument change
 * results into a dirty bit set, skip or emit, then close the group on every exit path and set the
 * returned scope's block from their arguments.
 */
@file:JvmName("C_2")

package com.facebook.react.devsupport

import android.content.res.Resources
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EdgeEffect
import androidx.datastore.preferences.protobuf.l0_2
import autofill.AutofillEntry
import cards.VariantCardRestart
import channels.BufferOverflow
import channels.ChannelBuffered
import channels.ChannelDefaults
import channels.ChannelDropping
import com.facebook.imagepipeline.nativecode.b_2
import com.facebook.soloader.SoLoader
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import compat.AutofillCompat
import compat.DecorFitsCompat
import app.widget.daily.DailyWidgetData
import app.widget.daily.Variant
import edge.EdgeEffectApi31
import edge.EdgeEffectLegacy
import errors.NoWhenBranchMatchedException
import format.WidgetText
import image.ScaleMode
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.ArrayDeque
import lambdas.ComposableLambdas
import logging.ReactLogger
import padding.PaddingEdges
import padding.PaddingValue
import palettes.WidgetPalettes
import runtime.ComposeSession
import scaling.StandardScaleType
import spans.SpanInfo
import spans.SpanSource
import app.tasks.InputStreamSource
import textstyle.FontWeightSpec
import textstyle.TextStyleSpec
import theme.ThemeValues
import tiling.RepeatMode
import tracing.TraceApi29
import ui.EmptyModifier
import ui.Locals
import ui.ModifierChain
import unitvalues.TextUnitValue
import units.TextUnits
import viewgroup.SuppressLayoutCompat
import widget.HeadlineRestart
import app.compose.internal.LabeledTextContent
import widget.LabeledValueRestart
import app.compose.internal.LayoutType
import widget.RainAmountRestart
import widget.SectionContent
import widget.SectionRestart
import widget.StaticColumnRestart
import widget.StaticContents
import app.compose.internal.TemperatureColumnContent
import widget.TemperatureColumnRestart
import app.compose.internal.TemperatureRowContent
import widget.TemperatureRowRestart
import widget.TemperatureTextRestart
import widget.ValueRowContent
import widget.ValueRowRestart
import widget.VariantContent
import widget.VariantDataContent
import widget.WidgetContentRestart
import app.widget.glance.WidgetStateAvailable

/**
 * Set to true by ensureLibraryLoaded only after SoLoader.loadLibrary returns, so a failed load
 * leaves it false and the next call tries again.
 */
@Volatile
@JvmField
var isLibraryLoaded = false

/**
 * Value of Trace.TRACE_TAG_APP read by reflection in isTraceEnabled below API 29; it stays 0 until
 * that lookup has run.
 */
@JvmField var traceTagApp: Long = 0
/**
 * Cached handle to Trace.isTagEnabled(long); null means the reflective lookup has not succeeded
 * yet, so isTraceEnabled repeats it.
 */
@JvmField var isTagEnabledMethod: Method? = null

@JvmField var cachedBeginMethod: Method? = null
@JvmField var cachedEndMethod: Method? = null
@JvmField var cachedAsyncMethod: Method? = null

/**
 * Cleared the first time suppressLayout throws NoSuchMethodError below API 29, after which
 * setLayoutSuppressedSDK29 does nothing on those versions.
 */
@JvmField var viewGroupMethodAvailable = true

/**
 * Emits a temperature row through D1_2.K and skips when the composer reports every checked
 * argument unchanged. Bit 0x80 of defaults replaces valueSize with 12f and bit 0x100 replaces
 * labelSize with 12f, but only on the path that runs the body.
 */
fun temperatureRow(
    temperature: Double?,
    temperatureUnit: String?,
    feelsLike: Double?,
    feelsLikeUnit: String?,
    high: Double?,
    low: Double?,
    valueSize: Float,
    labelSize: Float,
    composer: ComposeSession,
    changed: Int,
    defaults: Int
) {
  composer.startRestartGroup(-493880798)
  // Each nullable argument gets its own 3-bit slot. The composer's check contributes 2 (unchanged)
  // or 4 (changed) shifted into that slot; for example, temperature uses 2 or 4 and low uses 65536
  // or 131072. These are ORed onto the caller's changed bits.
  var dirty =
      changed or
          (if (composer.changed(temperature)) 4 else 2) or
          (if (composer.changed(temperatureUnit)) 32 else 16) or
          (if (composer.changed(feelsLike)) 256 else 128) or
          (if (composer.changed(feelsLikeUnit)) 2048 else 1024) or
          (if (composer.changed(high)) 16384 else 8192) or
          (if (composer.changed(low)) 131072 else 65536)
  // A defaulted size is marked with both bits of its slot (0xc00000), so it never counts as
  // changed; otherwise the composer is asked only if the caller left the slot empty.
  val valueSizeDefault = defaults and 0x80
  if (valueSizeDefault != 0) {
    dirty = dirty or 0xc00000
  } else if ((changed and 0xc00000) == 0) {
    dirty = dirty or (if (composer.changed(valueSize)) 8388608 else 4194304)
  }
  val labelSizeDefault = defaults and 0x100
  if (labelSizeDefault != 0) {
    dirty = dirty or 0x6000000
  } else if ((changed and 0x6000000) == 0) {
    dirty = dirty or (if (composer.changed(labelSize)) 67108864 else 33554432)
  }
  var currentValueSize = valueSize
  var currentLabelSize = labelSize
  // Skip only when bit 0 of changed is clear and every slot under mask 0x2492493 holds its
  // unchanged bit. A single changed argument sets its higher bit instead, so the comparison fails
  // and the body runs.
  if ((dirty and 0x2492493) == 38347922 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    // Defaults are resolved only here, so a skipped call keeps the passed sizes, and those are
    // what the restart block records.
    if (valueSizeDefault != 0) {
      currentValueSize = 12f
    }
    if (labelSizeDefault != 0) {
      currentLabelSize = 12.0f
    }
    // Remembered under a fixed key; the TemperatureRowContent receives the resolved sizes, with
    // label size before value size.
    D1_2.K(
        null,
        0,
        0,
        ComposableLambdas.remember(
            -757858938,
            TemperatureRowContent(
                temperature,
                temperatureUnit,
                currentLabelSize,
                currentValueSize,
                feelsLike,
                feelsLikeUnit,
                high,
                low),
            composer),
        composer,
        3072,
        5)
  }
  // endRestartGroup can return null, and then no block is set. Otherwise the block gets the
  // original changed and defaults, so defaults are resolved again on the next run.
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block =
        TemperatureRowRestart(
            temperature,
            temperatureUnit,
            feelsLike,
            feelsLikeUnit,
            high,
            low,
            currentValueSize,
            currentLabelSize,
            changed,
            defaults)
  }
}

/**
 * Regular-weight (400) text in the theme's text color at fontSize. The replace group opened first
 * must be closed by end(false) after M1_2.e returns.
 */
fun regularText(text: String?, fontSize: Float, composer: ComposeSession) {
  composer.startReplaceGroup(-1115308648)
  // consume must yield a ThemeValues, or the cast throws ClassCastException.
  val color = (composer.consume(Locals.themeValues) as ThemeValues).textColor
  val packedSize = TextUnits.pack(4294967296L, fontSize)
  val size = TextUnitValue(packedSize)
  val weight = FontWeightSpec(400)
  M1_2.e(text, null, TextStyleSpec(color, size, weight, 120), 0, composer, 0, 10)
  composer.end(false)
}

/**
 * Same as regularText except that the weight is 700 and the group key differs.
 */
fun boldText(text: String?, fontSize: Float, composer: ComposeSession) {
  composer.startReplaceGroup(-999916715)
  val packedSize = TextUnits.pack(4294967296L, fontSize)
  val color = (composer.consume(Locals.themeValues) as ThemeValues).textColor
  M1_2.e(
      text,
      null,
      TextStyleSpec(color, TextUnitValue(packedSize), FontWeightSpec(700), 120),
      0,
      composer,
      0,
      10)
  composer.end(false)
}

/**
 * Bit 0: the last row of the 4x4 matrix is (0, 0, 0, 1). Bit 1: the upper-left 3x3 block is the
 * identity.
 */
fun matrixIdentityFlags(matrix: FloatArray): Int {
  // Arrays shorter than 16 return 0 without reading any element. Only the 16 leading entries are
  // inspected, and indices 3, 7 and 11 are never checked.
  val length = matrix.size
  var flags = 0
  if (length >= 16) {
    val upperIdentity =
        if (matrix[0] == 1.0f &&
            matrix[1] == 0.0f &&
            matrix[2] == 0.0f &&
            matrix[4] == 0.0f &&
            matrix[5] == 1.0f &&
            matrix[6] == 0.0f &&
            matrix[8] == 0.0f &&
            matrix[9] == 0.0f &&
            matrix[10] == 1.0f)
            1
        else 0
    // Example: the identity matrix sets bit 0 here and bit 1 below, giving 3. A pure scale diag(2,
    // 2, 2, 1) passes this test but fails the upper check, giving 1.
    if (matrix[12] == 0.0f && matrix[13] == 0.0f && matrix[14] == 0.0f && matrix[15] == 1.0f) {
      flags = 1
    }
    flags = flags or (upperIdentity shl 1)
  }
  return flags
}

/**
 * Converts each entry to an Int resource id, reads its dimension in pixels and divides by display
 * density, so the sum is in dp; for example, 24px at density 2.0 adds 12. An empty list yields 0f.
 */
fun sumDimensionsDp(values: List<Number>, res: Resources): Float {
  var total = 0f
  for (value in values) {
    total += res.getDimension(value.toInt()) / res.displayMetrics.density
  }
  return total
}

/**
 * Trace.beginSection rejects names over 127 characters, so the label is cut first. Pair each call
 * with Trace.endSection on the same thread.
 */
fun beginTraceSection(sectionName: String) {
  Trace.beginSection(truncateForTrace(sectionName))
}

/**
 * Joins the deque's chunks into one array of exactly totalLength bytes, consuming chunks as it
 * goes. The chunks must hold at least totalLength bytes in total, or remove() throws
 * NoSuchElementException. An empty deque returns an empty array whatever totalLength is.
 */
fun concatChunks(chunks: ArrayDeque<ByteArray>, totalLength: Int): ByteArray {
  if (chunks.isEmpty()) {
    return ByteArray(0)
  }
  var result = chunks.remove()
  // When the first chunk is already the right size, it is returned as is, with no copy.
  if (result.size == totalLength) {
    return result
  }
  var remaining = totalLength - result.size
  // copyOf pads or truncates to totalLength. If the first chunk is larger, remaining is negative
  // and the loop is skipped: 5 bytes read into a 128-byte chunk gives remaining -123 and a 5-byte
  // result.
  result = result.copyOf(totalLength)
  while (0 < remaining) {
    val chunk = chunks.remove()
    val chunkLength = minOf(remaining, chunk.size)
    // Writes at totalLength - remaining, the first unfilled index. For example, totalLength 600
    // with a 128-byte first chunk copies the next 472 bytes at offset 128.
    System.arraycopy(chunk, 0, result, totalLength - remaining, chunkLength)
    remaining -= chunkLength
  }
  return result
}

/** Cube root from a bit-level estimate refined by two Newton steps. */
fun fastCbrt(value: Float): Float {
  // Takes the float's bits masked into a 33-bit long, divides them by three and adds a constant.
  // This roughly divides the exponent by three to give a first guess.
  val estimate =
      Float.fromBits(((value.toRawBits().toLong() and 0x1ffffffffL) / 3).toInt() + 709952852)
  // Each step is Newton's method for r³ = value, written as r - (r - value/r²)/3; two steps refine
  // the rough guess.
  val refined = estimate - (estimate - value / (estimate * estimate)) * 0.33333334f
  return refined - (refined - value / (refined * refined)) * 0.33333334f
}

fun SpanSource.toSpanInfo(): SpanInfo = SpanInfo(start, spans)

/**
 * Below API 26 there is no autofill id and null is returned; on newer versions the id is wrapped
 * in an AutofillEntry with the fixed first argument 23.
 */
fun getAutofillId(view: View): AutofillEntry? {
  if (Build.VERSION.SDK_INT >= 26) {
    val id = AutofillCompat.getAutofillId(view)
    return AutofillEntry(23, id)
  }
  return null
}

/**
 * EdgeEffect exposes its stretch distance only from API 31; older versions report 0.
 */
fun getEdgeDistance(effect: EdgeEffect): Float {
  if (Build.VERSION.SDK_INT >= 31) {
    return EdgeEffectApi31.getDistance(effect)
  }
  return 0.0f
}

/**
 * An InvocationTargetException means the reflected method itself threw. Its cause is rethrown
 * unchanged when it is a RuntimeException and is otherwise wrapped in one. Any other exception,
 * such as a lookup or access failure, is only logged at verbose level and the caller continues.
 */
fun logReflectionError(methodName: String, e: Exception) {
  if (e is InvocationTargetException) {
    val cause = e.cause
    if (cause is RuntimeException) {
      throw cause
    }
    throw RuntimeException(cause)
  }

  Log.v("Trace", "Unable to call " + methodName + " via reflection", e)
}

/**
 * From API 29 the public query is used. Before that, TRACE_TAG_APP and isTagEnabled are looked up
 * by reflection once and cached in the top-level fields; a lookup failure is logged and the result
 * is false.
 */
fun isTraceEnabled(): Boolean {
  if (Build.VERSION.SDK_INT >= 29) {
    return TraceApi29.isEnabled()
  }

  try {
    // Only the method handle is tested, so if getMethod fails after the field was read, the whole
    // lookup runs again on the next call.
    if (isTagEnabledMethod == null) {
      traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
      isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
    }
    // An exception thrown inside isTagEnabled reaches logReflectionError and is rethrown rather
    // than turned into false.
    return isTagEnabledMethod?.invoke(null, traceTagApp) as Boolean
  } catch (e: Exception) {
    logReflectionError("isTagEnabled", e)
  }

  return false
}

/**
 * Returns how much of deltaDistance was consumed. API 31+ reports the platform's figure; older
 * versions call onPull and report the full delta, so 0.3 in gives 0.3 back.
 */
fun onPullDistance(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
  if (Build.VERSION.SDK_INT >= 31) {
    return EdgeEffectApi31.onPullDistance(effect, deltaDistance, displacement)
  }
  EdgeEffectLegacy.onPull(effect, deltaDistance, displacement)
  return deltaDistance
}

/**
 * Applies the same zero PaddingValue to all four edges; it is built with the trailing argument 3
 * rather than the 2 that paddingValue uses.
 */
fun defaultPadding(modifier: ModifierChain): ModifierChain {
  val value = PaddingValue(0.0f, null, 3)
  return modifier.then(PaddingEdges(value, value, value, value))
}

/**
 * One paddingValue(all) object serves start, top, end and bottom.
 */
fun padding(modifier: ModifierChain, all: Float): ModifierChain {
  val value = paddingValue(all)
  return modifier.then(PaddingEdges(value, value, value, value))
}

/** Bits 1, 2, 4 and 8 of [mask] replace start, top, end and bottom with 0. */
fun paddingEach(
    modifier: ModifierChain,
    start: Float,
    top: Float,
    end: Float,
    bottom: Float,
    mask: Int
): ModifierChain {
  // Example: mask 5 zeroes start and end and keeps top and bottom; the section functions pass mask
  // 8, which forces bottom to 0.
  val startValue = if ((mask and 1) != 0) 0f else start
  val topValue = if ((mask and 2) != 0) 0f else top
  val endValue = if ((mask and 4) != 0) 0f else end
  val bottomValue = if ((mask and 8) != 0) 0f else bottom
  return modifier.then(
      PaddingEdges(
          paddingValue(startValue),
          paddingValue(topValue),
          paddingValue(endValue),
          paddingValue(bottomValue)))
}

/**
 * Three paths by API level: 35+ and 30+ go through DecorFitsCompat, and older versions edit the
 * decor view's systemUiVisibility bits.
 */
fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) {
  val sdk = Build.VERSION.SDK_INT
  if (sdk >= 35) {
    DecorFitsCompat.setDecorFitsApi35(window, decorFitsSystemWindows)
  } else if (sdk >= 30) {
    DecorFitsCompat.setDecorFitsApi30(window, decorFitsSystemWindows)
  } else {
    val decorView = window.decorView
    val systemUiVisibility = decorView.systemUiVisibility
    // 0x700: layout stable, hide navigation and fullscreen layout flags
    decorView.systemUiVisibility =
        if (decorFitsSystemWindows) systemUiVisibility and 0x700.inv()
        else systemUiVisibility or 0x700
  }
}

/**
 * Synchronized so that concurrent first callers load the native library once; later calls return
 * at the flag check. If loadLibrary throws, the flag stays false.
 */
@Synchronized
fun ensureLibraryLoaded() {
  if (isLibraryLoaded) {
    return
  }
  SoLoader.loadLibrary("react_devsupportjni")
  isLibraryLoaded = true
}

/** Helper function to set/unset layout suppressed on ViewGroup */
fun setLayoutSuppressedSDK29(viewGroup: ViewGroup, suppressed: Boolean) {
  // API 29+ calls suppressLayout directly; older versions attempt the same call until it throws
  // NoSuchMethodError once.
  if (Build.VERSION.SDK_INT >= 29) {
    SuppressLayoutCompat.suppressLayout(viewGroup, suppressed)
  } else if (viewGroupMethodAvailable) {
    try {
      SuppressLayoutCompat.suppressLayout(viewGroup, suppressed)
    } catch (e: NoSuchMethodError) {
      // Silently avoid calling suppressLayout again and again
      viewGroupMethodAvailable = false
    }
  }
}

/**
 * Reads to end of stream into chunks of growing size, then joins them with concatChunks, so the
 * data is copied into the final array once. Throws OutOfMemoryError when more than Int.MAX_VALUE -
 * 8 bytes are available, and lets IOException from the stream propagate.
 */
@Throws(IOException::class)
fun readStreamFully(stream: InputStreamSource): ByteArray {
  // Evaluates to 128: highestOneBit(0) is 0, which is raised to the 128 floor and stays under the
  // 8192 ceiling.
  var initialCapacity = 8192.coerceAtMost(128.coerceAtLeast(Integer.highestOneBit(0) * 2))
  var totalRead = 0
  val chunksIter = ArrayDeque<ByteArray>(20)
  // The total is capped at Int.MAX_VALUE - 8; the last chunk is sized so the cap is reached
  // exactly.
  while (totalRead < Int.MAX_VALUE - 8) {
    val remain = minOf(initialCapacity, Int.MAX_VALUE - 8 - totalRead)
    val chunk = ByteArray(remain)
    chunksIter += chunk
    var nread = 0
    // Each chunk is filled completely before the next is allocated, because a read may return
    // fewer bytes than asked.
    while (nread < chunk.size) {
      val readOnce = stream.read(chunk, nread, chunk.size - nread)
      // At end of stream the last chunk is partly filled or empty, and concatChunks trims to
      // totalRead. An empty stream reaches this with totalRead 0 and gets an empty array through
      // the negative-remaining path.
      if (readOnce == -1) {
        return concatChunks(chunksIter, totalRead)
      }
      nread += readOnce
      totalRead += readOnce
    }
    // Chunk sizes grow fourfold below 4096 and then double: 128, 512, 2048, 8192, 16384 and so on.
    // The Long product avoids Int overflow, and the result is capped at Int.MAX_VALUE.
    val newCapacity = initialCapacity.toLong() * if (initialCapacity < 4096) 4 else 2
    initialCapacity =
        if (newCapacity <= Int.MAX_VALUE.toLong()) newCapacity.toInt() else Int.MAX_VALUE
  }

  // At the cap, one more byte read decides: end of stream returns the full buffer, and any further
  // data throws.
  if (stream.read() == -1) {
    return concatChunks(chunksIter, Int.MAX_VALUE - 8)
  } else {
    throw OutOfMemoryError("input is too large to fit in a byte array")
  }
}

/**
 * Wraps a single value with the trailing argument 2; padding and paddingEach build all their edges
 * through it.
 */
fun paddingValue(value: Float): PaddingValue = PaddingValue(value, null, 2)

/**
 * Maps a resize-mode string to a ScaleMode; both "repeat" and "none" return the shared RepeatMode
 * instance. A null value falls back to center crop silently, while any other unmatched string is
 * logged and falls back the same way.
 */
fun toScaleMode(resizeMode: String?): ScaleMode {
  val centerCrop = StandardScaleType.CENTER_CROP
  if (resizeMode != null) {
    val tiled = RepeatMode.instance
    when (resizeMode) {
      "stretch" -> return StandardScaleType.FIT_XY
      "center" -> return StandardScaleType.CENTER_INSIDE
      "repeat" -> return tiled
      "none" -> return tiled
      "cover" -> return centerCrop
      "contain" -> return StandardScaleType.FIT_CENTER
    }
  }
  if (resizeMode != null) {
    ReactLogger.log("ReactNative", "Invalid resize mode: '" + resizeMode + "'")
  }
  return centerCrop
}

private const val MAX_TRACE_LABEL_LENGTH = 127

/**
 * Keeps the first 127 UTF-16 chars, so a 200-char label becomes its first 127 and shorter labels
 * return unchanged.
 */
fun truncateForTrace(label: String): String {
  if (label.length <= MAX_TRACE_LABEL_LENGTH) return label
  return label.substring(0, MAX_TRACE_LABEL_LENGTH)
}

/**
 * Capacity -2 selects the default buffer size, -1 a conflated channel, 0 a rendezvous channel and
 * Int.MAX_VALUE an unlimited one. Bit 2 of [mask] makes [onBufferOverflow] default to SUSPEND.
 */
fun createChannel(capacity: Int, onBufferOverflow: BufferOverflow?, mask: Int): ChannelBuffered {
  // When mask has the value 2 set, onBufferOverflow is replaced by SUSPEND. Otherwise it is used
  // as passed, and null counts as not SUSPEND.
  var overflow = onBufferOverflow
  if ((mask and 2) != 0) {
    overflow = BufferOverflow.SUSPEND
  }
  val channel: ChannelBuffered
  // Positive finite capacities give ChannelBuffered for SUSPEND and a ChannelDropping of the same
  // capacity otherwise; Int.MAX_VALUE ignores the overflow policy.
  if (capacity != -2) {
    if (capacity != -1) {
      channel =
          if (capacity != 0) {
            if (capacity != Int.MAX_VALUE) {
              if (overflow == BufferOverflow.SUSPEND) ChannelBuffered(capacity)
              else ChannelDropping(capacity, overflow)
            } else {
              ChannelBuffered(Int.MAX_VALUE)
            }
          } else {
            // Capacity 0 with a non-SUSPEND policy becomes a capacity-1 ChannelDropping instead of
            // a zero-capacity channel.
            if (overflow == BufferOverflow.SUSPEND) ChannelBuffered(0)
            else ChannelDropping(1, overflow)
          }
    } else {
      // Conflated needs SUSPEND after the mask override, so null or a drop policy throws; the
      // channel is built as capacity 1 with DROP_OLDEST.
      if (overflow != BufferOverflow.SUSPEND) {
        throw IllegalArgumentException(
            "CONFLATED capacity cannot be used with non-default onBufferOverflow")
      }
      val dropOldest = BufferOverflow.DROP_OLDEST
      channel = ChannelDropping(1, dropOldest)
    }
  } else if (overflow == BufferOverflow.SUSPEND) {
    // Capacity -2 with SUSPEND uses ChannelDefaults.defaultCapacity; with any other policy the
    // buffer is 1.
    val defaultCapacity = ChannelDefaults.defaultCapacity
    channel = ChannelBuffered(defaultCapacity)
  } else {
    channel = ChannelDropping(1, overflow)
  }
  return channel
}

/**
 * Shows the temperature as text with a degree sign, or an em dash when it is null. The value 2 in
 * defaults sets fontSize to 32f, and the value 4 sets fontWeight to 700.
 */
fun temperatureText(
    temperature: Double?,
    fontSize: Float,
    fontWeight: Int,
    composer: ComposeSession,
    changed: Int,
    defaults: Int
) {
  composer.startRestartGroup(1960431267)
  var dirty = (if (composer.changed(temperature)) 4 else 2) or changed
  val fontSizeDefault = defaults and 2
  if (fontSizeDefault != 0) {
    dirty = dirty or 0x30
  } else if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composer.changed(fontSize)) 32 else 16)
  }
  // The weight's change result (256 or 128) joins only the skip test, not dirty; a defaulted
  // weight counts as unchanged.
  val weightDirty =
      if ((defaults and 4) == 0 && composer.changed(fontWeight)) {
        256
      } else {
        128
      }
  var currentFontSize = fontSize
  var currentFontWeight = fontWeight
  // Mask 0x93 covers bit 0 and the unchanged bits of the three slots, so all three must be
  // unchanged to skip.
  if (((dirty or weightDirty) and 0x93) == 146 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    composer.start(-127, null, 0, null)
    // When the caller sets bit 0 and the composer's defaults are still valid, the defaults block
    // is skipped and the passed size and weight stand.
    if ((changed and 1) != 0 && !composer.isDefaultsInvalid()) {
      composer.skipToGroupEnd()
    } else {
      if (fontSizeDefault != 0) {
        currentFontSize = 32.0f
      }
      if ((defaults and 4) != 0) {
        currentFontWeight = 700
      }
    }
    composer.endDefaults()
    // Example: 21.5 becomes "21.5", a hair space and "°", with the number formatted by
    // Double.toString.
    val text = if (temperature != null) "$temperature\u200a\u00b0" else "\u2014"
    val color = (composer.consume(Locals.themeValues) as ThemeValues).textColor
    val packedSize = TextUnits.pack(4294967296L, currentFontSize)
    val size = TextUnitValue(packedSize)
    val weight = FontWeightSpec(currentFontWeight)
    M1_2.e(text, null, TextStyleSpec(color, size, weight, 120), 0, composer, 0, 10)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block =
        TemperatureTextRestart(temperature, currentFontSize, currentFontWeight, changed, defaults)
  }
}

/**
 * Picks a color set for the widget and passes it, with a remembered VariantDataContent, to l0_2.c.
 * It skips when variant and state are unchanged and bit 0 of changed is clear (mask 0x13, expected
 * 18).
 */
fun widgetContent(
    variant: Variant,
    state: WidgetStateAvailable,
    composer: ComposeSession,
    changed: Int
) {
  composer.startRestartGroup(354661164)
  if ((((if (composer.changed(variant)) 4 else 2) or
      changed or
      (if (composer.changed(state)) 32 else 16)) and 0x13) == 18 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    // state.data must be a DailyWidgetData; any other type throws ClassCastException.
    val data = state.data as DailyWidgetData
    val useThemeColors = data.config.useThemeColors()
    val options = data.options
    // dark is true only when options exist and options.dark is exactly true; missing options or a
    // null flag mean the light palette.
    val dark = if (options != null) options.dark == true else false
    composer.startReplaceGroup(1460034434)
    // The config's theme-color setting wins over dark; otherwise the light or dark palette is
    // chosen. The choice sits in its own replace group.
    val colors =
        if (useThemeColors) composer.consume(Locals.themeValues) as ThemeValues
        else if (true == !dark) WidgetPalettes.light
        else if (true == dark) WidgetPalettes.dark else WidgetPalettes.fallback
    composer.end(false)
    l0_2.c(
        colors,
        ComposableLambdas.remember(1838330325, VariantDataContent(variant, data, 1), composer),
        composer,
        48)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = WidgetContentRestart(changed, 0, variant, state)
  }
}

/**
 * Wraps the remembered VariantContent in 12f of padding on all sides of F1_2.g's modifier. The
 * skip test reads only bits 0-1, where 2 means variant is unchanged and no forced bit is set.
 */
fun variantCard(variant: Variant, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(1203399116)
  if ((((if (composer.changed(variant)) 4 else 2) or changed) and 3) == 2 &&
      composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    b_2.c(
        padding(F1_2.g(EmptyModifier.instance), 12f),
        0,
        0,
        ComposableLambdas.remember(-2009022014, VariantContent(0, variant), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = VariantCardRestart(changed, 1, variant)
  }
}

/**
 * Has no arguments of its own, so it skips whenever changed is 0 and the composer is skipping; the
 * static contents go straight to b_2.c.
 */
fun firstStaticColumn(composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(667599634)
  if (changed == 0 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    b_2.c(F1_2.g(EmptyModifier.instance), 0, 0, StaticContents.first, composer, 3072, 6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = StaticColumnRestart(changed, 2)
  }
}

/**
 * Same shape as firstStaticColumn, with StaticContents.second and a different restart argument.
 */
fun secondStaticColumn(composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(-1083201074)
  if (changed == 0 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    b_2.c(F1_2.g(EmptyModifier.instance), 0, 0, StaticContents.second, composer, 3072, 6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = StaticColumnRestart(changed, 4)
  }
}

/**
 * Same shape as firstStaticColumn, with StaticContents.third.
 */
fun thirdStaticColumn(composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(515388151)
  if (changed == 0 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    b_2.c(F1_2.g(EmptyModifier.instance), 0, 0, StaticContents.third, composer, 3072, 6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = StaticColumnRestart(changed, 1)
  }
}

/**
 * Same shape as firstStaticColumn, with StaticContents.fourth.
 */
fun fourthStaticColumn(composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(-2074446219)
  if (changed == 0 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    b_2.c(F1_2.g(EmptyModifier.instance), 0, 0, StaticContents.fourth, composer, 3072, 6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = StaticColumnRestart(changed, 3)
  }
}

/**
 * Same shape as firstStaticColumn, with StaticContents.fifth.
 */
fun fifthStaticColumn(composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(-303324624)
  if (changed == 0 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    b_2.c(F1_2.g(EmptyModifier.instance), 0, 0, StaticContents.fifth, composer, 3072, 6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = StaticColumnRestart(changed, 0)
  }
}

/**
 * Emits a value row through D1_2.K with a remembered ValueRowContent; the value 2 in defaults
 * turns fontSize into 12f. Mask 0x13 compared with 18 means only the value and fontSize slots and
 * bit 0 decide the skip.
 */
fun valueRow(value: Double?, fontSize: Float, composer: ComposeSession, changed: Int, defaults: Int) {
  composer.startRestartGroup(-1979184787)
  var dirty = (if (composer.changed(value)) 4 else 2) or changed
  val fontSizeDefault = defaults and 2
  if (fontSizeDefault != 0) {
    dirty = dirty or 0x30
  } else if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composer.changed(fontSize)) 32 else 16)
  }
  var currentFontSize = fontSize
  if ((dirty and 0x13) == 18 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    if (fontSizeDefault != 0) {
      currentFontSize = 12.0f
    }
    D1_2.K(
        null,
        0,
        0,
        ComposableLambdas.remember(496332241, ValueRowContent(currentFontSize, value), composer),
        composer,
        3072,
        7)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = ValueRowRestart(value, currentFontSize, changed, defaults)
  }
}

/**
 * Formats value, unit and label into two strings and lays them out by layoutType: ordinal 0 goes
 * through b_2.c and ordinal 1 through D1_2.K, both with a remembered LabeledTextContent.
 */
fun labeledValue(
    value: Any?,
    unit: String?,
    label: String?,
    layoutType: LayoutType,
    fontSize: Float,
    composer: ComposeSession,
    changed: Int
) {
  composer.startRestartGroup(1116471548)
  var dirty: Int
  // A slot the caller already filled is trusted, and the composer is asked only about empty slots.
  // value is compared with changedInstance because its type is Any?.
  if ((changed and 6) == 0) {
    dirty = (if (composer.changedInstance(value)) 4 else 2) or changed
  } else {
    dirty = changed
  }
  if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composer.changed(unit)) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (composer.changed(label)) 256 else 128)
  }
  if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composer.changed(layoutType)) 2048 else 1024)
  }
  // The fontSize slot is added only inside the skip test; mask 0x2493 needs bit 0 clear and all
  // five slots unchanged.
  if (((if ((changed and 0x6000) == 0) dirty or (if (composer.changed(fontSize)) 16384 else 8192)
  else dirty) and 0x2493) == 9362 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    var labelText = "\u2014"
    val valueText: String
    // Example: value 12 with unit "mm" gives "12", a hair space and "mm". A null value gives an em
    // dash even when a unit is set, and a null label also becomes an em dash.
    if (value != null) {
      valueText = "$value\u200a$unit"
    } else {
      valueText = "\u2014"
    }
    if (label != null) {
      labelText = label
    }
    when (layoutType.ordinal) {
      0 -> {
        composer.startReplaceGroup(837868024)
        b_2.c(
            null,
            0,
            0,
            ComposableLambdas.remember(
                1457164179, LabeledTextContent(valueText, fontSize, labelText, 1), composer),
            composer,
            3072,
            3)
        composer.end(false)
      }
      1 -> {
        composer.startReplaceGroup(837861944)
        D1_2.K(
            null,
            0,
            1,
            ComposableLambdas.remember(
                -1152414248, LabeledTextContent(valueText, fontSize, labelText, 0), composer),
            composer,
            3072,
            3)
        composer.end(false)
      }
      else -> {
        // Other ordinals open and close a replace group so the group nesting stays balanced, then
        // throw.
        composer.startReplaceGroup(837860652)
        composer.end(false)
        throw NoWhenBranchMatchedException()
      }
    }
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = LabeledValueRestart(value, unit, label, layoutType, fontSize, changed)
  }
}

/**
 * Shows "No rain" in bold when both amounts are exactly 0.0, and otherwise a "min - max" range
 * through labeledValue.
 */
fun rainAmount(
    minimum: Double?,
    maximum: Double?,
    layoutType: LayoutType,
    fontSize: Float,
    composer: ComposeSession,
    changed: Int
) {
  composer.startRestartGroup(966272106)
  val dirty =
      (if (composer.changed(minimum)) 4 else 2) or
          changed or
          (if (composer.changed(maximum)) 32 else 16) or
          (if (composer.changed(fontSize)) 2048 else 1024)
  if ((dirty and 0x493) == 1170 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    // The "mm" unit appears only when both ends are known. For example, 1.7 and 4.2 become "1 - 4"
    // with "mm", since toInt truncates, while a missing maximum gives "1 - —" with no unit.
    val unit = if (minimum != null && maximum != null) "mm" else ""
    // A null end never equals 0.0, so a partly missing range always takes the labeledValue path.
    if (minimum == 0.0 && maximum == 0.0) {
      composer.startReplaceGroup(-1052526603)
      val color = (composer.consume(Locals.themeValues) as ThemeValues).textColor
      val packedSize = TextUnits.pack(4294967296L, fontSize)
      val size = TextUnitValue(packedSize)
      val weight = FontWeightSpec(700)
      M1_2.e("No rain", null, TextStyleSpec(color, size, weight, 120), 0, composer, 6, 10)
      composer.end(false)
    } else {
      composer.startReplaceGroup(-1052267846)
      val minimumText: Any = if (minimum != null) minimum.toInt() else "\u2014"
      val maximumText: Any = if (maximum != null) maximum.toInt() else "\u2014"
      // 0xd80 fills the label and layout slots with both bits, so labeledValue does not compare
      // them. Shifting dirty left by 3 moves this function's fontSize slot (bits 10-12) into
      // labeledValue's (bits 13-15).
      labeledValue(
          "$minimumText - $maximumText",
          unit,
          "Rain",
          layoutType,
          fontSize,
          composer,
          0xd80 or ((dirty shl 3) and 0xe000))
      composer.end(false)
    }
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = RainAmountRestart(minimum, maximum, layoutType, fontSize, changed)
  }
}

/**
 * Bold 14sp headline limited to maxLines lines, which is 2 when defaults has the value 2; null or
 * blank text emits nothing.
 */
fun headline(text: String?, maxLines: Int, composer: ComposeSession, changed: Int, defaults: Int) {
  composer.startRestartGroup(1735076392)
  var dirty = (if (composer.changed(text)) 4 else 2) or changed
  val maxLinesDefault = defaults and 2
  if (maxLinesDefault != 0) {
    dirty = dirty or 0x30
  } else if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composer.changed(maxLines)) 32 else 16)
  }
  var currentMaxLines = maxLines
  if ((dirty and 0x13) == 18 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    if (maxLinesDefault != 0) {
      currentMaxLines = 2
    }
    // Returning here bypasses the shared group end below, so the restart group is closed and the
    // scope block set before leaving. The last HeadlineRestart argument is 0 on this path and 1 on
    // the normal path.
    if (text == null || text.isBlank()) {
      val scope = composer.endRestartGroup()
      if (scope != null) {
        scope.block = HeadlineRestart(text, currentMaxLines, changed, defaults, 0)
      }
      return
    }
    val modifier = F1_2.h(EmptyModifier.instance)
    val size = TextUnits.sp(14)
    val color = (composer.consume(Locals.themeValues) as ThemeValues).textColor
    // Keeps the text slot (bits 1-3) and moves the maxLines slot from bits 4-6 to bits 10-12 for
    // M1_2.e.
    M1_2.e(
        text,
        modifier,
        TextStyleSpec(color, TextUnitValue(size), FontWeightSpec(700), 120),
        currentMaxLines,
        composer,
        (dirty and 0xe) or ((dirty shl 6) and 0x1c00),
        0)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = HeadlineRestart(text, currentMaxLines, changed, defaults, 1)
  }
}

/**
 * Builds a padded section: a label from WidgetText.label, a 12f inset on start, top and end with
 * bottom 0 (mask 8 forces it as well), and a remembered SectionContent with index 0 under b_2.c.
 * It skips when data is unchanged and bit 0 of changed is clear.
 */
fun firstSection(data: DailyWidgetData, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(897748340)
  if ((((if (composer.changed(data)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    val config = data.config
    val label = WidgetText.label(data.values, config)
    val modifier = F1_2.g(EmptyModifier.instance)
    val inset = 12f
    b_2.c(
        paddingEach(modifier, inset, inset, inset, 0.0f, 8),
        0,
        0,
        ComposableLambdas.remember(-872514114, SectionContent(0, data, label), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = SectionRestart(data, changed, 8)
  }
}

/**
 * Same as firstSection, with SectionContent index 1.
 */
fun secondSection(data: DailyWidgetData, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(-1281230236)
  if ((((if (composer.changed(data)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    val config = data.config
    val label = WidgetText.label(data.values, config)
    val modifier = F1_2.g(EmptyModifier.instance)
    val inset = 12f
    b_2.c(
        paddingEach(modifier, inset, inset, inset, 0.0f, 8),
        0,
        0,
        ComposableLambdas.remember(-324791462, SectionContent(1, data, label), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = SectionRestart(data, changed, 4)
  }
}

/**
 * Same as firstSection, with SectionContent index 2.
 */
fun thirdSection(data: DailyWidgetData, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(-73312061)
  if ((((if (composer.changed(data)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    val config = data.config
    val label = WidgetText.label(data.values, config)
    val modifier = F1_2.g(EmptyModifier.instance)
    val inset = 12f
    b_2.c(
        paddingEach(modifier, inset, inset, inset, 0.0f, 8),
        0,
        0,
        ComposableLambdas.remember(883126713, SectionContent(2, data, label), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = SectionRestart(data, changed, 11)
  }
}

/**
 * Same as firstSection, with SectionContent index 3.
 */
fun fourthSection(data: DailyWidgetData, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(1134606114)
  if ((((if (composer.changed(data)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    val config = data.config
    val label = WidgetText.label(data.values, config)
    val modifier = F1_2.g(EmptyModifier.instance)
    val inset = 12f
    b_2.c(
        paddingEach(modifier, inset, inset, inset, 0.0f, 8),
        0,
        0,
        ComposableLambdas.remember(2091044888, SectionContent(3, data, label), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = SectionRestart(data, changed, 2)
  }
}

/**
 * Same as firstSection, with SectionContent index 4.
 */
fun fifthSection(data: DailyWidgetData, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(-718019507)
  if ((((if (composer.changed(data)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    val config = data.config
    val label = WidgetText.label(data.values, config)
    val modifier = F1_2.g(EmptyModifier.instance)
    val inset = 12f
    b_2.c(
        paddingEach(modifier, inset, inset, inset, 0.0f, 8),
        0,
        0,
        ComposableLambdas.remember(238419267, SectionContent(4, data, label), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = SectionRestart(data, changed, 7)
  }
}

/**
 * Same as firstSection, with SectionContent index 5.
 */
fun sixthSection(data: DailyWidgetData, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(489898668)
  if ((((if (composer.changed(data)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    val config = data.config
    val label = WidgetText.label(data.values, config)
    val modifier = F1_2.g(EmptyModifier.instance)
    val inset = 12f
    b_2.c(
        paddingEach(modifier, inset, inset, inset, 0.0f, 8),
        0,
        0,
        ComposableLambdas.remember(1446337442, SectionContent(5, data, label), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = SectionRestart(data, changed, 1)
  }
}

/**
 * Same as firstSection, with SectionContent index 6.
 */
fun seventhSection(data: DailyWidgetData, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(1697816843)
  if ((((if (composer.changed(data)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    val config = data.config
    val label = WidgetText.label(data.values, config)
    val modifier = F1_2.g(EmptyModifier.instance)
    val inset = 12f
    b_2.c(
        paddingEach(modifier, inset, inset, inset, 0.0f, 8),
        0,
        0,
        ComposableLambdas.remember(-1640711679, SectionContent(6, data, label), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = SectionRestart(data, changed, 0)
  }
}

/**
 * Same as firstSection, with SectionContent index 7.
 */
fun eighthSection(data: DailyWidgetData, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(-787193786)
  if ((((if (composer.changed(data)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    val config = data.config
    val label = WidgetText.label(data.values, config)
    val modifier = F1_2.g(EmptyModifier.instance)
    val inset = 12f
    b_2.c(
        paddingEach(modifier, inset, inset, inset, 0.0f, 8),
        0,
        0,
        ComposableLambdas.remember(169244988, SectionContent(7, data, label), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = SectionRestart(data, changed, 10)
  }
}

/**
 * Same as firstSection, with SectionContent index 8.
 */
fun ninthSection(data: DailyWidgetData, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(1523232641)
  if ((((if (composer.changed(data)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    val config = data.config
    val label = WidgetText.label(data.values, config)
    val modifier = F1_2.g(EmptyModifier.instance)
    val inset = 12f
    b_2.c(
        paddingEach(modifier, inset, inset, inset, 0.0f, 8),
        0,
        0,
        ComposableLambdas.remember(-247029813, SectionContent(8, data, label), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = SectionRestart(data, changed, 3)
  }
}

/**
 * Same as firstSection, with SectionContent index 9.
 */
fun tenthSection(data: DailyWidgetData, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(1488806977)
  if ((((if (composer.changed(data)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    val config = data.config
    val label = WidgetText.label(data.values, config)
    val modifier = F1_2.g(EmptyModifier.instance)
    val inset = 12f
    b_2.c(
        paddingEach(modifier, inset, inset, inset, 0.0f, 8),
        0,
        0,
        ComposableLambdas.remember(-281455477, SectionContent(9, data, label), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = SectionRestart(data, changed, 6)
  }
}

/**
 * Same as firstSection, with SectionContent index 10.
 */
fun eleventhSection(data: DailyWidgetData, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(-1598242144)
  if ((((if (composer.changed(data)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    val config = data.config
    val label = WidgetText.label(data.values, config)
    val modifier = F1_2.g(EmptyModifier.instance)
    val inset = 12f
    b_2.c(
        paddingEach(modifier, inset, inset, inset, 0.0f, 8),
        0,
        0,
        ComposableLambdas.remember(926462698, SectionContent(10, data, label), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = SectionRestart(data, changed, 5)
  }
}

/**
 * Same as firstSection, with SectionContent index 11.
 */
fun twelfthSection(data: DailyWidgetData, composer: ComposeSession, changed: Int) {
  composer.startRestartGroup(-390323969)
  if ((((if (composer.changed(data)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    val config = data.config
    val label = WidgetText.label(data.values, config)
    val modifier = F1_2.g(EmptyModifier.instance)
    val inset = 12f
    b_2.c(
        paddingEach(modifier, inset, inset, inset, 0.0f, 8),
        0,
        0,
        ComposableLambdas.remember(2134380873, SectionContent(11, data, label), composer),
        composer,
        3072,
        6)
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block = SectionRestart(data, changed, 9)
  }
}

/**
 * Emits a temperature column through b_2.c with a remembered TemperatureColumnContent. The content
 * gets expanded and valueSize as passed and a label size of 12.0f.
 */
fun temperatureColumn(
    temperature: Double?,
    temperatureUnit: String?,
    feelsLike: Double?,
    feelsLikeUnit: String?,
    high: Double?,
    low: Double?,
    expanded: Boolean,
    valueSize: Float,
    labelSize: Float,
    composer: ComposeSession,
    changed: Int
) {
  composer.startRestartGroup(-903636714)
  var currentLabelSize = labelSize
  // The labelSize slot is forced to both bits (0x6000000), so labelSize never counts as changed;
  // the composer is asked about the six nullable values only.
  if (((changed or
      (if (composer.changed(temperature)) 4 else 2) or
      (if (composer.changed(temperatureUnit)) 32 else 16) or
      (if (composer.changed(feelsLike)) 256 else 128) or
      (if (composer.changed(feelsLikeUnit)) 2048 else 1024) or
      (if (composer.changed(high)) 16384 else 8192) or
      (if (composer.changed(low)) 131072 else 65536) or
      0x6000000) and 0x2492493) == 38347922 && composer.isSkipping()) {
    composer.skipToGroupEnd()
  } else {
    b_2.c(
        null,
        0,
        0,
        ComposableLambdas.remember(
            1490690912,
            TemperatureColumnContent(
                temperature,
                temperatureUnit,
                12.0f,
                valueSize,
                feelsLike,
                feelsLikeUnit,
                expanded,
                high,
                low),
            composer),
        composer,
        3072,
        3)
    // After the body runs, the recorded label size becomes 12.0f, matching what the content
    // received; a skipped call records the argument instead.
    currentLabelSize = 12.0f
  }
  val scope = composer.endRestartGroup()
  if (scope != null) {
    scope.block =
        TemperatureColumnRestart(
            temperature,
            temperatureUnit,
            feelsLike,
            feelsLikeUnit,
            high,
            low,
            expanded,
            valueSize,
            currentLabelSize,
            changed)
  }
}
