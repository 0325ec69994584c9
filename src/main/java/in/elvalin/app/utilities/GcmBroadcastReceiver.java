/*
 * Receives incoming push broadcasts and forwards them to GcmIntentService while holding a wake
 * lock, but only when an app token is stored in preferences.
 */
package in.elvalin.app.utilities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.i("gcm receiver","received");
        SharedPreferences prefs = Utils.getPreferenceObject(context);
        String token = Preferences.getAppToken(prefs);
        // A null or empty token ends here without starting the service, so no wake lock is taken
        // and nothing is shown.
        if (token==null||token.isEmpty()) {
            Logger.i("gcm receiver","Don't show Notification");
            return;
        }
        Logger.i("gcm receiver","Show Notification");
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // RESULT_OK marks the broadcast as handled for an ordered delivery.
        setResultCode(Activity.RESULT_OK);
    }
}
