/* Stand-in for the OneSignal push SDK (not served here): the content of a notification. */
package com.onesignal;

public class OSNotificationPayload {

    public String title;
    public String body;
}
