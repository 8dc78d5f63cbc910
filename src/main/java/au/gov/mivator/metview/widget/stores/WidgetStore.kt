/*
 * Schedules and throttles widget refreshes, and passes store changes on to observers. Refreshes
 * come from StoreReceiver broadcasts or from fetchIfReady. Each fetchAutoRefresh re-arms the
 * timer, records a per-widget refresh time in memory and LocalStorage, and then updates the
 * location store. Stores call notifyObservers to reach every observer registered for their
 * StoreName. clean removes all per-widget state.
 */
package au.gov.mivator.metview.widget.stores

import android.app.KeyguardManager
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import au.gov.mivator.metview.widget.Timer
import au.gov.mivator.metview.widget.weatherwidget.WeatherWidget
import java.util.Date

object WidgetStore {
    const val ACTION_STORE_FETCH = "au.gov.mivator.metview.widget.stores.action.STORE_FETCH"
    /**
     * Intervals are in milliseconds and are compared against differences of Date().time.
     */
    const val AUTO_UPDATE_INTERVAL: Long = 1000 * 60 * 10 // 10 mins
    const val CLICKTHROUGH_UPDATE_INTERVAL: Long = 1000 * 60 * 2 // 2 mins
    const val LAST_REFRESH_TIME_KEY = "widget_store.lrt"

    val location = LocationStore()
    val locationSearch = LocationSearchStore()
    private val mObservers: MutableList<Observer> = mutableListOf()
    private val mUpdateTimer = Timer(StoreReceiver::class.java, ACTION_STORE_FETCH)

    /**
     * Holds the epoch millis of each widget's last fetch and caches the value saved under
     * LAST_REFRESH_TIME_KEY.
     */
    var lastRefreshTime: MutableMap<Int, Long> = mutableMapOf()

    private fun initialiseWidgetObservers() {
        observe(WeatherWidget())
    }

    /**
     * With the default interval, a widget refreshed 4 minutes ago is skipped, and one refreshed 10
     * or more minutes ago fetches.
     */
    fun fetchIfReady(context: Context, appWidgetId: Int, interval: Long = AUTO_UPDATE_INTERVAL) {
        if (isReadyToFetch(context, appWidgetId, interval)) {
            fetchAutoRefresh(context, appWidgetId)
        }
    }

    fun notifyObservers(context: Context, appWidgetId: Int, storeName: StoreName) {
        // A WeatherWidget is registered again before each dispatch. observe replaces an earlier
        // observer of the same class only when the new one is a BroadcastReceiver, and otherwise
        // appends it.
        initialiseWidgetObservers()

        for (observer in mObservers) {
            if (observer.observedStores().contains(storeName)) {
                observer.onReceiveStoreUpdate(context, appWidgetId, storeName)
            }
        }
    }

    fun observe(newObserver: Observer) {
        for ((i, observer) in mObservers.withIndex()) {
            // Only the first matching entry is removed, and the loop breaks right after the
            // removal.
            if (observer.javaClass == newObserver.javaClass && newObserver is BroadcastReceiver) {
                mObservers.removeAt(i)
                break
            }
        }

        mObservers.add(newObserver)
    }

    fun unObserve(observer: Observer) {
        mObservers.remove(observer)
    }

    fun removeObservers() {
        mObservers.clear()
    }

    fun clean(context: Context, appWidgetId: Int) {
        location.clean(context, appWidgetId)
        locationSearch.clean(context, appWidgetId)
        location.dailyForecast.clean(context, appWidgetId)
        location.observations.clean(context, appWidgetId)
        lastRefreshTime.remove(appWidgetId)
        LocalStorage.delete(context, appWidgetId, LAST_REFRESH_TIME_KEY)
        mUpdateTimer.clearTimer(context, appWidgetId)
    }

