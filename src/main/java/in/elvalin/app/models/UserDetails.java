/*
 * Holds a user's contact data, origin and destination locations, property type, floor number and
 * six service or elevator flags, with a getter and setter for each. The fields are
 * package-private, so code in this package can also read and write them without the accessors.
 * Nothing here validates input.
 */
package in.elvalin.app.models;

public class UserDetails {

    /**
     * Strings and locations are null until set, so readers must handle null.
     */
    String name, email, phone, propertyType;
    LocationDetails originLocation, destinationLocation;

    /**
     * Only one floor number is kept, while elevator flags exist for both origin and destination.
     * It defaults to 0 until set, and negative values are not rejected.
     */
    int floorNumber;
    /**
     * All six flags default to false, so any flag never set reads as not required or not
     * available.
     */
    boolean requiresLoading, requiresPacking, elevatorAvailableAtOrigin, requiresUnloading, requiresUnpacking, elevatorAvailableAtDestination;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    /**
     * Each location is stored by reference, so later changes to the LocationDetails passed in show
     * through these getters.
     */
    public LocationDetails getOriginLocation() {
        return originLocation;
    }

    public void setOriginLocation(LocationDetails originLocation) {
        this.originLocation = originLocation;
    }

    public LocationDetails getDestinationLocation() {
        return destinationLocation;
    }

    public void setDestinationLocation(LocationDetails destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public boolean isRequiresLoading() {
        return requiresLoading;
    }

    public void setRequiresLoading(boolean requiresLoading) {
        this.requiresLoading = requiresLoading;
    }

    public boolean isRequiresPacking() {
        return requiresPacking;
    }

    public void setRequiresPacking(boolean requiresPacking) {
        this.requiresPacking = requiresPacking;
    }

    public boolean isElevatorAvailableAtOrigin() {
        return elevatorAvailableAtOrigin;
    }

    public void setElevatorAvailableAtOrigin(boolean elevatorAvailableAtOrigin) {
        this.elevatorAvailableAtOrigin = elevatorAvailableAtOrigin;
    }

    public boolean isRequiresUnloading() {
        return requiresUnloading;
    }

    public void setRequiresUnloading(boolean requiresUnloading) {
        this.requiresUnloading = requiresUnloading;
    }

    public boolean isRequiresUnpacking() {
        return requiresUnpacking;
    }

    public void setRequiresUnpacking(boolean requiresUnpacking) {
        this.requiresUnpacking = requiresUnpacking;
    }

    public boolean isElevatorAvailableAtDestination() {
        return elevatorAvailableAtDestination;
    }

    public void setElevatorAvailableAtDestination(boolean elevatorAvailableAtDestination) {
        this.elevatorAvailableAtDestination = elevatorAvailableAtDestination;
    }

}
