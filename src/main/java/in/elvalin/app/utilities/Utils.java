/*
 * A set of static helpers shared across screens. They cover a single app-wide loading dialog, a
 * connectivity check, a cached SharedPreferences handle, image decoding and display options,
 * resume/pause counters used to tell foreground from background, snackbars, and mappings from
 * server strings to display text or checkbox state. Call instantiateSharedPreference early so
 * getPreferenceObject returns the cached handle. The counters only mean something if every resume
 * and pause calls its increment method.
 */
package in.elvalin.app.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.gc.materialdesign.widgets.SnackBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.LoadingDialog;
import in.elvalin.app.models.ListingModel;

import java.io.File;

public class Utils
{
    private static final String TAG = Utils.class.getName();
    /**
     * Set only by instantiateSharedPreference; while it is null, getPreferenceObject opens the
     * file on each call.
     */
    private static SharedPreferences preferences;
    /**
     * Substrings searched for in server error text by showErrorSnackBar.
     */
    private static final String ERROR_CREDENTIALS = "UsernamePasswordCredentials";
    private static final String ERROR_EMAIL = "email";
    private static final String ERROR_DUPLICATE = "Duplicate Entry";
    private static final String PREFERENCE_KEY_NAME = "preference_file_key";
    private static final String IMAGE_DIR_NAME = "ElvaLin";
    private static Handler mHandler = new Handler();
    /**
     * Compared by isApplicationInBackGround and isApplicationInForeGround. Both start at 0, so
     * before any resume the app reads as background.
     */
    private static int resumeCount;
    private static int pauseCount;

    /**
     * One shared instance: showProgressDialog replaces it and hideProgressDialog clears it.
     */
    public static LoadingDialog progressDialog;

    public static void showProgressDialog(final Context context, final boolean isCancelable)
    {
        // Dismisses any dialog still showing first, so repeated calls keep one loading dialog on
        // screen instead of stacking them.
        hideProgressDialog();
        progressDialog = new LoadingDialog(context);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    public static void hideProgressDialog()
    {
        // A dialog that exists but is no longer showing keeps its reference here until the next
        // showProgressDialog replaces it.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns true only when there is an active network that is both available and connected. Any
     * exception while querying is logged and gives false.
     */
    public static boolean checkNetworkConnection(final Context context)
    {
        boolean internetAvailable = false;
        try
        {
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, which is checked
            // before the other two calls.
            if (conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected())
            {
                internetAvailable = true;
            }
        }
        catch (Exception ex)
        {
            Logger.e(TAG, "Exception", ex);
            internetAvailable = false;
        }
        return internetAvailable;
    }

    public static void showToast(final Context context, String toastText, final int toastDuration)
    {
        Toast.makeText(context, toastText, toastDuration).show();
    }

    public static void instantiateSharedPreference(Context mContext)
    {
        // Opens the private file named by PREFERENCE_KEY_NAME and caches it for
        // getPreferenceObject.
        preferences = mContext.getSharedPreferences(Utils.PREFERENCE_KEY_NAME,Context.MODE_PRIVATE);
    }
    public static SharedPreferences getPreferenceObject(Context mContext)
    {
        // Both branches use the same file name and mode, so callers get the same data whether or
        // not the cache was set.
        return preferences==null? mContext.getSharedPreferences(Utils.PREFERENCE_KEY_NAME,Context.MODE_PRIVATE):preferences;
    }
    public static FragmentTransaction getFragmentTransaction(final FragmentManager manager)
    {
        return manager.beginTransaction();
    }
    /**
     * Uses the one drawable id for loading, empty URI and failure. RGB_565 takes 2 bytes per pixel
     * instead of 4 for ARGB_8888, and EXACTLY scales to the target view size.
     */
    public static DisplayImageOptions defaultDisplayOption(final int loadingId) {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(loadingId)
                .showImageForEmptyUri(loadingId)
                .showImageOnFail(loadingId)
                .cacheInMemory(true)
                .postProcessor(null)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static File getAppFileDir()
    {
        // Points at ElvaLin under the public Pictures directory. The directory is not created here.
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIR_NAME);
    }

    /**
     * Deletes only the direct children of the directory and ignores each delete result. A
     * non-empty subdirectory stays, because File.delete fails on it. listFiles returns null when
     * the path is not a readable directory, and that case does nothing.
     */
    public static void removeAllFilesFromCameraDir(File mediaStorageDir)
    {
        File[] files = mediaStorageDir.listFiles();
        if (files != null && files.length > 0)
        {
            for (int i = 0; i < files.length; i++)
            {
                files[i].delete();
            }
        }
    }
    /**
     * Expects options filled with the source size, as a bounds-only decode does, and targets a
     * fixed 534x320 box. Example: a 4000x3000 image gives half sizes 2000 and 1500. The loop goes
     * 1 to 2 (1500>320, 2000>534), 2 to 4 (750>320, 1000>534), then stops at 4 because 500 is not
     * above 534. The result is 4, decoding to 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options)
    {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        Logger.i(TAG,"height "+height+ " width " +width);
        int inSampleSize = 1;
        final int reqWidth = 534;
        final int reqHeight = 320;
        // Images no larger than 534x320 in both dimensions keep a sample size of 1.
        if (height > reqHeight || width > reqWidth)
        {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth)
            {
                inSampleSize *= 2;
            }
        }
        Logger.i(TAG,"in sample size "+inSampleSize);
        return inSampleSize;
    }

    /**
     * Returns null for a null URI or one without a path. It does not check that the file exists.
     */
    public static File getFile(Uri fileUri) {
        File file = null;
        if (fileUri != null) {
            String filepath = fileUri.getPath();
            if (filepath != null) {
                file = new File(filepath);
            }
        }
        return file;
    }
    /**
     * Synchronized on the Utils class so increments from different threads are not lost.
     */
    public synchronized static void incrementResumeCount()
    {
        resumeCount++;
    }

    public synchronized static void incrementPauseCount()
    {
        pauseCount++;
    }

    /**
     * Background means every resume has been matched by a pause. Example: 3 resumes and 3 pauses
     * give true; 4 and 3 give foreground.
     */
    public static boolean isApplicationInBackGround()
    {
        return (resumeCount == pauseCount);
    }

    public static boolean isApplicationInForeGround()
    {
        return (resumeCount > pauseCount);
    }

    /**
     * Returned unbuilt so the caller can add its own buttons before calling show.
     */
    public static AlertDialog.Builder getAlertBuilder(final Context context)
    {
        return new android.app.AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.no_internet_connection))
                .setMessage(context.getString(R.string.text_internet_retry))
                .setIcon(android.R.drawable.ic_dialog_alert);
    }

