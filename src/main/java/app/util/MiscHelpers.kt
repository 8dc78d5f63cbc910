/*
 * Collects unrelated static helpers that callers use one at a time; the only shared state is the
 * nullable appContext slot. Image sniffing reads a bounded header from a stream, restores the
 * stream position when marking is supported, and tests known signatures in a fixed order. Font
 * helpers turn string and array options into weight, style and feature-setting values and build a
 * Typeface from them. Each Parcel writer wraps its payload between beginHeader and finishHeader,
 * so every field carries its id and byte length. The instance methods pass work requests to a
 * WorkContinuationImpl built from this manager.
 */
package app.util

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.datastore.preferences.protobuf.g_2
import app.bytes.ByteArrays
import app.color.ColorProvider
import app.color.FixedColorProvider
import app.coroutines.CoroutineScopes
import app.coroutines.scheduling.IoDispatcher
import app.datastore.DataStoreFile
import app.datastore.core.CorruptionHandler
import app.fonts.FontLoader
import app.fonts.FontParams
import app.glance.ColorFilter
import app.glance.EmptyModifier
import app.glance.ResourceImageProvider
import app.glance.ThemeLocals
import app.glance.TintColorFilterParams
import app.glance.image.Image
import app.imaging.ImageFormat
import app.imaging.ImageFormats
import app.imaging.ImageHeaders
import app.imaging.ImageSniffer
import app.io.ReadUtil
import app.palette.Palette
import app.weather2.WeatherCodes
import app.webp.WebpHeaders
import app.widget.forecast.LocationInfo
import app.widget.forecast.WidgetConfig
import app.work.WorkContinuationImpl
import app.work.WorkManagerImpl
import com.facebook.react.bridge.ReadableArray
import com.google.android.gms.internal.measurement.F1_2
import java.io.InputStream

/**
 * Abstract base whose companion holds static helpers; the two open instance methods assume the
 * concrete receiver is a WorkManagerImpl and cast to it.
 */
abstract class MiscHelpers {

