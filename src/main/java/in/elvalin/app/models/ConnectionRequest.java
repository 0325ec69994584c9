/*
 * Carries the two endpoints of a connection to be created. Gson serializes them under the same
 * __endpointa and __endpointb keys that ConnectionDetail uses, so the request and the stored
 * record share one endpoint layout.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectionRequest<T1, T2> {

    @Expose
    @SerializedName("__endpointa")
    private Endpoint<T1> EndpointA;
    @Expose
    @SerializedName("__endpointb")
    private Endpoint<T2> EndpointB;

    public Endpoint<T1> getEndpointA() {
        return EndpointA;
    }

    public void setEndpointA(Endpoint<T1> endpointA) {
        this.EndpointA = endpointA;
    }

    public Endpoint<T2> getEndpointB() {
        return EndpointB;
    }

    public void setEndpointB(Endpoint<T2> endpointB) {
        this.EndpointB = endpointB;
    }

    public ConnectionRequest(Endpoint<T1> endpointA, Endpoint<T2> endpointB) {
        EndpointA = endpointA;
        EndpointB = endpointB;
    }
}
