package in.elvalin.app.utilities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.elvalin.app.R;
import in.elvalin.app.activities.InitialLoginActivity;
import in.elvalin.app.models.UserData;
import in.elvalin.app.models.UserEmailRequestMinimal;
import in.elvalin.app.models.UserResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * Builds the Retrofit clients and runs the email sign-in shared by the login screen and
 * InitialLoginActivity.
 */
public class ElvalinApiClient
{
    private static final String TAG = ElvalinApiClient.class.getName();

    /**
     * Backend address, read from the system property elvalin.backend.url when it is set.
     */
    public static final String BASE_URL = System.getProperty("elvalin.backend.url", "http://127.0.0.1:8085");

    /**
     * Distance Matrix address, read from the system property elvalin.maps.url when it is set.
     */
    public static final String MAPS_BASE_URL = System.getProperty("elvalin.maps.url", "http://127.0.0.1:8085/maps/api");

    public static ElvalinApiInterface getApiClient()
    {
        return getCustomApiClient(BASE_URL);
    }

    /**
     * Every field is read and written, with or without @Expose, and null fields are left out of
     * request bodies.
     */
    public static ElvalinApiInterface getCustomApiClient(String baseUrl)
    {
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setConverter(new GsonConverter(gson))
                .build();
        return restAdapter.create(ElvalinApiInterface.class);
    }

    /**
     * Signs in with user name and password. On status 200 the app token and the user's details
     * are saved and the home screen is reached through InitialLoginActivity: the activity itself
     * when it made the call, otherwise a new one, which finds the saved token. Any other status
     * shows the server's message.
     */
    public static void authenticateEmailUserCall(final Activity activity, String userName, String password)
    {
        ElvalinApiInterface elvalinApiInterface = getApiClient();
        final SharedPreferences preferences = Utils.getPreferenceObject(activity);

        Callback<UserResponse> callback = new Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse, Response response) {
                if (userResponse != null) {
                    Logger.i(TAG, "email authentication success");
                    if (userResponse.getStatus().getCode() == 200) {
                        UserData user = userResponse.getUser();
                        Preferences.saveAppToken(preferences, userResponse.getToken());
                        Preferences.saveUserSignUpDetail(preferences, user.getEmail(), user.getUsername(), user.getFirstname(), user.getId());

                        if (activity instanceof InitialLoginActivity) {
                            ((InitialLoginActivity) activity).setMoveHomeVehicleFragment();
                        } else {
                            Utils.hideProgressDialog();
                            Intent intent = new Intent(activity, InitialLoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    } else {
                        Utils.hideProgressDialog();
                        if (userResponse.getStatus().getMessage() != null && !userResponse.getStatus().getMessage().isEmpty()) {
                            Utils.showErrorSnackBar(userResponse.getStatus().getMessage(), activity);
                        } else {
                            Utils.showToast(activity, activity.getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "error " + error.getCause());
                Utils.hideProgressDialog();
            }
        };

        if (Utils.checkNetworkConnection(activity)) {
            Utils.showProgressDialog(activity, false);
            elvalinApiInterface.minimalEmailUserAuthenticate(new UserEmailRequestMinimal(userName, password), callback);
        } else {
            Utils.showErrorSnackBar(activity.getString(R.string.no_network_connection), activity);
        }
    }
}
