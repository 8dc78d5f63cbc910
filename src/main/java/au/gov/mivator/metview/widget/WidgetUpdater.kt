/*
 * Runs widget refreshes as WorkManager background work that starts only with a connected network.
 * The companion enqueues one-off or periodic runs, finds which stored widget configs are still
 * placed, resolves a location geohash when follow-me widgets exist, and updates each widget's
 * content. doWork delegates to WidgetRefreshJob on the IO dispatcher, and the companion helpers
 * take the worker as a parameter so they can reach its locationProvider.
 */
package au.gov.mivator.metview.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import au.gov.mivator.metview.widget.room.WidgetDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.weather2.NoInternetError
import app.weather2.ResultHolder
import app.weather2.WeatherError
import app.weather2.WidgetErrorNoNetwork
import app.widget.location.ActiveWidget
import app.widget.location.LocationProvider
import app.widget.glance.WidgetTypeRegistry
import app.widget.location.WidgetRefreshJob
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException

class WidgetUpdater(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /**
     * Private to each worker, but read by the companion's fetchGeohash through the worker passed
     * in.
     */
    private val locationProvider = LocationProvider(context)

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        WidgetRefreshJob(this@WidgetUpdater)()
    }

    companion object {

        /**
         * Shared by every request built in this companion, so no run starts without a connected
         * network.
         */
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        @JvmStatic
        fun enqueueRefresh(context: Context) {
            // Input data carries force_refresh = true; update builds the same request without it,
            // so the two differ only in that flag.
            val request = OneTimeWorkRequestBuilder<WidgetUpdater>()
                .setConstraints(constraints)
                .setInputData(workDataOf("force_refresh" to true))
                .build()
            WorkManager.getInstance(context.applicationContext).enqueue(request)
        }

        /** Refreshes the placed widgets, the caches deciding what is fetched. */
        fun update(context: Context) {
            val request = OneTimeWorkRequestBuilder<WidgetUpdater>().setConstraints(constraints).build()
            WorkManager.getInstance(context).enqueue(request)
        }

        /**
         * Alias for enqueueRefresh, so it also sets the force_refresh flag.
         */
        fun refreshAll(context: Context) = enqueueRefresh(context)

        fun schedule(context: Context) {
            // The period is WorkManager's minimum allowed interval.
            val request = PeriodicWorkRequestBuilder<WidgetUpdater>(
                PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS
            ).setConstraints(constraints).build()
            // KEEP leaves an already scheduled "WidgetUpdater" work in place, so repeated calls do
            // not restart its period; cancel uses the same unique name and so stops only this
            // periodic work, not one-off requests.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("WidgetUpdater", ExistingPeriodicWorkPolicy.KEEP, request)
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork("WidgetUpdater")
        }

        /**
         * For each registered widget type, asks AppWidgetManager for the placed ids of its
         * receiver and matches stored configs by variation. Configs whose variation matches no
         * registered type are neither returned nor deleted.
         */
        suspend fun getActiveWidgets(context: Context): List<ActiveWidget> {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val activeWidgets = mutableListOf<ActiveWidget>()

            val db = WidgetDatabase.getInstance(context.applicationContext)
            val configs = db.getWidgetConfigDao().getWidgets()
            WidgetTypeRegistry.widgets.onEach { (type, reg) ->
                val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, reg.receiverClass))

                configs.filter { it.variation == type }.onEach { config ->
                    if (ids.contains(config.id)) {
                        activeWidgets.add(ActiveWidget(config, type, reg.instance))
                    } else {
                        // the widget is no longer placed, so its stored config is removed
                        db.getWidgetConfigDao().deleteWidget(config.id)
                    }
                }
            }

            return activeWidgets
        }

        /**
         * Cases are checked in order: no internet, then follow-me location handling, then the
         * normal runUpdate.
         */
        suspend fun updateWidget(
            worker: WidgetUpdater,
            widget: ActiveWidget,
            database: WidgetDatabase,
            geohash: String?,
            error: WeatherError?,
            noInternet: Boolean,
            forceRefresh: Boolean
        ) {
            val context = worker.applicationContext
            try {
                var config = widget.config
                // No internet overrides everything else and skips runUpdate, whatever the location
                // result.
                if (noInternet) {
                    widget.instance.updateWidgetContent(
                        context = context,
                        id = config.id,
                        result = NoInternetError("No internet", "Check your connection.")
                    )
                    return
                }
                if (config.followMe) {
                    // When the lookup failed but a geohash is already stored, control falls
                    // through to runUpdate with the unchanged config and its stored geohash.
                    if (error != null || geohash == null) {
                        if (config.geohash.isNullOrBlank()) {
                            // without a stored geohash there is nothing to fall back to
                            widget.instance.updateWidgetContent(
                                context = context,
                                id = config.id,
                                result = error ?: WidgetErrorNoNetwork()
                            )
                            return
                        }
                    } else {
                        val id = config.id
                        // The new geohash is written, then the config is reloaded so runUpdate
                        // sees it; if the reload returns null, the old config without the new
                        // geohash is used.
                        database.getWidgetConfigDao().updateGeohash(id, geohash)
                        config =
                            database.getWidgetConfigDao().getWidgetConfig(id) ?: widget.config
                    }
                }
                widget.instance.runUpdate(context, config, forceRefresh)
            } catch (e: Exception) {
                // A stopped worker cancels the update instead of failing it.
                if (e is CancellationException) throw e
                // Any other failure during the update leaves the widget showing an empty ResultHolder.
                widget.instance.updateWidgetContent(context, widget.config.id, ResultHolder())
            }
        }

        /**
         * Asks for a location only when follow-me widgets exist. Returns (geohash, null) on
         * success, (null, error) when a WeatherError is thrown and (null, null) when there are no
         * follow-me widgets; other exceptions propagate to the caller.
         */
        suspend fun fetchGeohash(
            worker: WidgetUpdater,
            followMeWidgets: ArrayList<ActiveWidget>
        ): Pair<String?, WeatherError?> {
            return if (followMeWidgets.isNotEmpty()) {
                try {
                    val geohash = worker.locationProvider.getGeohash()
                    Pair(geohash, null)
                } catch (e: WeatherError) {
                    Pair(null, e)
                }
            } else {
                Pair(null, null)
            }
        }
    }
}
