/*
 * Holds the state of one order in a single shared object. That state covers the listing, contact
 * and user ids, whether the listing is new, the listing in two forms, contact details, both
 * addresses and two step-completion flags. There are no Gson annotations, and every member is a
 * plain getter or setter, so any code holding the instance can change any part of it.
 */
package in.elvalin.app.models;

public class OrderDetails {

    /**
     * The three ids come from the constructor and can be replaced through the setters. Nothing
     * here checks them for null or empty text.
     */
    private String listingID;
    private String contactID;
    private String userID;

    private boolean isNewListing;
    /**
     * listingDetail and listingModel are separate references, and both stay null until set.
     * Setting one does not update the other.
     */
    private ListingDetail listingDetail;
    private ContactDetails contactDetails;

    /**
     * Both addresses stay null until their setters are called, so readers must handle null.
     */
    private AddressDetail fromAddress;
    private AddressDetail toAddress;

    private ListingModel listingModel;

    /**
     * The step flags start false and change only through their setters. Unlike
     * ListingModel.setPending, nothing here derives them from the other fields.
     */
    private boolean addItemsComplete = false;
    private boolean addContactComplete = false;

    /**
     * Stores the newListing argument in isNewListing; every other reference field stays null.
     */
    public OrderDetails( String listingID, String contactID, String userID, boolean newListing) {
        this.listingID = listingID;
        this.contactID = contactID;
        this.userID = userID;
        isNewListing = newListing;
    }

    public String getListingID() {
        return listingID;
    }

    public void setListingID(String listingID) {
        this.listingID = listingID;
    }

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isNewListing() {
        return isNewListing;
    }

    public void setNewListing(boolean newListing) {
        isNewListing = newListing;
    }

    public ListingDetail getListingDetail() {
        return listingDetail;
    }

    public void setListingDetail(ListingDetail listingDetail) {
        this.listingDetail = listingDetail;
    }

    public ContactDetails getContactDetails() {
        return contactDetails;
    }

    public void setContactDetails(ContactDetails contactDetails) {
        this.contactDetails = contactDetails;
    }

    public boolean isAddItemsComplete() {
        return addItemsComplete;
    }

    public void setAddItemsComplete(boolean addItemsComplete) {
        this.addItemsComplete = addItemsComplete;
    }

    public boolean isAddContactComplete() {
        return addContactComplete;
    }

    public void setAddContactComplete(boolean addContactComplete) {
        this.addContactComplete = addContactComplete;
    }

    public AddressDetail getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(AddressDetail fromAddress) {
        this.fromAddress = fromAddress;
    }

    public AddressDetail getToAddress() {
        return toAddress;
    }

    public void setToAddress(AddressDetail toAddress) {
        this.toAddress = toAddress;
    }

    public ListingModel getListingModel() {
        return listingModel;
    }

    public void setListingModel(ListingModel listingModel) {
        this.listingModel = listingModel;
    }

}
