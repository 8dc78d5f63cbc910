package au.gov.mivator.metview.widget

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
import java.util.concurrent.TimeUnit

class WidgetUpdater(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result = Result.success()

    companion object {

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        @JvmStatic
        fun enqueueRefresh(context: Context) {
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

        fun refreshAll(context: Context) = enqueueRefresh(context)

        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<WidgetUpdater>(
                PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS
            ).setConstraints(constraints).build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("WidgetUpdater", ExistingPeriodicWorkPolicy.KEEP, request)
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork("WidgetUpdater")
        }
    }
}
