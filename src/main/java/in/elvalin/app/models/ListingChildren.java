/*
 * Groups four Child wrappers read from JSON under the keys toaddress, fromaddress, contact and
 * quote. Each wrapper pairs a parent identifier with a typed list, so one reply can carry several
 * addresses, contacts or quotes under each key.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

public class ListingChildren {
    /**
     * Toaddress and fromaddress share the element type AddressDetail, so only the JSON key tells
     * them apart.
     */
    @Expose
    private Child<AddressDetail> toaddress;
    @Expose
    private Child<AddressDetail> fromaddress;
    @Expose
    private Child<ContactDetails> contact;
    @Expose
    private Child<QuoteDetails> quote;

    public Child<AddressDetail> getToaddress() {
        return toaddress;
    }

    public void setToaddress(Child<AddressDetail> toaddress) {
        this.toaddress = toaddress;
    }

    public Child<AddressDetail> getFromaddress() {
        return fromaddress;
    }

    public void setFromaddress(Child<AddressDetail> fromaddress) {
        this.fromaddress = fromaddress;
    }

    public Child<ContactDetails> getContact() {
        return contact;
    }

    public void setContact(Child<ContactDetails> contact) {
        this.contact = contact;
    }

    public Child<QuoteDetails> getQuote() {
        return quote;
    }

    public void setQuote(Child<QuoteDetails> quote) {
        this.quote = quote;
    }
}
