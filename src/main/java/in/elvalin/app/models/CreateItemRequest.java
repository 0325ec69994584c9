/*
 * Request body for one new item, filled in full by the constructor and with no getters, so Gson
 * only writes it out, with type under __type and imageUrl under image_url.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body for creating a lone item. Unlike ItemDetail, isfragile is a boolean here.
 */
public class CreateItemRequest {

    @Expose
    @SerializedName("__type")
    private String type;

    @Expose
    private String quantity;

    @Expose
    private String name;

    @Expose
    private String volume;

    /**
     * A primitive boolean, so unlike the String fields it is never null and is always sent, as
     * true or false.
     */
    @Expose
    private boolean isfragile;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    public CreateItemRequest(String type, String quantity, String name, String volume, boolean isfragile, String imageUrl) {
        this.type = type;
        this.quantity = quantity;
        this.name = name;
        this.volume = volume;
        this.isfragile = isfragile;
        this.imageUrl = imageUrl;
    }
}
