/*
 * Shows one onboarding page, chosen by an integer position passed through the fragment arguments.
 * newInstance stores the position, onCreate reads it back, and onCreateView binds the views, then
 * fills the icon, title and details for that position. The arguments Bundle is what carries the
 * position when the framework re-creates the fragment.
 */
package in.elvalin.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;
import in.elvalin.app.utilities.TrackerName;

public class OnBoardingFragment extends Fragment {


    @InjectView(R.id.screen_icon)
    public ImageView mScreenIcon;
    @InjectView(R.id.screen_title)
    public ElvaLinTextView mScreenTitle;
    @InjectView(R.id.screen_details)
    public ElvaLinTextView mScreenDetails;

    /**
     * Arguments key for the page position, written by newInstance and read by onCreate.
     */
    private static final String SCREEN_POSITION = "screen_position";
    /**
     * Positions 0 to 2 pick the movers, coordinator and payment pages.
     */
    private static final int MOVERS_SCREEN = 0;
    private static final int COORDINATOR_SCREEN = 1;
    private static final int PAYMENT_SCREEN = 2;

    /**
     * Stays 0, the movers page, when the fragment has no arguments.
     */
    private int screenPosition;

    private Tracker tracker;

    /**
     * Puts the position into the arguments rather than a field, so the same page is shown after
     * the framework re-creates the fragment.
     */
    public static OnBoardingFragment newInstance(int screenPosition) {
        OnBoardingFragment mOnBoardingFragment = new OnBoardingFragment();
        Bundle args = new Bundle();
        args.putInt(SCREEN_POSITION, screenPosition);
        mOnBoardingFragment.setArguments(args);
        return mOnBoardingFragment;
    }

    /**
     * Fragments need a public no-argument constructor because the framework re-creates them with
     * it.
     */
    public OnBoardingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            screenPosition = getArguments().getInt(SCREEN_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mScreenOnBoardingView = inflater.inflate(R.layout.fragment_on_boarding, container, false);
        // Fills the three fields through the generated injector, which the switch below depends
        // on.
        ButterKnife.inject(this, mScreenOnBoardingView);

        tracker = ((ElvalinApp) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);

        tracker.setScreenName(getString(R.string.screen_on_boarding));

        // Chooses the content by position; for example, 2 shows the bill icon with the payment
        // texts, and an unknown value such as 3 or -1 falls to the default, the same as the movers
        // page.
        switch (screenPosition) {
            case MOVERS_SCREEN:
                mScreenIcon.setImageResource(R.drawable.prescreened);
                mScreenTitle.setText(getString(R.string.pre_screened_movers));
                mScreenDetails.setText(getString(R.string.pre_screened_movers_details));
                break;
            case COORDINATOR_SCREEN:
                mScreenIcon.setImageResource(R.drawable.move_coordinator);
                mScreenTitle.setText(getString(R.string.text_move_coordinator));
                mScreenDetails.setText(getString(R.string.text_move_coordinator_details));
                break;
            case PAYMENT_SCREEN:
                mScreenIcon.setImageResource(R.drawable.bill);
                mScreenTitle.setText(getString(R.string.text_payment));
                mScreenDetails.setText(getString(R.string.text_payment_details));
                break;
            default:
                mScreenIcon.setImageResource(R.drawable.prescreened);
                mScreenTitle.setText(getString(R.string.pre_screened_movers));
                mScreenDetails.setText(getString(R.string.pre_screened_movers_details));
        }

        return mScreenOnBoardingView;
    }

    @Override
    public void onResume() {
        // A screen-view hit is sent on every resume of this page.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected fields once the view is gone; they are bound again by the next
        // onCreateView.
        ButterKnife.reset(this);
    }

}
