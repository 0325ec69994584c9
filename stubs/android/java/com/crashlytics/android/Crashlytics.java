package com.crashlytics.android;

/**
 * Stand-in for Crashlytics, a crash reporting service that cannot be had here: the kit that
 * Fabric.with takes. It reports nothing.
 */
public class Crashlytics {
}
