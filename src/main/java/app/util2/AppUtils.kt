/*
 * Collects independent Android helpers: starting and checking intents, turning Bundles and
 * Parcelables into byte arrays and back through a Parcel, loose number coercion, byte pattern
 * matching, reading SQLite foreign key and index details from cursors, setting tooltips, and
 * finding a launch activity class. The functions do not call one another except matchesAt, which
 * startsWithPattern uses. They share state only through outside holders: AppContextHolder, the
 * cached wrapper in a DatabaseHolder, and the pending and active tooltips on LongClickTooltip.
 * Byte arrays made by bundleToBytes are meant to be read back with bundleFromBytes.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.compose.runtime.Composable
import app.notifee.core.Logger
import app.platform.PlatformActions
import app.ui.util.Surface
import app.widget.forecast.LocationInfo
import app.widget.forecast.WidgetConfig
import app.color.FixedColorProvider
import appcontext.AppContextHolder
import au.gov.mivator.metview.MainActivity
import binding.WidgetBinding
import com.google.android.gms.internal.measurement.F1_2
import com.mapbox.maps.renderer.egl.a_2
import database.DatabaseHolder
import database.DatabaseWrapper
import java.io.UnsupportedEncodingException
import java.util.TreeMap
import palette.ColorUtils
import parcel.ParcelModel
import preconditions.ParcelPreconditions
import schema.ForeignKeyInfo
import schema.IndexInfo
import tooltip.LongClickTooltip
import tooltip.TooltipApi26
import widgetaction.ClickModifier
import widgetintent.IntentAction
import widgettheme.ThemeValues
import widgetui.ColorModifier
import widgetui.LocalThemeCompositionLocal
import widgetui.ModifierChain
import widgetui.ModifierFactory

abstract class AndroidUtils {
    // Tells the merged subclasses apart; 1 is WidgetBinding.
    val typeTag: Int = 1

    /**
     * typeTag is fixed at 1, so every instance takes the first branch and must really be a
     * WidgetBinding, or the cast throws ClassCastException.
     */
    override fun toString(): String {
        return when (typeTag) {
            1 -> (this as WidgetBinding).value.toString()
            else -> super.toString()
        }
    }
}

fun Activity?.startActivityOnUiThread(intent: Intent?) {
    if (this == null) {
        Logger.w("IntentUtils", "Activity or intent is null when calling startActivityOnUiThread()")
    } else {
        val ctx = AppContextHolder.appContext
        if (ctx == null) {
            Logger.w("IntentUtils", "Unable to get application context when calling startActivityOnUiThread()")
        }
        runOnUiThread(a_2(10, ctx, intent))
    }
}

/**
 * MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the ones an
 * implicit startActivity can resolve. Any exception from the package manager is logged and gives
 * false.
 */
fun Context?.isIntentAvailable(intent: Intent?): Boolean {
    if (this == null || intent == null) return false
    return try {
        val packageManager = this.packageManager
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        list.isNotEmpty()
    } catch (e: Exception) {
        Logger.e("IntentUtils", "An error occurred whilst trying to check if intent is available on device", e)
        false
    }
}

/**
 * For example, "com.example.MainActivity" gives "MainActivity". A class name with no dot gives
 * null, and a missing component makes the !! throw, which is caught and also gives null.
 */
val Intent?.simpleClassName: String?
    get() {
        if (this == null) return null
        return try {
            val fullName = component!!.className
            val lastIndex = fullName.lastIndexOf(".")
            if (lastIndex != -1) fullName.substring(lastIndex + 1) else null
        } catch (_: Exception) {
            null
        }
    }

fun bundleToBytes(bundle: Bundle): ByteArray {
    val parcel = Parcel.obtain()
    parcel.writeBundle(bundle)
    // marshall returns its own byte array, so the parcel can be recycled before the bytes are
    // returned.
    val bytes = parcel.marshall()
    parcel.recycle()
    return bytes
}

