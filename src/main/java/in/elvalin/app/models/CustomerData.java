/*
 * Bundles vendor details with a customer name, a listing URL and a type for Gson to serialize. The
 * vendor fields start with built-in defaults at declaration, and the constructor sets only the
 * three customer fields. The defaults therefore stay until a setter replaces them.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

public class CustomerData {
    @Expose
    private String vendorlogo="http://assets.example/logo";
    @Expose
    private String vendorname="Sample Movers";
    @Expose
    private String vendorcontact="relocations@movers.example";
    @Expose
    private String customername;
    @Expose
    private String listingurl;
    @Expose
    private String type;

    /**
     * There is no no-argument constructor, so every instance built in code starts from these three
     * values plus the vendor defaults.
     */
    public CustomerData(String customername, String listingurl,String type) {
        this.customername=customername;
        this.listingurl=listingurl;
        this.type=type;
    }

    public String getVendorlogo() {
        return vendorlogo;
    }

    public void setVendorlogo(String vendorlogo) {
        this.vendorlogo = vendorlogo;
    }

    public String getVendorname() {
        return vendorname;
    }

    public void setVendorname(String vendorname) {
        this.vendorname = vendorname;
    }

    public String getVendorcontact() {
        return vendorcontact;
    }

    public void setVendorcontact(String vendorcontact) {
        this.vendorcontact = vendorcontact;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getListingurl() {
        return listingurl;
    }

    public void setListingurl(String listingurl) {
        this.listingurl = listingurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
