package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

/**
 * Master location: a city and its state.
 */
public class LocationDetails {

    @Expose
    private String name;

    @Expose
    private String state;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }
}
