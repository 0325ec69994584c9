package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Address record, linked to a listing as its from or to address. As in the other records, __type
 * holds the object type. Fields left null are not sent.
 */
public class AddressDetail {

    @Expose
    @SerializedName("__id")
    private String id;

    @Expose
    @SerializedName("__type")
    private String type;

    @Expose
    private String line1;

    @Expose
    private String line2;

    @Expose
    private String city;

    @Expose
    private String state;

    @Expose
    @SerializedName("postal_code")
    private String postalCode;

    @Expose
    @SerializedName("house_number")
    private String houseNumber;

    @Expose
    @SerializedName("property_type")
    private String propertyType;

    public String getId() {
        return id;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    /**
     * City form, used by the location screens: line fields and postal code stay null.
     */
    public AddressDetail(String type, String city, String state, String propertyType) {
        this.type = type;
        this.city = city;
        this.state = state;
        this.propertyType = propertyType;
    }

    /**
     * Street form, used by the contact and order screens: the property type stays null.
     */
    public AddressDetail(String type, String line1, String line2, String city, String state, String postalCode) {
        this.type = type;
        this.line1 = line1;
        this.line2 = line2;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
    }

    public AddressDetail(String type, String line1, String line2, String city, String state, String postalCode, String houseNumber, String propertyType) {
        this(type, line1, line2, city, state, postalCode);
        this.houseNumber = houseNumber;
        this.propertyType = propertyType;
    }
}
