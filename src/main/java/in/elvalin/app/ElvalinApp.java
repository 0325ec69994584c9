/*
 * Sets up the application once per process: onCreate prepares shared preferences, loads one Roboto
 * typeface for reuse through getRobotoRegularFont, runs the SugarApp setup, starts crash reporting
 * and configures the global image loader. getTracker creates Analytics trackers on first request
 * and keeps them in mTrackers; it is synchronized so concurrent callers see one map and each
 * tracker is created at most once.
 */
package in.elvalin.app;

import android.graphics.Typeface;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orm.SugarApp;

import in.elvalin.app.utilities.DatabaseOperations;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

/**
 * Extending the SugarApp to call all lifecycle for Application
 *
 */
public class ElvalinApp extends SugarApp {


    public Typeface robotoRegularFont;


    public Typeface getRobotoRegularFont() {
        return robotoRegularFont;
    }
    /**
     * Trackers created so far, one per TrackerName.
     */
    HashMap<TrackerName,Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {

        //Initialize SharedPreference Class
        Utils.instantiateSharedPreference(getApplicationContext());
        ButterKnife.setDebug(false);
        robotoRegularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Logger.i("ElvalinApp","Status ="+DatabaseOperations.isLocationListEmpty());

        // The memory cache is capped at 5*1024*1024 = 5,242,880 bytes and the disc cache at 50 MB;
        // ten loader threads take tasks in FIFO order, and images kept in memory are limited to
        // 480 by 400 pixels.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 400)
                .threadPriority(Thread.NORM_PRIORITY)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCache(new LruMemoryCache(5*1024*1024))
                .memoryCacheSize(5*1024*1024)
                .discCacheSize(50*1024*1024)
                .threadPoolSize(10)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        Tracker t;
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // APP_TRACKER is built from a property id string and GLOBAL_TRACKER from an XML
            // resource. Any other name yields null, which is still stored, so later calls for it
            // return null without trying again.
            t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker("UA-00000000-0"):    (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(R.xml.global_tracker) : null;

            mTrackers.put(trackerId,t);

        }
        return mTrackers.get(trackerId);
    }



}
