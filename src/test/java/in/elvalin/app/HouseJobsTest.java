/*
 * Robolectric tests that drive the house-listing screens end to end against a BackendServer
 * running on this machine, reading results from the app's views and from the server's objects,
 * connections and request log. Before each test, setUp resets the server and the app's static
 * state through Host.backend() and adds the user, so tests share no data. Every test then reaches
 * the home screen through Host.home, directly or through the newListing and openRow helpers. The
 * helpers at the bottom build listings with addresses and items, open the menu's detail screens,
 * accept them and hand their results back to the menu. Services the app started are then run so
 * that their saves reach the server. Network answers arrive on other threads and are handled on
 * the main looper, so checks that depend on them wait in Host.idleUntil loops.
 */
package in.elvalin.app;

import static in.elvalin.app.Host.fields;
import static in.elvalin.app.Host.str;
import static in.elvalin.app.Host.text;
import static in.elvalin.app.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.DateGridFragment;

import in.elvalin.app.activities.ContactDetailsActivity;
import in.elvalin.app.activities.DetailsActivity;
import in.elvalin.app.activities.InitialLoginActivity;
import in.elvalin.app.activities.ItemGalleryActivity;
import in.elvalin.app.activities.MenuActivity;
import in.elvalin.app.activities.PublishActivity;
import in.elvalin.app.activities.VehicleMenuActivity;
import in.elvalin.app.database.ListingQuoteTable;
import in.elvalin.app.database.LocationDetailsTable;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.Constants;
import in.elvalin.backend.BackendServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 7-10, 13 and 14: home with my listings, a new house listing and its menu, origin and
 * destination, move date, contact details, and publishing.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseJobsTest {

    /**
     * Host.home adds a user only when none of this name exists, so it reuses the one setUp adds,
     * whose first name "Asha" and e-mail the contact screen and the survey mail show later.
     */
    private static final String USER = "asha";
    /**
     * The object id that the new contact's "lead" connection must end at once a listing is started
     * from home.
     */
    private static final String VENDOR = "31057536016844034";

    /**
     * Comes from Host.backend() in setUp, so each test holds a server with a freshly reset store.
     */
    private BackendServer server;
    /**
     * The __id of the user setUp adds; it is checked at the ends of the owner and customer
     * connections, and it is part of the request line that finds() counts.
     */
    private String userId;

    @Before
    public void setUp() {
        // This must come before the user is added, because backend() resets the server's store and
        // clears the app's Cache lists and static flags, which Robolectric keeps between tests.
        server = Host.backend();
        // Adding the user here means Host.home finds it stored and does not add a second one.
        userId = server.addUser(USER, "secret123", USER + "@example.com", "Asha").get("__id").getAsString();
    }

    @Test
    public void homeListsMyListingsWithStatusDateAddressesAcceptedVendorAndCalls() {
        // The first listing's contact is "completed" and the second's is "confirmed"; both have
        // only city addresses and no items.
        listing("completed", "2030-05-14", "Pune", "Mumbai", false);
        String quoted = listing("confirmed", "2030-06-01", "Delhi", "Jaipur", false);
        // Only the second listing gets a quote in the app's local ListingQuoteTable, and only its
        // row is expected to show the accepted-vendor block with that vendor's name.
        new ListingQuoteTable(quoted, "q-1", "Acme Movers", "4.5").save();
        InitialLoginActivity home = Host.home(USER);

        ViewGroup rows = (ViewGroup) home.findViewById(R.id.order_container);
        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        // Rows come in the order the listings were made. A contact status of "completed" shows the
        // request-sent text, and "2030-05-14" shows as "May 14 , 2030", with the space before the
        // comma.
        assertEquals(home.getString(R.string.request_sent_text), text(first, R.id.state_text));
        assertEquals("May 14 , 2030", text(first, R.id.date_text));
        assertEquals("Pune", text(first, R.id.origin_title));
        assertEquals("Mumbai", text(first, R.id.destination_title));
        assertEquals(View.GONE, first.findViewById(R.id.quote_accepted_container).getVisibility());
        View second = rows.getChildAt(1);
        assertEquals(home.getString(R.string.text_confirmed), text(second, R.id.state_text));
        assertEquals(View.VISIBLE, second.findViewById(R.id.quote_accepted_container).getVisibility());
        assertEquals("Acme Movers", text(second, R.id.vendor_title));

        home.findViewById(R.id.call_button).performClick();
        // The call button is expected to start a dial intent whose data is the tel URI, space
        // included.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1800 555 0100", dial.getDataString());

        // The new-listing button shows the new-listing screen; back shows the list again.
        home.findViewById(R.id.new_listing_button).performClick();
        // Idles the main looper for 500 ms so the fade animations end before visibilities are
        // read.
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.new_Listing_screen).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.listing_scroll).getVisibility());
        home.findViewById(R.id.back_to_list_button).performClick();
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.new_Listing_screen).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.listing_scroll).getVisibility());

        // With no draft, "Move your home" there starts a new listing.
        home.findViewById(R.id.new_listing_button).performClick();
        settle();
        Host.tap(home.findViewById(R.id.move_your_home));
        Host.follow(home, MenuActivity.class);
        // Three listings means the two made here plus a new one. A single "lead" connection means
        // only the new listing's contact got one, and waiting until nothing loads leaves no answer
        // for a later test.
        Host.idleUntil(() -> server.objects("listing").size() == 3 && server.connections("lead").size() == 1 && !Host.busy());
    }

    @Test
    public void reloadsKeepAVehicleDraftOnceAndOnceCompleteANewVehicleListingStarts() {
        // A vehicle draft: an "InProgress" listing whose contact is "initiated", with only a from
        // address so far.
        String draft = Host.listing(USER, "Vehicle", "InProgress", "initiated", "2030-05-14");
        Host.attach("from_address", draft, "address", fields("city", "Pune"));
        InitialLoginActivity home = Host.home(USER);
        reload(home);
        reload(home);
        // After two reloads the draft is still held once, so a reload does not add the same draft
        // again.
        assertEquals(1, Cache.pendingVehicleListings.size());

        // With a to address as well, the draft has both ends; after one more reload, "Move your
        // vehicle" makes a second listing instead of reopening the draft.
        Host.attach("to_address", draft, "address", fields("city", "Delhi"));
        reload(home);
        home.findViewById(R.id.new_listing_button).performClick();
        settle();
        Host.tap(home.findViewById(R.id.move_your_vehicle));
        Host.follow(home, VehicleMenuActivity.class);
        Host.idleUntil(() -> server.objects("listing").size() == 2 && server.connections("lead").size() == 1 && !Host.busy());
    }

    @Test
    public void homeLeftRightAfterItsListLoadedClosesCleanly() {
        listing("completed", "2030-05-14", "Pune", "Mumbai", false);
        InitialLoginActivity home = Host.home(USER);
        home.findViewById(R.id.new_listing_button).performClick();
        settle();    // the float buttons are hidden
        // Coming back from the row makes home ask for its list again.
        backFromRow(home);
        // One task at a time up to the list's answer, which shows the float buttons 300 ms later;
        // the user leaves the app before that.
        Host.stepUntil(() -> !Host.busy());
        // Back while the delayed task that shows the float buttons is still queued; the test
        // checks only that home finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Host.follow hands back only the activity, so the controller that built it is read from
        // the shadow's "controller" field, letting the activity be paused, stopped and destroyed.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(home), "controller");
        screen.pause().stop().destroy();
        // Runs the queued task after the activity is gone; the test passes when nothing throws.
        settle();
    }

    @Test
    public void offlineHomeOffersRetryWhichReloadsTheList() {
        listing("completed", "2030-05-14", "Pune", "Mumbai", false);
        InitialLoginActivity home = Host.home(USER);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back for the retry; setting it to null makes
        // the app see no network.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        backFromRow(home);    // home reloads its list, offline
        // The latest dialog must be the retry dialog, showing the retry text.
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertTrue(texts(retry.getWindow().getDecorView()).contains(home.getString(R.string.text_internet_retry)));

        // The count of list requests before the retry; with the network back, the retry must add
        // exactly one.
        long finds = finds();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> finds() == finds + 1 && !Host.busy());
    }

    @Test
    public void newHouseListingCreatesItsConnectionsAndShowsFiveOpenSections() {
        // newListing returns once one lead connection exists and no loading dialog shows.
        MenuActivity menu = newListing();

        JsonObject listing = server.objects("listing").get(0);
        JsonObject contact = server.objects("contact").get(0);
        assertEquals("House", listing.get("type").getAsString());
        assertEquals("initiated", contact.get("status").getAsString());
        // Each "a>b" pair gives the relation's only connection: contactinfo runs from contact to
        // listing, customer from contact to user, owner from user to listing, lead from contact to
        // VENDOR.
        assertEquals(contact.get("__id").getAsString() + ">" + listing.get("__id").getAsString(), ends("contactinfo"));
        assertEquals(contact.get("__id").getAsString() + ">" + userId, ends("customer"));
        assertEquals(userId + ">" + listing.get("__id").getAsString(), ends("owner"));
        assertEquals(contact.get("__id").getAsString() + ">" + VENDOR, ends("lead"));
        // On a new listing no section's check mark may be visible; assertNotEquals lets it be GONE
        // or INVISIBLE.
        for (int check : new int[] {R.id.origin_check, R.id.destination_check, R.id.move_date_check,
                R.id.add_items_check, R.id.add_contacts_check}) {
            assertNotEquals(View.VISIBLE, menu.findViewById(check).getVisibility());
        }

        // Publishing with the origin still pending shows that message in the snack bar and starts
        // no screen.
        shadowOf(menu).clickMenuItem(R.id.action_publish);
        assertEquals(menu.getString(R.string.text_origin_details_pending), Host.snackBarText());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void originAndDestinationPickCitiesSaveAddressesAndDistance() {
        MenuActivity menu = newListing();

        DetailsActivity origin = open(menu, R.id.origin_button);
        AutoCompleteTextView city = (AutoCompleteTextView) origin.findViewById(R.id.city_search);
        // Waits until the city field's adapter is set and holds 12 cities; the app's
        // LocationDetailsTable must hold the same 12 rows.
        Host.idleUntil(() -> city.getAdapter() != null && city.getAdapter().getCount() == 12);
        assertEquals(12, LocationDetailsTable.count(LocationDetailsTable.class, null, null));
        // Accepting with no city picked is refused with the no-origin-city message.
        shadowOf(origin).clickMenuItem(R.id.action_accept);
        assertEquals(origin.getString(R.string.no_origin_city_text), Host.snackBarText());

        // The adapter's item at index 1; the checks below expect it to be Pune in Maharashtra.
        city.setText(city.getAdapter().getItem(1).toString());
        Host.fill(origin, R.id.floor_no, "3");
        ((ToggleButton) origin.findViewById(R.id.packing_toggle)).setChecked(true);
        ((ToggleButton) origin.findViewById(R.id.lift_toggle)).setChecked(true);
        ((ToggleButton) origin.findViewById(R.id.loading_toggle)).setChecked(false);
        // close hands the result to the menu, and runServices runs the services the app started,
        // which carry the saves to the server.
        close(origin, menu);
        Host.runServices();
        // Waits for both the app's cached from address and the saved origin floor, so neither
        // check races its save.
        Host.idleUntil(() -> Cache.orderDetails.getFromAddress() != null
                && "3".equals(str(listing(), "origin_floors")));
        assertEquals("Pune", text(menu, R.id.origin_text));

        DetailsActivity destination = open(menu, R.id.destination_button);
        AutoCompleteTextView toCity = (AutoCompleteTextView) destination.findViewById(R.id.city_search);
        // The destination is typed rather than picked from the list; property type index 1 is
        // later saved as "Bungalow", while the origin keeps "Apartment".
        toCity.setText("Mumbai, Maharashtra");
        ((Spinner) destination.findViewById(R.id.property_type)).setSelection(1);
        // A condition that is always true idles the main looper just once, so the selection's
        // callbacks run before the screen is accepted.
        Host.idleUntil(() -> true);
        close(destination, menu);
        Host.runServices();
        // The listing's type turns from "House" into "InterCity" once a destination in another
        // city is saved.
        Host.idleUntil(() -> "InterCity".equals(str(listing(), "type")));

        JsonObject listing = listing();
        // The saved distance is the metres from the same Distance Matrix endpoint divided by 1000
        // as a float string, so 148000 metres would be saved as "148.0".
        assertEquals(Float.toString(Host.distanceMetres("Pune", "Mumbai") / 1000f), str(listing, "distance"));
        // The destination floor was not filled and is saved as "0"; the origin floor is "3".
        assertEquals("0|3", str(listing, "destination_floors") + "|" + str(listing, "origin_floors"));
        // Packing and lift switched on are saved as the first entries of their Constants arrays;
        // loading is off on both sides, which is saved as "none".
        assertEquals(Constants.VALUE_PACKING_STATES[0] + "|" + Constants.VALUE_LIFT_STATES[0] + "|none",
                str(listing, "packingservices") + "|" + str(listing, "lift_available") + "|" + str(listing, "unloadingservices"));
        // end() gives the address object at the B end of each address connection.
        JsonObject from = server.object(end("from_address"));
        JsonObject to = server.object(end("to_address"));
        assertEquals("Pune|Maharashtra|Apartment", str(from, "city") + "|" + str(from, "state") + "|" + str(from, "property_type"));
        assertEquals("Mumbai|Maharashtra|Bungalow", str(to, "city") + "|" + str(to, "state") + "|" + str(to, "property_type"));
        assertEquals("Mumbai", text(menu, R.id.destination_text));

        // Loading is off on both sides, so the origin shows it off again.
        DetailsActivity again = open(menu, R.id.origin_button);
        assertFalse("loading shown on", ((ToggleButton) again.findViewById(R.id.loading_toggle)).isChecked());
    }

    @Test
    public void distanceAnswerAfterTheScreenIsGoneClosesNothing() {
        // A contact still "initiated" makes the row open the house menu.
        listing("initiated", "2030-05-14", "Pune", "Mumbai", false);
        MenuActivity menu = openRow();
        // The distance request fails, then it succeeds; each time the screen goes before the answer.
        server.failNext("GET /maps/api/distancematrix", 500);
        for (int answers = 1; answers <= 2; answers++) {
            menu.findViewById(R.id.destination_button).performClick();
            // The details screen is built here so its controller is at hand and it can be
            // destroyed before the distance answer comes.
            ActivityController<DetailsActivity> destination = Robolectric.buildActivity(DetailsActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
            Host.idleUntil(() -> !Host.busy());
            Host.fill(destination.get(), R.id.floor_no, "2");
            shadowOf(destination.get()).clickMenuItem(R.id.action_accept);
            destination.pause().stop().destroy();
            // An effectively final copy for the lambda; the loop waits for the n-th distance
            // request and for no loading dialog after the screen is gone, and the test passes when
            // nothing throws.
            long requests = answers;
            Host.idleUntil(() -> server.requests().stream().filter("GET /maps/api/distancematrix/json"::equals).count() == requests && !Host.busy());
        }
    }

    @Test
    public void cityListLeftWhileItsPagesLoadIsFetchedWholeNextTime() {
        // With the 12 cities the server already holds, the city list grows to 212 and comes in two
        // pages.
        for (int i = 0; i < 200; i++) {
            server.createObject("master_location", fields("name", "Town " + i, "state", "Goa"));
        }
        MenuActivity menu = newListing();
        menu.findViewById(R.id.origin_button).performClick();
        // Created, started and resumed but never made visible; the controller is kept so the
        // screen can be left at will.
        ActivityController<DetailsActivity> left = Robolectric.buildActivity(DetailsActivity.class, shadowOf(menu).getNextStartedActivity()).create().start().resume();
        // One task at a time: the screen is left once the first page of two is stored.
        Host.stepUntil(() -> LocationDetailsTable.count(LocationDetailsTable.class, null, null) >= 200);
        left.pause().stop().destroy();
        // After leaving, the second page is still asked for, but the table must end up empty
        // rather than holding only part of the list.
        Host.idleUntil(() -> server.requests().stream().filter("GET /object/master_location/find/all"::equals).count() == 2
                && LocationDetailsTable.count(LocationDetailsTable.class, null, null) == 0);

        // Opening the origin screen again must fetch the whole list.
        AutoCompleteTextView city = (AutoCompleteTextView) open(menu, R.id.origin_button).findViewById(R.id.city_search);
        Host.idleUntil(() -> city.getAdapter() != null && !Host.busy());
        // 200 cities made here plus the 12 the server already holds.
        assertEquals(212, city.getAdapter().getCount());
    }

    @Test
    public void moveDateRefusesAPastDayAndSavesAFutureOne() {
        MenuActivity menu = newListing();
        DetailsActivity details = open(menu, R.id.move_date_button);
        CaldroidFragment calendar = (CaldroidFragment) details.getSupportFragmentManager().findFragmentById(R.id.calendar1);

        // Today has begun already, so it counts as past.
        tap(calendar, new Date());
        assertEquals(details.getString(R.string.text_past_date_selected), Host.snackBarText());

        // The right arrow shows next month. Day 15 of next month is always in the future: from
        // January 31, adding a month gives February 28, and setting the day then gives February
        // 15.
        calendar.getRightArrowButton().performClick();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 15);
        tap(calendar, next.getTime());
        // The format both the listing's and the contact's move_date must have; the menu shows the
        // same day as, say, "June 15 , 2030".
        String day = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());
        close(details, menu);
        Host.runServices();
        Host.idleUntil(() -> day.equals(str(listing(), "move_date"))
                && day.equals(str(server.objects("contact").get(0), "move_date")));
        assertEquals(new SimpleDateFormat("MMMM dd , yyyy").format(next.getTime()), text(menu, R.id.date_text));
    }

    @Test
    public void moveDateOfAListingWhoseContactMissesItAsksForADay() {
        // The listing's date was saved, its contact's was not (they are saved apart).
        String id = server.createObject("listing", fields("type", "House", "move_date", "2030-05-14", "status", "InProgress")).get("__id").getAsString();
        server.connect("owner", "user", userId, "listing", id);
        String contact = server.createObject("contact", fields("name", "Asha", "status", "initiated", "type", "House")).get("__id").getAsString();
        server.connect("contactinfo", "contact", contact, "listing", id);
        // Opening from the row loads this listing; accepting with no day picked asks for one,
        // because the contact has no move_date.
        DetailsActivity details = open(openRow(), R.id.move_date_button);
        shadowOf(details).clickMenuItem(R.id.action_accept);
        assertEquals(details.getString(R.string.text_select_date), Host.snackBarText());
    }

    @Test
    public void contactDetailsAreCheckedThenSaveUserContactAndAddresses() {
        listing("initiated", "2030-05-14", "Pune", "Mumbai", false);
        MenuActivity menu = openRow();
        menu.findViewById(R.id.add_contacts_button).performClick();
        ContactDetailsActivity contact = Host.follow(menu, ContactDetailsActivity.class);
        // The contact screen fills the name from the user and the origin city from the listing's
        // from address.
        assertEquals("Asha|Pune", text(contact, R.id.name_ET) + "|" + text(contact, R.id.origin_city_ET));

        Host.fill(contact, R.id.email_ET, "asha.example.com");
        // An e-mail address without "@" is refused at accept.
        shadowOf(contact).clickMenuItem(R.id.action_accept);
        assertEquals(contact.getString(R.string.email_not_valid), Host.snackBarText());
        Host.fill(contact, R.id.email_ET, "asha.k@example.com");
        Host.fill(contact, R.id.name_ET, "Asha K");
        Host.fill(contact, R.id.mobile_no_ET, "98450");
        Host.fill(contact, R.id.origin_line1_ET, "12 MG Road");
        Host.fill(contact, R.id.origin_pincode, "411001");
        shadowOf(contact).clickMenuItem(R.id.action_accept);
        // With a valid e-mail address, the 5-digit mobile number "98450" is refused.
        assertEquals(contact.getString(R.string.incorrect_mobile_number), Host.snackBarText());

        Host.fill(contact, R.id.mobile_no_ET, "9845012345");
        ((ToggleButton) contact.findViewById(R.id.not_decided_toggle)).setChecked(false);
        Host.fill(contact, R.id.destination_line1_ET, "7 Marine Drive");
        Host.fill(contact, R.id.destination_city_ET, "Mumbai");
        Host.fill(contact, R.id.destination_pincode_ET, "400020");
        shadowOf(contact).clickMenuItem(R.id.action_accept);
        // Idles 500 ms so the screen's finish has run before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(contact.isFinishing());
        // The menu gets return_screen 4 from this screen; the items gallery gives 3.
        assertEquals(4, shadowOf(contact).getResultIntent().getIntExtra("return_screen", -1));

        Host.runServices();
        // The phone, both postal codes and the user's new first name are saved separately, so the
        // wait covers all four.
        Host.idleUntil(() -> "9845012345".equals(str(server.objects("contact").get(0), "phone"))
                && "400020".equals(str(server.object(end("to_address")), "postal_code"))
                && "411001".equals(str(server.object(end("from_address")), "postal_code"))
                && "Asha K".equals(str(server.user(USER), "firstname")));
        JsonObject user = server.user(USER);
        assertEquals("Asha K|asha.k@example.com", str(user, "firstname") + "|" + str(user, "email"));
        assertEquals("12 MG Road", str(server.object(end("from_address")), "line1"));
        assertEquals("7 Marine Drive", str(server.object(end("to_address")), "line1"));
    }

    @Test
    public void publishPreviewsItemsCompletesListingAndContactAndMailsTheSurvey() {
        // A complete listing: both addresses with street and PIN code, and two items.
        String listingId = listing("initiated", "2030-05-14", "Pune", "Mumbai", true);
        MenuActivity menu = openRow();
        // Waits until the menu counts both attached items.
        Host.idleUntil(() -> text(menu, R.id.add_items_text).equals("2 items Added"));

        // The items section, and back to this menu.
        menu.findViewById(R.id.add_items_button).performClick();
        ItemGalleryActivity gallery = Host.follow(menu, ItemGalleryActivity.class);
        Host.idleUntil(() -> ((ListView) gallery.findViewById(R.id.gallery_list)).getAdapter() != null);
        // Back from the gallery finishes it with a result and starts no other screen.
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(3, shadowOf(gallery).getResultIntent().getIntExtra("return_screen", -1));

        // With every section filled, publishing opens the publish screen instead of showing a
        // snack bar.
        shadowOf(menu).clickMenuItem(R.id.action_publish);
        PublishActivity publish = Host.follow(menu, PublishActivity.class);
        Host.idleUntil(() -> texts(publish.findViewById(R.id.item_list)).contains("Sofa"));
        assertTrue(texts(publish.findViewById(R.id.item_list)).contains("Chair"));
        publish.findViewById(R.id.publish_button).performClick();
        Host.idleUntil(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // The listing is saved as "Completed" and the contact as "completed", each in its own
        // case.
        assertEquals("Completed", str(server.object(listingId), "status"));
        assertEquals("completed", str(server.objects("contact").get(0), "status"));

        Host.runServices();
        // Two mails: the first to the user's address, the second with a survey subject of first
        // name, destination city, origin city and move date, in that order.
        Host.idleUntil(() -> server.sentEmails().size() == 2);
        assertEquals(USER + "@example.com", server.sentEmails().get(0).getAsJsonArray("to").get(0).getAsString());
        assertTrue(server.sentEmails().get(1).toString(), server.sentEmails().get(1).toString()
                .contains("House Survey - Asha - Mumbai - Pune - 2030-05-14"));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /**
     * A house listing of the user on the stand-in: its contact with the given status, the move
     * date, both addresses (with street and PIN code when complete) and, when complete, two items.
     */
    private String listing(String status, String moveDate, String from, String to, boolean complete) {
        // Here status is the contact's status; the listing itself is always "InProgress".
        String id = Host.listing(USER, "House", "InProgress", status, moveDate);
        Host.attach("from_address", id, "address", complete
                ? fields("city", from, "line1", "12 MG Road", "postal_code", "411001") : fields("city", from));
        Host.attach("to_address", id, "address", complete
                ? fields("city", to, "line1", "7 Marine Drive", "postal_code", "400020") : fields("city", to));
        // Items are connected under "listing_items", and two of them make the menu show "2 items
        // Added".
        if (complete) {
            Host.attach("listing_items", id, "item", fields("type", "Sofa", "quantity", "1", "volume", "40"));
            Host.attach("listing_items", id, "item", fields("type", "Chair", "quantity", "4", "volume", "5"));
        }
        return id;
    }

    private JsonObject listing() {
        // The first listing; the tests that call this have made only one.
        return server.objects("listing").get(0);
    }

    /** "a>b" object ids of the relation's only connection. */
    private String ends(String relation) {
        // Takes the first connection, so the relation must have exactly one for the pair to mean
        // anything.
        JsonObject connection = server.connections(relation).get(0);
        return str(connection.getAsJsonObject("__endpointa"), "objectid") + ">"
                + str(connection.getAsJsonObject("__endpointb"), "objectid");
    }

    /** The object id at the B end of the relation's only connection. */
    private String end(String relation) {
        return str(server.connections(relation).get(0).getAsJsonObject("__endpointb"), "objectid");
    }

    /** How often home has asked the stand-in for the user's listings. */
    private long finds() {
        // Counts the exact request line by which home fetches the listings owned by this user.
        return server.requests().stream().filter(("GET /connection/owner/user/" + userId + "/find")::equals).count();
    }

    /** Home, back from the listing opened on its row, waits until its list has loaded again. */
    private void reload(InitialLoginActivity home) {
        // The count before going back; the reload must add exactly one request and end with no
        // loading dialog.
        long finds = finds();
        backFromRow(home);
        Host.idleUntil(() -> finds() == finds + 1 && !Host.busy());
    }

    /** Opens the first row's listing and comes back from it, as back does. */
    private static void backFromRow(InitialLoginActivity home) {
        ((ViewGroup) home.findViewById(R.id.order_container)).getChildAt(0).performClick();
        // Hands home the intent it started with RESULT_CANCELED and no data, as back from that
        // screen gives it; the listing screen itself is never built.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    }

    /** Runs the screen's fade animations to their end. */
    private static void settle() {
        // 500 ms of looper time runs the fades and their delayed tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Home -> "Move your home" -> the house menu, once the listing and its connections exist. */
    private static MenuActivity newListing() {
        return Host.newListing(USER, R.id.move_your_home, MenuActivity.class);
    }

    /** Home, then its first row: a listing still "initiated" opens its house menu. */
    private static MenuActivity openRow() {
        // Host.openRow fails unless the row starts a MenuActivity; the wait leaves the menu's own
        // loads finished.
        MenuActivity menu = Host.openRow(Host.home(USER), MenuActivity.class);
        Host.idleUntil(() -> !Host.busy());
        return menu;
    }

    private static DetailsActivity open(MenuActivity menu, int button) {
        menu.findViewById(button).performClick();
        DetailsActivity details = Host.follow(menu, DetailsActivity.class);
        // A single idle of the main looper, so the screen's first posted tasks run before the test
        // reads it.
        Host.idleUntil(() -> true);
        return details;
    }

    /** Accepts the details screen, waits until it closes and hands its result to the menu. */
    private static void close(DetailsActivity details, MenuActivity menu) {
        // Accepting saves asynchronously, so the wait ends once the screen is finishing; then its
        // result goes to the menu.
        shadowOf(details).clickMenuItem(R.id.action_accept);
        Host.idleUntil(details::isFinishing);
        Host.returnResult(details, menu);
    }

    /** A finger on the calendar's day: the shown month's grid cell of that date. */
    private static void tap(CaldroidFragment calendar, Date date) {
        // The calendar pager reuses NUMBER_OF_PAGES grids, and the current virtual position modulo
        // that count picks the grid of the month on screen.
        DateGridFragment page = calendar.getFragments().get(calendar.getCurrentVirtualPosition() % CaldroidFragment.NUMBER_OF_PAGES);
        // The grid lists days as DateTime values, so the date is converted before its cell is
        // looked up.
        int position = page.getGridAdapter().getDatetimeList().indexOf(CalendarHelper.convertDateToDateTime(date));
        page.getGridView().performItemClick(page.getGridView().getChildAt(position), position, position);
        // Runs the main looper once so the click's handling and its snack bar take effect.
        Host.idleUntil(() -> true);
    }
}