    fun cleanInactiveWidgets(context: Context) {
        val activeWidgetIds = WeatherWidget().getActiveWidgetIds(context)
        val widgetsInStorage = LocalStorage.getActiveWidgetIds(context)

        // A null result for the active ids skips cleanup entirely.
        if (activeWidgetIds != null) {
            // This is a set difference: stored ids {1,2,3} minus active ids {2} cleans widgets 1
            // and 3.
            for (id in widgetsInStorage.toSet() - activeWidgetIds.toSet()) {
                clean(context, id)
            }
        }
    }

    fun getActiveWidgetIds(context: Context): IntArray? {
        return WeatherWidget().getActiveWidgetIds(context)
    }

    fun getLastRefreshTime(context: Context, appWidgetId: Int): Long {
        // The time is read from memory, then from the stored string, and otherwise set to now
        // minus AUTO_UPDATE_INTERVAL, so a widget with no record counts as due at the default
        // interval.
        lastRefreshTime[appWidgetId] = try {
            lastRefreshTime.getValue(appWidgetId)
        } catch (e: Exception) {
            try {
                LocalStorage.load(context, appWidgetId, LAST_REFRESH_TIME_KEY).toLong()
            } catch (e: Exception) {
                (Date().time - AUTO_UPDATE_INTERVAL)
            }
        }
        return lastRefreshTime[appWidgetId]!!
    }

    private fun isReadyToFetch(context: Context, appWidgetId: Int, interval: Long): Boolean {
        val now = Date().time

        return now - getLastRefreshTime(context, appWidgetId) >= interval
    }

    private fun fetchAutoRefresh(context: Context, appWidgetId: Int) {
        // The timer is re-armed and the timestamp saved before the location work starts, so
        // isReadyToFetch treats this run as the latest refresh at once.
        mUpdateTimer.setTimeout(context, appWidgetId, AUTO_UPDATE_INTERVAL)
        val timestamp = Date().time
        lastRefreshTime[appWidgetId] = timestamp
        LocalStorage.save(context, appWidgetId, LAST_REFRESH_TIME_KEY, timestamp)

        // With followMe, a non-null position goes through setGeohash with notify set. A null
        // position falls back to updateChildren, as in the non-follow path.
        if ((location.getState(context, appWidgetId) as LocationModel).followMe) {
            location.getCurrentLocation(context, appWidgetId) { position: String? ->
                if (position != null) {
                    location.setGeohash(context, appWidgetId, position, true)
                } else {
                    location.updateChildren(context, appWidgetId)
                }
            }
        } else {
            location.updateChildren(context, appWidgetId)
        }
    }

    class StoreReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                ACTION_STORE_FETCH -> {
                    // The widget id comes from the intent extras: getInt yields 0 if the key is
                    // absent, and null extras throw.
                    handleRefresh(context!!, intent.extras!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID))
                }
                Intent.ACTION_USER_PRESENT -> {
                    handleUserPresent(context!!, getAppWidgetManager(context))
                }
                LocationStore.ACTION_NIGHT_CHANGE -> {
                    location.updateIsNight(context!!, intent.extras!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID))
                }
            }
        }

        fun getAppWidgetManager(context: Context): AppWidgetManager {
            return AppWidgetManager.getInstance(context)
        }
    }

    /**
     * Timer ticks fetch only when the device is unlocked and the screen is interactive. A skipped
     * tick does not re-arm the timer, so refresh resumes through ACTION_USER_PRESENT and
     * fetchIfReady.
     */
    private fun handleRefresh(context: Context, appWidgetId: Int) {
        val isLocked = (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)
            .isKeyguardLocked
        val pm = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
        val isScreenOn =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                pm.isInteractive
            } else {
                pm.isScreenOn
            }

        if (!isLocked && isScreenOn) {
            fetchAutoRefresh(context, appWidgetId)
        }
    }

    private fun handleUserPresent(context: Context, appWidgetManager: AppWidgetManager?) {
        // Every WeatherWidget id is checked against the default throttle, and a null id array does
        // nothing.
        val ids = appWidgetManager
            ?.getAppWidgetIds(ComponentName(context, WeatherWidget::class.java))

        ids?.forEach { id ->
            fetchIfReady(context, id)
        }
    }
}
