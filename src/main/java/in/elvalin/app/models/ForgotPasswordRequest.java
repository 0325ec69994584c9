package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

/**
 * Asks the server to mail a password reset to the user with this user name, under the given
 * subject.
 */
public class ForgotPasswordRequest {

    @Expose
    private String username;

    @Expose
    private String subject;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
