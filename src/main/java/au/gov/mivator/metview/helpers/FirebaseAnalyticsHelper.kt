/*
 * Wraps Firebase Analytics event logging so that a failure is logged under the Widget_FA debug tag
 * instead of thrown; callers pass an event name and an optional parameter Bundle, empty by
 * default.
 */
package au.gov.mivator.metview.helpers

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsHelper {
    fun sendEvent(context: Context, eventName: String, paramsBundle: Bundle = Bundle()) {
        try {
            getFirebaseAnalytics(context).logEvent(eventName, paramsBundle)
        } catch (e: Exception) {
            Log.d("Widget_FA", "Failed to get context at ${e.message}")
        }

    }

    fun getFirebaseAnalytics(context: Context): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(context)
    }
}
