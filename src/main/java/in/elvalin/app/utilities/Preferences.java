/*
 * Static helpers that read and write fixed keys in a SharedPreferences instance the caller passes
 * in, so every caller must pass the same preferences file for reads to see earlier writes. Each
 * setter takes a fresh editor, puts its values and calls apply(). Getters return a fixed default
 * when a key is absent.
 */
package in.elvalin.app.utilities;

import android.content.SharedPreferences;

public class Preferences
{
    /**
     * Overwritten by every setter with a new editor from edit(), so no pending change carries over
     * from one call to the next.
     */
    private static SharedPreferences.Editor editor;
    private static int DEFAULT_INT = 0;
    private static String DEFAULT_STRING = "";
    private static boolean DEFAULT_BOOLEAN = false;


    public static void saveFacebookAccessToken(SharedPreferences preferences, String facebookAccessToken)
    {
        editor = preferences.edit();
        editor.putString("facebook_access_token", facebookAccessToken);
        // apply() updates the in-memory values at once and writes to disk in the background, so an
        // immediate get call already sees the new token.
        editor.apply();
    }
    public static String getFacebookAccessToken(SharedPreferences preferences)
    {
        // Returns an empty string, not null, when no token was saved, so callers test for
        // emptiness.
        return preferences.getString("facebook_access_token", DEFAULT_STRING);
    }
    public static boolean getOnBoardingStatus(SharedPreferences preferences)
    {
        // Defaults to false, so onboarding reads as not done until setOnBoardingStatus stores
        // true.
        return preferences.getBoolean("on_boarding_done", false);
    }
    public static void setOnBoardingStatus(SharedPreferences preferences, boolean isDone)
    {
        editor = preferences.edit();
        editor.putBoolean("on_boarding_done",isDone);
        editor.apply();
    }
    /**
     * All four values go through one editor and one apply(), so they are stored together.
     */
    public static void saveUserSignUpDetail(SharedPreferences preference,
                                            String userEmail,
                                            String userName,
                                            String firstName,
                                            String userID)
    {
        editor = preference.edit();
        editor.putString("email_key", userEmail);
        editor.putString("user_name_key", userName);
        editor.putString("first_name_key", firstName);
        editor.putString("user_id_key", userID);
        editor.apply();
    }
    public static void saveAppToken(SharedPreferences preference,String token)
    {
        editor = preference.edit();
        editor.putString("app_token_key", token);
        editor.apply();
    }
    public static String getAppToken(SharedPreferences preference)
    {
        // Empty string when saveAppToken has never run on this preferences file.
        return preference.getString("app_token_key", DEFAULT_STRING);
    }

}
