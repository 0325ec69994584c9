/*
 * Shows either the email login fragment or the signup fragment, picked by the "sing_up_intent"
 * extra, and goes back to InitialLoginActivity on back press. fetchIntentValues opens one
 * transaction, queues removal of a fragment that is already added, puts the chosen fragment in the
 * frame with replace, and commits. setActionBarTitle sets the action bar title for whoever calls
 * it.
 */
package in.elvalin.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.fragments.EmailLoginFragment;
import in.elvalin.app.fragments.SignupFragment;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

public class EmailLoginActivity extends BaseActivity  {
    private FragmentTransaction fragmentTransaction;
    private Fragment emailLoginFragment, signUpFragment;
    private static final String EMAIL_FRAGMENT_TAG = "email_fragment_tag";
    private static final String SIGN_UP_FRAGMENT_TAG = "sing_up_fragment_tag";
    /**
     * These are the only values of the "sing_up_intent" extra that fetchIntentValues recognises.
     * Any other value commits an empty transaction and leaves the frame empty.
     */
    private static final String EMAIL_SCREEN = "email_screen";
    private static final String SIGN_UP_SCREEN = "sign_up_screen";
    private static final String TAG = EmailLoginActivity.class.getName();
    private String screenName = "";
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        tracker = ((ElvalinApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_email_login_container));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fetchIntentValues();

    }

    @Override
    public void onBackPressed() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_back_press))
                .build());
        // super.onBackPressed already finishes this activity. InitialLoginActivity is then started
        // with FLAG_ACTIVITY_SINGLE_TOP, which reuses that activity instead of adding a copy when
        // it is already at the top of the task.
        super.onBackPressed();
        Intent intent = new Intent(this, InitialLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    private void fetchIntentValues() {
        // A missing extra leaves screenName null, and the equals call below then throws.
        screenName = getIntent().getStringExtra("sing_up_intent");
        fragmentTransaction = Utils.getFragmentTransaction(getSupportFragmentManager());
        // Runs on the fresh transaction before replace. Because of the else-if, at most one of the
        // two fragments is queued for removal. When this is called from onCreate both fields are
        // still null, so nothing is removed.
        removeAllFragment();
        if (screenName.equals(EMAIL_SCREEN)) {
            emailLoginFragment = EmailLoginFragment.newInstance();
            fragmentTransaction.replace(R.id.email_frame_layout, emailLoginFragment, EMAIL_FRAGMENT_TAG);
        } else if (screenName.equals(SIGN_UP_SCREEN)) {
            signUpFragment = SignupFragment.newInstance();
            fragmentTransaction.replace(R.id.email_frame_layout, signUpFragment, SIGN_UP_FRAGMENT_TAG);
        }

        fragmentTransaction.commit();
    }

    private void removeAllFragment() {
        Logger.i(TAG, "removing all fragments");
        if (emailLoginFragment != null && emailLoginFragment.isAdded()) {
            fragmentTransaction.remove(emailLoginFragment);
        } else if (signUpFragment != null && signUpFragment.isAdded()) {
            fragmentTransaction.remove(signUpFragment);
        }

    }

    /**
     * getSupportActionBar is used without a null check here, unlike changeTitle in
     * DetailsActivity.
     */
    public void setActionBarTitle(String title) {
        this.getSupportActionBar().setTitle(title);

    }

}
