/*
 * Describes a device registration sent as JSON. It holds a type under the key __type, a device
 * type, a token and an active flag, all strings set together by the single four-argument
 * constructor.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceDetails {

    @Expose
    @SerializedName("__type")
    private String type;

    @Expose
    private String devicetype;

    @Expose
    private String devicetoken;

    /**
     * The active flag is a string, not a boolean, so whatever text the caller passes is written as
     * it is.
     */
    @Expose
    private String isactive;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public String getIsactive() {
        return isactive;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public DeviceDetails(String type, String devicetype, String devicetoken, String isactive) {
        this.type = type;
        this.devicetype = devicetype;
        this.devicetoken = devicetoken;
        this.isactive = isactive;
    }
}
