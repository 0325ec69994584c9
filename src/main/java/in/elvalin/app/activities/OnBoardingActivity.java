/*
 * Runs a three-page onboarding pager with a circle indicator and lets the user skip to the login
 * screen. onCreate builds the adapter and links the indicator to the pager. The adapter creates
 * each page fragment by index and stores it in one of three fields. CustomPageTransformer reads
 * those fields to shift each page's icon, title and details by different fractions of the page
 * width. skipClick records the tap, stores onboarding as done and opens login while finishing this
 * screen.
 */
package in.elvalin.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.viewpagerindicator.CirclePageIndicator;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.fragments.OnBoardingFragment;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.Preferences;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

public class OnBoardingActivity extends ActionBarActivity {

    public static final String TAG = OnBoardingActivity.class.getName();
    private Tracker tracker;

    @InjectView(R.id.on_boarding_indicator)
    CirclePageIndicator mOnBoardingIndicator;
    @InjectView(R.id.on_boarding_pager)
    ViewPager mOnBoardingPager;
    OnBoardingPagerAdapter onBoardingPagerAdapter;

    /**
     * Each field is set only in getItem, so it holds the fragment last created for its page and
     * stays null until then.
     */
    OnBoardingFragment moverFragment,coordinatorFragment,paymentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        ButterKnife.inject(this);
        tracker = ((ElvalinApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_on_boarding_container));
        onBoardingPagerAdapter =new OnBoardingPagerAdapter(getSupportFragmentManager());
        // The adapter is set before the indicator is linked, because the indicator reads its page
        // count through the pager.
        mOnBoardingPager.setAdapter(onBoardingPagerAdapter);
        mOnBoardingIndicator.setViewPager(mOnBoardingPager);
    }
    
    

    @Override
    protected void onResume() {
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    public class OnBoardingPagerAdapter extends FragmentStatePagerAdapter{


        public OnBoardingPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Indexes 0, 1 and 2 build the page with the same number; any other index falls back
            // to page 0 and overwrites moverFragment.
            switch (i) {
                case 0:
                    moverFragment= OnBoardingFragment.newInstance(0);
                    return moverFragment;
                case 1:
                    coordinatorFragment= OnBoardingFragment.newInstance(1);
                    return coordinatorFragment;
                case 2:
                    paymentFragment=OnBoardingFragment.newInstance(2);
                    return paymentFragment;
                default:
                    moverFragment= OnBoardingFragment.newInstance(0);
                    return moverFragment;
            }

        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch(position){
                case 0:
                    return "Movers";
                case 1:
                    return "Move Coordinator";
                case 2:
                    return "Payment";
                default:
                    return "Movers";
            }
        }
    }


    /**
     * position is the page's offset from the centered page: 0 is centered, -1 is one page left and
     * 1 is one page right.
     */
    public class CustomPageTransformer implements ViewPager.PageTransformer{
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();


            Logger.i(TAG,"position = "+ position);
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // Each fragment is moved inside its own try, so a missing fragment or view skips
                // only that block and the other block still runs.
                try {
                    // Shifts are 0.5, 1 and 1.5 page widths times (1 - position), to the left.
                    // With a 1080-pixel page at position 0, the icon sits at -540, the title at
                    // -1080 and the details at -1620; all three return to 0 at position 1.
                    moverFragment.mScreenIcon.setTranslationX((float) (-(1 - position) * 0.5 * pageWidth));
                    moverFragment.mScreenTitle.setTranslationX((float) (-(1 - position) * pageWidth));
                    moverFragment.mScreenDetails.setTranslationX((float) (-(1 - position) * 1.5 * pageWidth));
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    // pageWidth / 4 and pageWidth / 2 are integer divisions done before the float
                    // multiply. A 1078-pixel page gives 269 * 0.5 = 134.5 for the icon at position
                    // 0.5.
                    coordinatorFragment.mScreenIcon.setTranslationX(pageWidth / 4 * position);
                    coordinatorFragment.mScreenDetails.setTranslationX(pageWidth / 1 * position);
                    coordinatorFragment.mScreenTitle.setTranslationX(pageWidth / 2 * position);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }else if (position > 1 && position <= 2)
            {
                // For positions in (1, 2] the same offsets apply one page later. At position 2,
                // -(1 - 2) is 1, so the coordinator icon moves +0.5 widths, the title +1 and the
                // details +1.5.
                coordinatorFragment.mScreenIcon.setTranslationX((float) (-(1 - position) * 0.5 * pageWidth));
                coordinatorFragment.mScreenTitle.setTranslationX((float) (-(1 - position) * pageWidth));
                coordinatorFragment.mScreenDetails.setTranslationX((float) (-(1 - position) * 1.5 * pageWidth));

                paymentFragment.mScreenIcon.setTranslationX(pageWidth / 4 * position);
                paymentFragment.mScreenDetails.setTranslationX(pageWidth / 1 * position);
                paymentFragment.mScreenTitle.setTranslationX(pageWidth / 2 * position);
            }
            else {
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }

        }
    }

    /**
     * Finishing after starting login means back from the login screen does not return to
     * onboarding.
     */
    @OnClick (R.id.skip_button)
    public void skipClick(){
        //Tracking skip tap on activity
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_skip_clicked))
                .build());
        //Updating preferences on boarding status
        Preferences.setOnBoardingStatus(Utils.getPreferenceObject(this),true);
        Intent loginActivity=new Intent(this,InitialLoginActivity.class);
        startActivity(loginActivity);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