fun bundleFromBytes(bytes: ByteArray): Bundle {
    val parcel = Parcel.obtain()
    parcel.unmarshall(bytes, 0, bytes.size)
    // unmarshall leaves the read position at the end of the data. Without the rewind, readBundle
    // would start past the written bundle.
    parcel.setDataPosition(0)
    // The class loader of AndroidUtils is used to resolve any custom Parcelable classes stored in
    // the bundle. A null result makes the !! below throw.
    val bundle = parcel.readBundle(AndroidUtils::class.java.classLoader)
    parcel.recycle()
    return bundle!!
}

fun <T : ParcelModel> parcelFromBytes(bytes: ByteArray, creator: Parcelable.Creator<T>): T {
    // The creator is checked before a parcel is obtained, so a failed check leaves no parcel to
    // recycle.
    ParcelPreconditions.checkNotNull(creator)
    val parcel = Parcel.obtain()
    parcel.unmarshall(bytes, 0, bytes.size)
    parcel.setDataPosition(0)
    val value = creator.createFromParcel(parcel)
    parcel.recycle()
    return value
}

/**
 * A Double is cut toward zero, so 3.9 becomes 3 and -3.9 becomes -3. Any other type, or null,
 * makes the cast throw.
 */
fun toLong(value: Any?): Long {
    if (value is Double) { return value.toLong() }
    return value as Long
}

/**
 * Unlike toLong, null gives 0 here. Doubles are cut toward zero, and any other non-Int type makes
 * the cast throw.
 */
fun toInt(value: Any?): Int {
    if (value == null) { return 0 }
    if (value is Double) { return value.toInt() }
    return value as Int
}

fun isSameValue(first: Int, second: Int): Boolean {
    return first == second
}

fun getWrappedDatabase(refHolder: DatabaseHolder, sqLiteDatabase: SQLiteDatabase): DatabaseWrapper {
    val cached = refHolder.wrapper
    // One wrapper is cached per holder and reused only while it wraps this same database. A
    // different database replaces the cached wrapper.
    if (cached != null && cached.delegate == sqLiteDatabase) {
        return cached
    }
    val wrapper = DatabaseWrapper(sqLiteDatabase)
    refHolder.wrapper = wrapper
    return wrapper
}

fun matchesAt(offset: Int, byteArray: ByteArray, pattern: ByteArray): Boolean {
    // The bounds are checked first, so the loop never indexes past the array. For example, with a
    // 4-byte array, a 2-byte pattern at offset 3 gives 5 > 4, so the result is false. An empty
    // pattern matches at any offset up to the array size.
    if (pattern.size + offset > byteArray.size) {
        return false
    }
    return pattern.indices.all { byteArray[offset + it] == pattern[it] }
}

fun startsWithPattern(byteArray: ByteArray, pattern: ByteArray): Boolean {
    return matchesAt(0, byteArray, pattern)
}

// UTF-8 continuation bytes are 0x80..0xBF, i.e. -128..-65 as signed bytes.
fun isNotContinuationByte(byte: Byte): Boolean {
    // This passes -64..127, which are the ASCII bytes and the lead bytes 0xC0..0xFF. For example,
    // 0xBF is -65 and is rejected.
    return byte > -65
}

fun readForeignKeyFieldMappings(cursor: Cursor): List<ForeignKeyInfo> {
    val idColumnIndex = cursor.getColumnIndex("id")
    val seqColumnIndex = cursor.getColumnIndex("seq")
    val fromColumnIndex = cursor.getColumnIndex("from")
    val toColumnIndex = cursor.getColumnIndex("to")
    return buildList {
        // Rows are read from the cursor's current position to its end, and the cursor is left open
        // for the caller. The result is ordered by ForeignKeyInfo's own compareTo.
        while (cursor.moveToNext()) {
            val id = cursor.getInt(idColumnIndex)
            val seq = cursor.getInt(seqColumnIndex)
            val from = cursor.getString(fromColumnIndex)
            val to = cursor.getString(toColumnIndex)
            add(ForeignKeyInfo(from, id, seq, to))
        }
    }.sorted()
}

