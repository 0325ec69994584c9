package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Vehicle record of a listing. As in ItemDetail, __type holds the object type (objectType), while
 * the plain key type is the vehicle kind.
 */
public class VehicleDetail {

    @Expose
    @SerializedName("__id")
    private String vehicleId;

    @Expose
    @SerializedName("__type")
    private String objectType;

    @Expose
    private String model;

    @Expose
    private String category;

    @Expose
    private String type;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Set on the device when the vehicle has been removed, before it is handed back to the
     * calling screen.
     */
    private boolean deleted;

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getModel() {
        return model;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public VehicleDetail(String model, String category, String type) {
        this.model = model;
        this.category = category;
        this.type = type;
    }

    /**
     * Empty vehicle, filled through setters or by Gson.
     */
    public VehicleDetail() {
    }
}
