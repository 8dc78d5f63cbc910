// Stand-in: the Mapbox common module parts the map code calls (token, telemetry switch, cancelable handles).
package com.mapbox.common

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None

fun interface Cancelable {
    fun cancel()
}

object MapboxOptions {
    private var token: String? = null

    @JvmStatic
    fun setAccessToken(accessToken: String) {
        token = accessToken
    }

    @JvmStatic
    fun getAccessToken(): String? = token
}

class EventsServiceError(val message: String) {
    override fun toString() = message
}

fun interface TelemetryUtilsResponseCallback {
    fun run(result: Expected<EventsServiceError, None>)
}

object TelemetryUtils {
    private var enabled = true

    @JvmStatic
    fun setEventsCollectionState(enableCollection: Boolean, callback: TelemetryUtilsResponseCallback?) {
        enabled = enableCollection
        callback?.run(Expected.value(None.getInstance()))
    }

    @JvmStatic
    fun getEventsCollectionState(): Boolean = enabled
}
