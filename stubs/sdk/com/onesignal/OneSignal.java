/*
 * Stand-in for the OneSignal push SDK, 3.x builder API (not served here). There is no push
 * server: init() keeps the builder's NotificationReceivedHandler (a builder without one leaves
 * the earlier handler in place), and deliver() hands a notification to that handler, standing
 * for the server's delivery.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    private static volatile NotificationReceivedHandler receivedHandler;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Hands a delivered notification to the handler the last init() registered, if any. */
    public static void deliver(OSNotification notification) {
        NotificationReceivedHandler handler = receivedHandler;
        if (handler != null) {
            handler.notificationReceived(notification);
        }
    }

    public enum OSInFocusDisplayOption {
        None,
        InAppAlert,
        Notification
    }

    public interface NotificationReceivedHandler {

        void notificationReceived(OSNotification notification);
    }

    public static final class Builder {

        private NotificationReceivedHandler handler;

        private Builder() {
        }

        /** Nothing is displayed here, so the option is not used. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            if (handler != null) {
                receivedHandler = handler;
            }
        }
    }
}
