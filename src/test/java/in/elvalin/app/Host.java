package in.elvalin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.balysv.materialripple.MaterialRippleLayout;

import com.google.gson.JsonObject;

import in.elvalin.app.activities.DetailsActivity;
import in.elvalin.app.activities.InitialLoginActivity;
import in.elvalin.app.activities.ListingDetailActivity;
import in.elvalin.app.fragments.MoveHomeVehicleFragment;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.Preferences;
import in.elvalin.app.utilities.Utils;
import in.elvalin.backend.BackendServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part under Robolectric, as a device would do it: starts the activities and services
 * the app asks for, runs the main looper, and keeps the backend stand-in running on this machine.
 */
public final class Host {

    private static BackendServer backend;

    private Host() {
    }

    /**
     * A fresh start, as a new process on a device has it: the backend stand-in (on the port of the
     * app's backend setting, started once) with its store reset, and the app's static state
     * cleared (Robolectric keeps the app's classes between tests).
     */
    public static synchronized BackendServer backend() {
        server().reset();
        Cache.urlMap.clear();
        Cache.locationDetailsList.clear();
        Cache.itemTypeList.clear();
        Cache.pendingHouseListings.clear();
        Cache.pendingVehicleListings.clear();
        Cache.imagePreviewList.clear();
        DetailsActivity.updated = false;
        ListingDetailActivity.fromNotifications = false;
        Utils.progressDialog = null;
        try {
            for (String count : new String[] {"resumeCount", "pauseCount"}) {
                Field field = Utils.class.getDeclaredField(count);
                field.setAccessible(true);
                field.setInt(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return backend;
    }

    private static synchronized BackendServer server() {
        if (backend == null) {
            backend = BackendServer.start(URI.create(ElvalinApiClient.BASE_URL).getPort());
        }
        return backend;
    }

    /** Starts the app as the device's launcher does: the manifest's launcher activity, set up and shown. */
    public static Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(launcher, launch).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app's start with a session that an earlier e-mail login stored (the user on the backend
     * stand-in, made here unless the test made it; its token and details in the app's
     * preferences): launcher, Skip, then the home screen that InitialLoginActivity shows once push
     * registration is done and its list has loaded. Call backend() first for a fresh start.
     */
    public static InitialLoginActivity home(String username) {
        JsonObject user = server().user(username) != null ? server().user(username)
                : server().addUser(username, "secret123", username + "@example.com", "Asha");
        SharedPreferences preferences = Utils.getPreferenceObject(RuntimeEnvironment.getApplication());
        Preferences.saveAppToken(preferences, "token-" + username);
        Preferences.saveUserSignUpDetail(preferences, user.get("email").getAsString(), username,
                user.get("firstname").getAsString(), user.get("__id").getAsString());
        Activity onBoarding = launch();
        onBoarding.findViewById(R.id.skip_button).performClick();
        final InitialLoginActivity initial = follow(onBoarding, InitialLoginActivity.class);
        idleUntil(() -> homeShown(initial) && !busy());
        return initial;
    }

    /** The app's loading dialog is up. */
    public static boolean busy() {
        return Utils.progressDialog != null && Utils.progressDialog.isShowing();
    }

    /** Whether the home screen (MoveHomeVehicleFragment) is showing. */
    public static boolean homeShown(InitialLoginActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments == null ? Collections.<Fragment>emptyList() : fragments) {
            if (fragment instanceof MoveHomeVehicleFragment && fragment.isResumed()) {
                return true;
            }
        }
        return false;
    }

    /** A tap as a person makes it: a ripple layout hands its clicks to its child. */
    public static void tap(View view) {
        if (view instanceof MaterialRippleLayout) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        view.performClick();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the next activity that {@code from} started, which must be of the given class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs every service the app started, each on its own worker as the platform would. */
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
