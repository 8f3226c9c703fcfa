package katarina.kennen.Utils;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

/**
 * Logs each push that arrives; the push service shows the notification itself.
 */
public class NotificationReceiver implements OneSignal.NotificationReceivedHandler {
    @Override
    public void notificationReceived(OSNotification notification) {
        Log.d("NotificationReceiver", "received: " + notification.payload.title + " - " + notification.payload.body);
    }
}