    /**
     * Does nothing for a null activity. Case-sensitive substring checks replace raw server text
     * with a localized message, tried in order email, duplicate, credentials. Text containing both
     * "email" and "Duplicate Entry" therefore shows the email message. Other text is shown as
     * received.
     */
    public static void showErrorSnackBar(String errorMessage,final Activity context)
    {
        if(context!=null)
        {
            if(errorMessage.contains(ERROR_EMAIL))
                errorMessage=context.getString(R.string.email_not_valid);
            else if(errorMessage.contains(ERROR_DUPLICATE))
                errorMessage=context.getString(R.string.username_exists);
            else if (errorMessage.contains(ERROR_CREDENTIALS))
                errorMessage=context.getString(R.string.credentials_not_valid);
            SnackBar snackbar = new SnackBar(context, errorMessage,
                    context.getString(R.string.ok_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Auto-dismisses after 3000 ms.
            snackbar.setDismissTimer(3000);
            snackbar.setColorButton(context.getResources().getColor(R.color.app_secondary_color));
            snackbar.show();
        }
    }
    /**
     * Shows the text exactly as given. Unlike showErrorSnackBar it has no null check, so the
     * activity must be non-null.
     */
    public static void showSnackBar(String errorMessage,final Activity context)
    {
        SnackBar snackbar = new SnackBar(context, errorMessage,
                context.getString(R.string.ok_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        snackbar.setDismissTimer(3000);
        snackbar.setColorButton(context.getResources().getColor(R.color.app_secondary_color));
        snackbar.show();
    }
    /**
     * Recomputes the origin and destination flags from the address values. The move-date flag is
     * only ever set to true here and is left unchanged when the date is null.
     */
    public static void checkAlreadyFilledDetails(ListingModel listingModel)
    {

        Logger.i(TAG,"checkAlreadyFilledDetails Apicall");

        listingModel.setOriginDetailsComplete(isOriginDetailsComplete(listingModel));

        listingModel.setDestinationDetailsComplete(isDestinationDetailsComplete(listingModel));

        if (listingModel.getMoveDate()!=null)
        {
            listingModel.setMoveDateComplete(true);
        }
    }

    public static boolean isDestinationDetailsComplete(ListingModel listingModel)
    {
        // Destination counts as complete once the to-address has at least one value. The listing
        // children, the to-address and its values must all be non-null.
        return !listingModel.getListingChildren().getToaddress().getValues().isEmpty();
    }

    public static boolean isOriginDetailsComplete(ListingModel listingModel)
    {
        return !listingModel.getListingChildren().getFromaddress().getValues().isEmpty();
    }
    /**
     * Maps a server status to display text, ignoring case. Several statuses share one text:
     * "surveyDone" and "surveyRequested" both give the in-progress text, and "PaymentReceived"
     * gives the delivered text. "initiated" and any unmatched status return null. status must be
     * non-null.
     */
    public static String getStatusDisplayText(String status, Context context)
    {
        String displayText=null;
        Logger.i(TAG,"Status is = "+status);
        if (status.equalsIgnoreCase("completed")){
            displayText=context.getString(R.string.request_sent_text);
        }else if (status.equalsIgnoreCase("QuotesPublished")){
            displayText=context.getString(R.string.text_quotes_received);
        }else if (status.equalsIgnoreCase("confirmed") ||
                status.equalsIgnoreCase("SDConfirmed")
                || status.equalsIgnoreCase("SRConfirmed")){
            displayText=context.getString(R.string.text_confirmed);
        }
        else if (status.equalsIgnoreCase("surveyScheduled")){
            displayText=context.getString(R.string.text_survey_scheduled);
        }else if (status.equalsIgnoreCase("pickupScheduled")){
            displayText=context.getString(R.string.text_pickup_scheduled);
        }else if (status.equalsIgnoreCase("PaymentReceived")){
            displayText=context.getString(R.string.text_delivered);
        }else if (status.equalsIgnoreCase("MovementCompleted")){
            displayText=context.getString(R.string.text_delivered);
        }else if (status.equalsIgnoreCase(" QuotesRequested")
                || status.equalsIgnoreCase("quotesrequested")){
            displayText=context.getString(R.string.text_in_progress);
        }else if (status.equalsIgnoreCase("surveyRequested")){
            displayText=context.getString(R.string.text_in_progress);
        }else if (status.equalsIgnoreCase("surveyDone")){
            displayText=context.getString(R.string.text_in_progress);
        }else if (status.equalsIgnoreCase("fake")){
            displayText=context.getString(R.string.text_fake);
        }else if (status.equalsIgnoreCase("VerificationDone")){
            displayText=context.getString(R.string.text_pickup_verification_done);
        }else if (status.equalsIgnoreCase("duplicate")){
            displayText=context.getString(R.string.text_duplicate);
        }else if (status.equalsIgnoreCase("MovementStarted")){
            displayText=context.getString(R.string.text_in_transit);
        }else if (status.equalsIgnoreCase("LJConfirmed")
                || status.equalsIgnoreCase("Lost")){
            displayText=context.getString(R.string.text_lost);
        }else if (status.equalsIgnoreCase("initiated")){

        }

        return displayText;
    }

    /**
     * Checkbox truth table. For the current address, states 0 and 2 check the box; for the other
     * address, states 1 and 2 do. "none" and unmatched strings leave it unchecked. Example: state
     * 1 gives false when addressTypeCurrent is true and true when it is false.
     */
    public static boolean setPackagingAutoFill(String autoFillState, boolean addressTypeCurrent) {

        boolean isCheckBoxChecked = false;
        if(addressTypeCurrent)
        {
            if(autoFillState.equalsIgnoreCase(Constants.VALUE_PACKING_STATES[0]))
            {
                isCheckBoxChecked = true;
            }
            else if(autoFillState.equalsIgnoreCase(Constants.VALUE_PACKING_STATES[1]))
            {
                isCheckBoxChecked = false;
            }
            else if(autoFillState.equalsIgnoreCase(Constants.VALUE_PACKING_STATES[2]))
            {
                isCheckBoxChecked = true;
            }
            else if(autoFillState.equalsIgnoreCase("none"))
            {
                isCheckBoxChecked = false;
            }
        }else
        {
            if(autoFillState.equalsIgnoreCase(Constants.VALUE_PACKING_STATES[0]))
            {
                isCheckBoxChecked = false;
            }
            else if(autoFillState.equalsIgnoreCase(Constants.VALUE_PACKING_STATES[1]))
            {
                isCheckBoxChecked = true;
            }
            else if(autoFillState.equalsIgnoreCase(Constants.VALUE_PACKING_STATES[2]))
            {
                isCheckBoxChecked = true;
            }
            else if(autoFillState.equalsIgnoreCase("none"))
            {
                isCheckBoxChecked = false;
            }
        }
        return isCheckBoxChecked;
    }
    /**
     * Same truth table as setPackagingAutoFill, applied to the loading states.
     */
    public static boolean setLoadingAutoFill(String autoFillState, boolean addressTypeCurrent) {

        boolean isCheckBoxChecked = false;
        if(addressTypeCurrent)
        {
            if(autoFillState.equalsIgnoreCase(Constants.VALUE_LOADING_STATES[0]))
            {
                isCheckBoxChecked = true;
            }
            else if(autoFillState.equalsIgnoreCase(Constants.VALUE_LOADING_STATES[1]))
            {
                isCheckBoxChecked = false;
            }
            else if(autoFillState.equalsIgnoreCase(Constants.VALUE_LOADING_STATES[2]))
            {
                isCheckBoxChecked = true;
            }
            else if(autoFillState.equalsIgnoreCase("none"))
            {
                isCheckBoxChecked = false;
            }
        }else
        {
            if(autoFillState.equalsIgnoreCase(Constants.VALUE_LOADING_STATES[0]))
            {
                isCheckBoxChecked = false;
            }
            else if(autoFillState.equalsIgnoreCase(Constants.VALUE_LOADING_STATES[1]))
            {
                isCheckBoxChecked = true;
            }
            else if(autoFillState.equalsIgnoreCase(Constants.VALUE_LOADING_STATES[2]))
            {
                isCheckBoxChecked = true;
            }
            else if(autoFillState.equalsIgnoreCase("none"))
            {
                isCheckBoxChecked = false;
            }
        }
        return isCheckBoxChecked;
    }
    /**
     * Same truth table again, for the lift states.
     */
    public static boolean setLiftAutoFill(String autoFillState, boolean addressTypeCurrent) {

        boolean isCheckBoxChecked = false;
        if(addressTypeCurrent)
        {
            if(autoFillState.equalsIgnoreCase(Constants.VALUE_LIFT_STATES[0]))
            {
                isCheckBoxChecked = true;
            }
            else if(autoFillState.equalsIgnoreCase(Constants.VALUE_LIFT_STATES[1]))
            {
                isCheckBoxChecked = false;
            }
            else if(autoFillState.equalsIgnoreCase(Constants.VALUE_LIFT_STATES[2]))
            {
                isCheckBoxChecked = true;
            }
            else if(autoFillState.equalsIgnoreCase("none"))
            {
                isCheckBoxChecked = false;
            }
        }else
        {
            if(autoFillState.equalsIgnoreCase(Constants.VALUE_LIFT_STATES[0]))
            {
                isCheckBoxChecked = false;
            }
            else if(autoFillState.equalsIgnoreCase(Constants.VALUE_LIFT_STATES[1]))
            {
                isCheckBoxChecked = true;
            }
            else if(autoFillState.equalsIgnoreCase(Constants.VALUE_LIFT_STATES[2]))
            {
                isCheckBoxChecked = true;
            }
            else if(autoFillState.equalsIgnoreCase("none"))
            {
                isCheckBoxChecked = false;
            }
        }
        return isCheckBoxChecked;
    }


    /**
     * Drops the query string, then keeps the text after the last slash. Example:
     * "a/b/photo.jpg?size=2" splits to "a/b/photo.jpg" and gives "photo.jpg". Input with no slash,
     * or empty text before the first '?', returns an empty string.
     */
    public static String getImageNameFromUrl(String imageUri) {

        String[] urlParts = imageUri.split("\\?");

        String imageName = "";
        if (urlParts[0] != null && urlParts[0].length() > 0) {
            final int index = urlParts[0].lastIndexOf("/");
            if (index != -1) {
                imageName = urlParts[0].substring(index + 1,
                        urlParts[0].length());
            }

        }
        return imageName;
    }

}
