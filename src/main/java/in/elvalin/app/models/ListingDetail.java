/*
 * Holds one listing record as Gson maps it to and from JSON. Every field is a public String, so
 * numbers, flags and dates arrive and leave as text, and callers must convert them. Callers can
 * use a field directly or through its getter and setter. Keys that start with a double underscore
 * carry record metadata, and @SerializedName maps the remaining snake_case keys to camelCase
 * fields. No constructor sets id, createdby, lastmodifiedby, typeid, revision or the two utc
 * dates; those come only from deserialization or the setters.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListingDetail{

    @SerializedName("__id")
    @Expose
    public String id;
    /**
     * This field maps the JSON key "__type", not "type". The plain "type" key goes to listingType
     * below, so getType and getListingType return different values.
     */
    @SerializedName("__type")
    @Expose
    public String type;
    @SerializedName("__createdby")
    @Expose
    public String createdby;
    @SerializedName("__lastmodifiedby")
    @Expose
    public String lastmodifiedby;
    @SerializedName("__typeid")
    @Expose
    public String typeid;
    @SerializedName("__revision")
    @Expose
    public String revision;
    @SerializedName("__utcdatecreated")
    @Expose
    public String utcdatecreated;
    @SerializedName("__utclastupdateddate")
    @Expose
    public String utclastupdateddate;
    @Expose
    public String housetype;
    @Expose
    public String status;
    /**
     * The JSON key "type" is stored here rather than in the field named type. Code that builds
     * JSON by hand must keep the two keys apart.
     */
    @SerializedName("type")
    @Expose
    public String listingType;
    @SerializedName("entry_status")
    @Expose
    public String entryStatus;
    @Expose
    public String packingservices;
    @Expose
    public String unloadingservices;
    /**
     * The lift and floor values are kept as the raw strings that came in. Nothing here parses or
     * checks them, so an empty or non-numeric value is stored as is.
     */
    @SerializedName("lift_available")
    @Expose
    public String liftAvailable;
    @SerializedName("origin_floors")
    @Expose
    public String originFloors;
    @SerializedName("destination_floors")
    @Expose
    public String destinationFloors;
    /**
     * Volume and distance are also strings. Any arithmetic on them needs parsing by the caller,
     * which must handle null and non-numeric text.
     */
    @SerializedName("total_volume")
    @Expose
    public String totalVolume;
    @Expose
    public String distance;
    @Expose
    public String notes;
    /**
     * Move, follow-up and completion dates are plain strings with no format enforced here.
     * Comparing or sorting them depends on whatever format the JSON supplies.
     */
    @SerializedName("move_date")
    @Expose
    public String moveDate;
    @Expose
    public String isnotified;
    @Expose
    public String migrated;
    @Expose
    public String followupdate;
    @SerializedName("completion_date")
    @Expose
    public String completionDate;
    @Expose
    public String affiliate;
    @Expose
    public String source;

    /**
     * Each getter and setter returns or stores its field as is, with no checks. The fields are
     * also public, so code that writes a field directly bypasses the setter.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getHousetype() {
        return housetype;
    }

    public void setHousetype(String housetype) {
        this.housetype = housetype;
    }

    public String getPackingservices() {
        return packingservices;
    }

    public void setPackingservices(String packingservices) {
        this.packingservices = packingservices;
    }

    public String getUnloadingservices() {
        return unloadingservices;
    }

    public void setUnloadingservices(String unloadingservices) {
        this.unloadingservices = unloadingservices;
    }

    public String getLiftAvailable() {
        return liftAvailable;
    }

    public void setLiftAvailable(String liftAvailable) {
        this.liftAvailable = liftAvailable;
    }

    public String getOriginFloors() {
        return originFloors;
    }

    public void setOriginFloors(String originFloors) {
        this.originFloors = originFloors;
    }

    public String getDestinationFloors() {
        return destinationFloors;
    }

    public void setDestinationFloors(String destinationFloors) {
        this.destinationFloors = destinationFloors;
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getListingType() {
        return listingType;
    }

    public void setListingType(String listingType) {
        this.listingType = listingType;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getEntryStatus() {
        return entryStatus;
    }

    public void setEntryStatus(String entryStatus) {
        this.entryStatus = entryStatus;
    }

    public String getMoveDate() {
        return moveDate;
    }

    public void setMoveDate(String moveDate) {
        this.moveDate = moveDate;
    }

    public String getIsnotified() {
        return isnotified;
    }

    public void setIsnotified(String isnotified) {
        this.isnotified = isnotified;
    }

    public String getMigrated() {
        return migrated;
    }

    public void setMigrated(String migrated) {
        this.migrated = migrated;
    }

    public String getFollowupdate() {
        return followupdate;
    }

    public void setFollowupdate(String followupdate) {
        this.followupdate = followupdate;
    }

    public String getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(String completionDate) {
        this.completionDate = completionDate;
    }

    public String getAffiliate() {
        return affiliate;
    }

    public void setAffiliate(String affiliate) {
        this.affiliate = affiliate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Fills twenty fields in one call, in the order of the parameters. Every parameter is a
     * String, so swapped arguments still compile but land in the wrong fields and JSON keys. For
     * example, type is the "__type" value and listingType is the "type" value. The metadata fields
     * stay null.
     */
    public ListingDetail(String type, String housetype, String packingservices, String unloadingservices, String liftAvailable, String originFloors, String destinationFloors,
                         String totalVolume, String distance, String status, String listingType, String notes, String entryStatus, String moveDate, String isnotified, String migrated, String followupdate, String completionDate, String affiliate, String source) {
        this.type = type;
        this.housetype = housetype;
        this.packingservices = packingservices;
        this.unloadingservices = unloadingservices;
        this.liftAvailable = liftAvailable;
        this.originFloors = originFloors;
        this.destinationFloors = destinationFloors;
        this.totalVolume = totalVolume;
        this.distance = distance;
        this.status = status;
        this.listingType = listingType;
        this.notes = notes;
        this.entryStatus = entryStatus;
        this.moveDate = moveDate;
        this.isnotified = isnotified;
        this.migrated = migrated;
        this.followupdate = followupdate;
        this.completionDate = completionDate;
        this.affiliate = affiliate;
        this.source = source;
    }

    /**
     * Sets only type, housetype, status, listingType and entryStatus; every other field stays
     * null. Gson omits null fields when serializing unless serializeNulls is enabled, so JSON
     * built from this object carries only these keys.
     */
    public ListingDetail(String type, String housetype, String status, String listingType, String entryStatus) {
        this.type = type;
        this.housetype = housetype;
        this.status = status;
        this.listingType = listingType;
        this.entryStatus = entryStatus;
    }

    /**
     * Leaves every field null. Gson calls a no-argument constructor when one exists, so a
     * ListingDetail parsed directly starts from this state before the JSON values are applied.
     */
    public ListingDetail() {
    }
}
