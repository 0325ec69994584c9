/*
 * Collects sign-up details from a five-field form, checks them locally and, if they pass, creates
 * the account on the server. Submission starts from the menu's sign-up item or from the done or
 * enter action on the confirm password field. Both go through getSignUpDetails, which trims the
 * inputs, then validateSignUpDetails, which shows a toast for the first failing check or else
 * calls signUpApiCall. On a 200 status the user details go to shared preferences, and
 * InitialLoginActivity starts with the user name and password while the current activity finishes.
 */
package in.elvalin.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinEditText;
import in.elvalin.app.activities.EmailLoginActivity;
import in.elvalin.app.activities.InitialLoginActivity;
import in.elvalin.app.models.UserData;
import in.elvalin.app.models.UserResponse;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.Preferences;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignupFragment extends Fragment {
    private static final String TAG = SignupFragment.class.getName();
    //Regex to verify email address - this will check the string, in any letter case, and return true if it is an valid mail id
    public static final Pattern pattern = Pattern
            .compile("[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?", Pattern.CASE_INSENSITIVE);
    @InjectView(R.id.sign_up_email_address)
    protected ElvaLinEditText emailView;
    @InjectView(R.id.sign_up_password)
    protected ElvaLinEditText passwordView;
    @InjectView(R.id.sign_up_confirm_password)
    protected ElvaLinEditText confirmPasswordView;
    @InjectView(R.id.sign_up_user_name)
    protected ElvaLinEditText userNameView;
    @InjectView(R.id.sign_up_first_name)
    protected ElvaLinEditText firstNameView;
    /**
     * Set in onCreateView and used later by the request callbacks for toasts.
     */
    private Context context;
    private Tracker tracker;
    /**
     * Obtained from Utils in onCreateView and handed to Preferences when sign-up succeeds.
     */
    private SharedPreferences preference;

    public SignupFragment() {

    }

    /**
     * Takes no arguments, so no Bundle is set.
     */
    public static Fragment newInstance() {
        SignupFragment signupFragment = new SignupFragment();
        return signupFragment;
    }

    @Override
    public void onResume() {
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_singup_fragment, null);
        // Without this call, onCreateOptionsMenu is not invoked and the sign-up menu item does not
        // appear.
        setHasOptionsMenu(true);

        ButterKnife.inject(this, view);
        ElvalinApp application = (ElvalinApp) getActivity().getApplication();
        tracker = application.getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_sign_up));

        ((EmailLoginActivity) getActivity()).setActionBarTitle(getString(R.string.sign_up));

        context = getActivity();
        preference = Utils.getPreferenceObject(context);

        confirmPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts both to an enter key event and to the IME done action. Returning false
                // leaves the default editor action handling in place.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    getSignUpDetails();
                }

                return false;
            }

        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_singup, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.sing_up:
                // The button event is sent before validation, so it counts even when validation
                // then fails.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_signup_clicked))
                        .build());

                getSignUpDetails();

                return true;

            case android.R.id.home:
                // The home (up) button behaves like back.
                getActivity().onBackPressed();

                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Because of trimming, input of only spaces counts as empty, and leading or trailing spaces in
     * the password are dropped before comparing and sending.
     */
    private void getSignUpDetails() {

        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();
        String confirmPassword = confirmPasswordView.getText().toString().trim();
        String userName = userNameView.getText().toString().trim();
        String firstName = firstNameView.getText().toString().trim();

        validateSignUpDetails(email, password, confirmPassword, userName, firstName);
    }

    private void validateSignUpDetails(final String email, final String password, final String confirmPassword, final String userName,
                                            final String firstName) {

        if (email.isEmpty()) {
            Utils.showToast(context, getString(R.string.email_empty_message), Toast.LENGTH_LONG);
        } else if (password.isEmpty()) {
            Utils.showToast(context, getString(R.string.password_empty_message), Toast.LENGTH_LONG);
        } else if (confirmPassword.isEmpty()) {
            Utils.showToast(context, getString(R.string.confirm_password_empty_message), Toast.LENGTH_LONG);
        } else if (userName.isEmpty()) {
            Utils.showToast(context, getString(R.string.user_name), Toast.LENGTH_LONG);
        } else if (firstName.isEmpty()) {
            Utils.showToast(context, getString(R.string.first_name), Toast.LENGTH_LONG);
        } else if (!pattern.matcher(email).matches()) {
            Utils.showToast(context, getString(R.string.email_not_valid), Toast.LENGTH_SHORT);
        } else if (!(password.equals(confirmPassword))) {
            Utils.showToast(context, getString(R.string.password_not_matching), Toast.LENGTH_SHORT);
        } else {
            signUpApiCall(email, password, userName, firstName);
        }
    }

    /**
     * Builds the request body, then sends it only when the device is online; offline, a snackbar
     * is shown and no request is made.
     */
    private void signUpApiCall(final String email, final String password, final String userName, final String firstName) {

        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        UserData userBody = new UserData();
        userBody.setUsername(userName);
        userBody.setFirstname(firstName);
        userBody.setEmail(email);
        userBody.setPassword(password);
        Callback<UserResponse> callback = new Callback<UserResponse>() {

            @Override
            public void success(UserResponse userSignUpResponse, Response response) {
                // isAdded guards the UI work because the reply can arrive after the fragment is
                // detached; a null body is ignored without any message.
                if (userSignUpResponse != null && SignupFragment.this.isAdded()) {
                    Logger.i(TAG, "Sign up on success");
                    // A 200 code means the account was created; the id returned in the response is
                    // stored along with the entered email, user name and first name.
                    if (userSignUpResponse.getStatus().getCode() == 200) {
                        Preferences.saveUserSignUpDetail(preference, email, userName, firstName, userSignUpResponse.getUser().getId());
                        showMoveVehicleScreen(userName, password);
                    } else {
                        // A non-empty server message is shown as a snackbar; otherwise the generic
                        // message appears as a toast.
                        if (userSignUpResponse.getStatus().getMessage() != null && !userSignUpResponse.getStatus().getMessage().isEmpty()) {
                            Utils.showErrorSnackBar(userSignUpResponse.getStatus().getMessage(), getActivity());
                        } else {
                            Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request is logged and the generic error shows; the form stays as it is.
                Logger.i("TestActivity", "failure " + error.getCause());
                // Same detached-fragment guard as in success, since getString needs the fragment
                // attached.
                if (SignupFragment.this.isAdded()) {
                    Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                }
            }
        };

        if (Utils.checkNetworkConnection(context)) {
            elvalinApiInterface.createNewUser(userBody, callback);
        } else {
            Utils.showErrorSnackBar(getString(R.string.no_network_connection), getActivity());
        }
    }

    /**
     * Passes the entered credentials under the keys user_name_intent and password_intent, then
     * finishes the host activity so back does not return to the sign-up form.
     */
    private void showMoveVehicleScreen(String userName, String password) {

        Intent intent = new Intent(context, InitialLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("user_name_intent", userName);
        intent.putExtra("password_intent", password);
        startActivity(intent);
        getActivity().finish();
    }

}
