/*
 * Fills each row of a list of quotes for one listing and lets the user accept a quote. getView
 * recycles rows through ViewHolder and shows the vendor name and rating, the price, the load type
 * and the transit days. It sets the accept state from both the adapter-wide flag and the quote's
 * own flag. Pressing accept writes the choice to the local database, starts ApiCallService with a
 * JSON-encoded confirmation email request, and opens a dialog whose OK button calls
 * OnAcceptListener.onAccept. Cache.orderDetails is read at click time, so it must be ready before
 * a quote is accepted.
 */
package in.elvalin.app.providers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.widgets.OkDialog;
import com.google.gson.Gson;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;
import in.elvalin.app.database.ListingQuoteTable;
import in.elvalin.app.models.ApiCallRequest;
import in.elvalin.app.models.ApiCallWrapper;
import in.elvalin.app.models.EmailBody;
import in.elvalin.app.models.QuoteAcceptEmailData;
import in.elvalin.app.models.QuoteAcceptedMailModel;
import in.elvalin.app.models.QuoteDetails;
import in.elvalin.app.models.VendorDetails;
import in.elvalin.app.services.ApiCallService;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.DatabaseOperations;
import in.elvalin.app.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class QuoteListAdapter extends BaseAdapter {


    /**
     * Looks up the row's views once per inflated row and is stored as the row's tag, so recycled
     * rows skip the id lookups.
     */
    static class ViewHolder {
        @InjectView(R.id.quote_price)
        ElvaLinTextView mQuotePrice;
        @InjectView(R.id.accept_button)
        ButtonFlat mAcceptButton;
        @InjectView(R.id.accept_text)
        ElvaLinTextView mAcceptText;
        @InjectView(R.id.accept_button_container)
        RelativeLayout mAcceptButtonContainer;
        @InjectView(R.id.transit_time_text)
        ElvaLinTextView mTransitTimeText;
        @InjectView(R.id.transit_time_container)
        LinearLayout mTransitTimeContainer;
        @InjectView(R.id.full_text)
        ElvaLinTextView mFullText;
        @InjectView(R.id.shared_text)
        ElvaLinTextView mSharedText;
        @InjectView(R.id.load_type_container) LinearLayout mLoadTypeContainer;
        @InjectView(R.id.vendor_title)
        ElvaLinTextView mVendorTitle;
        @InjectView(R.id.ratingBar)
        RatingBar mRatingBar;
        @InjectView(R.id.vendor_container)
        LinearLayout mVendorContainer;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Kept by reference as the caller passed it; getCount and getItem read it directly.
     */
    private ArrayList<QuoteDetails> quoteList;
    private Context context;
    private LayoutInflater layoutInflater;
    private String listingId;
    OnAcceptListener onAcceptListener;
    /**
     * When true, every row hides its accept button and disables the container.
     */
    private final boolean isAccepted;

    /**
     * Codes compared with QuoteDetails.getLoadtype(). Any other non-empty code hides the load type
     * block.
     */
    public static final String FULL_LOAD = "FL";
    public static final String PARTIAL_LOAD = "PL";

    public QuoteListAdapter(ArrayList<QuoteDetails> quoteList, Context context, String listingId, OnAcceptListener onAcceptListener, boolean isAccepted) {
        this.quoteList = quoteList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.listingId = listingId;
        this.onAcceptListener = onAcceptListener;
        this.isAccepted = isAccepted;
    }

    @Override
    public int getCount() {
        return quoteList.size();
    }

    @Override
    public QuoteDetails getItem(int i) {
        return quoteList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled row is offered. Otherwise it reuses the holder saved in
        // the tag, which is why the code below sets both states of each view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_quote_list_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final QuoteDetails quoteDetails = getItem(position);

        // Only the first vendor in the quote's vendor values is shown, and the chain is read
        // without null checks.
        final VendorDetails vendorDetails = quoteDetails.getChildren().getVendor().getValues().get(0);
        holder.mVendorTitle.setText(vendorDetails.getName());
        String vendorRating = "";
        // The rating string is parsed directly: "3.5" gives setRating(3.5f). A non-numeric value
        // throws NumberFormatException. An empty value resets the bar to 0 so a recycled row does
        // not keep the previous rating.
        if (!TextUtils.isEmpty(vendorDetails.getElvalinRating())) {
            vendorRating = vendorDetails.getElvalinRating();
            holder.mRatingBar.setRating(Float.parseFloat(vendorRating));
        } else {
            holder.mRatingBar.setRating(0);
        }
        // Final copy for the click listener. It stays empty when the vendor has no rating.
        final String finalVendorRating = vendorRating;


        // The adapter-wide flag is applied first. The per-quote block below then re-enables the
        // container for an accepted quote, so that row stays enabled and selected even when the
        // button is hidden.
        if (isAccepted) {
            holder.mAcceptButton.setVisibility(View.GONE);
            holder.mAcceptButtonContainer.setEnabled(false);
        } else {
            holder.mAcceptButtonContainer.setEnabled(true);
            holder.mAcceptButton.setVisibility(View.VISIBLE);
        }
        if (quoteDetails.isAccepted()) {
            holder.mAcceptButtonContainer.setEnabled(true);
            holder.mAcceptButtonContainer.setSelected(true);
            holder.mAcceptText.setTextColor(context.getResources().getColor(R.color.app_secondary_color));
            holder.mAcceptText.setText(context.getString(R.string.accepted));
        } else {
            holder.mAcceptButtonContainer.setSelected(false);
            holder.mAcceptText.setTextColor(context.getResources().getColor(R.color.app_text_color_disabled));
            holder.mAcceptText.setText("");
        }
        String total = quoteDetails.getTotal();
        // Drops the last two characters when the total contains ".0000": "1500.0000" (length 9)
        // becomes "1500.00". The email still sends the untrimmed getTotal() value.
        if (total.contains(".0000")) {
            total = total.substring(0, total.length() - 2);
        }

        // For a partial load the full label is greyed and struck through and the shared label is
        // restored; a full load does the reverse. The strike flag is both added and removed
        // because recycled rows carry the last row's paint flags.
        if (!TextUtils.isEmpty(quoteDetails.getLoadtype())) {
            if (quoteDetails.getLoadtype().equals(PARTIAL_LOAD)) {
                holder.mLoadTypeContainer.setVisibility(View.VISIBLE);
                holder.mFullText.setTextColor(context.getResources().getColor(R.color.app_text_color_disabled));
                holder.mFullText.setPaintFlags(holder.mFullText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mSharedText.setTextColor(context.getResources().getColor(R.color.quote_details_text));
                holder.mSharedText.setPaintFlags(holder.mSharedText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (quoteDetails.getLoadtype().equals(FULL_LOAD)) {
                holder.mLoadTypeContainer.setVisibility(View.VISIBLE);
                holder.mSharedText.setTextColor(context.getResources().getColor(R.color.app_text_color_disabled));
                holder.mSharedText.setPaintFlags(holder.mSharedText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mFullText.setTextColor(context.getResources().getColor(R.color.quote_details_text));
                holder.mFullText.setPaintFlags(holder.mFullText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.mLoadTypeContainer.setVisibility(View.GONE);
            }
        } else {
            holder.mLoadTypeContainer.setVisibility(View.GONE);
        }
        // Both transit values must be non-empty: "3" and "5" show as "3-5 Days". Otherwise the
        // block is hidden.
        if (!TextUtils.isEmpty(quoteDetails.getTransit1()) && !TextUtils.isEmpty(quoteDetails.getTransit2())) {
            holder.mTransitTimeContainer.setVisibility(View.VISIBLE);
            holder.mTransitTimeText.setText(quoteDetails.getTransit1() + "-" + quoteDetails.getTransit2() + " Days");
        } else {
            holder.mTransitTimeContainer.setVisibility(View.GONE);
        }
        holder.mQuotePrice.setText(context.getString(R.string.Rs) + " " + total);
        // A new listener replaces the recycled row's listener on every bind, so the captured
        // quote, vendor and rating belong to this position.
        holder.mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The acceptance is stored before the email and the dialog, so it persists even if
                // OK is never pressed.
                DatabaseOperations.updateListingQuote(new ListingQuoteTable(listingId, quoteDetails.getId(), vendorDetails.getName(), finalVendorRating));

                ListingQuoteTable listingQuoteTable = DatabaseOperations.getListingQuote(listingId);
                Logger.i("Adapter", "QuoteFound = " + listingQuoteTable.getQuoteid());

                sendQuoteAcceptEmail(vendorDetails.getName(), quoteDetails.getTotal());
                String details = context.getString(R.string.alert_quote_accept);
                OkDialog dialog = new OkDialog(context, context.getString(R.string.text_quote_accepted), details);
                dialog.setOnOkButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The host is told only from the dialog's OK button, after the
                                // database write and the email request have already gone out.
                                onAcceptListener.onAccept();
                            }
                        }
                );
                dialog.show();
            }
        });

        return convertView;
    }

    /**
     * Builds a confirmation email addressed to the cached order's contact and wraps it with
     * request code 9. It serializes the wrapper with Gson and hands the JSON to ApiCallService as
     * the intent's data URI. Cache.orderDetails and its contact details must be non-null, or this
     * throws NullPointerException.
     */
    private void sendQuoteAcceptEmail(String vendorName, String amount) {
        ApiCallRequest apiCallRequest = new ApiCallRequest();
        List<String> toList = new ArrayList<>();
        List<String> ccList = new ArrayList<>();

        toList.add(Cache.orderDetails.getContactDetails().getEmail());
        ccList.add("relocations@movers.example");
        EmailBody<QuoteAcceptEmailData> emailBody = new EmailBody<>("order_confirmation_1", new QuoteAcceptEmailData(Cache.orderDetails.getContactDetails().getName(), vendorName, amount, listingId));
        QuoteAcceptedMailModel quoteAcceptedMailModel = new QuoteAcceptedMailModel(toList, ccList, "ElvaLin| Order Confirmation", "relocations@movers.example", "relocations@movers.example", emailBody);
        apiCallRequest.setQuoteAcceptedMailModel(quoteAcceptedMailModel);
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(9, apiCallRequest);
        Gson gson = new Gson();
        String sendData = gson.toJson(apiCallWrapper);
        Intent mServiceIntent = new Intent(context, ApiCallService.class);
        // The whole JSON text is carried as the intent's data URI rather than as an extra.
        mServiceIntent.setData(Uri.parse(sendData));
        context.startService(mServiceIntent);
    }

    /**
     * Implemented by the host to react once an accepted quote is confirmed in the dialog.
     */
    public interface OnAcceptListener {
        void onAccept();
    }
}
