/*
 * Lets the user pick a move date on an embedded Caldroid calendar and submits it for the order
 * held in Cache.orderDetails. onAttach captures the host as a FragmentActivity and as a title
 * listener, and onCreateView then binds the step progress bars, builds the calendar and preselects
 * any stored move date. A tap on a past date shows a snack bar, while a later date is highlighted
 * and kept in selectedDate. The accept action starts two ApiCallService requests, updates the
 * cached listing model and closes the host DetailsActivity.
 */
package in.elvalin.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.activities.DetailsActivity;
import in.elvalin.app.models.ApiCallRequest;
import in.elvalin.app.models.ApiCallWrapper;
import in.elvalin.app.models.ContactDetails;
import in.elvalin.app.models.ListingDetail;
import in.elvalin.app.services.ApiCallService;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarFragment extends Fragment {
    public static final String TAG = CalendarFragment.class.getName();

    @InjectView(R.id.origin_progress)
    View mOriginProgress;
    @InjectView(R.id.destination_progress)
    View mDestinationProgress;
    @InjectView(R.id.move_date_progress)
    View mMoveDateProgress;
    @InjectView(R.id.add_items_progress)
    View mAddItemsProgress;
    @InjectView(R.id.add_contacts_progress)
    View mAddContactsProgress;

    Gson gson;
    private Tracker tracker;

    /**
     * The host activity must implement this; onAttach casts to it and onCreateView uses it to set
     * the screen title.
     */
    public interface OnTitleChangeListener {
        void changeTitle(String title);
    }

    Calendar cal;
    private CaldroidFragment caldroidFragment;
    /**
     * Empty means no date is chosen, which the accept handler tests. A tap stores the date as
     * yyyy-MM-dd text, and autoSelectDate puts back the empty string instead of null.
     */
    private String selectedDate = "";
    private OnTitleChangeListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * The host cast to FragmentActivity, needed because the calendar is a support-library fragment
     * and must be added through the support fragment manager.
     */
    private FragmentActivity myContext;

    /**
     * Puts both strings in the argument bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static CalendarFragment newInstance(String param1, String param2) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CalendarFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called and the accept action never appears.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        // tracker is assigned in onCreateView, which runs before onResume, so it is set by now.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_calendar, container, false);
        ButterKnife.inject(this, layout);

        tracker = ((ElvalinApp) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_calendar));
        caldroidFragment = new CaldroidFragment();
        cal = Calendar.getInstance();
        gson = new Gson();
        // Needs the views injected above, and Cache.orderDetails must already hold a listing
        // model.
        setupProgress();
        // mListener is set in onAttach, which runs before onCreateView.
        mListener.changeTitle(getString(R.string.text_move_date));
        // One pattern serves both parsing the stored move date and formatting a tapped date:
        // four-digit year, month and day joined by hyphens; Locale.US keeps the digits Western
        // whatever the device locale.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Caldroid draws cells before the minimum date, set in autoSelectDate, with this drawable.
        caldroidFragment.disabledBackgroundDrawable = R.drawable.cell_disabled_background;
        if (savedInstanceState != null) {
            // After recreation the calendar takes its month and selection from the saved bundle
            // under this key instead of opening on the current month.
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0 while Caldroid expects 1 to 12, so January, 0 here, is
            // passed as 1.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            // false lets the grid shrink to the weeks the month needs instead of always showing
            // six rows.
            args.putBoolean("sixWeeksInCalendar", false);
            caldroidFragment.setArguments(args);
        }
        FragmentTransaction t = myContext.getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_select_date)).build());
                Date currentDate = new Date();
                // Compares with the current instant; a rejected date leaves selectedDate and the
                // highlight unchanged.
                if (date.before(currentDate)) {
                    SnackBar snackBar = new SnackBar(getActivity(), getString(R.string.text_past_date_selected), getString(R.string.ok_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    snackBar.setDismissTimer(3000);
                    snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
                    snackBar.show();
                } else {
                    // Start and end are the same date, so only one cell is selected.
                    caldroidFragment.setSelectedDates(date, date);
                    // Highlights only this date; the grid repaints once refreshView runs.
                    caldroidFragment.setBackgroundDrawableForDates(java.util.Collections.singletonMap(date, getResources().getDrawable(R.drawable.cell_selected_background)));
                    caldroidFragment.refreshView();
                    // Only accepted taps reach this line, so selectedDate holds a present or
                    // future date in yyyy-MM-dd form.
                    selectedDate = formatter.format(date);
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
                if (caldroidFragment.getLeftArrowButton() != null) {
                }
            }

        };
        // The listener is attached before autoSelectDate, which sets the minimum date and may
        // preselect the stored date.
        caldroidFragment.setCaldroidListener(listener);
        autoSelectDate(formatter);
        return layout;
    }

    /**
     * Sets today as the minimum date, which disables earlier days. A move date is restored only
     * when the cached listing marks that step complete, and it is read from the first contact
     * value. selectedDate takes the stored string before parsing, so it keeps that string even
     * when parsing fails and nothing is highlighted. A contact with no move date leaves it empty.
     */
    private void autoSelectDate(SimpleDateFormat formatter) {
        try {
            caldroidFragment.setMinDate(new Date());
            if (Cache.orderDetails.getListingModel().isMoveDateComplete()) {
                selectedDate = Cache.orderDetails.getListingModel().getListingChildren().getContact().getValues().get(0).getMoveDate();
                if (selectedDate != null) {
                    Date date = formatter.parse(selectedDate);
                    Logger.i(TAG, date.getTime() + "");
                    caldroidFragment.setSelectedDates(date, date);
                    caldroidFragment.refreshView();
                } else {
                    selectedDate = "";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger.i(TAG, "inflating menu");
        getActivity().getMenuInflater().inflate(R.menu.accept_button_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((DetailsActivity) getActivity()).closeActivity(null, -1);
                return true;
            case R.id.action_accept:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_accept_calendar)).build());
                // Order of checks: a date must be chosen, then the network must be up; failing
                // either shows a message and keeps the screen open.
                if (!selectedDate.isEmpty()) {
                    if (Utils.checkNetworkConnection(getActivity())) {
                        // startService returns at once, so the cache is updated and the screen
                        // closes without waiting for either request to finish.
                        addMoveDateToListing();
                        addMoveDateToContact();
                        DetailsActivity.updated = true;
                        // Marking the step complete lets autoSelectDate and setupProgress show
                        // this date as done on the next visit.
                        Cache.orderDetails.getListingModel().setMoveDateComplete(true);
                        Cache.orderDetails.getListingModel().setMoveDate(selectedDate);
                        ((DetailsActivity) getActivity()).closeActivity(selectedDate, 2);
                    } else {
                        Utils.showErrorSnackBar(getString(R.string.no_network_connection), getActivity());
                    }
                } else {
                    SnackBar snackBar = new SnackBar(getActivity(), getString(R.string.text_select_date), getString(R.string.ok_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    snackBar.setDismissTimer(3000);
                    snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
                    snackBar.show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void addMoveDateToListing() {
        // Mutates the cached ListingDetail in place, so the request built below, which reads it
        // from the cache again, carries the new date.
        ListingDetail listingDetail =  Cache.orderDetails.getListingDetail();
        listingDetail.setMoveDate(selectedDate);

        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setListingID(Cache.orderDetails.getListingID());
        apiCallRequest.setListingDetail(Cache.orderDetails.getListingDetail());
        // The wrapper carries code 2 here and 5 in the contact request, and Gson serialises the
        // whole wrapper.
        ApiCallWrapper apiCallWrapper  = new ApiCallWrapper(2,apiCallRequest);
        String sendData= gson.toJson(apiCallWrapper);
        mServiceIntent = new Intent(getActivity(), ApiCallService.class);
        // The JSON travels to ApiCallService as the intent's data URI.
        mServiceIntent.setData(Uri.parse(sendData));
        getActivity().startService(mServiceIntent);
    }

    private void addMoveDateToContact() {
        ContactDetails contactDetails = Cache.orderDetails.getContactDetails();
        // Same in-place update as for the listing, applied to the cached contact details.
        contactDetails.setMoveDate(selectedDate);

        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setContactID(Cache.orderDetails.getContactID());
        apiCallRequest.setContactDetails(Cache.orderDetails.getContactDetails());
        ApiCallWrapper apiCallWrapper  = new ApiCallWrapper(5,apiCallRequest);
        String sendData= gson.toJson(apiCallWrapper);
        mServiceIntent = new Intent(getActivity(), ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        getActivity().startService(mServiceIntent);
    }

    /**
     * Shared by both request methods and overwritten by each, so after accept it holds the contact
     * request's intent.
     */
    Intent mServiceIntent;

    @Override
    public void onDestroyView() {
        // Nulls the five progress views so the fragment keeps no references into the destroyed
        // layout.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        // Cast before super and outside the try, so a host that is not a FragmentActivity fails
        // here with a plain ClassCastException.
        this.myContext = (FragmentActivity) activity;
        super.onAttach(activity);
        try {
            // A host not implementing OnTitleChangeListener is rethrown with a message naming the
            // host.
            mListener = (OnTitleChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host is not kept alive through this reference.
        mListener = null;
    }

    /**
     * Colours each of the five step bars from its completion flag in Cache.orderDetails: secondary
     * colour when done, background colour otherwise.
     */
    private void setupProgress() {
        if(Cache.orderDetails.getListingModel().isOriginDetailsComplete()) {
            mOriginProgress.setBackgroundResource(R.color.app_secondary_color);
        } else {
            mOriginProgress.setBackgroundResource(R.color.app_background);
        }
        if(Cache.orderDetails.getListingModel().isDestinationDetailsComplete()) {
            mDestinationProgress.setBackgroundResource(R.color.app_secondary_color);
        } else {
            mDestinationProgress.setBackgroundResource(R.color.app_background);
        }
        if(Cache.orderDetails.getListingModel().isMoveDateComplete()) {
            mMoveDateProgress.setBackgroundResource(R.color.app_secondary_color);
        } else {
            mMoveDateProgress.setBackgroundResource(R.color.app_background);
        }
        if(Cache.orderDetails.isAddItemsComplete()) {
            mAddItemsProgress.setBackgroundResource(R.color.app_secondary_color);
        } else {
            mAddItemsProgress.setBackgroundResource(R.color.app_background);
        }
        if(Cache.orderDetails.isAddContactComplete()) {
            mAddContactsProgress.setBackgroundResource(R.color.app_secondary_color);
        } else {
            mAddContactsProgress.setBackgroundResource(R.color.app_background);
        }
        // Runs last and overrides the move-date check above, so on this screen that bar always
        // shows as done.
        mMoveDateProgress.setBackgroundResource(R.color.app_secondary_color);
    }
}
