/*
 * Describes one stored connection between two endpoints, read from or written to JSON by Gson.
 * Every field carries a @SerializedName, so the JSON keys are the double-underscore names rather
 * than the Java field names. T1 and T2 type the two endpoints independently, so each side can hold
 * a different payload. The class has only the implicit no-argument constructor, so instances come
 * from Gson or are filled through the setters.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectionDetail<T1, T2> {

    @Expose
    @SerializedName("__endpointa")
    private Endpoint<T1> EndpointA;

    @Expose
    @SerializedName("__endpointb")
    private Endpoint<T2> EndpointB;

    @Expose
    @SerializedName("__id")
    private String id;

    @Expose
    @SerializedName("__relationtype")
    private String relationtype;

    @Expose
    @SerializedName("__lastmodifiedby")
    private String lastmodifiedby;

    @Expose
    @SerializedName("__relationid")
    private String relationid;

    @Expose
    @SerializedName("__createdby")
    private String createdby;

    /**
     * The revision and both date fields are kept as raw strings. No parsing or formatting happens
     * here, so callers must convert them themselves.
     */
    @Expose
    @SerializedName("__revision")
    private String revision;

    @Expose
    @SerializedName("__utcdatecreated")
    private String utcdatecreated;

    @Expose
    @SerializedName("__utclastupdateddate")
    private String utclastupdateddate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRelationtype() {
        return relationtype;
    }

    public void setRelationtype(String relationtype) {
        this.relationtype = relationtype;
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

    public String getRelationid() {
        return relationid;
    }

    public void setRelationid(String relationid) {
        this.relationid = relationid;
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

    public Endpoint<T1> getEndpointA() {
        return EndpointA;
    }

    public void setEndpointA(Endpoint<T1> endpointA) {
        EndpointA = endpointA;
    }

    public Endpoint<T2> getEndpointB() {
        return EndpointB;
    }

    public void setEndpointB(Endpoint<T2> endpointB) {
        EndpointB = endpointB;
    }
}
