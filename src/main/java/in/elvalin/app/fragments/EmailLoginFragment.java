/*
 * Handles the email sign-in screen: it binds the two inputs, then starts a login when the password
 * field's Done or Enter action fires or the email_login menu item is tapped. Both paths run
 * authenticateLoginDetails, which stops on an empty field and otherwise passes the credentials to
 * ElvalinApiClient. The forgot-password view opens ForgotPasswordActivity, and screen views and
 * button taps are reported to the analytics tracker.
 */
package in.elvalin.app.fragments;

import android.app.Activity;
import android.content.Intent;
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
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinEditText;
import in.elvalin.app.activities.ForgotPasswordActivity;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

public class EmailLoginFragment extends Fragment {

    @InjectView(R.id.login_user_name)
    protected ElvaLinEditText userNameView;

    @InjectView(R.id.login_password)
    protected ElvaLinEditText passwordView;

    private Activity activity;
    private Tracker tracker;


    /**
     * Takes no arguments, so the fragment keeps no state from its creator.
     */
    public static Fragment newInstance() {

        EmailLoginFragment fragment = new EmailLoginFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters declared on the layout's root element are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_email_login, null);
        // Required for onCreateOptionsMenu to add the email_login item.
        setHasOptionsMenu(true);
        ButterKnife.inject(this, view);
        tracker = ((ElvalinApp) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_email_login));

        // Kept so toasts and the forgot-password intent have a context.
        activity = getActivity();

        //Set action listener on password views
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on an Enter key event or on the IME Done action; the event is null for
                // plain IME actions, hence the null check before reading its key code.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    authenticateLoginDetails();

                }
                // Returning false leaves the action unconsumed, so default handling such as hiding
                // the keyboard on Done can still run.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The input fields are cleared only here, so between onDestroyView and onDestroy they
        // still point to the old views.
        ButterKnife.reset(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_email_login, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like the Back key; both handled cases break out to return true.
                getActivity().onBackPressed();
                break;
            case R.id.email_login:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_login)).build());
                authenticateLoginDetails();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @OnClick(R.id.forgot_password)
    public void onClick(View view) {
        // The event is sent before the id is checked, so any view routed here is logged as a
        // forgot-password click; the injector binds only forgot_password.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_forgot_clicked)).build());
        switch (view.getId()) {
            case R.id.forgot_password:
                forgotPasswordClicked();
                break;
        }
    }

    private void forgotPasswordClicked() {

        Intent forgotPasswordIntent = new Intent(activity, ForgotPasswordActivity.class);
        // If ForgotPasswordActivity is already on top of the task, it is reused instead of
        // stacking a second copy.
        forgotPasswordIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(forgotPasswordIntent);
    }

    /**
     * Both inputs are trimmed, so whitespace-only input counts as empty and the password loses
     * outer spaces. The user name is checked first, so at most one toast appears. The outcome of
     * the login is handled by ElvalinApiClient, not here.
     */
    private void authenticateLoginDetails() {
        String userName = userNameView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();

        if (userName.isEmpty()) {
            Utils.showToast(activity, this.getString(R.string.email_empty_message), Toast.LENGTH_LONG);
        } else if (password.isEmpty()) {
            Utils.showToast(activity, this.getString(R.string.password_empty_message), Toast.LENGTH_LONG);
        } else {
            ElvalinApiClient.authenticateEmailUserCall(activity, userName, password);
        }
    }

    @Override
    public void onResume() {
        // tracker is set in onCreateView, which runs before onResume.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }
}
