/*
 * Covers home-screen behaviour around the editors: the splash screen loading three category lists,
 * parsing edge cases in their response handlers, permission requests, the hourly reminder alarm
 * and its notification, the connectivity-driven gift button, the rating dialog, the full-screen
 * native ad, push delivery and a manifest receiver. The category lists live in static fields on
 * OptionActivity, so a list filled in one step is still seen by later activities in the same test.
 * Several steps call the response handlers directly, which avoids waiting on a network fetch.
 */
package katarina.kennen;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.List;

import katarina.kennen.Activity.AlaramReciever;
import katarina.kennen.Activity.FullScreenNativeActivity;
import katarina.kennen.Activity.OptionActivity;
import katarina.kennen.Activity.splashscreenactivity;
import katarina.kennen.Utils.LoginPreferenceManager;
import katarina.kennen.Utils.SendNotification;
import katarina.kennen.Utils.Utils;
import katarina.kennen.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void splashLoadsTheThreeCategoryListsAndOpensHomeOnce() throws Exception {
        splashscreenactivity splash = Robolectric.buildActivity(splashscreenactivity.class).setup().get();
        // The splash starts home asynchronously, so this waits up to 10 seconds for the started
        // intent.
        Intent home = AppHost.nextStarted(splash, 10000);
        assertEquals(OptionActivity.class.getName(), home.getComponent().getClassName());
        // The lists fill after home has been started, so the test polls for the expected sizes of
        // 3, 2 and 2 instead of asserting at once.
        assertTrue(AppHost.idleUntil(() -> OptionActivity.bgDataArrayList.size() == 3
                && OptionActivity.bgDataArrayListsticker.size() == 2 && OptionActivity.bgDataArrayListstatus.size() == 2, 10000));
        assertEquals("Nature", OptionActivity.bgDataArrayList.get(0).getCategory());
        assertEquals("Shapes", OptionActivity.bgDataArrayListsticker.get(0).getStickercatogory());
        assertEquals("72157700000000301", OptionActivity.bgDataArrayListstatus.get(0).getStickerid());
        // The splash has already finished, and a second direct call to CallOptionscreen starts
        // nothing, so home opens only once.
        assertTrue(splash.isFinishing());
        splash.CallOptionscreen();
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void categoryParsingKeepsEntriesBeforeABadOneAndAFailedFetchStillOpensHome() throws Exception {
        // Only onCreate runs, so the handlers called below are the only source of data.
        splashscreenactivity splash = Robolectric.buildActivity(splashscreenactivity.class).create().get();
        // A missing key stops the parse, keeps the entries before it, and home still opens.
        splash.new GenerateResponseForSticker().onSuccess(200, null,
                "{\"category\":[{\"albumId\":\"1\",\"catName\":\"A\"},{\"albumId\":\"2\"}]}".getBytes());
        // The second entry lacks catName, so only entry "A" is kept.
        assertEquals(1, OptionActivity.bgDataArrayListsticker.size());
        assertEquals(OptionActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // An empty body leaves the list as it was.
        splash.new GenerateResponseForStatus().onSuccess(200, null, new byte[0]);
        assertEquals(0, OptionActivity.bgDataArrayListstatus.size());

        // Home fills a list only while it is empty.
        OptionActivity home = Robolectric.buildActivity(OptionActivity.class).create().get();
        // Home receives entry "B", but the sticker list already holds "A" from the splash step, so
        // it is left unchanged.
        home.new GenerateResponseForSticker().onSuccess(200, null, "{\"category\":[{\"albumId\":\"7\",\"catName\":\"B\"}]}".getBytes());
        assertEquals("A", OptionActivity.bgDataArrayListsticker.get(0).getStickercatogory());

        // A splash screen opened again later in the same process still moves on.
        splashscreenactivity failed = Robolectric.buildActivity(splashscreenactivity.class).create().get();
        // A failed fetch reaches onFailure with an IOException and still leads to home.
        failed.new GenerateResponse().onFailure(0, null, null, new IOException("offline"));
        assertEquals(OptionActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeAsksForPermissionsSetsTheReminderOnceFollowsConnectivityAndAsksForARatingOnBack() throws Exception {
        // Both permissions are denied first, so the activity asks for them, and both are sent in
        // one request.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        OptionActivity asking = Robolectric.buildActivity(OptionActivity.class).setup().get();
        assertEquals(2, shadowOf(asking).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // home() builds a second OptionActivity after the grant.
        OptionActivity home = home();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Two home activities have been created, yet there is exactly one alarm, repeating hourly,
        // and the ISalaramSet preference reads true.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_HOUR, alarms.getNextScheduledAlarm().interval);
        assertTrue(LoginPreferenceManager.GetbooleanData(app, Utils.ISalaramSet, false));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the gift button is hidden. idleUntil with a condition that is
        // always false simply runs the looper for 100 ms so the broadcast is handled.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idleUntil(() -> false, 100);
        assertEquals(View.GONE, home.findViewById(R.id.btngift).getVisibility());
        // A connected Wi-Fi network makes the same broadcast show the gift button again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idleUntil(() -> false, 100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btngift).getVisibility());

        // The first back press opens the rating dialog, and its "no" button closes it.
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) rate.findViewById(R.id.txtdialogs)).getText().toString().startsWith("If you enjoy"));
        rate.findViewById(R.id.relno).performClick();
        assertFalse(rate.isShowing());
        // A second back press opens a new dialog, and "rate now" starts a market link carrying the
        // app's package id.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.relratenow).performClick();
        assertEquals("market://details?id=katarina.kennen", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void hourlyReminderPostsANotificationThatOpensTheApp() throws Exception {
        // home() schedules the alarm whose saved intent is replayed below.
        home();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm's pending intent is unwrapped and handed straight to SendNotification, as the
        // alarm would deliver it.
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(SendNotification.class, fired).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's channel id must be registered with the manager, so the lookup returns
        // a channel with the same id.
        assertEquals(posted.get(0).getChannelId(), manager.getNotificationChannel(posted.get(0).getChannelId()).getId());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // Tapping the notification opens the splash screen.
        assertEquals(splashscreenactivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void fullScreenNativeAdShowsOverTheCutOutEditorAndCountsDownItsSkip() throws Exception {
        OptionActivity home = home();
        // The native ad is loaded first. Without it, picking a photo would not pass through the ad
        // screen.
        splashscreenactivity.nativeAdShow(home);
        AppHost.idleUntil(() -> FullScreenNativeActivity.nativeAppInstallAd != null, 2000);
        home.findViewById(R.id.iv_cutout).performClick();
        // Picking a photo for a cut-out now opens FullScreenNativeActivity before the eraser.
        pick(home, photo("person.png", 100, 100));
        FullScreenNativeActivity ad = launchNext(home, FullScreenNativeActivity.class);
        assertEquals(FullScreenNativeActivity.nativeAppInstallAd.getHeadline(), ((TextView) ad.findViewById(R.id.headerTextView)).getText());
        assertEquals(FullScreenNativeActivity.nativeAppInstallAd.getCallToAction(), ((TextView) ad.findViewById(R.id.installBtn)).getText());
        TextView skip = ad.findViewById(R.id.skipTextView);
        // While the countdown runs, the skip label shows the remaining seconds and the button is
        // disabled.
        assertTrue(AppHost.idleUntil(() -> "Skip 5s".equals(skip.getText().toString()), 2000));
        assertFalse(skip.isEnabled());
        AppHost.shot(ad, "native-ad");
        // Back is ignored while the countdown runs, so the ad stays open.
        ad.onBackPressed();
        assertFalse(ad.isFinishing());
        // The label updates run late, after the counter has passed zero: the skip still opens.
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(skip.isEnabled());
        assertEquals("Skip ads >>", skip.getText().toString());
        skip.performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void pushReachesTheReceiverAppControllerRegistered() {
        OSNotification notification = new OSNotification();
        notification.payload.title = "New stickers";
        notification.payload.body = "Hearts are in";
        // The payload is built by hand and handed to OneSignal.deliver, which must reach the
        // receiver registered at app start.
        OneSignal.deliver(notification);
        // The receiver logs under tag "NotificationReceiver", and the first entry carries the
        // title.
        assertTrue(ShadowLog.getLogsForTag("NotificationReceiver").get(0).msg.contains("New stickers"));
    }

    @Test
    public void manifestReceiverLogsEachBroadcastAndTheAdServiceWindowIsEmpty() throws Exception {
        // The explicit component routes the broadcast only to AlaramReciever, whatever its action.
        app.sendBroadcast(new Intent("any").setComponent(new ComponentName(app, AlaramReciever.class)));
        AppHost.idleUntil(() -> false, 100);
        // Exactly one log entry under that tag is expected for one broadcast.
        assertEquals(1, ShadowLog.getLogsForTag("=->>>>>>").size());
        com.Evrerio.decodeadservice.MainActivity empty = Robolectric.buildActivity(com.Evrerio.decodeadservice.MainActivity.class).setup().get();
        // The ad service's MainActivity shows an empty content frame with no child views.
        assertEquals(0, ((ViewGroup) empty.findViewById(android.R.id.content)).getChildCount());
    }
}
