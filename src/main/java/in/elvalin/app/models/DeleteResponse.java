/*
 * Wraps the JSON reply to a delete call, which carries only a status block under the key status.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

public class DeleteResponse {

    @Expose
    private StatusDetails status;

    public StatusDetails getStatus() {
        return status;
    }

    public void setStatus(StatusDetails status) {
        this.status = status;
    }
}
