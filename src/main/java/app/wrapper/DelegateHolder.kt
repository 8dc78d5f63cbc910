/*
 * Gathers many unrelated callback and helper implementations behind one class whose mutable target
 * field holds whatever object the chosen constructor or caller supplied. Most instance methods
 * cast target to the one type they need, so a method called on an instance built for a different
 * role fails at that cast. The notification-parameter helpers read a copied Bundle: getParamValue
 * is the shared lookup, and the typed getters parse on top of it, logging and returning null on
 * malformed values. Other methods compute view edges, schedule list item animations, transcode
 * images, release latches, show or hide the keyboard, and manage sessions, where
 * detectForegroundSession and handleSessionUpdate can both end in startNewSession.
 */
package app.wrapper

import G6.h_2

import J5.C_2
import J5.G_2

import K7.L_2

import L3.k_2

import P1.J_2
import P1.Y_2
import P1.h0_2
import P1.i

import P5.Q_2
import P5.n0_2
import P5.x0_2
import P5.x1_2

import T3.q_2
import T3.s_2

import U0.r_2

import U5.d_2
import U5.e_2
import U5.f_2
import U5.g_2
import U5.j

import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.RecyclerView

import app.notifee.core.database.NotifeeCoreDatabase

import com.agontuk.RNFusedLocation.RNFusedLocationModule
import com.facebook.imagepipeline.producers.D_2
import com.facebook.imagepipeline.producers.W_2
import com.facebook.react.uimanager.UIManagerHelper
import com.google.android.material.behavior.SwipeDismissBehavior

import f0.K0_2

import java.util.MissingFormatArgumentException
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import n.k0_2

import org.json.JSONArray
import org.json.JSONException

import s5.l_2
import s5.n_2

/**
 * The secondary constructors start from a null target and then assign it, so target's runtime type
 * decides which interface methods can work on a given instance.
 */
