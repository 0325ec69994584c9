package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vendor's quote for a listing, with the vendor under "__children". total and the transit days
 * are strings. accepted is set on the device only.
 */
public class QuoteDetails {

    @Expose
    @SerializedName("__id")
    private String id;

    @Expose
    private String status;

    @Expose
    private String total;

    @Expose
    private String loadtype;

    @Expose
    private String transit1;

    @Expose
    private String transit2;

    @Expose
    @SerializedName("__children")
    private QuoteChildren children;

    private boolean accepted;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal() {
        return total;
    }

    public String getLoadtype() {
        return loadtype;
    }

    public String getTransit1() {
        return transit1;
    }

    public String getTransit2() {
        return transit2;
    }

    public QuoteChildren getChildren() {
        return children;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
