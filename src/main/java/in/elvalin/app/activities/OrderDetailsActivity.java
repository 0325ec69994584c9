/*
 * Collects the customer's name, email, mobile number and origin and destination addresses for an
 * order, pre-filled from saved preferences and from the shared Cache.orderDetails model. When the
 * user accepts, onOptionsItemSelected checks the network, validateDetails checks the fields in a
 * fixed order, and updateContactDetails starts one ApiCallService request per record: user,
 * contact, origin address and destination address. Each request is an ApiCallWrapper serialized to
 * JSON with Gson and passed as the Intent data. The updated flag set by those requests decides
 * whether closeActivity returns RESULT_OK or RESULT_CANCELED to the caller. A "not decided" toggle
 * fills the destination fields with placeholder values and locks them.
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

/**
 * Screen for the contact and address step of an order; reads and writes the static
 * Cache.orderDetails, so other screens see the address objects it edits.
 */
public class OrderDetailsActivity  extends BaseActivity {

    public static final String TAG = OrderDetailsActivity.class.getName();
    /**
     * One Gson instance serializes every ApiCallWrapper this screen sends to ApiCallService.
     */
    Gson gson = new Gson();

    //Views
    @InjectView(R.id.name_ET)
    ElvaLinEditText mNameET;
    @InjectView(R.id.email_ET)
    ElvaLinEditText mEmailET;
    @InjectView(R.id.mobile_no_ET)
    ElvaLinEditText mMobileNoET;
    @InjectView(R.id.origin_line1_ET)
    ElvaLinEditText mOriginLine1ET;
    @InjectView(R.id.origin_line2_ET)
    ElvaLinEditText mOriginLine2ET;
    @InjectView(R.id.origin_city_ET)
    ElvaLinEditText mOriginCityET;
    @InjectView(R.id.origin_state_ET)
    ElvaLinEditText mOriginStateET;
    @InjectView(R.id.origin_pincode)
    ElvaLinEditText mOriginPincodeET;
    @InjectView(R.id.not_decided_toggle)
    ToggleButton mNotDecidedToggle;
    @InjectView(R.id.destination_line1_ET)
    ElvaLinEditText mDestinationLine1ET;
    @InjectView(R.id.destination_line2_ET)
    ElvaLinEditText mDestinationLine2ET;
    @InjectView(R.id.destination_city_ET)
    ElvaLinEditText mDestinationCityET;
    @InjectView(R.id.destination_state_ET)
    ElvaLinEditText mDestinationStateET;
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

    // Obtain the shared Tracker instance.
    private Tracker tracker;

    /**
     * Set in autoFilDetails and reused by updateUser to store the edited name and email, so
     * autoFilDetails must run before any update call; onCreate ensures this.
     */
    SharedPreferences preference;
    String firstName;
    String email;
    /**
     * Sent as the user ID in the user update; it is an empty string when the preference has never
     * been stored.
     */
    String userId;
    /**
     * Read from the "listing_ID" extra of the launching Intent; only updateListing reads it.
     */
    private String listingId;

    /**
     * Becomes true once any update request is started; closeActivity reads it to choose the result
     * code.
     */
    private boolean updated = false;
    /**
     * Holds the Intent for the most recent service request; each update method replaces it before
     * calling startService.
     */
    Intent mServiceIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Binds the @InjectView fields; it must come before setupProgress and autoFilDetails,
        // which both read those views.
        ButterKnife.inject(this);

