package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric, the starter of the Crashlytics crash reporting service, which cannot be had
 * here: with() starts nothing, so no crash is reported anywhere.
 */
public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}
