package in.elvalin.app.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.ActionBarActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.elvalin.app.utilities.NotificationClickReceiver;
import in.elvalin.app.utilities.Utils;

/**
 * Superclass of the app's screens. It counts resumes and pauses for Utils.isApplicationInForeGround,
 * and while a screen is resumed it receives the push messages GcmIntentService rebroadcasts.
 */
public class BaseActivity extends ActionBarActivity
{
    protected final String TAG = getClass().getName();
    /**
     * The shared loader, initialised by ElvalinApp before any screen is created.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private NotificationClickReceiver notificationClickReceiver = new NotificationClickReceiver();

    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.incrementResumeCount();
        // The broadcast is sticky, so a message sent while no screen was resumed is shown here.
        IntentFilter filter = new IntentFilter(NotificationClickReceiver.PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(notificationClickReceiver, filter);
    }

    @Override
    protected void onPause()
    {
        unregisterReceiver(notificationClickReceiver);
        Utils.incrementPauseCount();
        super.onPause();
    }
}