    companion object {

        /**
         * Process-wide mutable slot that stays null until something assigns it, so every reader
         * must handle null.
         */
        @JvmField
        var appContext: Context? = null

        // =====================================================================
        // Image type sniffing
        // =====================================================================

        @JvmStatic
        fun sniffImageType(input: InputStream): ImageFormat {
            // The sniffer instance supplies both the header buffer length and the binary-XML
            // switch that is checked at the end.
            val sniffer = ImageSniffer.instance.value
            val headerSize = sniffer.maxHeaderLength
            // The buffer starts zero-filled, so bytes past the actual read count stay zero; the
            // read-count guards below keep each match within real data.
            val header = ByteArray(headerSize)

            // When the stream supports mark, the header is read and then reset in a finally block,
            // so the stream returns to its start even if reading throws; otherwise the header
            // bytes are consumed.
            val read = if (input.markSupported()) {
                input.mark(headerSize)
                try {
                    ReadUtil.readHeader(input, header, headerSize)
                } finally {
                    input.reset()
                }
            } else {
                ReadUtil.readHeader(input, header, headerSize)
            }

            // WebP is tested first, and the chunk tag at offset 12 picks the variant; once the
            // WebP prefix matches, no other signature is tried.
            var type: ImageFormat = if (WebpHeaders.isWebpHeader(header, read)) {
                check(WebpHeaders.isWebpHeader(header, read))
                when {
                    WebpHeaders.matchesAt(12, header, WebpHeaders.VP8_HEADER) -> ImageFormats.WEBP_SIMPLE
                    WebpHeaders.matchesAt(12, header, WebpHeaders.VP8L_HEADER) -> ImageFormats.WEBP_LOSSLESS
                    // The extended form needs at least 21 bytes because its flags are read from
                    // header[20].
                    read >= 21 && WebpHeaders.matchesAt(12, header, WebpHeaders.VP8X_HEADER) -> when {
                        // flag bits of the extended header
                        WebpHeaders.matchesAt(12, header, WebpHeaders.VP8X_HEADER) &&
                            (header[20].toInt() and 2) == 2 -> ImageFormats.WEBP_ANIMATED
                        // Animation is tested before alpha, so a flags byte with both bit 0x02 and
                        // bit 0x10 set yields WEBP_ANIMATED.
                        WebpHeaders.matchesAt(12, header, WebpHeaders.VP8X_HEADER) &&
                            (header[20].toInt() and 0x10) == 16 -> ImageFormats.WEBP_EXTENDED_WITH_ALPHA
                        else -> ImageFormats.WEBP_EXTENDED
                    }
                    else -> ImageFormat.UNKNOWN
                }
            } else {
                // The first matching branch wins, and each test first checks that enough bytes
                // were read to cover its signature.
                when {
                    read >= 3 && ByteArrays.startsWith(header, ImageHeaders.JPEG) -> ImageFormats.JPEG
                    read >= 8 && ByteArrays.startsWith(header, ImageHeaders.PNG) -> ImageFormats.PNG
                    read >= 6 && (ByteArrays.startsWith(header, ImageHeaders.GIF87A) ||
                        ByteArrays.startsWith(header, ImageHeaders.GIF89A)) -> ImageFormats.GIF
                    read >= ImageHeaders.BMP.size && ByteArrays.startsWith(header, ImageHeaders.BMP) -> ImageFormats.BMP
                    read >= ImageHeaders.ICO.size && ByteArrays.startsWith(header, ImageHeaders.ICO) -> ImageFormats.ICO
                    // The box size is assembled from unsigned bytes 0 to 3. Example: leading bytes
                    // 00 00 00 1C give boxSize 28, which passes the at-least-8 test before the
                    // tags at offsets 4 and 8 are compared.
                    read >= 12 && run {
                        // big-endian size of the first box
                        val boxSize = if (header.size < 4) {
                            -1
                        } else {
                            ((header[0].toInt() and 0xff) shl 24) or
                                ((header[1].toInt() and 0xff) shl 16) or
                                ((header[2].toInt() and 0xff) shl 8) or
                                (header[3].toInt() and 0xff)
                        }
                        boxSize >= 8 && ByteArrays.matchesAt(4, header, ImageHeaders.AVIF_FTYP) &&
                            ByteArrays.matchesAt(8, header, ImageHeaders.AVIF_BRAND)
                    } -> ImageFormats.AVIF
                    // Unlike the AVIF test, only header[3] is compared with 8, and as a signed
                    // byte, so values from 0x80 upward count as negative and fail.
                    read >= 12 && header[3] >= 8 && ByteArrays.matchesAt(4, header, ImageHeaders.HEIF_FTYP) &&
                        ImageHeaders.HEIF_BRANDS.any { ByteArrays.matchesAt(8, header, it) } -> ImageFormats.HEIF
                    read >= 4 && ByteArrays.startsWith(header, ImageHeaders.BINARY_XML) -> ImageFormats.BINARY_XML
                    read >= ImageHeaders.DNG_HEADER_LENGTH &&
                        (ByteArrays.startsWith(header, ImageHeaders.DNG_LITTLE_ENDIAN) ||
                            ByteArrays.startsWith(header, ImageHeaders.DNG_BIG_ENDIAN)) -> ImageFormats.DNG
                    else -> ImageFormat.UNKNOWN
                }
            }

            // Binary XML is reported only when the sniffer enables it; otherwise it is demoted to
            // UNKNOWN.
            if (type == ImageFormats.BINARY_XML && !sniffer.binaryXmlEnabled) {
                type = ImageFormat.UNKNOWN
            }
            return if (type !== ImageFormat.UNKNOWN) type else ImageFormat.UNKNOWN
        }

        // =====================================================================
        // Font loading
        // =====================================================================

        @JvmStatic
        fun createTypeface(
            baseTypeface: Typeface?,
            fontWeight: Int,
            fontStyle: Int,
            fontAssetLoader: String?,
            assetManager: AssetManager
        ): Typeface {
            // FontParams turns the raw weight and style ints into the weight and italic flag that
            // both branches use.
            val params = FontParams(fontWeight, fontStyle)

            // A non-null fontAssetLoader string is passed to FontLoader along with the params and
            // asset manager. Only a null one derives the result from baseTypeface, which defaults
            // to Typeface.DEFAULT.
            return if (fontAssetLoader == null) {
                val base = baseTypeface ?: Typeface.DEFAULT
                val isItalic = params.italic
                val weight = params.weight

                // Before API 28 Typeface.create takes only a style constant, so weight collapses
                // to two steps. Example: weight 600 italic gives ITALIC here but an exact 600
                // italic on API 28 and later, while 700 or more gives BOLD or BOLD_ITALIC.
                if (Build.VERSION.SDK_INT < 28) {
                    val style = if (weight < 700) {
                        if (isItalic) Typeface.ITALIC else Typeface.NORMAL
                    } else {
                        if (isItalic) Typeface.BOLD_ITALIC else Typeface.BOLD
                    }
                    Typeface.create(base, style)
                } else {
                    Typeface.create(base, weight, isItalic)
                }
            } else {
                FontLoader.instance.getTypeface(fontAssetLoader, params, assetManager)
            }
        }

        // =====================================================================
        // String building
        // =====================================================================

        @JvmStatic
        fun appendPlaceholders(sb: StringBuilder, count: Int) {
            // Commas go only between items: count 3 appends "?,?,?", and a count of zero or less
            // appends nothing.
            for (i in 0 until count) {
                sb.append("?")
                if (i < count - 1) sb.append(",")
            }
        }

        // =====================================================================
        // Null safety
        // =====================================================================

        @JvmStatic
        fun requireNonNullEntry(key: Any?, value: Any?) {
            // The key is checked before the value, so an entry with both null reports the null
            // key; each message shows the other half of the entry.
            key ?: throw NullPointerException("null key in entry: null=$value")
            value ?: throw NullPointerException("null value in entry: $key=null")
        }

        // =====================================================================
        // Float packing
        // =====================================================================

        @JvmStatic
        fun packFloats(width: Float, height: Float): Long =
            width.toRawBits().toLong() shl 32 or
                (height.toRawBits().toLong() and 0xFFFFFFFFL)


        // =====================================================================
        // Font settings
        // =====================================================================

        @JvmStatic
        fun parseFontStyle(fontStyle: String?): Int = when (fontStyle) {
            "italic" -> Typeface.ITALIC
            "normal" -> Typeface.NORMAL
            else -> -1
        }

        /**
         * The word and numeric forms of 400 and 700 map to the same value, and the other hundreds
         * from 100 to 900 map to themselves; null or anything else, such as "450", gives -1.
         */
        @JvmStatic
        fun parseFontWeight(fontWeight: String?): Int = when (fontWeight) {
            "normal", "400" -> 400
            "bold", "700" -> 700
            "100" -> 100
            "200" -> 200
            "300" -> 300
            "500" -> 500
            "600" -> 600
            "800" -> 800
            "900" -> 900
            else -> -1
        }

        @JvmStatic
        fun buildFontFeatureSettings(fontFeatures: ReadableArray?): String? {
            // Null or empty input returns null, so callers get null rather than a joined string.
            if (fontFeatures == null || fontFeatures.size() == 0) return null

            val settings = mutableListOf<String>()
            // Unknown or null feature names match no branch and are skipped, while the two
            // common-ligatures names each add two settings.
            for (i in 0 until fontFeatures.size()) {
                val feature = fontFeatures.getString(i)
                when (feature) {
                    "common-ligatures" -> {
                        settings.add("'liga'")
                        settings.add("'clig'")
                    }
                    "no-common-ligatures" -> {
                        settings.add("'liga' off")
                        settings.add("'clig' off")
                    }
                    "discretionary-ligatures" -> settings.add("'dlig'")
                    "no-discretionary-ligatures" -> settings.add("'dlig' off")
                    "historical-ligatures" -> settings.add("'hlig'")
                    "no-historical-ligatures" -> settings.add("'hlig' off")
                    "no-contextual" -> settings.add("'calt' off")
                    "contextual" -> settings.add("'calt'")
                    "stylistic-one" -> settings.add("'ss01'")
                    "stylistic-two" -> settings.add("'ss02'")
                    "stylistic-three" -> settings.add("'ss03'")
                    "stylistic-four" -> settings.add("'ss04'")
                    "stylistic-five" -> settings.add("'ss05'")
                    "stylistic-six" -> settings.add("'ss06'")
                    "stylistic-seven" -> settings.add("'ss07'")
                    "stylistic-eight" -> settings.add("'ss08'")
                    "stylistic-nine" -> settings.add("'ss09'")
                    "stylistic-ten" -> settings.add("'ss10'")
                    "stylistic-eleven" -> settings.add("'ss11'")
                    "stylistic-twelve" -> settings.add("'ss12'")
                    "stylistic-thirteen" -> settings.add("'ss13'")
                    "stylistic-fourteen" -> settings.add("'ss14'")
                    "stylistic-fifteen" -> settings.add("'ss15'")
                    "stylistic-sixteen" -> settings.add("'ss16'")
                    "stylistic-seventeen" -> settings.add("'ss17'")
                    "stylistic-eighteen" -> settings.add("'ss18'")
                    "stylistic-nineteen" -> settings.add("'ss19'")
                    "stylistic-twenty" -> settings.add("'ss20'")
                    "lining-nums" -> settings.add("'lnum'")
                    "oldstyle-nums" -> settings.add("'onum'")
                    "proportional-nums" -> settings.add("'pnum'")
                    "tabular-nums" -> settings.add("'tnum'")
                    "small-caps" -> settings.add("'smcp'")
                }
            }
            // Example: ["common-ligatures", "tabular-nums"] joins to "'liga', 'clig', 'tnum'".
            return TextUtils.join(", ", settings)
        }

        // =====================================================================
        // Input connection / view hierarchy
        // =====================================================================

        @JvmStatic
        fun walkParents(connection: InputConnection?, editorInfo: EditorInfo, targetView: TextView) {
            // The climb runs only when a connection exists and the editor has no hint text.
            if (connection != null && editorInfo.hintText == null) {
                // Starting at targetView's parent, the loop moves up while each ancestor is a View
                // and stops at the first parent that is not a View, or at null; it keeps only the
                // current ancestor.
                var parent: ViewParent? = targetView.parent
                while (parent is View) {
                    parent = parent.parent
                }
            }
        }

        // =====================================================================
        // DataStore creation
        // =====================================================================

        @JvmStatic
        fun createDataStore(
            name: String,
            serializer: CorruptionHandler? = null,
            migrations: (Context) -> List<Any?> = { emptyList() }
        ): DataStoreFile {
            // Each call builds its own scope from IoDispatcher plus a supervisor job from
            // CoroutineScopes, and hands that scope to the new DataStoreFile with the name,
            // handler and migrations. By default no corruption handler is passed and the
            // migrations return an empty list.
            val scope = CoroutineScopes.createScope(IoDispatcher.plus(CoroutineScopes.supervisorJob()))
            return DataStoreFile(name, serializer, migrations, scope)
        }

        @JvmStatic
        fun isZero(x: Int): Boolean = x == 0

        // =====================================================================
        // Byte escaping
        // =====================================================================

        @JvmStatic
        fun escapeBytes(bs: g_2): String {
            // Capacity starts at one char per element; escapes make the result longer.
            val sb = StringBuilder(bs.size())
            for (i in 0 until bs.size()) {
                val b = bs.b(i)
                sb.append(
                    when (b.toInt()) {
                        0x07 -> "\\a"
                        0x08 -> "\\b"
                        0x09 -> "\\t"
                        0x0A -> "\\n"
                        0x0B -> "\\v"
                        0x0C -> "\\f"
                        0x0D -> "\\r"
                        0x22 -> "\\\""
                        0x27 -> "\\'"
                        0x5C -> "\\\\"
                        in 0x20..0x7E -> b.toInt().toChar()
                        else -> {
                            // Any other value becomes a backslash and three octal digits taken
                            // from bits 7-6, 5-3 and 2-0. toInt sign-extends, so -1 yields digits
                            // 3, 7, 7 ("\377"), and 0x01 yields "\001".
                            sb.append('\\')
                            sb.append(((b.toInt() ushr 6 and 0x03) + '0'.code).toChar())
                            sb.append(((b.toInt() ushr 3 and 0x07) + '0'.code).toChar())
                            sb.append(((b.toInt() and 0x07) + '0'.code).toChar())
                            // continue skips the outer append, because the digits are already in
                            // sb.
                            continue
                        }
                    }
                )
            }
            return sb.toString()
        }

        // =====================================================================
        // Parcel / Bundle serialization
        // =====================================================================

        @JvmStatic
        fun writeBundle(parcel: Parcel, i: Int, bundle: Bundle?) {
            // A null bundle writes nothing, so the field is absent from the parcel; every writer
            // below follows the same rule for null input.
            if (bundle == null) return
            val fp = beginHeader(parcel, i)
            parcel.writeBundle(bundle)
            finishHeader(parcel, fp)
        }

        // Writes the field header with a size placeholder and returns the payload start.
        @JvmStatic
        fun beginHeader(parcel: Parcel, i: Int): Int {
            // The first int holds the field id in its low 16 bits with all high 16 bits set. The
            // next int is a size placeholder that finishHeader patches, and the returned position
            // is just past it.
            parcel.writeInt(i or 0xFFFF0000.toInt())
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        @JvmStatic
        fun finishHeader(parcel: Parcel, fp: Int) {
            // fp points just past the placeholder, so fp - 4 is its slot. Example: fp 8 and a
            // payload ending at 20 write 12 at position 4, then the cursor returns to 20. Call
            // this once per beginHeader, after the payload, with that call's fp.
            val currPosition = parcel.dataPosition()
            parcel.setDataPosition(fp - 4)
            parcel.writeInt(currPosition - fp)
            parcel.setDataPosition(currPosition)
        }

        @JvmStatic
        fun writeIntArray(parcel: Parcel, i: Int, ints: IntArray?) {
            if (ints == null) return
            val fp = beginHeader(parcel, i)
            // The recorded size covers everything writeIntArray emits for this array.
            parcel.writeIntArray(ints)
            finishHeader(parcel, fp)
        }

        @JvmStatic
        fun <T : Parcelable> writeParcelable(parcel: Parcel, i: Int, parcelable: T?, flags: Int) {
            if (parcelable == null) return
            val fp = beginHeader(parcel, i)
            // flags pass unchanged to writeToParcel, and the recorded size is whatever the object
            // writes.
            parcelable.writeToParcel(parcel, flags)
            finishHeader(parcel, fp)
        }

        @JvmStatic
        fun writeBinder(parcel: Parcel, i: Int, iBinder: IBinder?) {
            if (iBinder == null) return
            val fp = beginHeader(parcel, i)
            // The binder is written with writeStrongBinder inside the same size-prefixed field.
            parcel.writeStrongBinder(iBinder)
            finishHeader(parcel, fp)
        }

        @JvmStatic
        fun writeString(parcel: Parcel, i: Int, str: String?) {
            if (str == null) return
            val fp = beginHeader(parcel, i)
            // The recorded size covers everything writeString emits for this string.
            parcel.writeString(str)
            finishHeader(parcel, fp)
        }

        @JvmStatic
        fun <T : Parcelable> writeParcelableArray(parcel: Parcel, i: Int, tArr: Array<T?>?, flags: Int) {
            if (tArr == null) return
            val fp = beginHeader(parcel, i)
            // Layout: the element count, then for each element one int followed by any element
            // bytes.
            val length = tArr.size
            parcel.writeInt(length)
            for (t in tArr) {
                // A null element is a single 0 with no bytes after it.
                if (t == null) {
                    parcel.writeInt(0)
                } else {
                    // The 1 written at temp is only a placeholder and is overwritten with the
                    // element's byte length. Example: an element writing 16 bytes leaves an int 16
                    // followed by those 16 bytes.
                    val temp = parcel.dataPosition()
                    parcel.writeInt(1)
                    val start = parcel.dataPosition()
                    t.writeToParcel(parcel, flags)
                    val sizeOfParcel = parcel.dataPosition() - start
                    val original = parcel.dataPosition()
                    parcel.setDataPosition(temp)
                    parcel.writeInt(sizeOfParcel)
                    parcel.setDataPosition(original)
                }
            }
            finishHeader(parcel, fp)
        }

        @JvmStatic
        fun <T : Parcelable> writeParcelableList(parcel: Parcel, i: Int, list: List<T?>?) {
            if (list == null) return
            val fp = beginHeader(parcel, i)
            val size = list.size
            parcel.writeInt(size)
            for (t in list) {
                if (t == null) {
                    parcel.writeInt(0)
                } else {
                    val temp = parcel.dataPosition()
                    parcel.writeInt(1)
                    val start = parcel.dataPosition()
                    // The list variant always passes 0 as flags, whatever the elements need.
                    t.writeToParcel(parcel, 0)
                    val sizeOfParcel = parcel.dataPosition() - start
                    val original = parcel.dataPosition()
                    parcel.setDataPosition(temp)
                    parcel.writeInt(sizeOfParcel)
                    parcel.setDataPosition(original)
                }
            }
            finishHeader(parcel, fp)
        }

        @JvmStatic
        fun writeShortPair(parcel: Parcel, shortA: Int, shortB: Int) {
            // shortB goes in the high 16 bits and shortA is OR-ed into the low bits unmasked, so
            // shortA must lie within 0..0xFFFF. Example: shortA 3 and shortB 2 give 0x00020003.
            parcel.writeInt((shortB shl 16) or shortA)
        }
    }

    // =====================================================================
    // WorkManager helpers
    // =====================================================================

    open fun enqueue(request: WorkRequest) {
        // The single request is wrapped in a list because WorkContinuationImpl takes a list.
        val requests = listOf(request)
        // The cast throws ClassCastException if the receiver is not a WorkManagerImpl.
        val impl = this as WorkManagerImpl

        if (requests.isEmpty()) throw IllegalArgumentException("enqueue needs at least one WorkRequest.")
        // 2 is the existing-work policy code
        WorkContinuationImpl(impl, null, 2, requests).enqueue()
    }

    /**
     * Unlike enqueue, this passes the caller's work name and policy through and returns the
     * Operation from enqueue().
     */
    open fun enqueueUnique(workName: String, existingWorkPolicy: Int, request: WorkRequest): Operation {
        val requests = listOf(request)
        val impl = this as WorkManagerImpl

        return WorkContinuationImpl(impl, workName, existingWorkPolicy, requests).enqueue()
    }
}