        //Obtain the tracker for analytics
        tracker = ((ElvalinApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
        //Inform the tracker about screen view
        tracker.setScreenName(getString(R.string.screen_contact_details));

        // Colours the five progress bars from the completion flags already held in
        // Cache.orderDetails.
        setupProgress();

        listingId = getIntent().getStringExtra("listing_ID");

        // Runs before the toggle listener is registered, so autoFilDetails calls
        // disableDestination itself rather than relying on setChecked to trigger it.
        autoFilDetails();

        getSupportActionBar().setTitle(getString(R.string.text_add_contact_details));
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Checking the toggle fills the destination fields with placeholders and disables them;
        // unchecking clears them and enables them again.
        mNotDecidedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    disableDestination();
                }else {
                    enableDestination();
                }
            }
        });

    }

    @Override
    protected void onResume(){
        // Reports a screen view to analytics each time the screen returns to the foreground, using
        // the screen name set in onCreate.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    /**
     * Fills the form in three passes: name and email from preferences, the phone from the order's
     * contact details, then the first origin address, first destination address and first contact
     * of the listing. Empty or null values are skipped, so a later non-empty value overwrites an
     * earlier one.
     */
    private void autoFilDetails() {
        preference = Utils.getPreferenceObject(this);
        firstName = preference.getString("first_name_key", "");
        email = preference.getString("email_key", "");
        userId = preference.getString("user_id_key", "");

        mNameET.setText(firstName);
        mEmailET.setText(email);

        // This phone is only a default; a non-empty phone on the listing's first contact
        // overwrites it further down.
        if(Cache.orderDetails.getContactDetails().getPhone() != null && !Cache.orderDetails.getContactDetails().getPhone().isEmpty()){
            mMobileNoET.setText(Cache.orderDetails.getContactDetails().getPhone());
        }
        // Only the first origin address in the list is used; any further entries are ignored.
        if(!Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().isEmpty()){
            AddressDetail fromAddress = Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().get(0);
            if(fromAddress.getCity() != null && !fromAddress.getCity().isEmpty()){
                mOriginCityET.setText(fromAddress.getCity());
            }
            if(fromAddress.getState() != null && !fromAddress.getState().isEmpty()){
                mOriginStateET.setText(fromAddress.getState());
            }
            if(fromAddress.getLine1() != null && !fromAddress.getLine1().isEmpty()){
                mOriginLine1ET.setText(fromAddress.getLine1());
            }
            if(fromAddress.getLine2() != null && !fromAddress.getLine2().isEmpty()){
                mOriginLine2ET.setText(fromAddress.getLine2());

            }
            if(fromAddress.getPostalCode() != null && !fromAddress.getPostalCode().isEmpty()){
                mOriginPincodeET.setText(fromAddress.getPostalCode());
            }
        }
        if(!Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().isEmpty()){
            boolean notDecided = true;
            AddressDetail toAddress = Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().get(0);
            if(toAddress.getCity() != null && !toAddress.getCity().isEmpty()){
                mDestinationCityET.setText(toAddress.getCity());
            }
            if(toAddress.getState() != null && !toAddress.getState().isEmpty()){
                mDestinationStateET.setText(toAddress.getState());
            }
            if(toAddress.getLine1() != null && !toAddress.getLine1().isEmpty()){
                mDestinationLine1ET.setText(toAddress.getLine1());
                notDecided = false;
            }
            if(toAddress.getLine2() != null && !toAddress.getLine2().isEmpty()){
                mDestinationLine2ET.setText(toAddress.getLine2());
                notDecided = false;
            }
            if(toAddress.getPostalCode() != null && !toAddress.getPostalCode().isEmpty()){
                mDestinationPincodeET.setText(toAddress.getPostalCode());
                notDecided = false;
            }
            // If the listing has no destination address this block is skipped, and the toggle
            // keeps its state from the layout.
            mNotDecidedToggle.setChecked(notDecided);
            if(notDecided)
                disableDestination();
        }
        // Runs last, so the listing's contact phone wins over the phone read from the order's
        // contact details.
        if(!Cache.orderDetails.getListingModel().getListingChildren().getContact().getValues().isEmpty()){
            ContactDetails contactDetails = Cache.orderDetails.getListingModel().getListingChildren().getContact().getValues().get(0);
            if(contactDetails.getPhone() != null && !contactDetails.getPhone().isEmpty()){
                mMobileNoET.setText(contactDetails.getPhone());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.accept_button_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The accept action runs validation only when a network connection is present; the Up
        // button closes the screen the same way as the back key.
        switch (id){
            case R.id.action_accept:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_accept_contacts))
                        .build());
                if(Utils.checkNetworkConnection(this)){
                    validateDetails();
                }else {
                    Utils.showErrorSnackBar(getString(R.string.no_network_connection),this);
                }
                break;
            case android.R.id.home:
                closeActivity();
                break;
        }

        // Both handled cases fall through to the superclass, and its return value is passed back.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a snackbar and
     * focuses that field. Emptiness checks for every required field come before the length checks,
     * so an empty postal code reports "empty" rather than "incorrect". Only when all checks pass
     * does updateContactDetails run.
     */
    private void validateDetails() {

        if(mNameET.getText().toString().trim().length() == 0){
            showSnackbar(getString(R.string.empty_user_name));
            mNameET.requestFocus();
        }else if (mEmailET.getText().toString().trim().length() == 0){
            showSnackbar(getString(R.string.email_empty_message));
            mEmailET.requestFocus();
        }else if (!SignupFragment.pattern.matcher(mEmailET.getText().toString().trim()).matches()){
            showSnackbar(getString(R.string.email_not_valid));
            mEmailET.requestFocus();
        }else if(mMobileNoET.getText().toString().trim().length() == 0){
            showSnackbar(getString(R.string.empty_mobile_number));
            mMobileNoET.requestFocus();
        }else if(mOriginLine1ET.getText().toString().length() == 0){
            showSnackbar(getString(R.string.empty_line1));
            mOriginLine1ET.requestFocus();
        }else if(mOriginCityET.getText().toString().length() ==  0){
            showSnackbar(getString(R.string.empty_origin_city));
            mOriginCityET.requestFocus();
        }else if(mOriginStateET.getText().toString().length() == 0){
            showSnackbar(getString(R.string.empty_origin_state));
            mOriginStateET.requestFocus();
        }else if (mOriginPincodeET.getText().toString().length() == 0){
            showSnackbar(getString(R.string.empty_origin_postal_code));
            mOriginPincodeET.requestFocus();
        }else if(mMobileNoET.getText().toString().trim().length() != 10){
            showSnackbar(getString(R.string.incorrect_mobile_number));
            mMobileNoET.requestFocus();
        }else if (mOriginPincodeET.getText().toString().trim().length() != 6){
            showSnackbar(getString(R.string.incorrect_pin_number));
            mOriginPincodeET.requestFocus();
        }else if(!mNotDecidedToggle.isChecked()){
                boolean allFieldsComplete = checkDestinationDetails();
                if(allFieldsComplete){
                    updateContactDetails();
                }

        }else {
            // With the toggle checked the destination is not validated, and the placeholder values
            // are sent as entered.
            updateContactDetails();
        }
    }

    /**
     * Shows a message with an OK button that disappears after 3000 ms; the click listener does
     * nothing itself.
     */
    private void showSnackbar(String message) {
        SnackBar snackbar = new SnackBar(this, message, getString(R.string.ok_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        snackbar.setDismissTimer(3000);
        snackbar.setColorButton(getResources().getColor(R.color.app_secondary_color));
        snackbar.show();
    }

    /**
     * Starts four independent service requests (user, contact, origin, destination), shows a
     * progress dialog, then closes the screen after a fixed delay. Each request sets updated, so
     * the screen always closes with RESULT_OK from here.
     */
    private void updateContactDetails() {

        //Update user
        updateUser();

        //Update contact
        updateContact();

        //Update addresses
        updateFromAddress();
        updateToAddress();

        // The Handler is created on the main thread, so the Runnable runs there after 500 ms,
        // hides the dialog and calls closeActivity; it does not wait for the service requests to
        // report back.
        Handler handler = new Handler();
        Utils.showProgressDialog(this,false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.hideProgressDialog();
                closeActivity();
            }
        },500);

    }

    /**
     * Builds a new ContactDetails from the trimmed phone, name and email and sends it for the
     * contact ID stored on the cached order.
     */
    private void updateContact() {

        ContactDetails contactDetails = new ContactDetails();
        contactDetails.setPhone(mMobileNoET.getText().toString().trim());
        contactDetails.setName(mNameET.getText().toString().trim());
        contactDetails.setEmail(mEmailET.getText().toString().trim());

        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setContactID(Cache.orderDetails.getContactID());
        apiCallRequest.setContactDetails(contactDetails);

        // call type 5: contact update
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(5, apiCallRequest);
        String sendData = gson.toJson(apiCallWrapper);

        mServiceIntent = new Intent(this, ApiCallService.class);
        // The whole request travels as JSON text in the Intent data URI rather than as an extra.
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);
        updated = true;
    }

    /**
     * Picks one of three paths: the order already has a destination address object, the listing
     * has no destination address, or the listing's first destination address is reused. The first
     * and third paths overwrite that object's fields with the form values and send an update with
     * its ID; the second creates a new address.
     */
    private void updateToAddress() {
        if(Cache.orderDetails.getToAddress() != null ){
            AddressDetail addressDetail = Cache.orderDetails.getToAddress();
            // The cached AddressDetail is changed in place, so Cache.orderDetails holds the new
            // values even before the service request runs.
            addressDetail.setLine1(mDestinationLine1ET.getText().toString().trim());
            addressDetail.setLine2(mDestinationLine2ET.getText().toString().trim());
            addressDetail.setCity(mDestinationCityET.getText().toString().trim());
            addressDetail.setState(mDestinationStateET.getText().toString().trim());
            addressDetail.setPostalCode(mDestinationPincodeET.getText().toString().trim());

            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setAddressID(addressDetail.getId());
            apiCallRequest.setAddressDetail(addressDetail);

            // call type 3: destination address update
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(3, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);

            mServiceIntent = new Intent(this, ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            startService(mServiceIntent);

        }else if(Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().isEmpty()){
            createNewToAddress(mDestinationLine1ET.getText().toString().trim(),
                    mDestinationLine2ET.getText().toString().trim(),
                    mDestinationCityET.getText().toString().trim(),
                    mDestinationStateET.getText().toString().trim(),
                    mDestinationPincodeET.getText().toString().trim());

        }else {
            // Edits the first destination address of the listing in place, like the order-level
            // branch above.
            AddressDetail addressDetail = Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().get(0);
            addressDetail.setLine1(mDestinationLine1ET.getText().toString().trim());
            addressDetail.setLine2(mDestinationLine2ET.getText().toString().trim());
            addressDetail.setCity(mDestinationCityET.getText().toString().trim());
            addressDetail.setState(mDestinationStateET.getText().toString().trim());
            addressDetail.setPostalCode(mDestinationPincodeET.getText().toString().trim());

            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setAddressID(addressDetail.getId());
            apiCallRequest.setAddressDetail(addressDetail);

            // Uses the same destination-update call type 3 as the first branch.
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(3, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);

            mServiceIntent = new Intent(this, ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            startService(mServiceIntent);
        }
        // Set on every path, including the create path.
        updated = true;

    }



    /**
     * Mirrors updateToAddress for the origin, using call type 1 for updates and
     * createNewFromAddress when neither the order nor the listing holds an origin address.
     */
    private void updateFromAddress() {
        if(Cache.orderDetails.getFromAddress() != null ){
            AddressDetail addressDetail = Cache.orderDetails.getFromAddress();
            addressDetail.setLine1(mOriginLine1ET.getText().toString().trim());
            addressDetail.setLine2(mOriginLine2ET.getText().toString().trim());
            addressDetail.setCity(mOriginCityET.getText().toString().trim());
            addressDetail.setState(mOriginStateET.getText().toString().trim());
            addressDetail.setPostalCode(mOriginPincodeET.getText().toString().trim());

            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setAddressID(addressDetail.getId());
            apiCallRequest.setAddressDetail(addressDetail);

            // call type 1: origin address update
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(1, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);

            mServiceIntent = new Intent(this, ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            startService(mServiceIntent);

        }else if(Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().isEmpty()){
            createNewFromAddress(mOriginLine1ET.getText().toString().trim(),
                    mOriginLine2ET.getText().toString().trim(),
                    mOriginCityET.getText().toString().trim(),
                    mOriginStateET.getText().toString().trim(),
                    mOriginPincodeET.getText().toString().trim());

        }else {
            AddressDetail addressDetail = Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().get(0);
            addressDetail.setLine1(mOriginLine1ET.getText().toString().trim());
            addressDetail.setLine2(mOriginLine2ET.getText().toString().trim());
            addressDetail.setCity(mOriginCityET.getText().toString().trim());
            addressDetail.setState(mOriginStateET.getText().toString().trim());
            addressDetail.setPostalCode(mOriginPincodeET.getText().toString().trim());

            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setAddressID(addressDetail.getId());
            apiCallRequest.setAddressDetail(addressDetail);

            // Same origin-update call type 1 as the first branch.
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(1, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);

            mServiceIntent = new Intent(this, ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            startService(mServiceIntent);
        }
        updated = true;

    }

    /**
     * Sends the trimmed name and email for the user ID read from preferences and also stores the
     * name and email in preferences, so the next autoFilDetails shows the new values.
     */
    private void updateUser() {
        UserData userData = new UserData();
        userData.setFirstname(mNameET.getText().toString().trim());
        userData.setEmail(mEmailET.getText().toString().trim());

        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setUserID(userId);
        apiCallRequest.setUserData(userData);

        // call type 7: user update
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(7, apiCallRequest);
        String sendData = gson.toJson(apiCallWrapper);

        // The preferences receive the raw field text, while the request above carries the trimmed
        // text.
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("email_key", mEmailET.getText().toString());
        editor.putString("first_name_key",mNameET.getText().toString());
        // commit writes the preferences synchronously on the calling thread.
        editor.commit();

        mServiceIntent = new Intent(this, ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);
        updated = true;
    }

    /**
     * Sends a listing update with an empty ListingDetail for the listing ID taken from the
     * launching Intent, and sets updated.
     */
    private void updateListing() {

        Logger.i(TAG,"--> listing update "+listingId);

        ListingDetail listingDetail = new ListingDetail();

        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setListingID(listingId);
        apiCallRequest.setListingDetail(listingDetail);

        // call type 2: listing update
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(2, apiCallRequest);
        String sendData = gson.toJson(apiCallWrapper);

        mServiceIntent = new Intent(this, ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);
        updated = true;
    }

    private boolean checkDestinationDetails() {
        boolean valid = false;
        if(mDestinationLine1ET.getText().toString().length() == 0){
            showSnackbar(getString(R.string.empty_line1));
            mDestinationLine1ET.requestFocus();
        }else if(mDestinationCityET.getText().toString().length() ==  0){
            showSnackbar(getString(R.string.empty_destination_city));
            mDestinationCityET.requestFocus();
        }else if(mDestinationStateET.getText().toString().length() == 0){
            showSnackbar(getString(R.string.empty_destination_state));
            mDestinationStateET.requestFocus();
        }else if (mDestinationPincodeET.getText().toString().length() == 0){
            showSnackbar(getString(R.string.empty_destination_postal_code));
            mDestinationPincodeET.requestFocus();
        }else if (mDestinationPincodeET.getText().toString().length() != 6){
            showSnackbar(getString(R.string.incorrect_pin_number));
            mDestinationPincodeET.requestFocus();
        }else {
            valid = true;
        }
        return valid;
    }

    private void disableDestination() {
        mDestinationPincodeET.setText("TBD");
        mDestinationLine1ET.setText("TBD");
        mDestinationLine2ET.setText("TBD");
        // The postal code ends as "000000", six characters long.
        mDestinationPincodeET.setText("000000");
        mDestinationPincodeET.setEnabled(false);
        mDestinationLine1ET.setEnabled(false);
        mDestinationLine2ET.setEnabled(false);
        mDestinationCityET.setEnabled(false);
        mDestinationStateET.setEnabled(false);
    }

    private void enableDestination() {
        mDestinationPincodeET.setText("");
        mDestinationLine1ET.setText("");
        mDestinationLine2ET.setText("");
        mDestinationPincodeET.setText("");
        mDestinationPincodeET.setEnabled(true);
        mDestinationLine1ET.setEnabled(true);
        mDestinationLine2ET.setEnabled(true);
        mDestinationCityET.setEnabled(true);
        mDestinationStateET.setEnabled(true);
    }



    /**
     * Sets the activity result and finishes. If any update request was started, the caller gets
     * RESULT_OK with "return_data" set to "Completed" and "return_screen" set to 4; otherwise it
     * gets RESULT_CANCELED with an empty Intent.
     */
    public void closeActivity(){
        Logger.i(TAG,"close Activity");

        // Prepare the return as the data to be returned is ready
        Intent returnIntent = new Intent();

        if(updated) {
            returnIntent.putExtra("return_data", "Completed");
            returnIntent.putExtra("return_screen", 4);
            setResult(RESULT_OK,returnIntent);
        }else {
            setResult(RESULT_CANCELED, returnIntent);
        }

        finish();
    }

    @Override
    public void onBackPressed() {

        // Logs the back press as an analytics event, then returns the result through closeActivity
        // instead of the default back handling.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_back_press))
                .build());

        closeActivity();
    }

    /**
     * Creates an origin address on the listing from the form values (call type 0) and marks the
     * origin step complete in the cached listing model as soon as the request is started.
     */
    private void createNewFromAddress(String line1, String line2, String city, String state, String postalCode) {
        Logger.i(TAG, "createNewFromAddress");

        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setListingID(Cache.orderDetails.getListingID());
        // The new AddressDetail has no ID, so it is tied to the listing through the listing ID on
        // the request.
        apiCallRequest.setAddressDetail(new AddressDetail("Address",line1, line2, city, state, postalCode));

        // call type 0: create origin address
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(0, apiCallRequest);
        String sendData = gson.toJson(apiCallWrapper);

        mServiceIntent = new Intent(this, ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);

        Cache.orderDetails.getListingModel().setOriginDetailsComplete(true);
    }

    /**
     * Creates a destination address on the listing from the form values (call type 4) and marks
     * the destination step complete in the cache.
     */
    private void createNewToAddress(String line1, String line2, String city, String state, String postalCode) {
        Logger.i(TAG,"createNewToAddress");
        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setListingID(Cache.orderDetails.getListingID());
        apiCallRequest.setAddressDetail(new AddressDetail("Address", line1, line2, city, state, postalCode));

        // call type 4: create destination address
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(4, apiCallRequest);
        String sendData = gson.toJson(apiCallWrapper);

        mServiceIntent = new Intent(this, ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);

        // The flag is set when the request is started, not when the service reports success.
        Cache.orderDetails.getListingModel().setDestinationDetailsComplete(true);
    }

    /**
     * For each of the five steps, uses the secondary colour when the cached completion flag is
     * true and the background colour when it is false.
     */
    private void setupProgress() {
        if (Cache.orderDetails.getListingModel().isOriginDetailsComplete()) {
            mOriginProgress.setBackgroundResource(R.color.app_secondary_color);
        } else {
            mOriginProgress.setBackgroundResource(R.color.app_background);
        }
        if (Cache.orderDetails.getListingModel().isDestinationDetailsComplete()) {
            mDestinationProgress.setBackgroundResource(R.color.app_secondary_color);
        } else {
            mDestinationProgress.setBackgroundResource(R.color.app_background);
        }
        if (Cache.orderDetails.getListingModel().isMoveDateComplete()) {
            mMoveDateProgress.setBackgroundResource(R.color.app_secondary_color);
        } else {
            mMoveDateProgress.setBackgroundResource(R.color.app_background);
        }
        if (Cache.orderDetails.isAddItemsComplete()) {
            mAddItemsProgress.setBackgroundResource(R.color.app_secondary_color);
        } else {
            mAddItemsProgress.setBackgroundResource(R.color.app_background);
        }
        if (Cache.orderDetails.isAddContactComplete()) {
            mAddContactsProgress.setBackgroundResource(R.color.app_secondary_color);
        } else {
            mAddContactsProgress.setBackgroundResource(R.color.app_background);
        }
        mAddContactsProgress.setBackgroundResource(R.color.app_secondary_color);
    }
}
