/*
 * Checks the listing detail screen with its quotes and accepting one, then push messages in the
 * foreground and in the background, then the API check screen, all against listings seeded on the
 * BackendServer. setUp registers lifecycle callbacks that keep the currently resumed activities in
 * a list. It also seeds the one user every test logs in as. The listing helper attaches two
 * addresses and three items, one of them at quantity 0, and most tests reach the detail screen
 * from home's order list. background() pauses and stops the recorded activities to put the app in
 * the background before a push. Small view helpers find a text in a view tree and tap its nearest
 * clickable view.
 */
package in.elvalin.app;

import static in.elvalin.app.Host.fields;
import static in.elvalin.app.Host.text;
import static in.elvalin.app.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import in.elvalin.app.activities.InitialLoginActivity;
import in.elvalin.app.activities.ListingDetailActivity;
import in.elvalin.app.activities.MenuActivity;
import in.elvalin.app.activities.PublishActivity;
import in.elvalin.app.activities.TestActivity;
import in.elvalin.app.database.ListingQuoteTable;
import in.elvalin.app.fragments.QuoteFragment;
import in.elvalin.app.utilities.DatabaseOperations;
import in.elvalin.app.utilities.Preferences;
import in.elvalin.app.utilities.Utils;
import in.elvalin.backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Jobs 16, 17 and 19: listing detail with its quotes, push messages, and the API check screen. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    /**
     * Every test logs in as this user, and its e-mail is USER plus the example.com domain, which
     * the accept-mail check compares against.
     */
    private static final String USER = "meera";
    /**
     * Matched against the vendor_title text of quote rows to pick this vendor's row.
     */
    private static final String OTHER_VENDOR = "Swift Packers";

    private BackendServer server;
    /**
     * Activities between resume and pause, kept up to date by the callbacks registered in setUp.
     */
    private final List<Activity> resumed = new ArrayList<>();

    @Before
    public void setUp() {
        // Registered before any screen starts, so every resumed activity is recorded. Removing an
        // activity on pause keeps only the ones in the foreground.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { resumed.add(activity); }
            @Override public void onActivityPaused(Activity activity) { resumed.remove(activity); }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        server = Host.backend();
        server.addUser(USER, "secret123", USER + "@example.com", "Meera");
    }

    /**
     * Of the three seeded items, one has quantity 0, and the screen reads "2 Items Added". The
     * title joins the origin and destination cities with " - ". Each address shows line1, then
     * city with state, then postal code, each on its own line.
     */
    @Test
    public void listingDetailsShowServerDataPreviewEditAndEmptyQuotes() {
        String listingId = listing("completed");
        InitialLoginActivity home = Host.home(USER);
        ListingDetailActivity detail = Host.openRow(home, ListingDetailActivity.class);

        // The items line changing to its final text is the sign that the listing's details have
        // loaded.
        Host.idleUntil(() -> text(detail, R.id.move_items_tv).equals("2 Items Added"));
        assertEquals("Pune - Kolkata", detail.getSupportActionBar().getTitle().toString());
        assertEquals("May 14 , 2030", text(detail, R.id.move_date_tv));
        assertEquals("12 MG Road,\nPune, Maharashtra,\n411001", text(detail, R.id.origin_address_tv));
        assertEquals("4 Park Street,\nKolkata, West Bengal,\n700016", text(detail, R.id.destination_address_tv));
        // With no quotes on the backend, the empty-quotes layout shows and the quote list is gone.
        Host.idleUntil(() -> detail.findViewById(R.id.no_quotes_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.quote_list).getVisibility());

        detail.findViewById(R.id.item_container).performClick();
        PublishActivity preview = Host.follow(detail, PublishActivity.class);
        Host.idleUntil(() -> true);
        List<String> shown = texts(preview.findViewById(R.id.item_list));
        // The preview lists only the items with a quantity and leaves out the one at 0.
        assertTrue(shown.toString(), shown.contains("Sofa") && shown.contains("Chair") && !shown.contains("Television"));

        // With no quotes the edit button shows, and editing opens MenuActivity with the listing's
        // id under the listing_ID extra.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit_button).getVisibility());
        detail.findViewById(R.id.edit_button).performClick();
        MenuActivity menu = Host.follow(detail, MenuActivity.class);
        assertEquals(listingId, menu.getIntent().getStringExtra("listing_ID"));
        Host.idleUntil(() -> !Host.busy());
    }

    /**
     * The origin here has no state, so its city line is just the city followed by a comma.
     * failNext with 200 makes the quote search answer with success but without its listing. The
     * screen is destroyed inside the synchronized block, so every answer arrives after it is gone.
     * The test holds if QuoteFragment still logs success and the busy state ends.
     */
    @Test
    public void detailsShowAnOriginWithoutStateAndLateAnswersFindTheScreenGone() {
        String listingId = Host.listing(USER, "House", "Completed", "completed", "2030-05-14");
        Host.attach("from_address", listingId, "address", fields("line1", "12 MG Road", "city", "Pune", "postal_code", "411001"));
        InitialLoginActivity home = Host.home(USER);
        server.failNext("POST /search/listingquote", 200);    // quotes answered without their listing
        ((ViewGroup) home.findViewById(R.id.order_container)).getChildAt(0).performClick();

        synchronized (server) {    // the stand-in answers the screen's requests once it is gone
            // The detail screen is built by hand from the intent that home started, so the test
            // controls its lifecycle and can destroy it while requests are still pending.
            ActivityController<ListingDetailActivity> detail = Robolectric.buildActivity(ListingDetailActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            // The address is already shown before the screen is destroyed, which means it comes
            // from data available at setup.
            assertEquals("12 MG Road,\nPune,\n411001", text(detail.get(), R.id.origin_address_tv));
            detail.pause().stop().destroy();
        }
        Host.idleUntil(() -> !Host.busy() && Host.logged(QuoteFragment.class.getName(), "success"));
    }

    /**
     * Two submitted quotes are seeded, and the second vendor's transit1 3 and transit2 5 show as
     * "3-5 Days". Accepting stores the quote locally at once, a service sends one mail naming that
     * vendor and its 12500.0000 total, and after OK the row reads accepted. The other row then
     * loses its accept button.
     */
    @Test
    public void acceptingAQuoteStoresItMailsAndShowsItsVendorAtHome() {
        String listingId = listing("QuotesPublished");
        // createObject returns the new vendor record, and its __id is what ties the second quote
        // to this vendor.
        String swift = server.createObject("vendor", fields("name", OTHER_VENDOR, "elvalin_rating", "4")).get("__id").getAsString();
        server.addQuote(listingId, "31057536016844034", fields("status", "submitted", "total", "15000.0000", "loadtype", "FL"));
        server.addQuote(listingId, swift, fields("status", "submitted", "total", "12500.0000", "transit1", "3", "transit2", "5"));
        InitialLoginActivity home = Host.home(USER);
        ListingDetailActivity detail = Host.openRow(home, ListingDetailActivity.class);

        click(detail.findViewById(R.id.sliding_tabs), "Quotes");
        ListView quotes = (ListView) detail.findViewById(R.id.quote_list);
        // Quotes load after the Quotes tab is chosen, so the wait is for the adapter and for both
        // rows to be laid out.
        Host.idleUntil(() -> quotes.getAdapter() != null && quotes.getChildCount() == 2);
        List<String> shown = texts(quotes);
        assertTrue(shown.toString(), shown.contains("Acme Movers") && shown.contains(OTHER_VENDOR)
                && shown.contains("3-5 Days"));
        // A listing with quotes hides the edit button.
        assertEquals(View.GONE, detail.findViewById(R.id.edit_button).getVisibility());

        View row = rowOf(quotes, OTHER_VENDOR);
        row.findViewById(R.id.accept_button).performClick();
        // The accepted quote is in the local database right after the click, before any service
        // has run.
        ListingQuoteTable stored = DatabaseOperations.getListingQuote(listingId);
        assertEquals(OTHER_VENDOR, stored.getVendorname());
        // The mail goes out from a started service, which runs only when the test runs pending
        // services.
        Host.runServices();
        Host.idleUntil(() -> server.sentEmails().size() == 1);
        JsonObject mail = server.sentEmails().get(0);
        assertEquals(USER + "@example.com", mail.getAsJsonArray("to").get(0).getAsString());
        assertTrue(mail.toString(), mail.toString().contains(OTHER_VENDOR) && mail.toString().contains("12500.0000"));

        // OK in the confirmation dialog is what refreshes the rows to their accepted state.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        Host.idleUntil(() -> true);
        String accepted = detail.getString(R.string.accepted);
        assertEquals(accepted, text(rowOf(quotes, OTHER_VENDOR), R.id.accept_text));
        assertEquals(View.GONE, rowOf(quotes, "Acme Movers").findViewById(R.id.accept_button).getVisibility());
        // Scrolled, the accepted quote's row is used again for the quote that is not accepted.
        View reused = rowOf(quotes, OTHER_VENDOR);
        // The accepted row is passed as convertView for the other quote's position. Its accept
        // text must be cleared, or a recycled row would still read accepted.
        quotes.getAdapter().getView(quotes.getPositionForView(rowOf(quotes, "Acme Movers")), reused, quotes);
        assertEquals("", text(reused, R.id.accept_text));

        detail.onBackPressed();
        // Back hands a result to home, which must then show the accepted vendor in its order list.
        Host.returnResult(detail, home);
        Host.idleUntil(() -> texts(home.findViewById(R.id.order_container)).contains(OTHER_VENDOR));
    }

    /**
     * After recreate, the new activity instance must receive the quotes again and hide the edit
     * button on its own.
     */
    @Test
    public void quotesArrivingOnADetailScreenRecreatedByARotationHideTheEditButton() {
        String listingId = listing("QuotesPublished");
        server.addQuote(listingId, "31057536016844034", fields("status", "submitted", "total", "15000.0000"));
        InitialLoginActivity home = Host.home(USER);
        ((ViewGroup) home.findViewById(R.id.order_container)).getChildAt(0).performClick();
        ActivityController<ListingDetailActivity> controller = Robolectric.buildActivity(ListingDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        Host.idleUntil(() -> ((ListView) controller.get().findViewById(R.id.quote_list)).getChildCount() == 1);

        controller.recreate();
        ListingDetailActivity detail = controller.get();
        Host.idleUntil(() -> ((ListView) detail.findViewById(R.id.quote_list)).getChildCount() == 1);
        assertEquals(View.GONE, detail.findViewById(R.id.edit_button).getVisibility());
    }

    /**
     * In the foreground, a push shows a material dialog instead of a notification, and its accept
     * opens the listing detail with KEY_FROM_NOTIFICATIONS and listing_id. In the background, a
     * notification with the alert text opens the same screen, and back from it leads to home. With
     * an empty app token the broadcast starts no service.
     */
    @Test
    public void pushMessageNotifiesInBackgroundShowsDialogInForegroundAndNeedsAToken() throws Exception {
        String listingId = listing("QuotesPublished");
        InitialLoginActivity home = Host.home(USER);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

        // In the foreground: the dialog instead of a notification.
        assertTrue(push(listingId));
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof com.gc.materialdesign.widgets.Dialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains(home.getString(R.string.text_quotes_received)));
        assertEquals(0, shadowOf(notifications).size());
        click(dialog, home.getString(com.gc.materialdesign.R.string.materialdesign_accept));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ListingDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(ListingDetailActivity.KEY_FROM_NOTIFICATIONS, false));
        assertEquals(listingId, opened.getStringExtra("listing_id"));

        // In the background: the notification, which opens the listing from notifications.
        background();
        assertTrue(push(listingId));
        Host.idleUntil(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Quotes are in", shadowOf(notification).getContentText().toString());
        // Sending the content intent starts the detail screen as a tap on the notification would.
        notification.contentIntent.send();
        ListingDetailActivity detail = Host.follow(home, ListingDetailActivity.class);
        assertTrue(detail.getIntent().getBooleanExtra(ListingDetailActivity.KEY_FROM_NOTIFICATIONS, false));
        Host.idleUntil(() -> text(detail, R.id.origin_address_tv).startsWith("12 MG Road"));
        detail.onBackPressed();
        // Back from a screen opened from a notification goes to an InitialLoginActivity, which
        // shows home.
        Host.awaitHome(Host.follow(detail, InitialLoginActivity.class));

        // Without a stored token: dropped.
        notifications.cancelAll();
        // An empty app token stands for no logged-in user, so push() must report the message as
        // dropped and no notification may appear.
        Preferences.saveAppToken(Utils.getPreferenceObject(home), "");
        assertFalse(push(listingId));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void testScreenMakesItsOrderListCallOnStart() {
        // Building and setting up the API check screen is enough for its order list request to go
        // out; the wait is for its success log.
        Robolectric.buildActivity(TestActivity.class).setup();
        Host.idleUntil(() -> Host.logged(TestActivity.class.getName(), "success"));
        assertTrue(server.requests().contains("GET /connection/owner/user/73780976524854217/find"));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /**
     * A published house listing of the user on the stand-in, as the house screens leave it: the
     * contact with the given status, both addresses and its items (one taken out, quantity 0).
     */
    private String listing(String status) {
        // The status is the one passed in, so tests can choose between a completed listing and one
        // with published quotes.
        String id = Host.listing(USER, "House", "Completed", status, "2030-05-14");
        Host.attach("from_address", id, "address", fields("line1", "12 MG Road", "city", "Pune",
                "state", "Maharashtra", "postal_code", "411001"));
        Host.attach("to_address", id, "address", fields("line1", "4 Park Street", "city", "Kolkata",
                "state", "West Bengal", "postal_code", "700016"));
        // Values go in as strings in name-value pairs, and the quantity-0 item is the one the
        // screens are expected to leave out.
        Host.attach("listing_items", id, "item", fields("type", "Sofa", "quantity", "1", "volume", "40"));
        Host.attach("listing_items", id, "item", fields("type", "Chair", "quantity", "4", "volume", "5"));
        Host.attach("listing_items", id, "item", fields("type", "Television", "quantity", "0", "volume", "8"));
        return id;
    }

    /**
     * The device's push client handing a message to the app: the ordered GCM RECEIVE broadcast.
     * True when the app took it up, starting its service (run here as the platform would).
     */
    private static boolean push(String listingId) {
        // The RECEIVE action, with the app's package name as its category, is what a GCM receiver
        // filters on. The alert extra becomes the text shown, and listing_id names the listing to
        // open.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        message.putExtra("alert", "Quotes are in");
        message.putExtra("listing_id", listingId);
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(message, null);
        Host.idleUntil(() -> true);
        // The app took the message up only if its receiver started a service; no started service
        // means the message was dropped.
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null) {
            return false;
        }
        // The started service runs only here, and it is what shows the dialog or the notification.
        Host.runServices();
        return true;
    }

    /** The user leaves the app (home key): every screen still resumed is paused and stopped. */
    private void background() {
        // Iterates over a copy, because each pause removes that activity from resumed.
        for (Activity activity : new ArrayList<>(resumed)) {
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
            ShadowInstrumentation.getInstrumentation().callActivityOnStop(activity);
        }
        // With nothing resumed, the app's own background check must agree; otherwise the push
        // would take the foreground path.
        assertTrue(Utils.isApplicationInBackGround());
    }

    /**
     * Only rows currently laid out as children are searched. A vendor with no laid-out row fails
     * the test with that vendor named.
     */
    private static View rowOf(ListView list, String vendor) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.vendor_title).equals(vendor)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + vendor);
    }

    /** Taps the view showing this text, as a finger would: its nearest clickable ancestor-or-self. */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        // Climbs from the text view to the first ancestor with a click listener, the view a finger
        // on that text would actually trigger.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.idleUntil(() -> true);
    }

    /**
     * Depth-first search with children in order. Returns the first TextView whose whole text
     * equals the given one, or null if none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
