package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

/**
 * One side of a connection. It names an existing object by objectid, or carries a new object that
 * the server creates with the connection and returns in the reply.
 */
public class Endpoint<T> {

    @Expose
    private String label;

    @Expose
    private String objectid;

    @Expose
    private T object;

    public Endpoint(String label, String objectid) {
        this.label = label;
        this.objectid = objectid;
    }

    public Endpoint(String label, T object, String objectid) {
        this.label = label;
        this.object = object;
        this.objectid = objectid;
    }

    public String getObjectid() {
        return objectid;
    }

    public T getObject() {
        return object;
    }
}
