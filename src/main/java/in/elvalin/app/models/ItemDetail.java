/*
 * Models one inventory item exchanged as JSON. Server metadata sits under double-underscore keys,
 * and item data such as name, quantity, type, order and fragility sits under plain keys. All
 * values are strings, so quantity and volume are not checked or converted here. Of the three
 * constructors, two set the item fields with or without typeid and volume, and an empty one leaves
 * everything null for the setters or deserialization.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemDetail {
    @Expose
    @SerializedName("__id")
    private String id;
    @Expose
    @SerializedName("__createdby")
    private String createdby;
    @Expose
    @SerializedName("__lastmodifiedby")
    private String lastmodifiedby;
    @Expose
    @SerializedName("__typeid")
    private String typeid;
    @Expose
    @SerializedName("__revision")
    private String revision;
    @Expose
    @SerializedName("__utcdatecreated")
    private String utcdatecreated;
    @Expose
    @SerializedName("__utclastupdateddate")
    private String utclastupdateddate;
    /**
     * The JSON key image_url maps to imageUrl. No constructor sets it, so only setImageUrl or
     * deserialization fills it.
     */
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * The plain key type is held in the type field, while the __type key goes to typeObject
     * further down; the two are separate values.
     */
    @Expose
    private String type;
    @Expose
    private String quantity;
    @Expose
    private String name;
    @Expose
    @SerializedName("__type")
    private String typeObject;
    @Expose
    private String order;
    @Expose
    private String isfragile;
    private String volume;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedby() {
        return createdby;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public String getLastmodifiedby() {
        return lastmodifiedby;
    }

    public void setLastmodifiedby(String lastmodifiedby) {
        this.lastmodifiedby = lastmodifiedby;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getUtcdatecreated() {
        return utcdatecreated;
    }

    public void setUtcdatecreated(String utcdatecreated) {
        this.utcdatecreated = utcdatecreated;
    }

    public String getUtclastupdateddate() {
        return utclastupdateddate;
    }

    public void setUtclastupdateddate(String utclastupdateddate) {
        this.utclastupdateddate = utclastupdateddate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getIsfragile() {
        return isfragile;
    }

    public void setIsfragile(String isfragile) {
        this.isfragile = isfragile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTypeObject() {
        return typeObject;
    }

    public void setTypeObject(String typeObject) {
        this.typeObject = typeObject;
    }

    /**
     * The arguments run in this order: typeObject feeds __type, type feeds the plain type key,
     * then come quantity, name, typeid and volume. Id, revision and the audit and date fields stay
     * null.
     */
    public ItemDetail(String typeObject, String type, String quantity, String name, String typeid, String volume) {
        this.typeObject = typeObject;
        this.type = type;
        this.quantity = quantity;
        this.name = name;
        this.typeid = typeid;
        this.volume = volume;

    }
    /**
     * Works like the six-argument form but leaves typeid and volume null.
     */
    public ItemDetail(String typeObject, String type, String quantity, String name) {
        this.typeObject = typeObject;
        this.type = type;
        this.quantity = quantity;
        this.name = name;

    }

    public ItemDetail() {
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
