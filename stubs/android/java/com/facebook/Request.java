package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK 3 Request, which cannot be had here (a sign-in service): the /me
 * request answers, on the main thread, with the test identity that Session signs in as (id, name
 * and, unless Session.testUserEmail is null, email), or with no user when the session is not open
 * or the device is offline.
 */
public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        final GraphUser user;
        if (session.isOpened() && session.isOnline()) {
            Map<String, String> profile = new LinkedHashMap<>();
            profile.put("id", Session.testUserId);
            profile.put("name", Session.testUserName);
            if (Session.testUserEmail != null) {
                profile.put("email", Session.testUserEmail);
            }
            user = new GraphUser(new JSONObject(profile));
        } else {
            user = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(user, new Response());
            }
        });
    }
}
