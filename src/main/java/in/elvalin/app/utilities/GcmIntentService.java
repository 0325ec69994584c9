/*
 * Handles push messages handed over by GcmBroadcastReceiver on the IntentService worker thread.
 * Only ordinary messages with extras are acted on, while send-error and deleted notices fall
 * through unhandled. If the app is in the foreground, the listing id and alert text are
 * rebroadcast as a sticky broadcast for the running UI; otherwise a notification is posted that
 * opens ListingDetailActivity for that listing. The wake lock taken by the receiver is released at
 * the end of onHandleIntent.
 */
package in.elvalin.app.utilities;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import in.elvalin.app.R;
import in.elvalin.app.activities.ListingDetailActivity;

public class GcmIntentService extends IntentService {

    public static final String TAG = "GCM Service";

    public static final String NOTIFICATION_KEY_ALERT = "alert";
    public static final String NOTIFICATION_KEY_LISTING_ID = "listing_id";

    public static final String TRIP_OBJECT = "trip_object";
    public static final int NOTIFICATION_ID_INVITES = 1;
    public static final int NOTIFICATION_ID_TRIP_DELETION = 2;
    public static final int NOTIFICATION_ID_EVENT_CREATION = 3;
    public static final int NOTIFICATION_ID_MESSAGE_RECEIVED = 4;
    public static final int NOTIFICATION_REQUEST_CODE = 1001;

    NotificationCompat.Builder builder;


    /**
     * Fetched again on each sendNotification call, so it carries no state between messages.
     */
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i(TAG, "onHandleIntent");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // An empty extras bundle skips every branch and goes straight to releasing the wake lock.
        if (!extras.isEmpty()) {

            Logger.d(TAG, "extra = " + extras.toString());

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // send errors are ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // deleted-message notices are ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // The foreground check picks in-app delivery or a system notification, and one
                // message never takes both paths.
                if (Utils.isApplicationInForeGround()) {
                    Logger.d(TAG, "UI VISIBLE");
                    Intent gcmMessageIntent = new Intent();
                    gcmMessageIntent.setAction(NotificationClickReceiver.PROCESS_RESPONSE);
                    gcmMessageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    gcmMessageIntent.putExtra(NOTIFICATION_KEY_LISTING_ID, extras.getString(NOTIFICATION_KEY_LISTING_ID));
                    gcmMessageIntent.putExtra(NOTIFICATION_KEY_ALERT, extras.getString(NOTIFICATION_KEY_ALERT));
                    // A sticky broadcast stays stored after delivery, so a receiver registered
                    // later for PROCESS_RESPONSE still gets the latest message.
                    sendStickyBroadcast(gcmMessageIntent);

                } else {
                    showNotifications(extras);
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void showNotifications(Bundle extras) {

        String listingID = extras.getString(NOTIFICATION_KEY_LISTING_ID);
        String alert = extras.getString(NOTIFICATION_KEY_ALERT);

        Logger.d(TAG, "alert = " + alert);
        Logger.d(TAG, "Listing = " + listingID);

        Intent notificationIntent = new Intent(this, ListingDetailActivity.class);
        notificationIntent.putExtra(ListingDetailActivity.KEY_FROM_NOTIFICATIONS, true);
        notificationIntent.putExtra(NOTIFICATION_KEY_LISTING_ID, listingID);
        // With the fixed request code and FLAG_UPDATE_CURRENT, the same PendingIntent is reused
        // and its extras are replaced, so it carries the newest listing id.
        PendingIntent pIntent = PendingIntent.getActivity(this, NOTIFICATION_REQUEST_CODE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Always passes notification id NOTIFICATION_ID_INVITES and count 1, so each new message
        // replaces the one already shown instead of stacking.
        sendNotification(alert, pIntent, NOTIFICATION_ID_INVITES, 1);
    }

    /**
     * Builds an expandable notification whose big text and collapsed text are both msg, titled
     * with the app name.
     */
    private void sendNotification(String msg, PendingIntent pIntent, int NotificationCode, int count) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Logger.d(TAG, "sending notification = " + msg + " count is = " + count);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg)).setNumber(count)
                .setContentText(msg);
        // Auto-cancel dismisses the notification once tapped, and the content intent is what opens
        // the listing.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pIntent);
        mNotificationManager.notify(NotificationCode, mBuilder.build());

    }
}
