package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Master item type: its name and the volume of one unit, kept as a string.
 */
public class ItemType {

    @Expose
    @SerializedName("__id")
    private String id;

    @Expose
    private String type;

    @Expose
    private String volume;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getVolume() {
        return volume;
    }
}
