/*
 * Generic request body that sends a list of MultiObject nodes under the JSON key "nodes".
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MultiRequest<T> {

    /**
     * The constructor always replaces the empty-list initializer, so nodes is whatever list the
     * caller passed, null included. The list is held by reference, not copied.
     */
    @SerializedName("nodes")
    @Expose
    private ArrayList<MultiObject<T>> nodes = new ArrayList<>();

    public MultiRequest(ArrayList<MultiObject<T>> nodes) {
        this.nodes = nodes;
    }

    public ArrayList<MultiObject<T>> getNodes() {
        return nodes;
    }

    public void setNodes(ArrayList<MultiObject<T>> nodes) {
        this.nodes = nodes;
    }



}
