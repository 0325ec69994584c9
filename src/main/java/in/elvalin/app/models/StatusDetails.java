package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

/**
 * Status block of every backend reply. code is 200 on success; otherwise message tells why.
 */
public class StatusDetails {

    @Expose
    private int code;

    @Expose
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