@Suppress("unchecked_cast", "IMPLICIT_CAST_TO_ANY", "ACCIDENTAL_OVERRIDE")
class DelegateHolder(@JvmField var target: Any?) :
n_2, U5.b_2, l_2, M7.b_2, k_2, m3.a_2,
h0_2, g_2, f_2, d_2, r_2, e_2, j,
D_2, K0_2, k0_2, i1.g_2 {

    companion object {
        /**
         * True only when the value is exactly "1" under the short key or its "gcm.notification."
         * form; "true" gives false here, unlike getBooleanParam.
         */
        @JvmStatic
        fun isEventFlagSet(bundle: Bundle): Boolean =
            "1" == bundle.getString("gcm.n.e") ||
            "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))

        /**
         * Within this class it only shortens keys for log messages: "gcm.n.event_time" becomes
         * "event_time", while a key without the prefix comes back unchanged.
         */
        @JvmStatic fun stripGcmPrefix(key: String): String =
            if (key.startsWith("gcm.n.")) key.substring("gcm.n.".length) else key

        /**
         * Set lazily by getInstance; as a public mutable field, other code can also replace or
         * clear it.
         */
        @JvmField
        var sInstance: DelegateHolder? = null

        @JvmField
        var sAltInstance: DelegateHolder? = null

        /**
         * Locking on the class object around the whole check-and-create means concurrent first
         * calls build a single instance. Kind 0 takes the database branch of the (Context, Int)
         * constructor, so the first call may build the database on the calling thread.
         */
        @JvmStatic
        fun getInstance(context: Context): DelegateHolder =
            synchronized(DelegateHolder::class.java) {
                if (sInstance == null) {
                    sInstance = DelegateHolder(context, 0)
                }
                sInstance!!
            }
    }

    /**
     * Kind 19 gives a counter starting at zero, 23 and 26 take their target from factory calls,
     * and every other value gives a latch with count one, which t, d and e count down.
     */
    constructor(kind: Int) : this(null as Any?) {
        target = when (kind) {
            19   -> AtomicInteger(0)
            23   -> w.b_2.j(false)
            26   -> W3.a_2.e(Looper.getMainLooper())
            else -> CountDownLatch(1)
        }
    }

    /**
     * A null bundle throws NullPointerException with message "data"; otherwise a shallow copy is
     * kept, so later changes to the caller's bundle do not show through getParamValue.
     */
    constructor(bundle: Bundle?) : this(null as Any?) {
        if (bundle == null) throw NullPointerException("data")
        target = Bundle(bundle)
    }

    /**
     * Kind 27 keeps only the application context; any other kind stores the result of q() on the
     * shared database, building that database first when needed.
     */
    constructor(context: Context, kind: Int) : this(null as Any?) {
        when (kind) {
            27 -> target = context.applicationContext
            else -> {
                // Lazily builds the shared database instance.
                if (NotifeeCoreDatabase.m == null) {
                    synchronized(NotifeeCoreDatabase::class.java) {
                        // Checked again inside the lock because another thread may have assigned
                        // it between the outer check and taking the monitor; without this, two
                        // instances could be built.
                        if (NotifeeCoreDatabase.m == null) {
                            val builder = Q1.d_2.a(
                                context.applicationContext,
                                NotifeeCoreDatabase::class.java,
                                "notifee_core_database"
                            )
                            @Suppress("unchecked_cast")
                            builder.a(NotifeeCoreDatabase.o)
                            NotifeeCoreDatabase.m = builder.b() as NotifeeCoreDatabase
                        }
                    }
                }
                target = NotifeeCoreDatabase.m.q()
            }
        }
    }

    /**
     * Leaves target null, so only methods that ignore target, such as c, o and the empty
     * callbacks, are usable until target is assigned.
     */
    constructor() : this(null as Any?)

    /**
     * Reads "<key>_loc_args" as a JSON array and copies each element with optString, so a numeric
     * element becomes its string form; a missing, empty or malformed value gives null, while "[]"
     * gives an empty array.
     */
    fun getLocalizationArgs(key: String): Array<String?>? {
        val array = getJsonArrayParam("${key}_loc_args") ?: return null
        val args = arrayOfNulls<String>(array.length())
        for (i in args.indices) args[i] = array.optString(i)
        return args
    }

    fun getLocalizationKey(key: String): String? = getParamValue("${key}_loc_key")

    /**
     * Absent or empty values return null silently; a non-numeric value such as "12a" is logged and
     * also returns null, so callers cannot tell the two apart.
     */
    fun getEventTime(): Long? {
        val s = getParamValue("gcm.n.event_time")
        if (!TextUtils.isEmpty(s)) {
            return try { s!!.toLong() } catch (e: NumberFormatException) {
                Log.w("NotificationParams", "Couldn't parse value of ${stripGcmPrefix("gcm.n.event_time")}($s) into a long")
                null
            }
        }
        return null
    }

    /**
     * A literal value under key wins; otherwise "<key>_loc_key" names a string resource in
     * packageName. Returns null when neither exists or the resource id is 0. With args present the
     * resource is formatted, and a format such as "%1$s and %2$s" given only ["x"] raises
     * MissingFormatArgumentException, which is logged and yields null.
     */
    fun resolveLocalizedString(resources: Resources, packageName: String, key: String): String? {
        val value: String? = getParamValue(key)
        if (!TextUtils.isEmpty(value)) return value
        val locKey = getLocalizationKey(key)
        if (TextUtils.isEmpty(locKey)) return null
        val resId = resources.getIdentifier(locKey, "string", packageName)
        if (resId == 0) {
            Log.w("NotificationParams", "${"${stripGcmPrefix(key)}_loc_key"} resource not found: $key Default value will be used.")
            return null
        }
        // Without a usable args array the resource text is returned unformatted, placeholders
        // included.
        val args = getLocalizationArgs(key)
            ?: return resources.getString(resId)
        return try {
            resources.getString(resId, *args)
        } catch (e: MissingFormatArgumentException) {
            Log.w("NotificationParams", "Missing format argument for ${stripGcmPrefix(key)}: ${java.util.Arrays.toString(args)} Default value will be used.", e)
            null
        }
    }

    // Looks the key up, falling back to the "gcm.notification." form of a "gcm.n." key.
    fun getParamValue(key: String): String? {
        // Requires target to be a Bundle, as stored by the Bundle constructor.
        val bundle = target as Bundle
        var fixedKey = key
        // The alternate key is used only when the given key is absent, starts with "gcm.n." and
        // the alternate exists: a missing "gcm.n.title" with "gcm.notification.title" present
        // reads the latter; if neither exists getString gives null.
        if (!bundle.containsKey(fixedKey) && fixedKey.startsWith("gcm.n.")) {
            val t = if (!fixedKey.startsWith("gcm.n.")) fixedKey
            else fixedKey.replace("gcm.n.", "gcm.notification.")
            if (bundle.containsKey(t)) fixedKey = t
        }
        return bundle.getString(fixedKey)
    }

    /**
     * At least two entries are needed: "[]" or "[100]" is logged and gives null, while
     * "[0,200,100]" becomes three longs. optLong turns a non-numeric entry into 0 instead of
     * failing.
     */
    fun getVibrateTimings(): LongArray? {
        val array = getJsonArrayParam("gcm.n.vibrate_timings") ?: return null
        return try {
            if (array.length() <= 1) throw JSONException("vibrateTimings have invalid length")
            LongArray(array.length()) { array.optLong(it) }
        } catch (e: JSONException) {
            Log.w("NotificationParams", "User defined vibrateTimings is invalid: $array. Skipping setting vibrateTimings.")
            null
        } catch (e: NumberFormatException) {
            Log.w("NotificationParams", "User defined vibrateTimings is invalid: $array. Skipping setting vibrateTimings.")
            null
        }
    }

    /**
     * Returns false without moving the view when s(view) rejects it. Otherwise the view is pushed
     * one width sideways and made fully transparent: with d of 0 in a right-to-left layout, or d
     * of 1 in left-to-right, it moves left; every other combination moves it right.
     */
    override fun b(view: View): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        return if (behavior.s(view)) {
            val rtl = view.layoutDirection == 1
            val dir = behavior.d
            view.offsetLeftAndRight(if (dir == 0 && rtl || dir == 1 && !rtl) -view.width else view.width)
            view.alpha = 0f
            true
        } else false
    }

    /**
     * A null argument is logged and answered before target is cast, so that path works whatever
     * target holds; otherwise two values from target's e are combined through S4.a_2.E.
     */
    override fun p(obj: Any?): U5.k_2 {
        if (obj as j7.c_2? == null) {
            android.util.Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            return S4.a_2.r(null)
        }
        val handler = target as b7.l_2
        val controller = handler.e
        return S4.a_2.E(listOf<U5.k_2>(
            b7.n_2.a(controller),
            controller.m.g(null, controller.e.a)
        ))
    }

    /**
     * The latch from the default kind has count one, so the first of t, d or e releases any waiter
     * whether the work failed or succeeded; later countDown calls have no further effect.
     */
    override fun t(e: Exception) = (target as CountDownLatch).countDown()

    override fun i() {
        // Nothing to do.
    }

    override fun r(ref: d3.a_2) {
        // Nothing to do.
    }

    override fun n(ref: d3.a_2) {
        // Nothing to do.
    }

    /**
     * Zero core threads, one maximum thread and a 15 second keep-alive with core time-out let the
     * worker end once idle, while the unbounded deque queues extra tasks instead of rejecting
     * them. The executor itself is handed to the runnable along with the callback.
     */
    override fun k(callback: v3.a_2) {
        val threadFactory = i1.a_2("EmojiCompatInitializer")
        val executor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque<Runnable>(), threadFactory)
        executor.allowCoreThreadTimeOut(true)
        executor.execute(C7.g_2(this, callback, executor, 8))
    }

    override fun h(ref: d3.a_2) {
        // Nothing to do.
    }

    /**
     * Logs both identity hashes in hex, the held value's class name or "<value is null>", and the
     * supplied stack trace; a null trace prints as an empty string.
     */
    override fun q(`object`: m3.d_2, loggingStackTrace: Throwable?) {
        val typeString = `object`.a()?.let { it.javaClass.name } ?: "<value is null>"
        j3.a_2.t(
            "Fresco", "Finalized without closing: %x %x (type = %s).\nStack:\n%s",
            System.identityHashCode(this), System.identityHashCode(`object`), typeString,
            if (loggingStackTrace == null) "" else android.util.Log.getStackTraceString(loggingStackTrace)
        )
    }

    /**
     * Top edge minus the inset in b and the top margin: top 100 with inset 8 and margin 4 gives
     * 88. Requires layout params of type P1.K_2.
     */
    override fun c(view: View): Int =
        view.top -
        (view.layoutParams as P1.K_2).b.top -
        (view.layoutParams as P1.K_2).topMargin

    /**
     * Mirror of c for the bottom: bottom 300 with inset 8 and margin 4 gives 312.
     */
    override fun o(view: View): Int =
        view.bottom +
        (view.layoutParams as P1.K_2).b.bottom +
        (view.layoutParams as P1.K_2).bottomMargin

    override fun m(): Int = (target as J_2).let { it.o - it.D() }

    override fun j(): Int = (target as J_2).let { it.G() }

    override fun getChildAt(index: Int): View = (target as J_2).u(index)

    /**
     * The new position comes from after, or from the item view's current left and top when after
     * is null. A move through g is scheduled only when holder.i() is false and the position
     * changed; otherwise l runs and the holder is queued in h. Example: before (10,20), after
     * null, view at (10,50) animates from (10,20) to (10,50).
     */
    fun animatePersistence(holder: Y_2, before: E3.a_2, after: E3.a_2?) {
        val recyclerView = target as RecyclerView
        recyclerView.v.j(holder)
        recyclerView.f(holder)
        holder.o(false)
        val animator = recyclerView.e0 as i
        val oldLeft = before.a
        val oldTop = before.b
        val itemView = holder.a
        val newLeft = if (after == null) itemView.left else after.a
        val newTop = if (after == null) itemView.top else after.b
        val scheduled = if (!holder.i() && (oldLeft != newLeft || oldTop != newTop)) {
            // Keeps the view's size: a 200 by 80 item moved to (0,120) is laid out at 0..200
            // horizontally and 120..200 vertically.
            itemView.layout(newLeft, newTop, itemView.width + newLeft, itemView.height + newTop)
            animator.g(holder, oldLeft, oldTop, newLeft, newTop)
        } else {
            animator.l(holder)
            animator.h.add(holder)
            true
        }
        // The else branch always yields true, so S() runs there; after g it runs only when g
        // returned true.
        if (scheduled) recyclerView.S()
    }

    /**
     * A known earlier position that differs from after is animated as a move; otherwise l runs,
     * alpha is set to 0 and the holder is queued in i. When before is non-null, after must be too,
     * or the !! throws NullPointerException.
     */
    fun animateAppearance(holder: Y_2, before: E3.a_2?, after: E3.a_2?) {
        val recyclerView = target as RecyclerView
        holder.o(false)
        val animator = recyclerView.e0 as i
        val scheduled = if (before != null && (before.a != after!!.a || before.b != after.b)) {
            animator.g(holder, before.a, before.b, after.a, after.b)
        } else {
            animator.l(holder)
            holder.a.alpha = 0.0f
            animator.i.add(holder)
            true
        }
        if (scheduled) recyclerView.S()
    }

    override fun g(obj: Any?) {
        val result = obj as M5.k_2
        (target as J5.n_2).e.c()
    }

    /**
     * A successful result, cast to Location, goes to d; a failure goes to c. requireNonNull makes
     * a failed task without an exception throw NullPointerException here rather than pass null on.
     * Always returns null.
     */
    override fun f(task: U5.k_2): Any? {
        val successful = task.isSuccessful
        val source = target as U5.l_2
        if (successful) {
            source.d(task.result as Location)
        } else {
            val exception = task.exception
            Objects.requireNonNull(exception)
            source.c(exception)
        }
        return null
    }

    override fun l(task: U5.k_2) = RNFusedLocationModule.m(target as RNFusedLocationModule, task, true)

    /**
     * The intent is first checked by t5.C_2.h, then written into a parcel from the service and
     * sent with code 6 through O; only after that is the completion given null.
     */
    override fun s(obj: Any?, obj2: Any?) {
        val completion = obj2 as U5.l_2
        val client: t5.e_2 = obj as C_2
        val pendingIntent = target as PendingIntent
        t5.C_2.h(pendingIntent)
        val service: F5.a_2 = client.t() as G_2
        val parcel = service.M()
        J5.g_2.b(parcel, pendingIntent)
        service.O(parcel, 6)
        completion.b(null)
    }

    override fun d(obj: Any?) = (target as CountDownLatch).countDown()

    override fun e() = (target as CountDownLatch).countDown()

    /**
     * A null image goes straight to the consumer with the incoming flags. Otherwise a transcoder
     * picked from the image's v and writer.c writes into a pooled stream, status 2 aborts with an
     * exception, and the new image is sent to the consumer.
     */
    override fun a(encodedImage: R3.g_2?, status: Int) {
        var flags = status
        var extraMap: i3.f_2? = null
        val writer = target as W_2
        if (encodedImage == null) {
            (writer.b as com.facebook.imagepipeline.producers.c_2).g(flags, null as R3.g_2?)
            return
        }
        val transcoderFactory = writer.d
        encodedImage.W()
        val transcoder = transcoderFactory.createImageTranscoder(encodedImage.v, writer.c)
        val consumer = writer.b
        val producerContext = writer.e
        val baseContext = producerContext as com.facebook.imagepipeline.producers.e_2
        // Start, success (i) and failure (k) notifications all use this producer name and the same
        // producer context.
        baseContext.c.c(producerContext, "ResizeAndRotateProducer")
        val imageRequest = baseContext.a
        val pool = writer.h.b.w as q_2
        val outputStream = s_2(pool, pool.D[0])
        // The nested finally blocks release in reverse order of acquisition, the result image,
        // then the reference, then the stream, on success and on failure.
        try {
            val rotationOptions = imageRequest.getRotationOptions()
            val resizeOptions = imageRequest.getResizeOptions()
            encodedImage.W()
            val colorSpace = encodedImage.D
            val transcodeResult = transcoder.b(encodedImage, outputStream, rotationOptions, resizeOptions, colorSpace)
            val resultStatus = transcodeResult.v
            if (resultStatus == 2) throw RuntimeException("Error while transcoding the image")
            // A failure after this point reports extraMap to k; a failure before it reports null.
            extraMap = writer.m(encodedImage, imageRequest.getResizeOptions(), transcodeResult, transcoder.a())
            val reference = m3.b_2.P(outputStream.d())
            try {
                val result = R3.g_2(reference)
                result.v = I3.b_2.a
                try {
                    result.J()
                    baseContext.c.i(producerContext, "ResizeAndRotateProducer", extraMap)
                    // Example: incoming flags 1 with status 0 become 1 or 16, which is 17; with
                    // status 1 they stay 1.
                    if (resultStatus != 1) flags = flags or 16
                    (consumer as com.facebook.imagepipeline.producers.c_2).g(flags, result)
                } finally {
                    R3.g_2.d(result)
                }
            } finally {
                m3.b_2.v(reference)
            }
        } catch (ex: Exception) {
            baseContext.c.k(producerContext, "ResizeAndRotateProducer", ex, extraMap)
            // The listener always hears of the failure, but the consumer only when c_2.a(flags) is
            // true.
            if (com.facebook.imagepipeline.producers.c_2.a(flags)) (consumer as com.facebook.imagepipeline.producers.c_2).e(ex)
        } finally {
            outputStream.close()
        }
    }

    override fun get(): Any? {
        val future = target as M7.c_2
        val result = future.get()
        // Casting the result to h_2 throws ClassCastException for any other type before L_2.a is
        // reached.
        return L_2.a(result as h_2)
    }

    /**
     * Level 1 uses G, 2 uses A, B or z, 4 uses H, 5 uses D, E or C, and any other level, 3
     * included, uses F. For 2 and 5, changed picks the first, otherwise visibility false picks the
     * second and true the third. One to three objects go through b, c or d; any other count logs
     * only msg, so a fourth object is dropped.
     */
    fun logEventByLevel(level: Int, msg: String, obj: List<Any?>, changed: Boolean, visibility: Boolean) {
        val source: x0_2 = target as P5.h0_2
        val logger = source.u.z
        n0_2.l(logger)
        val channel: Q_2 = when (level - 1) {
            0    -> logger.G
            1    -> if (changed) logger.A else if (!visibility) logger.B else logger.z
            3    -> logger.H
            4    -> if (changed) logger.D else if (!visibility) logger.E else logger.C
            else -> logger.F
        }
        when (obj.size) {
            1    -> channel.b(obj[0], msg)
            2    -> channel.c(obj[0], obj[1], msg)
            3    -> channel.d(msg, obj[0], obj[1], obj[2])
            else -> channel.a(msg)
        }
    }

    fun hideKeyboard() {
        val view = target as View?
        if (view != null) {
            val imm = view.context.getSystemService("input_method") as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * A text-editing view, or any view in edit mode, requests focus and is used itself; otherwise
     * the focused view in the root is used, then the root's content view. The runnable is posted
     * only when that view's window has focus, so nothing happens while the window is unfocused.
     */
    fun showKeyboard() {
        val view = target as View? ?: return
        var focused: View? = if (!view.isInEditMode && !view.onCheckIsTextEditor()) {
            view.rootView.findFocus()
        } else {
            view.requestFocus()
            view
        }
        if (focused == null) {
            focused = view.rootView.findViewById<View>(android.R.id.content)
        }
        if (focused != null && focused.hasWindowFocus()) {
            focused.post(androidx.core.view.r_2(0, focused))
        }
    }

    /**
     * True for "1" or "true" in any letter case; absent, empty or other values give false, since
     * Boolean.parseBoolean accepts null.
     */
    fun getBooleanParam(key: String): Boolean {
        val s = getParamValue(key)
        return "1" == s || java.lang.Boolean.parseBoolean(s)
    }

    /**
     * "42" gives 42; "4.2" or "99999999999" is logged and gives null; absent or empty gives null
     * without logging.
     */
    fun getIntegerParam(key: String): Int? {
        val s = getParamValue(key)
        if (!TextUtils.isEmpty(s)) {
            return try { s!!.toInt() } catch (e: NumberFormatException) {
                Log.w("NotificationParams", "Couldn't parse value of ${stripGcmPrefix(key)}($s) into an int")
                null
            }
        }
        return null
    }

    /**
     * Only non-empty values are parsed, and a parse error is logged and mapped to null so callers
     * fall back to their defaults.
     */
    fun getJsonArrayParam(key: String): JSONArray? {
        val s = getParamValue(key)
        if (!TextUtils.isEmpty(s)) {
            return try { JSONArray(s) } catch (e: JSONException) {
                Log.w("NotificationParams", "Malformed JSON for key ${stripGcmPrefix(key)}: $s, falling back to default")
                null
            }
        }
        return null
    }

    /**
     * Keeps only keys starting with "google.c.a." and the key "from", removing every other key
     * from the copy. Iterating the original's keys while removing from the copy avoids changing
     * the set being iterated.
     */
    fun copyNonAnalyticsBundle(): Bundle {
        val bundle = target as Bundle
        val result = Bundle(bundle)
        for (key in bundle.keySet()) {
            if (key.startsWith("google.c.a.") || key == "from") continue
            result.remove(key)
        }
        return result
    }

    /**
     * Exactly three entries are required: a color string for Color.parseColor, then two integers
     * read with optInt. ["#FF0000", 100, 200] gives the parsed red, 100 and 200. A wrong length,
     * an unparseable color or a value equal to Color.BLACK is logged and gives null.
     */
    fun getLightSettings(): IntArray? {
        val array = getJsonArrayParam("gcm.n.light_settings") ?: return null
        val settings = IntArray(3)
        try {
            if (array.length() != 3) throw JSONException("lightSettings don't have all three fields")
            val colorValue = Color.parseColor(array.optString(0))
            if (colorValue == Color.BLACK) throw IllegalArgumentException("Transparent color is invalid")
            settings[0] = colorValue
            settings[1] = array.optInt(1)
            settings[2] = array.optInt(2)
            return settings
        } catch (e: JSONException) {
            Log.w("NotificationParams", "LightSettings is invalid: $array. Skipping setting LightSettings")
            return null
        } catch (e: IllegalArgumentException) {
            Log.w("NotificationParams", "LightSettings is invalid: $array. ${e.message}. Skipping setting LightSettings")
            return null
        }
    }

    /**
     * The event carries the view's surface id and id, the value returned by b_2.i for originX with
     * bounds 0 and 1, both flags and the phase; nothing is sent when the view has no event
     * dispatcher.
     */
    fun dispatchProgressEvent(originX: Float, originY: Boolean, scale: Boolean) {
        val status = com.facebook.imagepipeline.nativecode.b_2.i(originX, 0.0f, 1.0f)
        // 1 at the start, 2 at the end, 3 in between.
        val phase = (if (status == 0.0f) 1
                     else if (status == 1.0f) 2 else 3).toShort()
        val view = target as h8.u_2
        view.reactEventDispatcher?.dispatchEvent(
            j8.d_2(UIManagerHelper.getSurfaceId(view), view.id, status, originY, scale, phase)
        )
    }

    /**
     * F is set only when prefs.q reports expiry for the current time; a session starts at once
     * only in the foreground, otherwise F is left true.
     */
    fun detectForegroundSession() {
        val tracker = target as x1_2
        tracker.g()
        val scion = tracker.u
        val prefs = scion.y
        n0_2.j(prefs)
        if (prefs.q(System.currentTimeMillis())) {
            val sessionPrefs = scion.y
            n0_2.j(sessionPrefs)
            sessionPrefs.F.b(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            // 100 is the foreground importance.
            if (info.importance == 100) {
                val logger = scion.z
                n0_2.l(logger)
                logger.H.a("Detected application was in foreground")
                startNewSession(System.currentTimeMillis())
            }
        }
    }

    /**
     * J gets tsMs on every call; on expiry F is set and scion.q().l() runs first. A session starts
     * whenever F.a() is true, which includes a flag left set by detectForegroundSession.
     */
    fun handleSessionUpdate(tsMs: Long) {
        val tracker = target as x1_2
        tracker.g()
        tracker.k()
        val scion = tracker.u
        val prefs = scion.y
        n0_2.j(prefs)
        val expired = prefs.q(tsMs)
        val sessionPrefs = scion.y
        if (expired) {
            n0_2.j(sessionPrefs)
            sessionPrefs.F.b(true)
            scion.q().l()
        }
        n0_2.j(sessionPrefs)
        sessionPrefs.J.b(tsMs)
        if (sessionPrefs.F.a()) {
            startNewSession(tsMs)
        }
    }

    /**
     * Does nothing when scion.d() is false. The session id is the timestamp in whole seconds, so
     * 5250 ms gives 5.
     */
    fun startNewSession(tsMs: Long) {
        val tracker = target as x1_2
        tracker.g()
        val scion = tracker.u
        if (!scion.d()) return
        val prefs = scion.y
        n0_2.j(prefs)
        prefs.J.b(tsMs)
        val elapsed = SystemClock.elapsedRealtime()
        val logger = scion.z
        n0_2.l(logger)
        logger.H.b(elapsed, "Session started, time")
        val sessionId = tsMs / 1000L
        val events = scion.G
        n0_2.k(events)
        events.r(tsMs, sessionId, "auto", "_sid")
        n0_2.j(prefs)
        // Clearing F here keeps handleSessionUpdate from starting another session for the same
        // flag.
        prefs.K.b(sessionId)
        prefs.F.b(false)
        val params = Bundle()
        params.putLong("_sid", sessionId)
        n0_2.k(events)
        events.o(tsMs, params, "auto", "_s")
        // The "_ssr" event is sent only when P holds a non-empty value, carried under "_ffr".
        val referrer = prefs.P.d()
        if (!TextUtils.isEmpty(referrer)) {
            val referrerParams = Bundle()
            referrerParams.putString("_ffr", referrer)
            n0_2.k(events)
            events.o(tsMs, referrerParams, "auto", "_ssr")
        }
    }
}
