/*
 * Static helpers that fetch or create the fcm_fallback_notification_channel notification channel
 * and set autofill hints on views.
 */
package app.platform;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.view.ViewStructure;

import app.widget.InputFieldView;

public abstract class NotificationHelper {
    public static NotificationChannel getChannel(NotificationManager manager) {
        return manager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel createChannel(String name) {
        // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT.
        return new NotificationChannel("fcm_fallback_notification_channel", name, 3);
    }

    public static void markAsPassword(ViewStructure viewStructure) {
        // 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128).
        viewStructure.setInputType(129);
    }

    public static void markImportantForAutofill(InputFieldView view) {
        // 1 is View.IMPORTANT_FOR_AUTOFILL_YES.
        view.setImportantForAutofill(1);
    }

    public static void markDataSensitive(ViewStructure viewStructure) {
        viewStructure.setDataIsSensitive(true);
    }
}
