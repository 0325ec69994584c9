/*
 * Shows a form for an order's contact and address details, prefills it from shared preferences and
 * the global Cache.orderDetails, and sends the edits to ApiCallService. onCreate binds the views,
 * colours the step progress markers and fills the form. It then wires the toggle that fills the
 * destination with placeholders and locks it. The accept action checks the network and validates
 * fields in a fixed order. updateContactDetails then starts service requests for the user, the
 * contact, the origin and the destination, each carried as a Gson JSON string in the intent's
 * data. A short progress dialog follows, and closeActivity returns a result chosen by the updated
 * flag.
 */
package in.elvalin.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinEditText;
import in.elvalin.app.fragments.SignupFragment;
import in.elvalin.app.models.AddressDetail;
import in.elvalin.app.models.ApiCallRequest;
import in.elvalin.app.models.ApiCallWrapper;
import in.elvalin.app.models.ContactDetails;
import in.elvalin.app.models.ListingDetail;
import in.elvalin.app.models.UserData;
import in.elvalin.app.services.ApiCallService;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

public class ContactDetailsActivity extends BaseActivity {

    public static final String TAG = ContactDetailsActivity.class.getName();
    /**
     * Set in autoFilDetails and used later by updateUser to write the name and email back, so
     * updateUser depends on onCreate having run.
     */
    SharedPreferences preference;
    /**
     * Read from preferences, where a missing value gives an empty string, and sent as the user id
     * in updateUser's request.
     */
    String userId;
    String firstName, email;
    // widgets
    @InjectView(R.id.name_ET)
    ElvaLinEditText mNameET;
    @InjectView(R.id.email_ET)
    ElvaLinEditText mEmailET;
    @InjectView(R.id.mobile_no_ET)
    ElvaLinEditText mMobileNoET;
    @InjectView(R.id.origin_line1_ET)
    ElvaLinEditText mOriginLine1ET;
    @InjectView(R.id.origin_city_ET)
    ElvaLinEditText mOriginCityET;
    @InjectView(R.id.origin_pincode)
    ElvaLinEditText mOriginPincodeET;
    @InjectView(R.id.not_decided_toggle)
    ToggleButton mNotDecidedToggle;
    @InjectView(R.id.destination_line1_ET)
    ElvaLinEditText mDestinationLine1ET;
    @InjectView(R.id.destination_city_ET)
    ElvaLinEditText mDestinationCityET;
    @InjectView(R.id.destination_pincode_ET)
    ElvaLinEditText mDestinationPincodeET;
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
    @InjectView(R.id.contact_info_container)
    LinearLayout mContactInfoContainer;
    @InjectView(R.id.origin_info_container)
    LinearLayout mOriginInfoContainer;
    @InjectView(R.id.destination_info_container)
    LinearLayout mDestinationInfoContainer;
    /**
     * Taken from the launching intent's "listing_ID" extra, and null if that extra is absent. Only
     * updateListing reads it.
     */
    private String listingId;
    private Tracker tracker;
    /**
     * Becomes true once an update request has been sent. closeActivity uses it to choose between
     * RESULT_OK with return data and RESULT_CANCELED.
     */
    private boolean updated = false;
    Gson gson = new Gson();
    /**
     * Overwritten by each request method, since every request starts the service with a new intent
     * of its own.
     */
    Intent mServiceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        // Must follow setContentView, because the views are looked up in the inflated layout.
        // Every view field is null before this call.
        ButterKnife.inject(this);
        // The cast requires the application object to be ElvalinApp. The tracker must be set here
        // because onResume sends a screen view through it.
        tracker = ((ElvalinApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_contact_details));

