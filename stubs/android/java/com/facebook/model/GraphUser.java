package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 GraphUser, which cannot be had here: the signed-in user's
 * profile as the /me request answers it, a JSON object (id, name, email).
 */
public class GraphUser {

    private final JSONObject json;

    public GraphUser(JSONObject json) {
        this.json = json;
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }

    /**
     * The named field, or null when the profile lacks it.
     */
    public Object getProperty(String propertyName) {
        return json.opt(propertyName);
    }
}
