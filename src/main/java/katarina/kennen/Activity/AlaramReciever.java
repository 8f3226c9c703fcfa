/*
 * A broadcast receiver that writes one fixed error-level log line for each broadcast and does not
 * use the context or the intent.
 */
package katarina.kennen.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlaramReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("=->>>>>>", "fdzbhsdhbzdf");
    }
}
