/*
 * Shows the quotes for one listing, fetched from the server, and marks the quote the user
 * accepted. newInstance stores the listing id in the arguments, onCreate reads it back, and
 * onCreateView binds the views and, when online, calls getQuotes. The asynchronous callback either
 * fills quoteList and calls setUpQuoteList or switches to the empty-state layout. setUpQuoteList
 * records a quote with status won in the local table, then reads the table back to flag the
 * accepted quote before building the adapter. The adapter's onAccept callback reruns that step.
 */
package in.elvalin.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.activities.ListingDetailActivity;
import in.elvalin.app.database.ListingQuoteTable;
import in.elvalin.app.models.ListingQuotesResponse;
import in.elvalin.app.models.ListingRequest;
import in.elvalin.app.models.QuoteDetails;
import in.elvalin.app.models.VendorDetails;
import in.elvalin.app.providers.QuoteListAdapter;
import in.elvalin.app.utilities.DatabaseOperations;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuoteFragment extends Fragment implements QuoteListAdapter.OnAcceptListener {

    /**
     * Bundle key shared by newInstance and onCreate for the listing id.
     */
    private static final String ARG_LISTING_ID = "listing_id";
    private static final String TAG = QuoteFragment.class.getName();
    @InjectView(R.id.quote_list)
    ListView mQuoteListView;
    @InjectView(R.id.no_quotes_layout)
    RelativeLayout mNoQuoteLayout;
    /**
     * Rebuilt on each setUpQuoteList call; onAccept clears it just before that rebuild.
     */
    QuoteListAdapter quoteListAdapter;
    private String listingId;
    /**
     * Starts empty and is replaced as a whole by the list from a successful response;
     * setUpQuoteList sets accepted flags on its elements.
     */
    private ArrayList<QuoteDetails> quoteList = new ArrayList<>();
    private Context context;
    private Tracker tracker;

    public QuoteFragment() {

    }

    /**
     * The id goes through the arguments Bundle rather than a constructor, so onCreate can read it
     * back when the framework recreates the fragment.
     */
    public static QuoteFragment newInstance(String listing_id) {
        QuoteFragment fragment = new QuoteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LISTING_ID, listing_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, listingId stays null.
        if (getArguments() != null) {
            listingId = getArguments().getString(ARG_LISTING_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_quote, container, false);
        // Injection must come before anything touches mQuoteListView or mNoQuoteLayout, including
        // the offline branch below.
        ButterKnife.inject(this, view);
        // Obtain the shared Tracker instance.
        ElvalinApp application = (ElvalinApp) getActivity().getApplication();
        // Kept in a field because onResume sends the screen view hit with it; onResume runs after
        // onCreateView, so the field is set by then.
        tracker = application.getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_quote));

        // When offline, no request is made and the empty-state layout takes the list's place.
        if (Utils.checkNetworkConnection(getActivity())) {
            getQuotes();
        } else {
            mNoQuoteLayout.setVisibility(View.VISIBLE);
            mQuoteListView.setVisibility(View.GONE);
            Utils.showErrorSnackBar(
                    getString(R.string.no_network_connection), getActivity());
        }
        return view;
    }

    @Override
    public void onResume() {
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    /**
     * Requests quotes for this one listing by wrapping listingId in a one-element id list. The
     * reply arrives later through the callback, possibly after the view has been destroyed.
     */
    private void getQuotes() {

        Logger.i(TAG, "getQuotes");

        final ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        List<String> ids = new ArrayList<>();
        ids.add(listingId);
        ListingRequest listingRequestBody = new ListingRequest();
        listingRequestBody.setIds(ids);
        elvalinApiInterface.getListingQuotes(listingRequestBody,
                new Callback<ListingQuotesResponse>() {
                    @Override
                    public void success(ListingQuotesResponse listingResponse, Response response) {
                        // The status code inside the body decides success. A non-200 code only
                        // shows a toast with the server message, or the generic message when that
                        // message is null or empty, and leaves the views as they are.
                        if (listingResponse.getStatus().getCode() == 200) {
                            Logger.i(TAG, "success");
                            if (listingResponse.getListingWrapper() != null) {
                                // mNoQuoteLayout is null once onDestroyView has reset the injected
                                // views, so this check skips UI updates when the fragment's view
                                // is gone.
                                if (mNoQuoteLayout != null) {
                                    mNoQuoteLayout.setVisibility(View.GONE);
                                    mQuoteListView.setVisibility(View.VISIBLE);

                                    // Only the first listing model is read, since one id was
                                    // requested. A non-empty quote list tells the hosting
                                    // ListingDetailActivity that quotes arrived, then replaces
                                    // quoteList and builds the list.
                                    if (!listingResponse.getListingWrapper().getListingModelList().
                                            get(0).getListingChildren().getQuote().getValues().isEmpty()) {

                                        ((ListingDetailActivity)getActivity()).quotesRecieved();

                                        quoteList = (ArrayList<QuoteDetails>)listingResponse.getListingWrapper().
                                                getListingModelList().get(0).getListingChildren().getQuote().getValues();
                                        setUpQuoteList();
                                    } else {
                                        mNoQuoteLayout.setVisibility(View.VISIBLE);
                                        mQuoteListView.setVisibility(View.GONE);
                                    }
                                }
                            } else if (mNoQuoteLayout != null) {
                                mNoQuoteLayout.setVisibility(View.VISIBLE);
                                mQuoteListView.setVisibility(View.GONE);
                            }
                        } else {
                            if (listingResponse.getStatus().getMessage() != null && !listingResponse.getStatus().getMessage().isEmpty()) {
                                Utils.showToast(context, listingResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                            } else {
                                Utils.showToast(context, context.getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request is logged and shows the empty-state layout with the
                        // generic error.
                        Logger.i(TAG, "failure");
                        if (mNoQuoteLayout != null) {
                            mNoQuoteLayout.setVisibility(View.VISIBLE);
                            mQuoteListView.setVisibility(View.GONE);
                            Utils.showToast(context, context.getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                        }
                    }
                }
        );
    }

    /**
     * Works in two steps. First, a quote whose status equals won, ignoring case, is saved to the
     * local table with its vendor's name and rating. Then the table entry for listingId is read
     * back, and the quote with the matching id is flagged accepted. Because the flag comes from
     * the table, an acceptance stored earlier still shows when no quote in this response is won.
     */
    private void setUpQuoteList() {

        boolean matchFound = false;

        Logger.i(TAG, "setUpQuoteList");

        QuoteDetails acceptedQuote = null;
        // Only the first won quote is taken; the loop stops there.
        for (int i = 0; i < quoteList.size(); i++) {
            if (quoteList.get(i).getStatus().equalsIgnoreCase ("won")) {
                Logger.i(TAG, "got a winner");
                acceptedQuote = quoteList.get(i);
                break;
            }
        }
        if (acceptedQuote != null) {
            // The rating falls back to an empty string when the vendor's rating is null or empty,
            // as TextUtils.isEmpty treats both alike.
            String vendorRating = "";
            // Vendor name and rating come from the first vendor value of the accepted quote.
            VendorDetails vendorDetails = acceptedQuote.getChildren().getVendor().getValues().get(0);
            if (!TextUtils.isEmpty(vendorDetails.getElvalinRating())) {
                vendorRating = vendorDetails.getElvalinRating();
            }
            ListingQuoteTable listingQuoteTable = new ListingQuoteTable(listingId, acceptedQuote.getId(),
                    vendorDetails.getName(), vendorRating);
            DatabaseOperations.updateListingQuote(listingQuoteTable);
            Logger.i(TAG, "updated database");
        }

        // Example: if the table holds quote id Q for this listing and quoteList has ids A, Q, B,
        // the loop flags Q, stops there and sets matchFound true. If Q is not among them,
        // matchFound stays false and no quote is flagged.
        ListingQuoteTable listingQuoteTable = DatabaseOperations.getListingQuote(listingId);
        if (listingQuoteTable != null) {
            Logger.i(TAG, "listing Found");
            for (QuoteDetails quote : quoteList) {
                Logger.i(TAG, "SID = " + listingQuoteTable.getQuoteid());
                Logger.i(TAG, "NID = " + quote.getId());
                if (quote.getId().equals(listingQuoteTable.getQuoteid())) {
                    Logger.i(TAG, "QuoteFound = " + listingQuoteTable.getQuoteid());
                    quote.setAccepted(true);
                    matchFound = true;
                    break;
                }
            }
        } else {
            Logger.i(TAG , "No listing with this Id");
        }

        // matchFound tells the adapter whether a quote is already accepted; the fragment itself is
        // passed as the OnAcceptListener.
        quoteListAdapter = new QuoteListAdapter(quoteList, context, listingId, this, matchFound);
        mQuoteListView.setAdapter(quoteListAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views, which is what the null checks in the callbacks rely on.
        ButterKnife.reset(this);
    }

    /**
     * Called by the adapter through OnAcceptListener. Rerunning setUpQuoteList reloads the
     * accepted quote from the table and puts a fresh adapter on the list.
     */
    @Override
    public void onAccept() {
        quoteListAdapter = null;
        setUpQuoteList();
    }
}
