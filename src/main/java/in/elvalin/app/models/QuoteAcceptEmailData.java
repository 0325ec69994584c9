/*
 * Email payload for an accepted quote. Gson serializes its four exposed fields, and the class has
 * no getters.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

public class QuoteAcceptEmailData {

    @Expose
    private String customername;

    @Expose
    private String selectedvendor;

    @Expose
    private String amount;

    @Expose
    private String listingurl;

    public QuoteAcceptEmailData(String customername, String selectedvendor, String amount, String listingId) {
        this.customername = customername;
        this.selectedvendor = selectedvendor;
        this.amount = amount;
        // Builds the order-summary link by appending listingId as the orderid query value. A
        // listingId of "42" ends the link with "orderid=42", and a null id appends the text
        // "null".
        listingurl =  "http://moving-service.example/orderSummary.html?orderid=" + listingId;
    }
}
