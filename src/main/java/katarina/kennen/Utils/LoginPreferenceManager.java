/*
 * Reads and writes boolean flags in the private preferences file named by Constant.SHARED_PREFS.
 * Saving uses commit, so the write has reached storage before SavebooleanData returns.
 */
package katarina.kennen.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPreferenceManager {

    public static boolean GetbooleanData(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void SavebooleanData(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
    }
}
