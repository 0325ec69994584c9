/*
 * Holds the vendor nested under a quote, read from the JSON key "vendor" as a Child wrapping
 * VendorDetails.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

public class QuoteChildren{

    @Expose
    private Child<VendorDetails> vendor;

    public Child<VendorDetails> getVendor() {
        return vendor;
    }

    public void setVendor(Child<VendorDetails> vendor) {
        this.vendor = vendor;
    }
}
