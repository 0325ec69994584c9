/*
 * Handles the broadcast raised for a push alert. When the alert text is non-empty it shows a
 * quotes-received dialog whose accept button opens ListingDetailActivity for the listing id
 * carried in the same intent; otherwise it logs the empty message. In both cases the intent is
 * then removed as a sticky broadcast, so receivers registered later do not get it again.
 */
package in.elvalin.app.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gc.materialdesign.widgets.Dialog;

import in.elvalin.app.R;
import in.elvalin.app.activities.ListingDetailActivity;

public class NotificationClickReceiver extends BroadcastReceiver
{
    public static final String PROCESS_RESPONSE = "in.elvalin.app.utilities.PROCESS_RESPONSE";
    public static final String TAG = NotificationClickReceiver.class.getSimpleName() + "$";

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        String messageText = intent.getStringExtra(GcmIntentService.NOTIFICATION_KEY_ALERT);
        // Only a non-empty alert shows the quotes dialog
        if (messageText.length() > 0)
        {
            // Read before the dialog is built and held in a final local, so the accept listener
            // uses the id from this intent even though it runs later.
            final String listingId = intent.getStringExtra(GcmIntentService.NOTIFICATION_KEY_LISTING_ID);
            Dialog dialog = new Dialog(context, context.getString(R.string.text_quotes_received), context.getString(R.string.text_quotes_received_details));
            dialog.setOnAcceptButtonClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent notificationPopupIntent = new Intent(context, ListingDetailActivity.class);
                    // NEW_TASK is needed because the receiver's context is not an Activity.
                    // CLEAR_TASK, which only works together with NEW_TASK, clears the task so the
                    // detail screen starts as its root.
                    notificationPopupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Marks this launch of the detail screen as coming from the notification path,
                    // next to the listing id read above.
                    notificationPopupIntent.putExtra(ListingDetailActivity.KEY_FROM_NOTIFICATIONS, true);
                    notificationPopupIntent.putExtra(GcmIntentService.NOTIFICATION_KEY_LISTING_ID, listingId);
                    context.startActivity(notificationPopupIntent);
                }
            });
            dialog.setOnCancelButtonClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            });
            // show() does not wait for a button press, so the sticky removal below runs while the
            // dialog is still open.
            dialog.show();
        }
        else
        {
            Logger.e(TAG,"Message Length 0");
        }
        // Runs on both branches, so an empty alert is also cleared from the sticky store.
        context.removeStickyBroadcast(intent);
    }
}
