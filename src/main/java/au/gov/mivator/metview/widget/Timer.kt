/*
 * Schedules and cancels one-shot exact alarms per widget. Each alarm broadcasts mAction to
 * mReceiver with the widget id as an extra. Both methods build an identical intent and use the
 * widget id as the request code, so clearTimer matches the PendingIntent created by setTimeout.
 * There is at most one pending alarm per widget for a given receiver and action.
 */
package au.gov.mivator.metview.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock

class Timer(private val mReceiver: Class<out BroadcastReceiver>, private val mAction: String) {

    /**
     * length is in milliseconds from now on the elapsed-realtime clock, so a length of 30000 fires
     * about 30 seconds later. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
     * widget, so a new call supersedes the previous timer.
     */
    fun setTimeout(context: Context, appWidgetId: Int, length: Long) {
        val intent = Intent(context, mReceiver).apply {
            action = mAction
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // On API 23 and later the allow-while-idle variant lets the alarm fire even while the
        // device is in Doze.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + length,
                pendingIntent
            )
        } else {
            alarmManager.setExact(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + length,
                pendingIntent
            )
        }
    }

    fun clearTimer(context: Context, appWidgetId: Int) {
        val intent = Intent(context, mReceiver).apply {
            action = mAction
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        alarmManager.cancel(pendingIntent)
    }
}
