/*
 * Drives Facebook sign-in from a button tap to the home screen, and routes the email and sign-up
 * buttons to EmailLoginActivity. A tap opens or reuses the active Facebook session; the session
 * callback fetches the Graph user, and a user with an email has the access token sent to the
 * backend, which either accepts it or, on a non-200 status with a message, is asked again to
 * create the account. Once an app token and user details are stored, setMoveHomeVehicleFragment
 * looks for a stored push ID. If there is none, it checks Play Services, registers with GCM on a
 * background thread, navigates home and then links the device to the user on the backend. The
 * steps share the preferences, context, gcm and GCMRegistrationID fields.
 */
package in.elvalin.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.activities.EmailLoginActivity;
import in.elvalin.app.activities.InitialLoginActivity;
import in.elvalin.app.models.ConnectionRequest;
import in.elvalin.app.models.ConnectionResponse;
import in.elvalin.app.models.DeviceDetails;
import in.elvalin.app.models.Endpoint;
import in.elvalin.app.models.FacebookUserAuthRequest;
import in.elvalin.app.models.UserData;
import in.elvalin.app.models.UserResponse;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.Preferences;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.io.IOException;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Login options screen. A user signs in with Facebook or goes to the email or sign-up screen.
 * After a Facebook login it asks for a GCM registration ID unless one is stored, then swaps in the
 * home fragment.
 */
public class MainLoginFragment extends Fragment {

    /**
     * Set by the generated injector during ButterKnife.inject and nulled again by
     * ButterKnife.reset in onDestroyView.
     */
    @InjectView(R.id.login_via_facebook)
    MaterialRippleLayout mLoginViaFacebook;
    @InjectView(R.id.login_via_email)
    MaterialRippleLayout mLoginViaEmail;

    /**
     * Sent as the login type in both the authenticate and the create request.
     */
    private static final String TYPE = "facebook";
    /**
     * Serves twice: as the read permission asked for when the session opens, and as the Graph user
     * property checked before calling the backend.
     */
    private static final String EMAIL_PERMISSION = "email";
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Either this or EMAIL_SCREEN is passed as the "sing_up_intent" extra, so EmailLoginActivity
     * knows which mode it was opened for.
     */
    private static final String SIGN_UP_SCREEN = "sign_up_screen";
    private static final String EMAIL_SCREEN = "email_screen";
    private static final String TAG = MainLoginFragment.class.getName();
    /**
     * Tag under which the home fragment is placed in the container by completeInitialization.
     */
    private static final String FRAGMENT_TAG = "fragment_tag";
    /**
     * Written in processGcmRegistration and in doInBackground, then read by onPostExecute and
     * registerDevice; an empty string means no ID was obtained.
     */
    private String GCMRegistrationID;
    private GoogleCloudMessaging gcm;
    /**
     * The host activity, set in onCreateView; completeInitialization casts it to
     * InitialLoginActivity, so the fragment has to be hosted there.
     */
    private Context context;
    /**
     * Reassigned from Utils.getPreferenceObject in getRegistrationId and storeRegistrationId, as
     * well as in onCreateView.
     */
    private SharedPreferences preferences;

    private Tracker tracker;

