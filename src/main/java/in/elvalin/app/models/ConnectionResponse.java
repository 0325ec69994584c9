/*
 * Wraps the JSON reply for a connection call: the connection record with its two typed endpoints,
 * plus a status block, each under its plain field name.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

public class ConnectionResponse<T1,T2> {

    @Expose
    private ConnectionDetail<T1,T2> connection;
    @Expose
    private StatusDetails status;

    public ConnectionDetail<T1,T2> getConnection() {
        return connection;
    }

    public void setConnection(ConnectionDetail<T1,T2> connection) {
        this.connection = connection;
    }

    public StatusDetails getStatus() {
        return status;
    }

    public void setStatus(StatusDetails status) {
        this.status = status;
    }

}
