/*
 * Decides which first screen to show and sets up push messaging before the home screen appears. On
 * creation it reads login extras and the stored app token off the main thread, then starts email
 * authentication, shows the login fragment, or takes the home path. The home path looks up a
 * stored GCM registration ID in shared preferences; if there is none it checks Play Services,
 * registers in the background, persists the ID, and then links the device to the stored user
 * through the API after showing the home fragment. Fragment changes go through the
 * fragmentTransaction field, which completeInitialization replaces with a fresh transaction
 * because each transaction commits once.
 */
package in.elvalin.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.facebook.Session;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.fragments.MainLoginFragment;
import in.elvalin.app.fragments.MoveHomeVehicleFragment;
import in.elvalin.app.models.ConnectionRequest;
import in.elvalin.app.models.ConnectionResponse;
import in.elvalin.app.models.DeviceDetails;
import in.elvalin.app.models.Endpoint;
import in.elvalin.app.models.UserData;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.Preferences;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.io.IOException;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class InitialLoginActivity extends BaseActivity {

    private static final String TAG = InitialLoginActivity.class.getName();

    /**
     * Shared preferences handle, reassigned by loginCheck, getRegistrationId and
     * storeRegistrationId; registerDevice reads the user ID from it and relies on
     * getRegistrationId having set it earlier on the same path.
     */
    private SharedPreferences preferences;

    /**
     * Only the most recently created instance of each is held; removeAllFragment checks these to
     * find what is attached.
     */
    private Fragment mainLoginFragment, moveHomeVehicleFragment;

    /**
     * Current transaction that setMainLoginFragment and completeInitialization add to and commit;
     * removeAllFragment queues its removal here, so it must run before the commit of the
     * transaction it should affect.
     */
    private FragmentTransaction fragmentTransaction;

    private static final String FRAGMENT_TAG = "fragment_tag";

    Intent mServiceIntent;

    /**
     * Credentials passed in as intent extras; when both are non-empty, loginCheck authenticates
     * with them instead of using any stored token.
     */
    private String userName, password;

    private GoogleCloudMessaging gcm;

    /**
     * Written on the main thread and by the registration task's background thread, then read in
     * onPostExecute; an empty value means no registration is known.
     */
    private String GCMRegistrationID;

    /**
     * Constant key-value for GCM device id.
     */
    public static final String KEY_DEVICE_ID = "device_id";

    /**
     * Set in onDestroy so the login-check task, which can finish after the activity is gone, skips
     * the home-screen path.
     */
    private boolean isDestroyed = false;

    /**
     * Request code given to the Play Services error dialog so its result comes back through
     * onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private Tracker tracker;


    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_login);

        /*Calling analytics*/
        tracker = ((ElvalinApp) getApplication()).getTracker(
                TrackerName.APP_TRACKER);

        tracker.setScreenName(getString(R.string.screen_login));

        // A transaction is created here for the first screen. A transaction commits only once, so
        // completeInitialization begins a new one for the home screen.
        fragmentTransaction = Utils.getFragmentTransaction(getSupportFragmentManager());

        // Runs after the transaction exists, since the login and home branches of the check commit
        // fragments through it.
        loginCheck(this);
    }

    @Override
    protected void onResume() {
        // Uses the screen name set in onCreate, so each return to the foreground counts as another
        // view of the login screen.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    /*For facebook login*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.i(TAG, "activity onActivityResult ");

        // Only an active Facebook session receives the result; without one, only the base class
        // handles it.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /*Login checks and set fragment*/
    private void loginCheck(final Activity activity) {

        // Intent extras and the app token are read in the background; the screen choice happens in
        // onPostExecute on the main thread, where fragments may be changed.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {

                fetchIntentValues();

                preferences = Utils.getPreferenceObject(activity);

                return Preferences.getAppToken(preferences);
            }

            @Override
            protected void onPostExecute(String result) {

                // Credentials take priority: with both extras set, authentication runs even if a
                // token is stored; with a token only, the home path runs; with neither, the login
                // fragment is shown.
                if (userName != null && !userName.isEmpty()
                        && password != null && !password.isEmpty()) {
                    ElvalinApiClient.authenticateEmailUserCall(activity, userName, password);
                } else if (result != null && !result.isEmpty()) {
                    /*To move to next activity*/
                    if (!isDestroyed) {
                        setMoveHomeVehicleFragment();
                    }
                } else {

                    /*Initial login fragment set*/
                    setMainLoginFragment();
                }
            }
        }.execute();

    }

    private void fetchIntentValues() {
        Intent intent = getIntent();

        userName = intent.getStringExtra("user_name_intent");
        password = intent.getStringExtra("password_intent");
    }

    /**
     * Removes at most one fragment, the login one first, by queuing the removal on the current
     * transaction; nothing changes until that transaction is committed.
     */
    public void removeAllFragment() {

        if (mainLoginFragment != null && mainLoginFragment.isAdded()) {
            fragmentTransaction.remove(mainLoginFragment);
        } else if (moveHomeVehicleFragment != null && moveHomeVehicleFragment.isAdded()) {
            fragmentTransaction.remove(moveHomeVehicleFragment);
        }
    }

    /**
     * A stored registration ID skips Play Services and registration and shows the home fragment at
     * once; an empty one starts registration under a progress dialog.
     */
    public void setMoveHomeVehicleFragment() {

        String deviceID = getRegistrationId(InitialLoginActivity.this);

        if (deviceID.isEmpty()) {
            getGCMDetails();
        } else {
            Logger.i(TAG, "Device id = " + deviceID);
            completeInitialization();
        }
    }

    @Override
    public void onBackPressed() {

        /*Sending event to analytics*/
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_back_press))
                .build());

        super.onBackPressed();
    }

    private void setMainLoginFragment() {

        Logger.i(TAG, "Setting Main Login Fragment");
        mainLoginFragment = MainLoginFragment.newInstance();

        // The new login fragment is not added yet, so this can only remove an attached home
        // fragment; the commit below uses the transaction created in onCreate.
        removeAllFragment();

        fragmentTransaction.add(R.id.fragment_container,
                mainLoginFragment, FRAGMENT_TAG);

        fragmentTransaction.commit();
    }

    /*Get GCM details*/
    private void getGCMDetails() {

        // The dialog stays up until completeInitialization hides it, which every path below
        // reaches unless the activity is finishing.
        Utils.showProgressDialog(this, true);

        processGcmRegistration();
    }

    /*GCM Registration process*/
    private void processGcmRegistration() {

        // Check device for Play Services APK.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            // Read again from preferences; an empty result means registration must happen now.
            GCMRegistrationID = getRegistrationId(this);

            Logger.i(TAG, "GCM id = " + GCMRegistrationID);

            if (GCMRegistrationID.isEmpty()) {
                Logger.i(TAG, "GCM id does not exist");
                registerInBackground(this);
            } else {
                Logger.i(TAG, "GCM id exists");
                completeInitialization();
            }
        } else {
            Logger.i(TAG, "No valid Google Play Services APK found.");
            // Push registration waits for the next start; the home screen does not need it. On an
            // unsupported device checkPlayServices has closed this screen.
            if (!isFinishing()) {
                // With a recoverable error, checkPlayServices has shown its dialog and the home
                // fragment is committed behind it.
                completeInitialization();
            }
        }
    }

    /**
     * Shows the home fragment on a fresh transaction, since the one from onCreate may already be
     * committed. A commit after the activity has saved its state throws IllegalStateException; it
     * is caught and logged, and then the progress dialog is hidden but no home fragment appears.
     */
    private void completeInitialization() {
        try {
            Logger.i(TAG, "completeInitialization");
            Utils.hideProgressDialog();

            moveHomeVehicleFragment = MoveHomeVehicleFragment.newInstance();

            fragmentTransaction = Utils.getFragmentTransaction(getSupportFragmentManager());
            // Queues removal of an attached login fragment; replace would also remove what is in
            // the container.
            removeAllFragment();

            fragmentTransaction.replace(R.id.fragment_container, moveHomeVehicleFragment,
                    FRAGMENT_TAG);

            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "IllegalStateException");
        }
    }

    /*Check for play service APK*/
    private boolean checkPlayServices() {

        Logger.i(TAG, "checkPlayServices");

        // Returns true only when Play Services reports SUCCESS. A user-recoverable error shows the
        // resolution dialog and leaves the activity open; any other error finishes the activity,
        // which processGcmRegistration detects through isFinishing.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {

                Logger.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service.
     * <p/>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {

        Logger.i(TAG, "getRegistrationId");

        String registrationId;

        // Also refreshes the preferences field that registerDevice later reads for the user ID.
        preferences = Utils.getPreferenceObject(context);
        registrationId = preferences.getString(KEY_DEVICE_ID, "");

        if (registrationId.isEmpty()) {
            Logger.i(TAG, "Registration not found.");
            return "";
        }

        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p/>
     * Stores the registration ID in the application's
     * shared preferences.
     */
    private void registerInBackground(final Context context) {

        Logger.i(TAG, "registerInBackground");

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The message is only logged; success or failure is judged from GCMRegistrationID
                // in onPostExecute.
                String msg;
                try {

                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // Blocking network call, allowed because doInBackground runs off the main
                    // thread. On IOException the ID keeps its earlier value, which on this path is
                    // the empty string read in processGcmRegistration, so onPostExecute takes the
                    // empty branch.
                    GCMRegistrationID = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Device registered, registration ID=" + GCMRegistrationID;

                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, GCMRegistrationID);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                Logger.i(TAG, msg);

                // An empty ID after the attempt shows the home screen without push registration,
                // which runs again at the next start; a non-empty one moves on to the server-side
                // device link.
                if (GCMRegistrationID.isEmpty()) {
                    completeInitialization();
                } else {
                    registerDevice();
                }
            }
        }.execute();
    }

    /**
     * Shows the home fragment first, so the device link below runs as an asynchronous API call
     * that does not hold up the screen.
     */
    private void registerDevice() {

        Logger.i(TAG, "updateUserInBackground");

        completeInitialization();

        // The stored user ID names the user endpoint; with no user ID or no registration ID
        // nothing is sent and the device stays unlinked.
        String uuid = preferences.getString("user_id_key", "");

        if (uuid.isEmpty() || GCMRegistrationID.isEmpty()) return;

        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        UserData userData = new UserData();
        userData.setDeviceid(GCMRegistrationID);

        DeviceDetails deviceDetails = new DeviceDetails("device", "android", GCMRegistrationID, "true");

        Endpoint<UserData> endpointB = new Endpoint<>("user", uuid);

        Endpoint<DeviceDetails> endpointA = new Endpoint<>("device", deviceDetails, null);

        // Endpoint A carries the device details with the registration ID and endpoint B refers to
        // the user by ID; the request pairs the two for registerNewDevice.
        ConnectionRequest<DeviceDetails, UserData> connectionRequest = new ConnectionRequest<>(endpointA, endpointB);

        elvalinApiInterface.registerNewDevice(connectionRequest, new retrofit.Callback<ConnectionResponse<DeviceDetails, UserData>>() {
            @Override
            public void success(ConnectionResponse<DeviceDetails, UserData> deviceUserConnectionResponse, Response response) {

                // Only status code 200 in the response body counts as success, and it just logs
                // the returned device token; otherwise the server's message is shown if it has
                // text, else a generic error.
                if (deviceUserConnectionResponse.getStatus().getCode() == 200) {
                    Logger.i(TAG, "Success");
                    Logger.i(TAG, "Device token = " + deviceUserConnectionResponse.getConnection().getEndpointA().getObject().getDevicetoken());
                } else if (deviceUserConnectionResponse.getStatus().getMessage() != null && !deviceUserConnectionResponse.getStatus().getMessage().isEmpty()) {
                    Utils.showToast(InitialLoginActivity.this, deviceUserConnectionResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                } else {
                    Utils.showToast(InitialLoginActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The stored ID is cleared, so the next start registers and links the device
                // again.
                storeRegistrationId(InitialLoginActivity.this, "");
                Utils.showToast(InitialLoginActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Stores the registration ID in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // Also updates the preferences field shared with registerDevice.
        preferences = Utils.getPreferenceObject(context);
        android.content.SharedPreferences.Editor editor = preferences.edit();

        editor.putString(KEY_DEVICE_ID, regId);

        // commit() writes synchronously, which is acceptable since the write is small, and from
        // the registration task's background thread the ID is on disk before onPostExecute runs.
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }
}
