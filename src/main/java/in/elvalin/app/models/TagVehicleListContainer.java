/*
 * Wraps a list of VehicleDetail objects. The constructor and setter keep the caller's list itself
 * rather than a copy, so a change made through either reference shows in both.
 */
package in.elvalin.app.models;

import java.util.ArrayList;

public class TagVehicleListContainer {

    ArrayList<VehicleDetail> tagVehicleList;

    public TagVehicleListContainer(ArrayList<VehicleDetail> tagList)
    {
        tagVehicleList = tagList;
    }

    public ArrayList<VehicleDetail> getTagVehicleList() {
        return tagVehicleList;
    }

    public void setTagVehicleList(ArrayList<VehicleDetail> tagVehicleList) {
        this.tagVehicleList = tagVehicleList;
    }
}
