/*
 * Hosts one editing fragment for a detail of an order, chosen in onCreate from the "listing_type"
 * and "option" extras, and hands an edited value back to its caller. House, InterCity and
 * IntraCity listings get LocationFragment for origin or destination, and Vehicle listings get
 * VehicleLocationFragment. CalendarFragment serves the move date for both groups. changeTitle puts
 * a fragment's title on the action bar. closeActivity returns a value and a screen key, but only
 * when the static updated flag is set.
 */
package in.elvalin.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.fragments.CalendarFragment;
import in.elvalin.app.fragments.LocationFragment;
import in.elvalin.app.fragments.VehicleLocationFragment;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;

public class DetailsActivity extends BaseActivity implements
        LocationFragment.OnTitleChangeListener, CalendarFragment.OnTitleChangeListener, VehicleLocationFragment.OnTitleChangeListener {

    public static final String TAG = DetailsActivity.class.getName();
    private Tracker tracker;
    /**
     * Intent extra key whose value is one of the KEY_ constants. A missing extra counts as
     * KEY_ORIGIN.
     */
    public static final String ARG_OPTION = "option";
    public static final int KEY_ORIGIN = 1;
    public static final int KEY_DESTINATION = 2;
    public static final int KEY_MOVE_DATE = 3;
    /**
     * No case in onCreate handles this value, so it falls to the default branch and shows the
     * origin location fragment.
     */
    public static final int KEY_HOUSE_TYPE = 4;
    /**
     * Static, so every DetailsActivity instance shares it and it keeps its value after an activity
     * finishes. closeActivity reads it to choose between RESULT_OK and RESULT_CANCELED.
     */
    public static boolean updated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate");
        setContentView(R.layout.activity_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tracker = ((ElvalinApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_details));
        // A fragment is added only on a fresh start. After recreation the fragment manager
        // restores the one already added, and adding again would stack a second one in the
        // container.
        if (savedInstanceState == null) {
            Intent extras = getIntent();
            // listing_type must be present, since a missing extra makes equals throw. A type other
            // than the four named adds no fragment and leaves the container empty.
            if (extras.getStringExtra("listing_type").equals("House") ||
                    extras.getStringExtra("listing_type").equals("InterCity") ||
                    extras.getStringExtra("listing_type").equals("IntraCity")) {

                // For example, option 2 with listing_type House adds LocationFragment for
                // "destination_address".
                switch (extras.getIntExtra(ARG_OPTION, KEY_ORIGIN)) {
                    case KEY_ORIGIN:
                        Logger.i(TAG, "origin");
                        getFragmentManager().beginTransaction().add(R.id.container, LocationFragment.newInstance("current_address")).commit();
                        break;
                    case KEY_DESTINATION:
                        Logger.i(TAG, "destination");
                        getFragmentManager().beginTransaction().add(R.id.container, LocationFragment.newInstance("destination_address")).commit();
                        break;
                    case KEY_MOVE_DATE:
                        Logger.i(TAG, "move_date");
                        getFragmentManager().beginTransaction().add(R.id.container, new CalendarFragment()).commit();
                        break;
                    default:
                        getFragmentManager().beginTransaction().add(R.id.container, LocationFragment.newInstance("current_address")).commit();
                        break;
                }

            } else if (extras.getStringExtra("listing_type").equals("Vehicle")) {
                switch (extras.getIntExtra(ARG_OPTION, KEY_ORIGIN)) {
                    case KEY_ORIGIN:
                        Logger.i(TAG, "origin");
                        getFragmentManager().beginTransaction().add(R.id.container, VehicleLocationFragment.newInstance("current_address")).commit();
                        break;
                    case KEY_DESTINATION:
                        Logger.i(TAG, "destination");
                        getFragmentManager().beginTransaction().add(R.id.container, VehicleLocationFragment.newInstance("destination_address")).commit();
                        break;
                    case KEY_MOVE_DATE:
                        Logger.i(TAG, "move_date");
                        getFragmentManager().beginTransaction().add(R.id.container, new CalendarFragment()).commit();
                        break;
                    default:
                        // The Vehicle default shows LocationFragment, not VehicleLocationFragment.
                        getFragmentManager().beginTransaction().add(R.id.container, LocationFragment.newInstance("current_address")).commit();
                        break;
                }

            }

        }
    }

    @Override
    protected void onResume() {
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    /**
     * value and screen go back under "return_data" and "return_screen" only when updated is true.
     * Otherwise the caller gets RESULT_CANCELED with an empty intent. The activity finishes either
     * way.
     */
    public void closeActivity(String value, int screen) {
        Logger.i(TAG, "close Activity");

        Intent returnIntent = new Intent();
        if (updated) {
            returnIntent.putExtra("return_data", value);
            returnIntent.putExtra("return_screen", screen);
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED, returnIntent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_back_press))
                .build());
        super.onBackPressed();
    }

    /**
     * One method serves all three fragment listener interfaces. A null action bar is skipped.
     */
    @Override
    public void changeTitle(String title) {
        //displays title on Base Activity
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
        }
    }
}
