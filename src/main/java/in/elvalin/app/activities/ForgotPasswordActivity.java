/*
 * Asks for a user name and sends a forgot-password request for it. The Enter key, the keyboard's
 * Done action or the done menu item start validateUserName, and the menu item also logs an
 * analytics event first. A name that is empty after trimming gets a toast and no request. A
 * non-empty name goes to sendForgotPasswordLink, which calls the API client only when a network
 * connection is reported. Its callback treats status code 200 as success and closes the screen;
 * any other outcome stays on the screen and shows a toast.
 */
package in.elvalin.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import in.elvalin.app.models.ForgotPasswordRequest;
import in.elvalin.app.models.UserResponse;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPasswordActivity extends BaseActivity {

    private static final String TAG = ForgotPasswordActivity.class.getName();
    @InjectView(R.id.user_name)
    protected ElvaLinEditText userName;
    /**
     * Set to this activity in onCreate; the toasts, including those raised from the request
     * callback, use it.
     */
    private Context context;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // onResume sends a hit through this tracker, so it must be set here in onCreate first.
        tracker = ((ElvalinApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_forgot_password));
        context = this;
        userName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Because && binds tighter than ||, this reads (event non-null and key is Enter)
                // or action is Done. Returning false leaves the event unconsumed, so the editor's
                // default handling still runs.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    validateUserName();
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected userName reference once the activity is destroyed.
        ButterKnife.reset(this);
    }

    @Override
    protected void onResume() {
        // Sends one screen-view hit each time the screen returns to the foreground.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forgot_password, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The done item is handled here and returns true without reaching super.
        if (item.getItemId() == R.id.done_forgot_password) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.button_category))
                    .setAction(getString(R.string.button_action))
                    .setLabel(getString(R.string.event_label_forgot_accept)).build());
            validateUserName();
            result = true;
        } else {
            // Home runs onBackPressed, and the result is still whatever super returns for the
            // item.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void validateUserName() {

        // Trimming makes a whitespace-only entry count as empty.
        String uName = userName.getText().toString().trim();
        if (uName != null && !uName.isEmpty()) {
            sendForgotPasswordLink(uName);
        } else {
            Utils.showToast(context, getString(R.string.empty_user_name), Toast.LENGTH_SHORT);
        }

    }

    private void sendForgotPasswordLink(String uName) {

        final ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        Callback<UserResponse> getForgotPasswordCallback = new Callback<UserResponse>() {

            @Override
            public void success(UserResponse forgotPasswordResponse, Response response) {
                Logger.i(TAG, "forgot password success");
                // Only status code 200 is success; any other code in a delivered response is shown
                // as an error.
                if (forgotPasswordResponse.getStatus().getCode() == 200) {
                    onBackPressed();
                    Utils.showToast(context, getString(R.string.password_sent), Toast.LENGTH_LONG);
                    finish();
                } else {
                    // Falls back to the generic error text when the server message is null or
                    // empty.
                    if (forgotPasswordResponse.getStatus().getMessage() != null && !forgotPasswordResponse.getStatus().getMessage().isEmpty()) {
                        Utils.showToast(context, forgotPasswordResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only the error's cause is logged; the user sees the generic message.
                Logger.i(TAG, "error " + error.getCause());
                Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        };

        // Without a connection no request is made, so neither callback method runs.
        if (Utils.checkNetworkConnection(context)) {
            ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest();
            forgotPasswordRequest.setUsername(uName);
            // The subject sent with the request comes from a string resource.
            forgotPasswordRequest.setSubject(getString(R.string.subject_forgot_password));
            elvalinApiInterface.forgotPassword(forgotPasswordRequest, getForgotPasswordCallback);
        } else {
            Utils.showToast(context, getString(R.string.no_network_connection), Toast.LENGTH_LONG);
        }
    }

}
