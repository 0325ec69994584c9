package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for GooglePlayServicesUtil (play-services-base), which checks the device for the
 * Google Play services app that no host here has: it answers that the services are available,
 * unless the services app is set disabled on the device, as a user can do.
 * ConnectionResult is the served class from play-services-basement.
 */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            return context.getPackageManager().getApplicationEnabledSetting("com.google.android.gms")
                    == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    ? ConnectionResult.SERVICE_DISABLED : ConnectionResult.SUCCESS;
        } catch (IllegalArgumentException e) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * The errors a user can mend by installing, updating or enabling the services app.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .create();
    }
}
