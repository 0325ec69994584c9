/*
 * Persists a quote tied to a listing as a Sugar ORM record, storing the listing id, quote id,
 * vendor name and vendor rating, all as strings, so a rating is saved as text and never parsed
 * here.
 */
package in.elvalin.app.database;

import com.orm.SugarRecord;

public class ListingQuoteTable extends SugarRecord<ListingQuoteTable> {
    private String listingid;
    private String quoteid;
    private String vendorname;
    private String vendorrating;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor.
     */
    public ListingQuoteTable() {
    }

    public String getListingid() {
        return listingid;
    }

    public void setListingid(String listingid) {
        this.listingid = listingid;
    }

    public String getQuoteid() {
        return quoteid;
    }

    public void setQuoteid(String quoteid) {
        this.quoteid = quoteid;
    }
    /**
     * Fills all four columns at once; the setters can change them one by one later.
     */
    public ListingQuoteTable(String listingid, String quoteid,String vendorname, String vendorrating) {
        this.listingid = listingid;
        this.quoteid = quoteid;
        this.vendorname = vendorname;
        this.vendorrating = vendorrating;
    }

    public String getVendorname() {
        return vendorname;
    }

    public void setVendorname(String vendorname) {
        this.vendorname = vendorname;
    }

    public String getVendorrating() {
        return vendorrating;
    }

    public void setVendorrating(String vendorrating) {
        this.vendorrating = vendorrating;
    }
}
