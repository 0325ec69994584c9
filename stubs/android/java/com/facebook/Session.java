package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 Session, which cannot be had here (a sign-in service): no login
 * screen is shown; openForRead opens the session at once with the access token of a fixed local
 * test identity, every permission asked for being granted, and calls the request's callback with
 * SessionState.OPENED on the main thread. To sign in as another user, set the test* fields (or the
 * system properties facebook.test.token, .id, .name, .email) before signing in; a null
 * testUserEmail is a user who does not share an email.
 */
public class Session {

    public static String testAccessToken = System.getProperty("facebook.test.token", "local-facebook-token-1");
    public static String testUserId = System.getProperty("facebook.test.id", "1000000000000001");
    public static String testUserName = System.getProperty("facebook.test.name", "Local Test User");
    public static String testUserEmail = System.getProperty("facebook.test.email", "local.test.user@example.com");

    private static Session activeSession;

    private final Context context;
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {

        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public void setPermissions(List<String> permissions) {
        }

        public void setCallback(StatusCallback callback) {
            this.callback = callback;
        }
    }

    public Session(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public void openForRead(final OpenRequest openRequest) {
        accessToken = testAccessToken;
        state = SessionState.OPENED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openRequest.callback.call(Session.this, state, null);
            }
        });
    }

    /**
     * No login screen is started, so no activity result belongs to this session.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED;
    }

    public void close() {
        state = SessionState.CLOSED;
    }

    /** Whether the device is online, as Graph requests need. */
    boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