fun readIndex(database: DatabaseWrapper, name: String, unique: Boolean): IndexInfo? {
    database.query("PRAGMA index_xinfo(`$name`)").use { cursor ->
        val seqnoColumnIndex = cursor.getColumnIndex("seqno")
        val cidColumnIndex = cursor.getColumnIndex("cid")
        val nameColumnIndex = cursor.getColumnIndex("name")
        val descColumnIndex = cursor.getColumnIndex("desc")
        if (seqnoColumnIndex == -1 || cidColumnIndex == -1 || nameColumnIndex == -1 || descColumnIndex == -1) {
            return null
        }
        // TreeMaps keyed by seqno keep the columns and their sort orders in index position order,
        // whatever order the rows arrive in, and keep the two lists aligned.
        val columnsMap = TreeMap<Int, String>()
        val ordersMap = TreeMap<Int, String>()
        while (cursor.moveToNext()) {
            // Rows with a negative column id are skipped.
            if (cursor.getInt(cidColumnIndex) < 0) {
                continue
            }
            val seq = cursor.getInt(seqnoColumnIndex)
            val columnName = cursor.getString(nameColumnIndex)
            val order = if (cursor.getInt(descColumnIndex) > 0) "DESC" else "ASC"
            columnsMap[seq] = columnName
            ordersMap[seq] = order
        }
        val columns = columnsMap.values.toList()
        val orders = ordersMap.values.toList()
        return IndexInfo(name, unique, columns, orders)
    }
}

fun setTooltipText(view: View, text: CharSequence?) {
    if (Build.VERSION.SDK_INT >= 26) {
        TooltipApi26.setTooltipText(view, text)
    } else {
        // Before API 26, a pending tooltip for this view is cancelled first, so it cannot appear
        // after the text changes.
        val pending = LongClickTooltip.pending
        if (pending != null && pending.anchor === view) {
            LongClickTooltip.setPending(null)
        }
        // Null or empty text hides this view's visible tooltip and removes the long-click and
        // hover listeners. Otherwise a new LongClickTooltip is built for the view.
        if (TextUtils.isEmpty(text)) {
            val active = LongClickTooltip.active
            if (active != null && active.anchor === view) {
                active.hide()
            }
            view.setOnLongClickListener(null)
            view.isLongClickable = false
            view.setOnHoverListener(null)
        } else {
            LongClickTooltip(view, text)
        }
    }
}

// Maps a zero-based index to its one-based value, falling back to 1.
fun valueForOrdinal(index: Int): Int {
    // For example, index 0 gives 1 and index 2 gives 3. Index 5 or -1 matches no value and falls
    // back to 1.
    for (value in intArrayOf(1, 2, 3)) {
        if (value - 1 == index) {
            return value
        }
    }
    return 1
}

fun String.toAsciiBytes(): ByteArray {
    try {
        // Characters outside ASCII do not throw here; the encoder puts replacement bytes in their
        // place.
        return this.toByteArray(charset("ASCII"))
    } catch (e: UnsupportedEncodingException) {
        throw RuntimeException("ASCII not found!", e)
    }
}

fun getLaunchActivityClass(launchActivity: String?): Class<*>? {
    val className: String?

    if (launchActivity != null && launchActivity != "default") {
        className = launchActivity
    } else {
        val packageName = AppContextHolder.appContext.packageName
        val intent = AppContextHolder.appContext.packageManager.getLaunchIntentForPackage(packageName)
        className = if (intent != null && intent.component != null) intent.component!!.className else null
    }

    if (className == null) {
        Logger.e("ReceiverService", "Launch Activity for notification could not be found.")
        return null
    }

    var activityClass: Class<*>? = null

    try {
        // Class.forName also initializes the class. A missing class is ignored here and reported
        // below as a nonexistent launch activity.
        activityClass = Class.forName(className)
    } catch (_: ClassNotFoundException) {}

    if (activityClass == null) {
        Logger.e("ReceiverService", "Launch Activity for notification does not exist ('$launchActivity').")
        return null
    }

    return activityClass
}
