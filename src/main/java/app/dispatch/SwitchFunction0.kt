/*
 * Runs one of fifteen no-argument bodies chosen by caseId, each casting the stored payload to the
 * type it needs, so a payload of the wrong type fails with ClassCastException only when invoked.
 * Ids 0 to 13 have their own branches; every other id runs the final branch, which treats the
 * payload as a recomposer. Bodies with no useful result return Unit, while others return a built
 * value such as a service proxy, a UUID string or a JSON string. Two branches synchronize on
 * payload-owned locks, so the caller may block.
 */
package app.dispatch

import android.appwidget.AppWidgetManager
import app.api.WeatherApiClient
import app.lambdas.CaseFunction0
import app.widget.location.LocationProvider
import app.variation.WidgetVariation
import app.widget.WidgetConfigDelegate
import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager
import au.gov.mivator.metview.widget.api.WeatherApiService
import com.facebook.react.runtime.c_2
import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Collections
import java.util.Objects
import java.util.UUID

// No-argument lambda bodies bound to a payload, kept in one class and selected by case id
class SwitchFunction0(@JvmField val caseId: Int, @JvmField val payload: Any?) : Function0<Any?> {
    override operator fun invoke(): Any? = when (caseId) {
        0 -> RNTMapBoxManager.handleDeferredCall(payload as RNTMapBoxManager)
        1 -> { val ctx = (payload as LocationProvider).context; J5.f_2(ctx, null, J5.f_2.k, r5.b_2.s, r5.g_2.c) }
        2 -> {
                // Flag c is set while draining and cleared in finally, so a reentrant call on the
                // same thread, which the monitor lets in, skips the body instead of nesting, and
                // an exception still clears the flag.
                val observer = payload as G.w_2
                do {
                    synchronized(observer.g) {
                        if (!observer.c) {
                            observer.c = true
                            try {
                                val vector = observer.f
                                val content = vector.u
                                val size = vector.w
                                for (index in 0 until size) {
                                    val scopeMap = content[index] as G.v_2
                                    val changed = scopeMap.g
                                    val elements = changed.b
                                    val metadata = changed.a
                                    // With fewer than two metadata entries the scan is skipped,
                                    // but changed.e() still runs.
                                    val lastIndex = metadata.size - 2
                                    if (lastIndex >= 0) {
                                        var group = 0
                                        while (true) {
                                            var slot = metadata[group]
                                            // Groups whose eight slots are all free are skipped
                                            if ((slot.inv() shl 7 and slot and -9187201950435737472L) != -9187201950435737472L) {
                                                // count is 8 before lastIndex and 7 on it: with
                                                // lastIndex 1, group 0 gives (-1).inv() = 0, ushr 31
                                                // = 0, count 8; group 1 gives (0).inv() = -1, ushr
                                                // 31 = 1, count 7.
                                                val count = 8 - ((group - lastIndex).inv() ushr 31)
                                                for (offset in 0 until count) {
                                                    // Only slots whose low byte is below 128 pass their
                                                    // element on; the index is group times eight plus
                                                    // offset, so group 1 offset 2 reads elements[10].
                                                    if ((slot and 0xFFL) < 128L) {
                                                        scopeMap.a.invoke(elements[(group shl 3) + offset])
                                                    }
                                                    slot = slot shr 8
                                                }
                                                // A short count only happens on lastIndex, so this
                                                // ends the scan after the final group.
                                                if (count != 8) break
                                            }
                                            if (group == lastIndex) break
                                            group++
                                        }
                                    }
                                    changed.e()
                                }
                            } finally {
                                observer.c = false
                            }
                        }
                    }
                } while (observer.a())
                Unit
            }
        3 -> {
                val converterFactories = ArrayList<Any?>()
                val callAdapterFactories = ArrayList<Any?>()
                // For .../v1/ OkHttp yields path segments [v1, ""], so the last segment is empty
                // and the check passes, while .../v1 would end in v1 and throw.
                val baseUrl = "https://api.forecast.example/v1/".toHttpUrl()
                Objects.requireNonNull(baseUrl, "baseUrl == null")
                val pathSegments = baseUrl.pathSegments
                if ("" != pathSegments[pathSegments.size - 1]) {
                    throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
                }
                // The payload's httpClient must hold an OkHttpClient or this cast throws.
                val callFactory = (payload as WeatherApiClient).httpClient.value as OkHttpClient
                Objects.requireNonNull(callFactory, "client == null")
                val gson = Gson()
                converterFactories.add(q9.a_2(gson))
                val callbackExecutor = p9.L_2.a
                val platform = p9.L_2.c
                val adapters = ArrayList<Any?>(callAdapterFactories)
                val defaultCalls = platform.a(callbackExecutor)
                adapters.addAll(defaultCalls)
                val fromPlatformAdapters = platform.b()
                // Converter order is p9.b_2(0), then the Gson-backed q9.a_2, then the platform's;
                // both lists are wrapped unmodifiable before reaching p9.T_2.
                val everyFactories = ArrayList<Any?>(converterFactories.size + 1 + fromPlatformAdapters.size)
                everyFactories.add(p9.b_2(0))
                everyFactories.addAll(converterFactories)
                everyFactories.addAll(fromPlatformAdapters)
                val converters = Collections.unmodifiableList(everyFactories)
                val callAdapters = Collections.unmodifiableList(adapters)
                defaultCalls.size
                val retrofit = p9.T_2(callFactory, baseUrl, converters, callAdapters, callbackExecutor)
                val service = WeatherApiService::class.java
                if (!service.isInterface) {
                    throw IllegalArgumentException("API declarations must be interfaces.")
                }
                // Breadth-first walk over the service and all its superinterfaces, rejecting any
                // that declares type parameters; for an inherited generic interface X the message
                // names X and then the service.
                val queue = ArrayDeque<Class<*>>(1)
                queue.add(service)
                while (!queue.isEmpty()) {
                    val candidate = queue.removeFirst()
                    if (candidate.typeParameters.isNotEmpty()) {
                        val message = StringBuilder("Type parameters are unsupported on ")
                        message.append(candidate.name)
                        if (candidate != service) {
                            message.append(" which is an interface of ")
                            message.append(service.name)
                        }
                        throw IllegalArgumentException(message.toString())
                    }
                    Collections.addAll(queue, *candidate.interfaces)
                }
                // The proxy implements WeatherApiService and hands each method call to
                // c_2(retrofit) as its invocation handler.
                Proxy.newProxyInstance(
                    service.classLoader, arrayOf<Class<*>>(service),
                    c_2(retrofit)
                ) as WeatherApiService }
        4 -> UUID.randomUUID().toString()
        5 -> {
                // The id falls back to INVALID_APPWIDGET_ID when the intent has no extras or no
                // id; appearance is "System default" only for SYSTEM; appendDetails adds its
                // fields to the same object before it is serialized.
                val d = (payload as WidgetConfigDelegate);
                val variation = d.activity.selectedVariation();
                val appearance = when (variation) {
                    WidgetVariation.SYSTEM -> "System default"
                    else -> "App default"
                }
                JSONObject().apply {
                    put("id", d.activity.intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID)
                    put("variation", variation)
                    put("appearance", appearance)
                    put("isNew", true)
                    d.appendDetails(this)
                }.toString()
            }
        6 -> { val owner = payload as T1.g_2; owner.lifecycle.a(T1.b_2(owner)); Unit }
        7 -> S4.a_2.c("au.gov.mivator.metview.helpers.WidgetError", b9.b_2.c, *emptyArray<b9.e_2>(), Z8.c_2(payload as Z8.d_2, 0))
        8 -> androidx.lifecycle.S_2.f(payload as androidx.lifecycle.d0_2)
        9 -> { val descriptor = payload as b9.f_2; d9.Q_2.d(descriptor, descriptor.k) }
        10 -> {
                val serializer = payload as d9.w_2
                // One entry per enum constant, added by name in declaration order with false, into
                // a descriptor sized to the constant count.
                val values = serializer.c as Array<Enum<*>>
                val descriptor: d9.T_2 = d9.v_2(values.size)
                for (value in values) {
                    descriptor.j(value.name, false)
                }
                descriptor
            }
        11 -> S4.a_2.c("kotlin.Unit", b9.j.f, *emptyArray<b9.e_2>(), PayloadSwitchFunction(8, payload as d9.w_2))
        12 -> { val detector = payload as e8.n_2; detector.d(); detector.a(false); detector.k(); Unit }
        13 -> {
                // s8.g_2.d is cleared before the action runs; when s8.g_2.e is set the action is
                // handed to it, otherwise it runs at once on the calling thread.
                s8.g_2.d = null
                val handler = s8.g_2.e
                val action = payload as CaseFunction0
                if (handler != null) {
                    handler.a(action)
                } else {
                    action.invoke()
                }
                Unit
            }
        else -> {
                val recomposer = payload as w.u0_2
                // The next awaiter is taken and the state checked under one lock; any state at or
                // before ShuttingDown in enum order throws, and the continuation is resumed only
                // after the lock is released.
                val continuation = synchronized(recomposer.c) {
                    val next = recomposer.v()
                    if ((recomposer.u.value as w.o0_2) <= w.o0_2.ShuttingDown) {
                        throw P8.C_2.a("Recomposer shutdown; frame clock awaiter will never resume", recomposer.e)
                    }
                    next
                }
                if (continuation != null) {
                    (continuation as P8.l_2).resumeWith(Result.success(Unit))
                }
                Unit
            }
    }
}
