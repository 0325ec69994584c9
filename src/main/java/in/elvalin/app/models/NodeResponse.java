package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Records found through a connection, under the key nodes. Gson fills the list as an ArrayList.
 */
public class NodeResponse<T> {

    @Expose
    private List<T> nodes;

    @Expose
    private StatusDetails status;

    public List<T> getNodes() {
        return nodes;
    }

    public StatusDetails getStatus() {
        return status;
    }
}
