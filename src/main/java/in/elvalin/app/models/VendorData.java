/*
 * Payload pairing a vendor name with a listing link for Gson serialization.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

public class VendorData {

    /**
     * Starts with a fixed default vendor name that setVendorname can replace; the constructor sets
     * only the link.
     */
    @Expose
    private String vendorname = "Acme Movers";

    @Expose
    private String listingurl;

    public VendorData(String listingurl) {
        this.listingurl = listingurl;
    }

    public String getVendorname() {
        return vendorname;
    }

    public void setVendorname(String vendorname) {
        this.vendorname = vendorname;
    }

    public String getListingurl() {
        return listingurl;
    }

    public void setListingurl(String listingurl) {
        this.listingurl = listingurl;
    }
}
