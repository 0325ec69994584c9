package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

/**
 * Smallest body for a user name and password sign-in.
 */
public class UserEmailRequestMinimal {

    @Expose
    private String username;

    @Expose
    private String password;

    public UserEmailRequestMinimal(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