        // Reads completion flags from Cache.orderDetails, so the cache must already hold the order
        // when this screen opens.
        setupProgress();
        listingId=getIntent().getStringExtra("listing_ID");
        // Runs before the toggle listener is attached, so setChecked inside it does not fire the
        // listener. For that reason autoFilDetails calls disableDestination itself.
        autoFilDetails();
        getSupportActionBar().setTitle(getString(R.string.text_add_contact_details));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Checking the toggle replaces the destination fields with placeholders and disables them.
        // Unchecking clears them, which loses any text that was typed or loaded before.
        mNotDecidedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    disableDestination();
                }else{
                    enableDestination();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Sent on every resume, so each return to this screen counts again as a view of the screen
        // name set in onCreate.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    /**
     * Fills already exiting details for contact in form
     */
    private void autoFilDetails() {

        //get data from preference
        preference = Utils.getPreferenceObject(this);
        //get user details from user preference
        firstName = preference.getString("first_name_key", "");
        // Each preference read defaults to an empty string, so a missing name or email leaves its
        // field blank.
        email = preference.getString("email_key", "");
        userId = preference.getString("user_id_key", "");

        mNameET.setText(firstName);
        mEmailET.setText(email);
        // The phone from the order's contact details is the first fallback. The listing's contact
        // further down overwrites it when that contact has a non-empty phone.
        if(Cache.orderDetails.getContactDetails().getPhone()!=null&&!Cache.orderDetails.getContactDetails().getPhone().isEmpty()) {
            mMobileNoET.setText(Cache.orderDetails.getContactDetails().getPhone());
        }

        // Only the first from-address in the list is used. An empty list leaves the origin fields
        // as the layout defines them.
        if (!Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().isEmpty()) {
            AddressDetail addressDetail = Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().get(0);
            if(addressDetail.getCity()!=null&&!addressDetail.getCity().isEmpty()) {
                mOriginCityET.setText(addressDetail.getCity());
            }
            if(addressDetail.getLine1()!=null&&!addressDetail.getLine1().isEmpty()) {
                mOriginLine1ET.setText(addressDetail.getLine1());
            }
            if(addressDetail.getPostalCode()!=null&&!addressDetail.getPostalCode().isEmpty()) {
                mOriginPincodeET.setText(addressDetail.getPostalCode());
            }
        }
        if (!Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().isEmpty()) {
            // Stays true unless line1 or the postal code is present; a city alone does not count.
            // For example, a stored to-address with only a city first fills the city field. The
            // toggle is then checked and disableDestination overwrites that city with TBD.
            boolean noToData=true;
            AddressDetail addressDetail = Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().get(0);
            if(addressDetail.getCity()!=null&&!addressDetail.getCity().isEmpty()) {
                mDestinationCityET.setText(addressDetail.getCity());
            }
            if(addressDetail.getLine1()!=null&&!addressDetail.getLine1().isEmpty()) {
                mDestinationLine1ET.setText(addressDetail.getLine1());
                noToData=false;
            }
            if(addressDetail.getPostalCode()!=null&&!addressDetail.getPostalCode().isEmpty()) {
                mDestinationPincodeET.setText(addressDetail.getPostalCode());
                noToData=false;
            }
            // When the flag is false, the fields keep their loaded text and stay enabled.
            // enableDestination is not called here, so nothing is cleared.
            mNotDecidedToggle.setChecked(noToData);
            if (noToData){
                disableDestination();
            }
        }
        // Applied last, so the listing contact's phone takes precedence over the order contact's
        // phone.
        if (!Cache.orderDetails.getListingModel().getListingChildren().getContact().getValues().isEmpty()) {
            ContactDetails contactDetails = Cache.orderDetails.getListingModel().getListingChildren().getContact().getValues().get(0);
            if(contactDetails.getPhone()!=null&&!contactDetails.getPhone().isEmpty()) {
                mMobileNoET.setText(contactDetails.getPhone());
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.accept_button_menu, menu);
        // Returning true shows the menu inflated from accept_button_menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up navigation also ends through closeActivity, so the result code still reflects
                // whether any update was sent.
                closeActivity();
                break;

            case R.id.action_accept:{
                //google analytics event
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_accept_contacts))
                        .build());

                // Validation and sending happen only when a connection exists. Without one, only
                // an error snackbar is shown and nothing is sent.
                if (Utils.checkNetworkConnection(this)) {
                    validateDetails();
                } else {
                    Utils.showErrorSnackBar(getString(R.string.no_network_connection), this);
                }
                break;
            }
        }
        // Every item, including the ones handled above, is passed on to the base class as well.
        return super.onOptionsItemSelected(item);
    }

    /**
     * validate User Details
     */
    private void validateDetails() {
        //validation for username
        if ((mNameET.getText().toString().trim()).length() == 0) {
            // The checks stop at the first failure: that branch shows a snackbar, focuses the
            // failing field and sends nothing. Emptiness checks come before format checks, so an
            // empty mobile number reports "empty" rather than "wrong length".
            showSnackbar(getString(R.string.empty_user_name));
            mNameET.requestFocus();
            return;
            //validation for email
        } else if ((mEmailET.getText().toString().trim()).length() == 0) {
            showSnackbar(getString(R.string.email_empty_message));
            mEmailET.requestFocus();
            return;
            //validateion for email format
        } else if (!SignupFragment.pattern.matcher(mEmailET.getText().toString().trim()).matches()) {
            showSnackbar(getString(R.string.email_not_valid));
            mEmailET.requestFocus();
            return;
            //validation for mobile number
        } else if ((mMobileNoET.getText().toString().trim()).length() == 0) {
            showSnackbar(getString(R.string.empty_mobile_number));
            mMobileNoET.requestFocus();
            return;

        } else if (mOriginLine1ET.getText().toString().length()==0) {
            // The origin text checks do not trim, so a line made only of spaces passes. These
            // branches have no return, but the else-if chain still ends validation at this point.
            showSnackbar(getString(R.string.empty_line1));
            mOriginLine1ET.requestFocus();

        }else if(mOriginCityET.getText().toString().length()==0) {
            showSnackbar(getString(R.string.empty_origin_city));
            mOriginCityET.requestFocus();

        }else if(mOriginPincodeET.getText().toString().length()==0) {
            showSnackbar(getString(R.string.empty_origin_postal_code));
            mOriginPincodeET.requestFocus();

        }else if ((mMobileNoET.getText().toString().trim()).length() != 10) {
            //checking number of digits for Mobile Number
            showSnackbar(getString(R.string.incorrect_mobile_number));
            // The trimmed length must be exactly 10, and the characters themselves are not
            // checked. For example, " 9876543210 " trims to 10 characters and passes, while an
            // internal space makes 11 and fails.
            mMobileNoET.requestFocus();
        }  else if ((mOriginPincodeET.getText().toString().trim()).length() != 6) {
            //checking number of digits for pin Number
            showSnackbar(getString(R.string.incorrect_pin_number));
            // Same rule for the origin pin, with a trimmed length of exactly 6.
            mOriginPincodeET.requestFocus();
        }else if (!mNotDecidedToggle.isChecked()){

            // With the toggle off, the destination must pass its own checks before anything is
            // sent.
            boolean complete=checkDestinationDetails();

            if (complete){
                updateContactDetails();
            }
        }else {
            // With the toggle on, the destination fields hold the placeholder values, and those
            // are sent as they are.
            updateContactDetails();
        }

    }

    private void showSnackbar(String message) {
        // The OK button's listener adds nothing beyond the snackbar's own handling.
        SnackBar snackBar = new SnackBar(ContactDetailsActivity.this, message, getString(R.string.ok_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The snackbar hides itself after 3000 ms if it has not already been dismissed.
        snackBar.setDismissTimer(3000);
        snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
        snackBar.show();
    }

    private void updateContactDetails() {

        // The four requests are started back to back, and each is handled by ApiCallService on its
        // own. This activity receives no reply from any of them.
        updateUser();
        updateContact();
        updateFromAddress();
        updateToAddress();

        Handler handler = new Handler();

        Utils.showProgressDialog(ContactDetailsActivity.this,false);
        // The dialog is hidden and the activity closed after a fixed 500 ms, without waiting for
        // the service requests.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.hideProgressDialog();

                closeActivity();

            }
        },500);

    }

    private void updateContact() {
        // Builds a new contact from the trimmed name, email and phone and sends it against the
        // order's contact id from the cache.
        ContactDetails contactDetails=new ContactDetails();
        contactDetails.setPhone(mMobileNoET.getText().toString().trim());
        contactDetails.setName(mNameET.getText().toString().trim());
        contactDetails.setEmail(mEmailET.getText().toString().trim());
        //prepare Api call request
        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setContactID(Cache.orderDetails.getContactID());
        apiCallRequest.setContactDetails(contactDetails);
        //wraps the api call request inside wrapper
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(5, apiCallRequest);
        //creates json string to sent to service
        String sendData = gson.toJson(apiCallWrapper);
        //sent call request to server
        mServiceIntent = new Intent(this, ApiCallService.class);
        // The JSON string travels as the intent's data Uri, parsed directly from the string,
        // rather than as an extra.
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);
        updated=true;
    }

    private void updateToAddress() {
        // There are three cases. A cached to-address is edited in place and sent as an update. If
        // there is no cached address and the listing has no to-address, a new one is created.
        // Otherwise the listing's first to-address is edited in place and sent. Editing in place
        // changes the shared Cache objects as well.
        if (Cache.orderDetails.getToAddress()!=null) {
            AddressDetail addressDetail = Cache.orderDetails.getToAddress();
            addressDetail.setLine1(mDestinationLine1ET.getText().toString().trim());
            addressDetail.setCity(mDestinationCityET.getText().toString().trim());
            addressDetail.setPostalCode(mDestinationPincodeET.getText().toString().trim());
            //prepare Api call request
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setAddressID(addressDetail.getId());
            apiCallRequest.setAddressDetail(addressDetail);
            //wraps the api call request inside wrapper
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(3, apiCallRequest);
            //creates json string to sent to service
            String sendData = gson.toJson(apiCallWrapper);
            //sent call request to server
            mServiceIntent = new Intent(this, ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            startService(mServiceIntent);
        }else if (Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().isEmpty()){

            // The arguments are the trimmed field text; with the toggle checked they are TBD, TBD
            // and 000000.
            createNewToAddress(mDestinationLine1ET.getText().toString().trim(),mDestinationCityET.getText().toString().trim(),mDestinationPincodeET.getText().toString().trim());
        }else {
            AddressDetail addressDetail = Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().get(0);
            addressDetail.setLine1(mDestinationLine1ET.getText().toString().trim());
            addressDetail.setCity(mDestinationCityET.getText().toString().trim());
            addressDetail.setPostalCode(mDestinationPincodeET.getText().toString().trim());
            //prepare Api call request
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setAddressID(addressDetail.getId());
            apiCallRequest.setAddressDetail(addressDetail);
            //wraps the api call request inside wrapper
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(3, apiCallRequest);
            //creates json string to sent to service
            String sendData = gson.toJson(apiCallWrapper);
            //sent call request to server
            mServiceIntent = new Intent(this, ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            startService(mServiceIntent);

        }
        // Set in all three branches, including the create path.
        updated=true;
    }

    private void updateFromAddress() {
        // The same three-way choice as updateToAddress, applied to the origin, with the same
        // wrapper code in both of its update branches.
        if (Cache.orderDetails.getFromAddress()!=null) {
            AddressDetail addressDetail = Cache.orderDetails.getFromAddress();
            addressDetail.setLine1(mOriginLine1ET.getText().toString().trim());
            addressDetail.setCity(mOriginCityET.getText().toString().trim());
            addressDetail.setPostalCode(mOriginPincodeET.getText().toString().trim());
            //prepare Api call request
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setAddressID(addressDetail.getId());
            apiCallRequest.setAddressDetail(addressDetail);
            //wraps the api call request inside wrapper
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(1, apiCallRequest);
            //creates json string to sent to service
            String sendData = gson.toJson(apiCallWrapper);
            //sent call request to server
            mServiceIntent = new Intent(this, ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            startService(mServiceIntent);
        }else if (Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().isEmpty()){
            // Only this path changes the cache's origin-complete flag, through
            // createNewFromAddress. The two update branches leave it as it was.
            createNewFromAddress(mOriginLine1ET.getText().toString().trim(),mOriginCityET.getText().toString().trim(),mOriginPincodeET.getText().toString().trim());
        }else {
            AddressDetail addressDetail = Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().get(0);
            addressDetail.setLine1(mOriginLine1ET.getText().toString().trim());
            addressDetail.setCity(mOriginCityET.getText().toString().trim());
            addressDetail.setPostalCode(mOriginPincodeET.getText().toString().trim());
            //prepare Api call request
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setAddressID(addressDetail.getId());
            apiCallRequest.setAddressDetail(addressDetail);
            //wraps the api call request inside wrapper
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(1, apiCallRequest);
            //creates json string to sent to service
            String sendData = gson.toJson(apiCallWrapper);
            //sent call request to server
            mServiceIntent = new Intent(this, ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            startService(mServiceIntent);

        }
        updated=true;
    }

    /**
     * Sends the trimmed name and email for the user id read from preferences, and also stores both
     * locally.
     */
    private void updateUser() {
        UserData userData=new UserData();
        userData.setFirstname(mNameET.getText().toString().trim());
        userData.setEmail(mEmailET.getText().toString().trim());

        //prepare Api call request
        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setUserID(userId);
        apiCallRequest.setUserData(userData);
        //wraps the api call request inside wrapper
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(7, apiCallRequest);
        //creates json string to sent to service
        String sendData = gson.toJson(apiCallWrapper);

        SharedPreferences.Editor editor = preference.edit();
        // Preferences receive the untrimmed text while the request receives trimmed text, so
        // leading or trailing spaces survive only in the local copy.
        editor.putString("email_key",mEmailET.getText().toString());
        editor.putString("first_name_key",mNameET.getText().toString());
        // commit writes synchronously on the UI thread, before the service request is started.
        editor.commit();
        //sent call request to server
        mServiceIntent = new Intent(this, ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);
        updated=true;
    }

    /**
     * Sends an empty ListingDetail for the listing id taken from the intent, and marks the screen
     * as updated.
     */
    private void updateListing() {
        Logger.i(TAG, "--> listing update " + listingId);

        ListingDetail listingDetail=new ListingDetail();
        //prepare Api call request
        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setListingID(listingId);
        apiCallRequest.setListingDetail(listingDetail);
        //wraps the api call request inside wrapper
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(2, apiCallRequest);
        //creates json string to sent to service
        String sendData = gson.toJson(apiCallWrapper);
        //sent call request to server
        mServiceIntent = new Intent(this, ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);
        updated=true;
    }

    /**
     * Returns true only when every destination check passes. On the first failure it shows a
     * snackbar, focuses that field and returns false.
     */
    private boolean checkDestinationDetails() {
        boolean complete=false;

        if(mDestinationLine1ET.getText().toString().length()==0) {
            showSnackbar(getString(R.string.empty_line1));
            mDestinationLine1ET.requestFocus();

        }else if(mDestinationCityET.getText().toString().length()==0) {
            showSnackbar(getString(R.string.empty_destination_city));
            mDestinationCityET.requestFocus();

        }else if(mDestinationPincodeET.getText().toString().length()==0) {
            showSnackbar(getString(R.string.empty_destination_postal_code));
            mDestinationPincodeET.requestFocus();

        }else if (mDestinationPincodeET.getText().toString().length() != 6) {
            //checking number of digits for pin Number
            showSnackbar(getString(R.string.incorrect_pin_number));
            // This pin length is measured without trimming, so a pin with surrounding spaces
            // fails. For example, "411001 " has length 7.
            mDestinationPincodeET.requestFocus();
        }else {
            complete=true;
        }
        return  complete;
    }

    private void disableDestination() {
        // updateToAddress sends these placeholders as real values. The six-digit pin would satisfy
        // the length rule, though validation skips the destination entirely while the toggle is
        // on.
        mDestinationCityET.setText("TBD");
        mDestinationLine1ET.setText("TBD");
        mDestinationPincodeET.setText("000000");
        mDestinationPincodeET.setEnabled(false);
        mDestinationLine1ET.setEnabled(false);
        mDestinationCityET.setEnabled(false);
    }
    /**
     * Clears the fields rather than restoring earlier values, so any previous text is lost when
     * the toggle is unchecked.
     */
    private void enableDestination() {
        mDestinationCityET.setText("");
        mDestinationLine1ET.setText("");
        mDestinationPincodeET.setText("");
        mDestinationPincodeET.setEnabled(true);
        mDestinationLine1ET.setEnabled(true);
        mDestinationCityET.setEnabled(true);
        
    }
    /**
     * Public, and reached from the up button, from the back press and from the delayed close after
     * saving.
     */
    public void closeActivity(){
        Logger.i(TAG, "close Activity");
        Intent returnIntent = new Intent();
        // When an update was sent, the caller receives RESULT_OK with "return_data" set to
        // "Completed" and "return_screen" set to 4. Otherwise it receives RESULT_CANCELED with an
        // empty intent.
        if (updated) {
            returnIntent.putExtra("return_data", "Completed");
            returnIntent.putExtra("return_screen", 4);
            setResult(RESULT_OK, returnIntent);
        }else {
            setResult(RESULT_CANCELED,returnIntent);
        }
        finish();

    }
    @Override
    public void onBackPressed() {
        //google analytics event
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_back_press))
                .build());
        // super.onBackPressed is not called; closeActivity sets the result and finishes instead.
        closeActivity();
    }

    /**
     * Creates an origin address on the cached listing, with the label "Address" and two null
     * constructor parts. It then marks origin as complete in the cache, which the update branches
     * never do.
     */
    private void createNewFromAddress(String line1, String city, String postalCode) {
        Logger.i(TAG, "createNewFromAddress");
        //prepare Api call request
        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setListingID(Cache.orderDetails.getListingID());
        apiCallRequest.setAddressDetail(new AddressDetail("Address", line1, null, city, null, postalCode));
        //wraps the api call request inside wrapper
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(0, apiCallRequest);
        //creates json string to sent to service
        String sendData = gson.toJson(apiCallWrapper);
        //sent call request to server
        mServiceIntent = new Intent(this, ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);
        Cache.orderDetails.getListingModel().setOriginDetailsComplete(true);
    }

    /**
     * The destination counterpart of createNewFromAddress: it uses its own wrapper code and sets
     * the destination-complete flag in the cache.
     */
    private void createNewToAddress(String line1, String city, String postalCode) {
        Logger.i(TAG, "createNewToAddress");
        //prepare Api call request
        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setListingID(Cache.orderDetails.getListingID());
        apiCallRequest.setAddressDetail(new AddressDetail("Address", line1, null, city, null, postalCode));
        //wraps the api call request inside wrapper
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(4, apiCallRequest);
        //creates json string to sent to service
        String sendData = gson.toJson(apiCallWrapper);
        //sent call request to server
        mServiceIntent = new Intent(this, ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);
        Cache.orderDetails.getListingModel().setDestinationDetailsComplete(true);
    }


    /**
     * Each step marker takes the secondary colour when its flag in Cache.orderDetails is set, and
     * the background colour otherwise. The origin, destination and move-date flags live on the
     * listing model; the items and contact flags live on the order itself.
     */
    private void setupProgress() {
        if (Cache.orderDetails.getListingModel().isOriginDetailsComplete()){
            mOriginProgress.setBackgroundResource(R.color.app_secondary_color);
        }else {
            mOriginProgress.setBackgroundResource(R.color.app_background);
        }

        if (Cache.orderDetails.getListingModel().isDestinationDetailsComplete()){
            mDestinationProgress.setBackgroundResource(R.color.app_secondary_color);
        }else {
            mDestinationProgress.setBackgroundResource(R.color.app_background);
        }

        if (Cache.orderDetails.getListingModel().isMoveDateComplete()){
            mMoveDateProgress.setBackgroundResource(R.color.app_secondary_color);
        }else {
            mMoveDateProgress.setBackgroundResource(R.color.app_background);
        }

        if (Cache.orderDetails.isAddItemsComplete()){
            mAddItemsProgress.setBackgroundResource(R.color.app_secondary_color);
        }else {
            mAddItemsProgress.setBackgroundResource(R.color.app_background);
        }

        if (Cache.orderDetails.isAddContactComplete()){
            mAddContactsProgress.setBackgroundResource(R.color.app_secondary_color);
        }else {
            mAddContactsProgress.setBackgroundResource(R.color.app_background);
        }
        mAddContactsProgress.setBackgroundResource(R.color.app_secondary_color);

    }
}
