package in.elvalin.app.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;

import in.elvalin.app.models.ApiCallWrapper;
import in.elvalin.app.utilities.Logger;

/**
 * Runs one queued server call per intent. The intent's data string is an ApiCallWrapper as JSON;
 * the call's results arrive later through its callbacks.
 */
public class ApiCallService extends IntentService {

    private static final String TAG = ApiCallService.class.getName();

    public ApiCallService() {
        super("ApiCallService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i(TAG, "onHandleIntent");
        ApiCallWrapper apiCallWrapper = new Gson().fromJson(intent.getDataString(), ApiCallWrapper.class);
        apiCallWrapper.executeCall();
    }
}
