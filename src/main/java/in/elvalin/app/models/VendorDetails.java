/*
 * Vendor record as Gson maps it from JSON. Every value is kept as a String, and each field has a
 * getter and setter.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VendorDetails
{
    @SerializedName("__id")
    @Expose
    private String Id;

    @SerializedName("__type")
    @Expose
    private String Type;

    @Expose
    private String email;

    @Expose
    private String name;

    @Expose
    private String website;

    /**
     * The rating and jobs values come from snake_case keys and stay strings; callers must parse
     * them before doing any arithmetic or comparison.
     */
    @SerializedName("elvalin_rating")
    @Expose
    private String elvalinRating;

    @SerializedName("ezm_jobs")
    @Expose
    private String ezmJobs;

    /**
     * The JSON key "new" is a Java keyword and cannot be a field name. So the field is named _new
     * and exposed through getNew and setNew.
     */
    @SerializedName("new")
    @Expose
    private String _new;

    @Expose
    private String codename;

    @Expose
    private String tos;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getElvalinRating() {
        return elvalinRating;
    }

    public void setElvalinRating(String elvalinRating) {
        this.elvalinRating = elvalinRating;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEzmJobs() {
        return ezmJobs;
    }

    public void setEzmJobs(String ezmJobs) {
        this.ezmJobs = ezmJobs;
    }

    public String getTos() {
        return tos;
    }

    public void setTos(String tos) {
        this.tos = tos;
    }

    public String getNew() {
        return _new;
    }

    public void setNew(String _new) {
        this._new = _new;
    }

    public String getCodename() {
        return codename;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

}
