/*
 * Passes info, debug and error messages, with an optional throwable on errors, straight to
 * android.util.Log under the caller's tag, adding nothing of its own.
 */
package in.elvalin.app.utilities;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used throughout the app.
 */
public class Logger
{
    public static void i(String tag, String message)
    {
        Log.i(tag, message);
    }

    public static void d(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static void e(String tag, String message)
    {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable)
    {
        Log.e(tag, message, throwable);
    }
}
