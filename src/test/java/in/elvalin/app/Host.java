package in.elvalin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;

import com.gc.materialdesign.widgets.SnackBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.elvalin.app.activities.DetailsActivity;
import in.elvalin.app.activities.InitialLoginActivity;
import in.elvalin.app.activities.ListingDetailActivity;
import in.elvalin.app.fragments.MoveHomeVehicleFragment;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.Preferences;
import in.elvalin.app.utilities.Utils;
import in.elvalin.backend.BackendServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part under Robolectric, as a device would do it: starts the activities and services
 * the app asks for, runs the main looper, and keeps the backend stand-in running on this machine;
 * then the steps and readings that several job tests share.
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
        JsonObject stored = server().user(username);
        JsonObject user = stored != null ? stored : server().addUser(username, "secret123", username + "@example.com", "Asha");
        SharedPreferences preferences = Utils.getPreferenceObject(RuntimeEnvironment.getApplication());
        Preferences.saveAppToken(preferences, "token-" + username);
        Preferences.saveUserSignUpDetail(preferences, user.get("email").getAsString(), username,
                user.get("firstname").getAsString(), user.get("__id").getAsString());
        Activity onBoarding = launch();
        onBoarding.findViewById(R.id.skip_button).performClick();
        return awaitHome(follow(onBoarding, InitialLoginActivity.class));
    }

    /**
     * Runs the main looper until the home screen shows with its list loaded (home shows the
     * loading dialog while it loads), so that no answer of its requests is left for a later test.
     */
    public static InitialLoginActivity awaitHome(InitialLoginActivity activity) {
        idleUntil(() -> homeShown(activity) && !busy());
        return activity;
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

    /**
     * Runs the main looper one task at a time until the condition holds, so that no task queued
     * after the one that made it hold (an answer from the network, say) has run yet.
     */
    public static void stepUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Whether the app has logged this message under the tag. */
    public static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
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

    /** Hands the result of the screen {@code from}, which has finished, to {@code to}, which started it. */
    public static void returnResult(Activity from, Activity to) {
        if (!from.isFinishing()) {
            throw new AssertionError(from.getClass().getSimpleName() + " has not finished");
        }
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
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

    // ---- steps and readings that several job tests share ----------------------------------

    /**
     * Home of the user (see home), then the button that starts a new listing there: the menu
     * screen once the listing and its connections exist on the stand-in.
     */
    public static <T extends Activity> T newListing(String username, int button, Class<T> menu) {
        InitialLoginActivity home = home(username);
        tap(home.findViewById(button));
        T screen = follow(home, menu);
        idleUntil(() -> server().connections("lead").size() == 1 && !busy());
        return screen;
    }

    /** Taps the first listing row of the home screen and launches the screen it opens. */
    public static <T extends Activity> T openRow(InitialLoginActivity home, Class<T> expected) {
        ((ViewGroup) home.findViewById(R.id.order_container)).getChildAt(0).performClick();
        return follow(home, expected);
    }

    /**
     * A listing of the user on the stand-in, as the app's screens make one: the listing (type,
     * status, move date) with the user as owner, and its contact (the user's first name and
     * e-mail) with the contact status. Returns the listing's id.
     */
    public static String listing(String username, String type, String status, String contactStatus, String moveDate) {
        JsonObject user = server().user(username);
        String id = server().createObject("listing", fields("type", type, "move_date", moveDate, "status", status))
                .get("__id").getAsString();
        server().connect("owner", "user", user.get("__id").getAsString(), "listing", id);
        String contact = server().createObject("contact", fields("name", user.get("firstname").getAsString(),
                "email", user.get("email").getAsString(), "status", contactStatus, "move_date", moveDate,
                "type", type)).get("__id").getAsString();
        server().connect("contactinfo", "contact", contact, "listing", id);
        return id;
    }

    /**
     * Creates an object of the type with these fields on the stand-in and connects the listing to
     * it under the relation.
     */
    public static void attach(String relation, String listingId, String type, JsonObject fields) {
        server().connect(relation, "listing", listingId, type, server().createObject(type, fields).get("__id").getAsString());
    }

    /** A JSON object of the given names and values. */
    public static JsonObject fields(String... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    /** A field of a stand-in object as a string, or null when the object or field is missing. */
    public static String str(JsonObject object, String name) {
        return object == null || !object.has(name) ? null : object.get(name).getAsString();
    }

    /**
     * Stores a file on the stand-in by its upload URL, as the app's photo upload does; returns the
     * URL that serves it.
     */
    public static String upload(String name, byte[] bytes) throws IOException {
        HttpURLConnection put = (HttpURLConnection) new URL(server().baseUrl() + "/upload/" + name).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(bytes);
        }
        if (put.getResponseCode() != 200) {
            throw new AssertionError("upload of " + name + ": HTTP " + put.getResponseCode());
        }
        return server().baseUrl() + "/files/" + name;
    }

    /**
     * A row of a list of two groups, where the group at position {@code pictured} has the 40x30
     * photo at photoUrl, whose first load failed and whose row has just asked for a download URL
     * (nothing after that has run yet): the row is used again for the other group, which has no
     * picture, as scrolling does, before and after the answer comes, then shows its group's
     * picture again and is used for the other group once more. Each time it must show none.
     */
    public static void reuseRowOfPicture(ListView list, int pictured, String photoUrl) {
        View row = list.getChildAt(pictured);
        ImageView image = (ImageView) row.findViewById(R.id.item_image);
        list.getAdapter().getView(1 - pictured, row, list);
        noPicture(image, "used again while its download URL was asked for");
        idleUntil(() -> Cache.urlMap.containsKey(photoUrl));
        noPicture(image, "used again, once its download URL came");
        list.getAdapter().getView(pictured, row, list);
        idleUntil(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 40);
        list.getAdapter().getView(1 - pictured, row, list);
        noPicture(image, "used again after showing its picture");
    }

    private static void noPicture(ImageView image, String when) {
        if (image.getDrawable() != null) {
            throw new AssertionError("row without a picture shows one, " + when + ": " + image.getDrawable());
        }
    }

    /** The distance the Distance Matrix stand-in gives between two cities, in metres. */
    public static int distanceMetres(String origin, String destination) {
        try (InputStreamReader reply = new InputStreamReader(new URL(ElvalinApiClient.MAPS_BASE_URL
                + "/distancematrix/json?origins=" + origin + "&destinations=" + destination).openStream(), "UTF-8")) {
            return new JsonParser().parse(reply).getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject()
                    .getAsJsonArray("elements").get(0).getAsJsonObject().getAsJsonObject("distance").get("value").getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The message of the snack bar on screen (the latest dialog), or null when none shows. */
    public static String snackBarText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof SnackBar) || !dialog.isShowing()) {
            return null;
        }
        List<String> texts = texts(dialog.getWindow().getDecorView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** Types the value into the screen's text field, replacing what it held. */
    public static void fill(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** The text of the screen's text view. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a text view under the view (a row, say). */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the shown text views under a view (buttons included), in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
