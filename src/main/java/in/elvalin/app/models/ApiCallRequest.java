/*
 * Holds one bundle of values: user, contact, address, listing, image, quote-mail, item and vehicle
 * data, plus matching ID strings. Every setter stores its argument exactly as given, and every
 * getter hands back the stored value. There is no validation, linking or derived state between
 * fields, so callers decide which fields to fill.
 */
package in.elvalin.app.models;

import java.util.ArrayList;

/**
 * ApiCallRequest Model
 *
 */

public class ApiCallRequest {

    /**
     * This and the other object fields start as null until their setter runs.
     */
    private UserData userData;

    private String userID;

    private ImageItem imageItem;

    private ContactDetails contactDetails;

    private AddressDetail addressDetail;

    private ListingDetail listingDetail;

    /**
     * None of the ID strings are checked against their detail objects, so an ID and its detail can
     * disagree.
     */
    private String contactID;

    private String addressID;

    private String listingID;

    private QuoteAcceptedMailModel quoteAcceptedMailModel;

    private String itemID;

    private String vehicleID;

    /**
     * Starts as an empty list so getItemList never returns null unless setItemList later stores
     * null.
     */
    private ArrayList<ItemDetail> itemList = new ArrayList<>();

    private ArrayList<VehicleDetail> vehicleList = new ArrayList<>();

    /**
     * Defaults to the empty string rather than null, so reading it before any set gives "" and not
     * null.
     */
    private String imageUrl ="";

    public String getListingID() {
        return listingID;
    }

    public void setListingID(String listingID) {
        this.listingID = listingID;
    }

    public String getAddressID() {
        return addressID;
    }

    public void setAddressID(String addressID) {
        this.addressID = addressID;
    }

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public ListingDetail getListingDetail() {
        return listingDetail;
    }

    public void setListingDetail(ListingDetail listingDetail) {
        this.listingDetail = listingDetail;
    }

    public AddressDetail getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(AddressDetail addressDetail) {
        this.addressDetail = addressDetail;
    }

    public ContactDetails getContactDetails() {
        return contactDetails;
    }

    public void setContactDetails(ContactDetails contactDetails) {
        this.contactDetails = contactDetails;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public QuoteAcceptedMailModel getQuoteAcceptedMailModel() {
        return quoteAcceptedMailModel;
    }

    public void setQuoteAcceptedMailModel(QuoteAcceptedMailModel quoteAcceptedMailModel) {
        this.quoteAcceptedMailModel = quoteAcceptedMailModel;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getVehicleID() {
        return vehicleID;
    }

    public void setVehicleID(String vehicleID) {
        this.vehicleID = vehicleID;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's list.
     */
    public ArrayList<ItemDetail> getItemList() {
        return itemList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setItemList(ArrayList<ItemDetail> itemList) {
        this.itemList = itemList;
    }

    /**
     * Like getItemList, this returns the live list, so edits through it change this object.
     */
    public ArrayList<VehicleDetail> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(ArrayList<VehicleDetail> vehicleList) {
        this.vehicleList = vehicleList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Passing null here replaces the empty-string default, and getImageUrl then returns null.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
