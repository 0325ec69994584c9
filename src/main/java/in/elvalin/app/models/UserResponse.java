package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

/**
 * Reply of the user calls. token and user are filled on sign-in and sign-up; a password reset
 * carries only the status.
 */
public class UserResponse {

    @Expose
    private StatusDetails status;

    @Expose
    private String token;

    @Expose
    private UserData user;

    public StatusDetails getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public UserData getUser() {
        return user;
    }
}
