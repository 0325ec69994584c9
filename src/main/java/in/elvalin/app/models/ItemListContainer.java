/*
 * Groups an item list and a vehicle list. The constructor starts both empty, so the getters return
 * non-null lists unless a setter passes null.
 */
package in.elvalin.app.models;

import java.util.ArrayList;

public class ItemListContainer {

    private ArrayList<ItemDetail> itemList;
    private ArrayList<VehicleDetail> vehicleList;

    public ItemListContainer() {
        itemList=new ArrayList<ItemDetail>();
        vehicleList=new ArrayList<VehicleDetail>();
    }

    public ArrayList<ItemDetail> getItemList() {
        return itemList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getItemList.
     */
    public void setItemList(ArrayList<ItemDetail> itemList) {
        this.itemList = itemList;
    }

    public ArrayList<VehicleDetail> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(ArrayList<VehicleDetail> vehicleList) {
        this.vehicleList = vehicleList;
    }
}
