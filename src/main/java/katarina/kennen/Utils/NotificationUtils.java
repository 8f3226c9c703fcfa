/*
 * The constructor registers the channel whose id SendNotification builds its notification on, so
 * the object is created only for that effect. SendNotification makes one only on Android O and
 * later, since NotificationChannel does not exist before O.
 */
package katarina.kennen.Utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import katarina.kennen.R;

/**
 * Makes the channel that the reminder notifications are posted on (Android O and later).
 */
public class NotificationUtils {
    public static final String CHANNEL_ID = "reminder";

    @TargetApi(Build.VERSION_CODES.O)
    public NotificationUtils(Context context) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }
}
