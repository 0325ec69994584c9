/*
 * Gson reads and writes each field by its key, with id under __id. The setters fill a request
 * before it is sent, and the getters read a reply. password has a setter but no getter, so it is
 * only written into requests.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * User record, sent to create, authenticate or update a user and read back in replies. Fields left
 * null are not sent.
 */
public class UserData {

    /**
     * Filled only by Gson from __id, since there is no setter, so a record built on the device has
     * no id.
     */
    @Expose
    @SerializedName("__id")
    private String id;

    @Expose
    private String username;

    @Expose
    private String password;

    @Expose
    private String firstname;

    @Expose
    private String email;

    @Expose
    private String deviceid;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }
}
