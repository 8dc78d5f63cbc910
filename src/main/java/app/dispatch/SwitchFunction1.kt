/*
 * Runs one of many single-argument bodies selected by caseId, casting the argument to the type
 * each needs, so a mismatch throws ClassCastException. Ids without a branch, such as 3 and 4, fall
 * into the final branch, which reads the argument as a list of at least two items. Bodies range
 * from Mapbox settings and style-expression builders to string encoders and restoring saved state.
 */
package app.dispatch

import android.appwidget.AppWidgetHostView
import android.content.Context
import android.util.Log
import app.lambdas.CaseFunction0
import app.map.MapItem
import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager
import com.facebook.react.ReactHost
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.plugin.attribution.generated.AttributionSettings
import com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings
import java.util.concurrent.Executors
import kotlin.text.MatchResult

// Single-argument lambda bodies kept in one class and selected by case id
class SwitchFunction1(@JvmField val caseId: Int) : Function1<Any?, Any?> {
    override operator fun invoke(p: Any?): Any? = when (caseId) {
        0 -> RNTMapBoxManager.applyAttributionSettings(p as AttributionSettings.Builder)
        1 -> RNTMapBoxManager.applyScaleBarSettings(p as ScaleBarSettings.Builder)
        // Predicate that keeps items not marked excluded.
        2 -> !(p as MapItem).isExcluded
        // Cases 5 to 8 append the same pairs as the stops and tests of mapstyle.ExpressionBlock, as standalone lambdas.
        5 -> { val ex = p as com.mapbox.maps.extension.style.expressions.generated.Expression.ExpressionBuilder; ex.literal(10L); ex.literal(20.0); Unit }
        6 -> { val ex = p as com.mapbox.maps.extension.style.expressions.generated.Expression.ExpressionBuilder; ex.literal(50L); ex.literal(24.0); Unit }
        7 -> { val ex = p as com.mapbox.maps.extension.style.expressions.generated.Expression.ExpressionBuilder; ex.get("isActive"); ex.literal(true); Unit }
        8 -> { val ex = p as com.mapbox.maps.extension.style.expressions.generated.Expression.ExpressionBuilder; ex.get("isActive"); ex.literal(false); Unit }
        9 -> {
                // Forwards the written state to every registered observer under the shared lock
                synchronized(G.n_2.c) {
                    // Observers run in list order while G.n_2.c is held.
                    val observers = G.n_2.i
                    for (index in 0 until observers.size) {
                        (observers[index] as Function1<Any?, Any?>).invoke(p)
                    }
                }
                Unit
            }
        // A type check only: null or a G.k_2 passes and Unit is returned, anything else throws.
        10 -> { p as G.k_2?; Unit }
        // Percent-encodes the first character of the match in hex, so a space becomes %20.
        11 -> "%" + (p as MatchResult).value[0].code.toString(16)
        12 -> (p as MatchResult).value.lowercase()
        // Two lowercase hex digits per byte with zero padding; 10 gives 0a and -1 gives ff.
        13 -> "%02x".format(p as Byte)
        // Logs the exception and returns N7.k_2.v as the result.
        14 -> { Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", p as b1.b_2); N7.k_2.v }
        15 -> (p as C8.i?) as? P8.w_2
        16 -> (p as C8.i?) as? P8.X_2
        // From API 26 each host view gets its own new single-thread executor; on older versions
        // none is set.
        17 -> { val v = AppWidgetHostView(p as Context); if (android.os.Build.VERSION.SDK_INT >= 26) v.setExecutor(Executors.newSingleThreadExecutor()); v }
        18 -> { p as b9.a_2; Unit }
        19 -> ReactHost.a(p as Boolean?)
        20 -> { val event = p as e8.e_2; d3.d_2.d(event.f) && !event.H }
        21 -> {
                val builder = p as b9.a_2
                // Registers five element names, each paired with e9.m_2 over CaseFunction0 ids 12
                // to 16 in the same order.
                b9.a_2.a(builder, "JsonPrimitive", e9.m_2(CaseFunction0(12)))
                b9.a_2.a(builder, "JsonNull", e9.m_2(CaseFunction0(13)))
                b9.a_2.a(builder, "JsonLiteral", e9.m_2(CaseFunction0(14)))
                b9.a_2.a(builder, "JsonObject", e9.m_2(CaseFunction0(15)))
                b9.a_2.a(builder, "JsonArray", e9.m_2(CaseFunction0(16)))
                Unit
            }
        22 -> {
                val entry = p as Map.Entry<*, *>
                val key = entry.key as String
                val value = entry.value as e9.j
                val builder = StringBuilder()
                // Renders key:value with the key written through f9.w_2.a and the value by its
                // toString.
                f9.w_2.a(builder, key)
                builder.append(':').append(value).toString()
            }
        23 -> {
                val entry = p as f4.c_2
                val builder = StringBuilder()
                builder.append(entry.key)
                builder.append('=')
                // The value accessor depends on the entry's data type
                when (entry.type.ordinal) {
                    // Only ordinal 3 values are quoted, so key name with text abc renders
                    // name="abc"; other ordinals append raw.
                    0 -> builder.append(entry.f())
                    1 -> builder.append(entry.d())
                    2 -> builder.append(entry.b())
                    3 -> {
                        builder.append('"')
                        builder.append(entry.c())
                        builder.append('"')
                    }
                    4 -> builder.append(entry.e().toString())
                    5 -> builder.append(entry.a())
                    else -> throw NoWhenBranchMatchedException()
                }
                builder
            }
        // Rethrows the argument; a Throwable that is not an Exception fails the cast instead.
        24 -> throw p as Exception
        25 -> (p as h8.G_2).b()
        26 -> (p as h8.G_2) as h8.P_2
        // The argument is only type-checked; the result is always 0.0f.
        27 -> { p as Number?; 0.0f }
        28 -> {
                // Restores four optional entries; a false or null slot stays null
                val list = p as List<Any?>
                val first = list[0]
                val saver = o0.o_2.h
                val restore = saver.v as Function1<Any?, Any?>
                // false counts like null, so for [x, false, null, y] only x and y go through
                // restore.
                val firstStyle = if (first == false || first == null) null else restore.invoke(first) as o0.p_2?
                val second = list[1]
                val secondStyle = if (second == false || second == null) null else restore.invoke(second) as o0.p_2?
                val third = list[2]
                val thirdStyle = if (third == false || third == null) null else restore.invoke(third) as o0.p_2?
                val fourth = list[3]
                val fourthStyle = if (fourth == false || fourth == null) null else restore.invoke(fourth) as o0.p_2?
                o0.r_2(firstStyle, secondStyle, thirdStyle, fourthStyle)
            }
        else -> {
                val list = p as List<Any?>
                val second = list[1]
                val saver = o0.o_2.a
                // list[0] must be non-null or !! throws; params is restored from list[1] unless it
                // is null or false.
                val params = if (second == false || second == null) null else (saver.v as Function1<Any?, Any?>).invoke(second) as List<*>?
                val name = list[0] as String?
                o0.c_2(name!!, params)
            }
    }
}
