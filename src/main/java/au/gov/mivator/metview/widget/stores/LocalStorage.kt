/*
 * Persists per-widget settings as strings in one private SharedPreferences file, keying each value
 * by widget id and preference name so many widget instances can share the file. save, load and
 * delete all build the same key through buildPref, and getActiveWidgetIds recovers widget ids by
 * scanning those keys. A separate integer entry holds the last clicked widget id outside that key
 * scheme. Writes use apply, so they are queued rather than written before the call returns.
 */
package au.gov.mivator.metview.widget.stores

import android.appwidget.AppWidgetManager
import android.content.Context

object LocalStorage {
    const val PREF_CLICKED_WIDGET_ID_KEY = "clickedWidgetId"
    private const val PREFS_PREFIX = "appwidget"
    private const val PREFS_SCOPE = "au.gov.mivator.metview.widget.stores.LocalStorage"

    fun save(context: Context, appWidgetId: Int, preference: String, value: Any) {
        // An invalid id is ignored, so nothing is ever stored under the invalid id's key.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            return
        val editor = context.getSharedPreferences(PREFS_SCOPE, Context.MODE_PRIVATE).edit()
        // Every value is stored through toString, so load always returns text; saving 42 stores
        // "42".
        editor.putString(buildPref(appWidgetId, preference), value.toString())
        editor.apply()
    }

    fun load(context: Context, appWidgetId: Int, preference: String): String {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            // An invalid id yields an empty string, but a valid id whose key was never saved makes
            // the non-null assertion below throw, so callers must save before loading.
            return ""
        val sharedPrefs = context.getSharedPreferences(PREFS_SCOPE, Context.MODE_PRIVATE)
        return sharedPrefs.getString(buildPref(appWidgetId, preference), null)!!
    }

    fun delete(context: Context, appWidgetId: Int, preference: String) {
        val editor = context.getSharedPreferences(PREFS_SCOPE, Context.MODE_PRIVATE).edit()
        editor.remove(buildPref(appWidgetId, preference))
        editor.apply()
    }

    fun saveClickedWidgetId(context: Context, appWidgetId: Int) {
        val editor = context.getSharedPreferences(PREFS_SCOPE, Context.MODE_PRIVATE).edit()
        editor.putInt(PREF_CLICKED_WIDGET_ID_KEY, appWidgetId)
        editor.apply()
    }

    fun loadClickedWidgetId(context: Context): Int {
        val sharedPrefs = context.getSharedPreferences(PREFS_SCOPE, Context.MODE_PRIVATE)
        // With nothing saved this returns INVALID_APPWIDGET_ID, which save and load treat as a
        // no-op.
        return sharedPrefs.getInt(PREF_CLICKED_WIDGET_ID_KEY, AppWidgetManager.INVALID_APPWIDGET_ID)
    }

    fun getActiveWidgetIds(context: Context): IntArray {
        val widgetIds = mutableListOf<Int>()

        val sharedPrefs = context.getSharedPreferences(PREFS_SCOPE, Context.MODE_PRIVATE)
        val allPrefsKeys = sharedPrefs.all.keys

        // Keys look like "appwidget_<id>_<preference>"
        val regex = Regex("""${PREFS_PREFIX}_(\d+)_""")
        // The clicked-widget key has no prefix and never matches; a key such as
        // "appwidget_17_location" yields 17.
        for (prefKey in allPrefsKeys) {
            regex.find(prefKey)?.destructured?.let { (widgetId) ->
                if (!widgetIds.contains(widgetId.toInt()))
                    widgetIds.add(widgetId.toInt())
            }
        }

        return widgetIds.toIntArray()
    }

    fun buildPref(appWidgetId: Int, preference: String): String {
        // Widget 5 with preference "theme" gives "appwidget_5_theme", the pattern
        // getActiveWidgetIds parses.
        return "${PREFS_PREFIX}_${appWidgetId}_${preference}"
    }
}
