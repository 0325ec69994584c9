/*
 * Models a contact record exchanged as JSON through Gson. Metadata kept by the server sits under
 * double-underscore keys, and the contact's own data sits under plain or snake_case keys. Every
 * value, including dates, flags and the commission, is a plain string, so no parsing or validation
 * happens in this class. There are three constructors: a full one for all user fields, a short one
 * for a minimal record, and an empty one. None of them sets the id, revision, audit or timestamp
 * fields, which are left for the JSON reply or the setters.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactDetails {

    /**
     * The metadata fields from here down to utclastupdateddate, and createdby further on, map to
     * double-underscore keys. On an object built locally they stay null until a reply or a setter
     * fills them.
     */
    @Expose
    @SerializedName("__id")
    private String id;
    @Expose
    @SerializedName("__type")
    private String type;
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
    @Expose
    private String name;
    @Expose
    private String source;
    @Expose
    private String invitecode;
    @Expose
    private String assignedto;
    /**
     * Commission is stored as a string, so any arithmetic needs conversion by the caller, and a
     * non-numeric value is not rejected here.
     */
    @Expose
    private String commission;
    @Expose
    private String email;
    @Expose
    private String status;
    /**
     * Snake_case keys such as move_date differ from the camelCase field names, so the annotation,
     * not the field name, decides what the JSON carries.
     */
    @Expose
    @SerializedName("move_date")
    private String moveDate;
    @Expose
    private String surveydate;
    @Expose
    private String isarchived;
    @Expose
    private String phone;
    @Expose
    @SerializedName("conversion_date")
    private String conversionDate;
    @Expose
    @SerializedName("followup_date")
    private String followupDate;
    @Expose
    @SerializedName("surveycomp_date")
    private String surveycompDate;
    /**
     * The JSON key type belongs to moveType, while the type field above is written as __type, so
     * the two must not be swapped when editing.
     */
    @Expose
    @SerializedName("type")
    private String moveType;
    @Expose
    private String reason;
    @Expose
    @SerializedName("__createdby")
    private String createdby;
    @Expose
    private String companyid;
    @Expose
    @SerializedName("pickup_date")
    private String pickupDate;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAssignedto() {
        return assignedto;
    }

    public void setAssignedto(String assignedto) {
        this.assignedto = assignedto;
    }

    public String getSurveydate() {
        return surveydate;
    }

    public void setSurveydate(String surveydate) {
        this.surveydate = surveydate;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getMoveType() {
        return moveType;
    }

    public void setMoveType(String moveType) {
        this.moveType = moveType;
    }

    public String getMoveDate() {
        return moveDate;
    }

    public void setMoveDate(String moveDate) {
        this.moveDate = moveDate;
    }

    public String getIsarchived() {
        return isarchived;
    }

    public void setIsarchived(String isarchived) {
        this.isarchived = isarchived;
    }

    public String getConversionDate() {
        return conversionDate;
    }

    public void setConversionDate(String conversionDate) {
        this.conversionDate = conversionDate;
    }

    public String getFollowupDate() {
        return followupDate;
    }

    public void setFollowupDate(String followupDate) {
        this.followupDate = followupDate;
    }

    public String getSurveycompDate() {
        return surveycompDate;
    }

    public void setSurveycompDate(String surveycompDate) {
        this.surveycompDate = surveycompDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCompanyid() {
        return companyid;
    }

    /**
     * The parameter is spelled companyId, but the field and its JSON key stay companyid.
     */
    public void setCompanyid(String companyId) {
        this.companyid = companyId;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }

    /**
     * Takes nineteen strings in a fixed order that differs from the field declaration order, so
     * passing them by position is easy to misalign. For example, moveType is the tenth argument
     * and moveDate the eleventh. Id, typeid, revision, createdby, lastmodifiedby and the two
     * timestamps stay null.
     */
    public ContactDetails(String type, String name, String email, String phone, String status, String source, String assignedto, String surveydate, String invitecode, String moveType, String moveDate, String isarchived, String conversionDate, String followupDate, String surveycompDate, String reason, String commission, String companyid, String pickupDate) {
        this.type = type;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.status = status;
        this.source = source;
        this.assignedto = assignedto;
        this.surveydate = surveydate;
        this.invitecode = invitecode;
        this.moveType = moveType;
        this.moveDate = moveDate;
        this.isarchived = isarchived;
        this.conversionDate = conversionDate;
        this.followupDate = followupDate;
        this.surveycompDate = surveycompDate;
        this.reason = reason;
        this.commission = commission;
        this.companyid = companyid;
        this.pickupDate = pickupDate;
    }

    /**
     * Sets only type, name, email, status and moveType, and every other field stays null. With its
     * default settings Gson leaves null fields out of the JSON rather than writing them as null.
     */
    public ContactDetails(String type, String name, String email, String status, String moveType) {
        this.type = type;
        this.name = name;
        this.email = email;
        this.status = status;
        this.moveType = moveType;
    }

    /**
     * The empty constructor leaves all fields null for the setters or deserialization to fill.
     */
    public ContactDetails() {
    }


}
