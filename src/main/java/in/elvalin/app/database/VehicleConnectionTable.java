/*
 * Persists one link between a connection id and a vehicle id as a Sugar ORM record, with both ids
 * held as strings.
 */
package in.elvalin.app.database;

import com.orm.SugarRecord;

public class VehicleConnectionTable extends SugarRecord<VehicleConnectionTable> {

    private String connectionid;
    private String vehicleid;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor, so it must stay.
     */
    public VehicleConnectionTable() {
    }

    public VehicleConnectionTable(String connectionid, String vehicleid) {
        this.connectionid = connectionid;
        this.vehicleid = vehicleid;
    }

    public String getConnectionid() {
        return connectionid;
    }

    public void setConnectionid(String connectionid) {
        this.connectionid = connectionid;
    }

    public String getVehicleid() {
        return vehicleid;
    }

    public void setVehicleid(String vehicleid) {
        this.vehicleid = vehicleid;
    }
}