    public static Fragment newInstance() {
        MainLoginFragment mMainLoginFragment = new MainLoginFragment();
        return mMainLoginFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mMainLoginView = inflater.inflate(R.layout.fragment_main_login, null);
        context = getActivity();
        // Runs the generated injector, which fills both ripple fields and wires signUp; the
        // listeners below depend on those fields, so this must come first.
        ButterKnife.inject(this, mMainLoginView);

        // The one tracker used by the click handlers and onResume; onResume runs after
        // onCreateView, so it is set by then.
        tracker = ((ElvalinApp) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);

        // Set once here, so the event and screen hits sent later from this fragment carry this
        // screen name.
        tracker.setScreenName(getString(R.string.screen_login_options));

        preferences = Utils.getPreferenceObject(context);

        mLoginViaEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.button_category)).setAction(getString(R.string.button_action)).setLabel(getString(R.string.event_label_email_login_clicked)).build());
                sendEmailLogin(EMAIL_SCREEN);
            }
        });


        mLoginViaFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.button_category)).setAction(getString(R.string.button_action)).setLabel(getString(R.string.event_label_facebook_login_clicked)).build());
                startFacebookSession();
            }
        });


        return mMainLoginView;
    }

    @Override
    public void onResume() {
        // A screen-view hit is sent on every resume, not only the first.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Wired by the generated injector rather than by a listener in onCreateView like the other two
     * buttons.
     */
    @OnClick(R.id.sign_up)
    public void signUp(View v) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.button_category)).setAction(getString(R.string.button_action)).setLabel(getString(R.string.event_label_signup_clicked)).build());
        sendEmailLogin(SIGN_UP_SCREEN);
    }


    /**
     * Opens or reuses a Facebook session with the email permission; all later login steps start
     * from the status callback defined here.
     */
    private void startFacebookSession() {

        // Called on each state change of the session opened with this request, and called directly
        // when the session is already open.
        final Session.StatusCallback mCallback = new Session.StatusCallback() {
            @Override
            public void call(final Session session, final SessionState state, Exception exception) {

                Logger.i(TAG, "session info " + (session.getAccessToken() != null && !session.getAccessToken().isEmpty() ? "<token present>" : "<no token>") + " and " + session.isOpened());

                // The dialog appears on every callback, including states that are not open; the
                // else branch below hides it again.
                Utils.showProgressDialog(context, false);

                if (session.isOpened()) {
                    // Fetches the signed-in user's Graph profile asynchronously; the dialog stays
                    // up until one of the branches below hides it or navigation does.
                    Request.newMeRequest(session, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            Logger.i(TAG, "Facebook Request completed");

                            if (user != null) {
                                String facebookUserToken = session.getAccessToken();
                                // The token is stored before the email check, so it stays saved
                                // even when the user has no email and the session is then closed.
                                Preferences.saveFacebookAccessToken(preferences, facebookUserToken);
                                Logger.i(TAG, "user " + user.getInnerJSONObject());

                                if (user.getProperty(EMAIL_PERMISSION) != null) {
                                    String emailId = user.getProperty("email").toString();
                                    Logger.i(TAG, "Email is " + emailId);

                                    // The dialog is left showing; the backend calls and
                                    // completeInitialization hide it.
                                    authenticateFacebookUser(facebookUserToken);

                                } else {
                                    // getString and getActivity need an attached fragment, and
                                    // this callback can arrive after the fragment is detached.
                                    if (isAdded()) {
                                        Utils.hideProgressDialog();

                                        Utils.showSnackBar(getString(R.string.share_facebook_email), getActivity());
                                        // Closing the session makes the next tap take the
                                        // closed-session branch below, so a fresh session asks for
                                        // the email permission again.
                                        Session.getActiveSession().close();
                                    }
                                }

                            } else {
                                Logger.i(TAG, "user is null");
                                // Hidden before the isAdded check, so the dialog goes away even
                                // when no toast can be shown.
                                Utils.hideProgressDialog();
                                if (isAdded()) {
                                    Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_LONG);
                                }
                            }
                        }
                    }).executeAsync();
                } else {
                    Utils.hideProgressDialog();
                    Logger.i(TAG, "session not opened");
                }
            }
        };
        Session.OpenRequest request = new Session.OpenRequest(getActivity());
        request.setPermissions(Arrays.asList(EMAIL_PERMISSION));

        request.setCallback(mCallback);

        Session mFacebookSession = Session.getActiveSession();
        // A missing or closed active session is replaced by a new one registered as active; an
        // open or opening one is reused.
        if (mFacebookSession == null || mFacebookSession.isClosed()) {
            mFacebookSession = new Session(getActivity());
            Session.setActiveSession(mFacebookSession);
        }

        // If the session is already open, say from a login that failed later on, no request is
        // sent and the callback above runs at once for this tap.
        if (!mFacebookSession.isOpened()) {
            mFacebookSession.openForRead(request);
        } else {
            mCallback.call(mFacebookSession, SessionState.OPENED, null);
        }
    }

    /**
     * Opens EmailLoginActivity in the mode given by screenName and closes the host activity, so
     * Back does not return to these login options.
     */
    private void sendEmailLogin(String screenName) {
        Intent mLoginEmailActivity = new Intent(context, EmailLoginActivity.class);
        mLoginEmailActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mLoginEmailActivity.putExtra("sing_up_intent", screenName);
        startActivity(mLoginEmailActivity);
        getActivity().finish();
    }

    /**
     * Exchanges the Facebook token for an app token. A 200 status stores the token and user
     * details and moves on; any other status with a non-empty message triggers account creation
     * with the same token; a status without a message shows the generic error.
     */
    private void authenticateFacebookUser(final String facebookAccessToken) {

        Logger.i(TAG, "authenticateFacebookUser");

        final ElvalinApiInterface apiInterface = ElvalinApiClient.getApiClient();

        Callback<UserResponse> callback = new Callback<UserResponse>() {
            @Override
            public void success(UserResponse facebookAuthResponse, retrofit.client.Response response) {

                // A null body falls through with no branch taken, so neither a toast nor
                // hideProgressDialog runs.
                if (facebookAuthResponse != null) {
                    Logger.i(TAG, "facebook authentication success");
                    if (facebookAuthResponse.getStatus().getCode() == 200) {

                        Preferences.saveAppToken(preferences, facebookAuthResponse.getToken());
                        // Email, username, first name and id all come from the response's user
                        // object, so a 200 response has to carry one.
                        Preferences.saveUserSignUpDetail(preferences, facebookAuthResponse.getUser().getEmail(), facebookAuthResponse.getUser().getUsername(), facebookAuthResponse.getUser().getFirstname(), facebookAuthResponse.getUser().getId());

                        setMoveHomeVehicleFragment();

                    } else if (facebookAuthResponse.getStatus().getMessage() != null && !facebookAuthResponse.getStatus().getMessage().isEmpty()) {
                        createNewFacebookUser(facebookAccessToken, apiInterface);
                    } else {
                        Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_LONG);
                        Utils.hideProgressDialog();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport or HTTP failure only logs and hides the dialog; the user sees no
                // message.
                Logger.i(TAG, "error " + error.getCause());
                Utils.hideProgressDialog();
            }
        };

        // Without a connection no request is made, and the dialog is replaced by the generic error
        // toast.
        if (Utils.checkNetworkConnection(context)) {
            FacebookUserAuthRequest facebookUserAuthRequest = new FacebookUserAuthRequest(TYPE, facebookAccessToken);
            apiInterface.facebookUserAuth(facebookUserAuthRequest, callback);
        } else {
            Utils.hideProgressDialog();
            Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_LONG);
        }
    }

    /**
     * Sends the same token to the same endpoint, with the extra true constructor argument as the
     * only difference from the authenticate request. On 200 it finishes login as above; otherwise
     * it shows the server's message, or the generic one when that message is null or empty.
     */
    private void createNewFacebookUser(String facebookAccessToken, ElvalinApiInterface apiInterface) {
        Callback<UserResponse> callback = new Callback<UserResponse>() {
            @Override
            public void success(UserResponse facebookUserResponse, retrofit.client.Response response) {
                if (facebookUserResponse != null) {
                    Logger.i(TAG, "create facebook user success");
                    if (facebookUserResponse.getStatus().getCode() == 200) {

                        Preferences.saveAppToken(preferences, facebookUserResponse.getToken());
                        Preferences.saveUserSignUpDetail(preferences, facebookUserResponse.getUser().getEmail(), facebookUserResponse.getUser().getUsername(), facebookUserResponse.getUser().getFirstname(), facebookUserResponse.getUser().getId());

                        setMoveHomeVehicleFragment();

                    } else if (facebookUserResponse.getStatus().getMessage() == null || facebookUserResponse.getStatus().getMessage().isEmpty()) {
                        Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_LONG);
                        Utils.hideProgressDialog();
                    } else {
                        Utils.showToast(context, facebookUserResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                        Utils.hideProgressDialog();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                Logger.i(TAG, "error " + error.getCause());
            }
        };

        if (Utils.checkNetworkConnection(context)) {
            // Passing true is what sets this request apart from the one built in
            // authenticateFacebookUser.
            FacebookUserAuthRequest facebookUserAuthRequest = new FacebookUserAuthRequest(TYPE, facebookAccessToken, true);
            apiInterface.facebookUserAuth(facebookUserAuthRequest, callback);
        } else {
            Utils.hideProgressDialog();
            // Unlike authenticateFacebookUser, this path shows the no-network string instead of
            // the generic error.
            Utils.showToast(context, getString(R.string.no_network_connection), Toast.LENGTH_LONG);
        }
    }

    /**
     * Reached after a successful authenticate or create. A stored "device_id" goes straight to the
     * home screen; an empty one first goes through Play Services and GCM registration.
     */
    public void setMoveHomeVehicleFragment() {

        // This call also points the preferences field at the activity's preference object.
        String deviceID = getRegistrationId(getActivity());

        if (deviceID.isEmpty()) {
            getGCMDetails();
        } else {
            Logger.i(TAG, "Registration id = " + deviceID);
            completeInitialization();
        }
    }

    /**
     * Navigation is skipped while the fragment is detached, and in that case the progress dialog
     * is not hidden either.
     */
    private void completeInitialization() {
        Logger.i(TAG, "completeInitialization");
        // Go to home screen
        if (isAdded()) {
            Utils.hideProgressDialog();

            FragmentTransaction fragmentTransaction = Utils.getFragmentTransaction((getActivity()
                    .getSupportFragmentManager()));
            Fragment mHomeFragment = MoveHomeVehicleFragment.newInstance();
            ((InitialLoginActivity) context).removeAllFragment();
            fragmentTransaction.replace(R.id.fragment_container, mHomeFragment, FRAGMENT_TAG);
            // commit schedules the transaction; the fragment manager carries it out later on the
            // main thread.
            fragmentTransaction.commit();
        }
    }

    /**
     * Gets the current Registration ID for application on GCM service.
     *
     * @return Registration ID.
     */
    private String getRegistrationId(Context context) {
        Logger.i(TAG, "getRegistrationId");
        preferences = Utils.getPreferenceObject(context);
        // "device_id" is the key storeRegistrationId writes, and "" is the default when nothing
        // was stored.
        String registrationId = preferences.getString("device_id", "");
        if (registrationId.isEmpty()) {
            Logger.i(TAG, "Registration not found.");
            return "";
        }
        return registrationId;
    }

    /**
     * Get Google Cloud Messaging registration id
     */
    private void getGCMDetails() {
        // Shown again because GCM registration can take time; completeInitialization hides it at
        // the end of each path.
        Utils.showProgressDialog(getActivity(), true);
        processGcmRegistration();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        Logger.i(TAG, "checkPlayServices");
        // Returns ConnectionResult.SUCCESS when a usable Play Services is installed, otherwise an
        // error code checked below.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Both failure paths return false, and processGcmRegistration then skips registration. A
        // recoverable error shows the Play Services dialog; any other error finishes the host
        // activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Logger.i(TAG, "This device is not supported.");
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Decides between background GCM registration and going straight home. From
     * setMoveHomeVehicleFragment the stored ID is empty, so a successful Play Services check leads
     * to registerInBackground.
     */
    private void processGcmRegistration() {

        if (checkPlayServices()) {
            // Cached in the field so the background task can reuse it; doInBackground creates one
            // only if this is still null.
            gcm = GoogleCloudMessaging.getInstance(getActivity());
            // Read again here so the field holds the stored value; an empty one means no
            // registration has been stored.
            GCMRegistrationID = getRegistrationId(getActivity());
            Logger.i(TAG, "GCM id = " + GCMRegistrationID);

            if (GCMRegistrationID.isEmpty()) {
                Logger.i(TAG, "GCM id does not exist");
                registerInBackground(getActivity());
            } else {
                Logger.i(TAG, "GCM id exists");
                completeInitialization();
            }
        } else {
            Logger.i(TAG, "No valid Google Play Services APK found.");
            // Push registration waits for the next start; the home screen does not need it. On an
            // unsupported device checkPlayServices has closed the activity.
            if (!getActivity().isFinishing()) {
                completeInitialization();
            }
        }

    }

    /**
     * Calls GCM on a worker thread, because register does network work that cannot run on the main
     * thread, then continues on the main thread in onPostExecute.
     */
    private void registerInBackground(final Context context) {
        Logger.i(TAG, "registerInBackground");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Stays empty when the fragment is detached, and then only an empty line is
                // logged.
                String msg = "";
                if (isAdded()) {
                    try {
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(context);
                        }
                        // On success the ID goes into the shared field; if register throws, the
                        // field keeps the empty value read in processGcmRegistration.
                        GCMRegistrationID = gcm.register("YOUR_GCM_SENDER_ID");
                        msg = "Device registered, registration ID=" + GCMRegistrationID;

                        // Stored before onPostExecute, so an ID obtained here is found by
                        // getRegistrationId from then on.
                        storeRegistrationId(context, GCMRegistrationID);
                    } catch (IOException ex) {
                        // With an IOException nothing is stored and GCMRegistrationID stays empty,
                        // so onPostExecute takes the completeInitialization branch.
                        msg = "Error :" + ex.getMessage();
                    }
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String result) {
                Logger.i(TAG, result);
                // onPostExecute runs on the main thread and can come after the fragment is
                // detached, when neither navigation nor the device call should run.
                if (isAdded()) {
                    // Without an ID (GCM could not be reached) the home screen shows all the same,
                    // and the next start registers again, as no ID is stored.
                    if (GCMRegistrationID.isEmpty()) {
                        completeInitialization();
                    } else {
                        Logger.i(TAG, "Registration ID = " + GCMRegistrationID);
                        registerDevice();
                    }
                }
            }
        }.execute();
    }

    /**
     * Navigates home and then, if both a stored user id and a GCM ID exist, links the device to
     * the user on the backend.
     */
    private void registerDevice() {
        Logger.i(TAG, "updateUserInBackground");

        // Navigation happens first, so the home screen does not wait on device registration. The
        // request below only logs or shows a toast, and a failed one clears the stored ID.
        completeInitialization();

        // With no stored "user_id_key" value no request is made, and the device stays unlinked on
        // the backend.
        String userId = preferences.getString("user_id_key", "");

        if (!userId.isEmpty() && !GCMRegistrationID.isEmpty()) {
            ElvalinApiInterface apiInterface = ElvalinApiClient.getApiClient();
            UserData userData = new UserData();
            userData.setDeviceid(GCMRegistrationID);
            DeviceDetails deviceDetails = new DeviceDetails("device", "android", GCMRegistrationID, "true");
            // The user endpoint is identified by the stored user id; the device endpoint carries
            // the details built above.
            Endpoint<UserData> endpointB = new Endpoint<>("user", userId);
            Endpoint<DeviceDetails> endpointA = new Endpoint<>("device", deviceDetails, null);
            ConnectionRequest<DeviceDetails, UserData> connectionRequest = new ConnectionRequest<>(endpointA, endpointB);
            // Side A of the connection is the device and side B the user, matching the
            // ConnectionRequest type parameters.
            apiInterface.registerNewDevice(connectionRequest, new Callback<ConnectionResponse<DeviceDetails, UserData>>() {
                @Override
                public void success(ConnectionResponse<DeviceDetails, UserData> deviceUserConnectionResponse, retrofit.client.Response response) {
                    // On 200 the response echoes the connection, and the device token is read from
                    // its A side for the log.
                    if (deviceUserConnectionResponse.getStatus().getCode() == 200) {
                        Logger.i(TAG, "Success");
                        Logger.i(TAG, "Device token = " + deviceUserConnectionResponse.getConnection().getEndpointA().getObject().getDevicetoken());
                    } else if (deviceUserConnectionResponse.getStatus().getMessage() != null && !deviceUserConnectionResponse.getStatus().getMessage().isEmpty()) {
                        // The toast uses the context field, so the message still shows after this
                        // fragment has moved the activity to the home screen.
                        Utils.showToast(context, deviceUserConnectionResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        Utils.showToast(context, context.getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The stored ID is cleared, so the next start registers and links the device
                    // again.
                    storeRegistrationId(context, "");
                    // A failure also shows the short generic toast after the ID is cleared.
                    Utils.showToast(context, context.getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Stores the registration ID in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // The preferences field is pointed at this context's preference object before the write.
        preferences = Utils.getPreferenceObject(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("device_id", regId);
        // commit() writes synchronously. That is acceptable here because the write is small, and
        // from doInBackground the ID is on disk before onPostExecute runs.
        editor.commit();
    }

}
