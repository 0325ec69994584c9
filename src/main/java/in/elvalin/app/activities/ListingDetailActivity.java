/*
 * Shows one listing as two swipeable pages, details and quotes, with a tab strip above the pager.
 * onCreate reads the listing id and the notification flag from the launching intent, gives the
 * pager its adapter and links the tab strip to it. The adapter builds or restores each page
 * fragment from the listing id and records it in detailsFragment or quoteFragment, which is how
 * quotesRecieved reaches the details page. Back and the up arrow share one path: a screen opened
 * from a notification goes to the login screen on a cleared stack, and otherwise it returns
 * RESULT_OK to its caller.
 */
package in.elvalin.app.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.Widgets.SlidingTabLayout;
import in.elvalin.app.fragments.ListingDetailsFragment;
import in.elvalin.app.fragments.QuoteFragment;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;

public class ListingDetailActivity extends BaseActivity implements SlidingTabLayout.TabColorizer {

    /**
     * This extra is read twice: once in onCreate into the static flag, and again in onBackPressed
     * to choose where back leads.
     */
    public static final String KEY_FROM_NOTIFICATIONS = "from_notifications";
    /**
     * Static, so every instance shares it. It is set from the launching intent in onCreate and
     * cleared on back press. Back itself reads the screen's own intent, which no later screen
     * overwrites.
     */
    public static boolean fromNotifications=false;

    InfoPagerAdapter infoPagerAdapter;
    /**
     * These hold the page fragments the adapter last created or restored; quotesRecieved casts
     * detailsFragment, so it must be a ListingDetailsFragment.
     */
    Fragment detailsFragment,quoteFragment;
    @InjectView(R.id.sliding_tabs) SlidingTabLayout mSlidingTabs;
    @InjectView(R.id.pager) ViewPager mPager;
    /**
     * Comes from the launching intent's "listing_id" extra and is null if that extra is missing;
     * both page fragments are built from it.
     */
    public String listingID;
    private Tracker tracker;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing_detail);

        ButterKnife.inject(this);
        // onResume and onBackPressed send hits through this tracker, so it must be set here before
        // either of them runs.
        tracker= ((ElvalinApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_listing_detail_container));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fromNotifications =getIntent().getBooleanExtra(KEY_FROM_NOTIFICATIONS,false);
        listingID = getIntent().getStringExtra("listing_id");

        infoPagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());

        mPager.setAdapter(infoPagerAdapter);
        mSlidingTabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        final Resources res = getResources();
        mSlidingTabs.setSelectedIndicatorColors(res.getColor(R.color.white));
        mSlidingTabs.setDistributeEvenly(true);
        mSlidingTabs.setCustomTabColorizer(this);
        mSlidingTabs.setCustomTabView(R.layout.layout_tab_item, R.id.title);
        // Only two pages exist, so a limit of 3 keeps both fragments alive whichever tab is shown.
        mPager.setOffscreenPageLimit(3);
        mSlidingTabs.setViewPager(mPager);
        if (mSlidingTabs != null) {
            mSlidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // announceForAccessibility exists only from API 16, so older devices get no
                    // spoken page change.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Speaks the new tab's title; for example, selecting position 1 announces
                        // "Quotes".
                        ListingDetailActivity.this.mSlidingTabs.announceForAccessibility(infoPagerAdapter.getPageTitle(position));
                    }

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Sends a screen view on every resume under the name set in onCreate, so coming back from
        // another screen counts again.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate goes through onBackPressed, so both exits are tracked
        // and routed the same way.
        if (item.getItemId() ==android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only works once the adapter has built or restored page 0. Until then detailsFragment is null.
     */
    public void quotesRecieved()
    {
        ((ListingDetailsFragment)detailsFragment).removeEditButton();

    }



    @Override public void onBackPressed() {
        //Tracking back press on activity
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_back_press))
                .build());

        // When opened from a notification, clears the flag and brings up InitialLoginActivity.
        // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and drops the screens
        // above it, instead of stacking a new one.
        if(getIntent().getBooleanExtra(KEY_FROM_NOTIFICATIONS,false))
        {
            fromNotifications=false;
            Logger.i(TAG,"From notifications");
            Intent intent = new Intent(this, InitialLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
        else {
            Logger.i(TAG,"close Activity");
            // A normal exit returns RESULT_OK with an empty intent; the result is set before
            // super.onBackPressed finishes the activity.
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            super.onBackPressed();
        }
    }

    /**
     * Every tab uses the same primary color, and the position is ignored.
     */
    @Override
    public int getIndicatorColor(int position) {
        return getResources().getColor(R.color.app_primary_color);
    }

    public class InfoPagerAdapter extends FragmentStatePagerAdapter {

        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            // Position 1 builds the quote page; 0 and any other position build a details page,
            // recorded as detailsFragment.
            switch (i) {
                case 0:
                    fragment = ListingDetailsFragment.newInstance(listingID);
                    detailsFragment=fragment;
                    return fragment;
                case 1:
                    fragment=QuoteFragment.newInstance(listingID);
                    quoteFragment=fragment;
                    return fragment;
                default:
                    fragment = ListingDetailsFragment.newInstance(listingID);
                    detailsFragment=fragment;
                    return fragment;
            }
        }

        /**
         * Pages restored after a recreation skip getItem, so the fragment in place is stored here.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either the restored fragment or a new one from getItem; position 1
            // maps to quoteFragment and every other position to detailsFragment, matching getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 1) {
                quoteFragment = fragment;
            } else {
                detailsFragment = fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles are also what onPageSelected announces for accessibility.
            switch(position){
                case 0:
                    return "Details";
                case 1:
                    return "Quotes";
                case 2:
                    return "Transit";
                default:
                    return "Details";
            }
        }
    }


}
