/*
 * Application class that installs MultiDex before any other code loads, then in onCreate starts
 * Crashlytics through Fabric, opens the private myGamePreferences store and initialises OneSignal.
 * Its static Put, Get and Set methods each read or write one key in that store, so they need
 * onCreate to have assigned preferences and prefEditor first. Every writer calls commit, which
 * saves to disk synchronously before returning.
 */
package katarina.kennen.Utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

public class AppController extends Application {

	private static AppController mInstance;
	/**
	 * The preference store and its single editor are shared by all the static accessors below and
	 * are null until onCreate runs.
	 */
	static SharedPreferences preferences;
	static SharedPreferences.Editor prefEditor;
    private static Context context;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Before any other code loads, so classes in secondary dex files are found.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());

		preferences = getSharedPreferences("myGamePreferences", MODE_PRIVATE);
		prefEditor = preferences.edit();
		
		mInstance = this;
        context = getApplicationContext();
        // OneSignal is started twice: first so that notifications arriving in the foreground are
        // not displayed, then with a NotificationReceiver as the received handler.
        OneSignal.startInit(this)
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
				.init();

		OneSignal.startInit(this)
				.setNotificationReceivedHandler(new NotificationReceiver())
				.init();
	}

	public static void PutPixel(int pixel)
	{
		prefEditor.putInt("Pixel", pixel);
		prefEditor.commit();
	}
	
	public static int GetPixel()
	{
		// Each getter falls back to 0 or false when its key has never been written.
		return preferences.getInt("Pixel",0);
	}
	public static void PutSuitNumber(int number)
	{
		
		prefEditor.putInt("suitnumber", number);
		prefEditor.commit();
	}
	
	public static int GetSuitNumber()
	{
		return preferences.getInt("suitnumber",0);
	}
	/**
	 * Returns the application context stored in onCreate; it is null before onCreate has run.
	 */
	public static Context getContext()
	{
	    return context;
	}
	
	public static void SetSuitHelp(boolean value)
	{
		prefEditor.putBoolean("suithelp", value);
		prefEditor.commit();
	}
	
	public static boolean GetSuitHelp()
	{
		return preferences.getBoolean("suithelp",false);
	}
	
	public static void PutScreenWidth(int width)
	{
		prefEditor.putInt("Swidth", width);
		prefEditor.commit();
	}
	
	public static int GetScreenWidth()
	{
		return preferences.getInt("Swidth",0);
	}
	
	public static void PutScreenHeight(int height)
	{
		prefEditor.putInt("SHeight", height);
		prefEditor.commit();
	}
	
	public static int GetScreenHeight()
	{
		return preferences.getInt("SHeight",0);
	}
}
