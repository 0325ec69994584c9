/*
 * Tests the vehicle listing flow under Robolectric against a BackendServer started through Host.
 * Each test stores that server in the backend field and reaches the vehicle menu, either as a new
 * listing from the home screen or as a prepared draft opened from its home row. It then taps
 * through the city, vehicle and publish screens. Each next screen is built from the intent the
 * previous one started, and a finished screen's result is handed back with deliver, waiting until
 * Host reports nothing busy. Assertions read both the screens' texts and the objects and
 * connections stored on the server.
 */
package in.elvalin.app;

import static in.elvalin.app.Host.fields;
import static in.elvalin.app.Host.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;

import in.elvalin.app.activities.CameraActivity;
import in.elvalin.app.activities.DetailsActivity;
import in.elvalin.app.activities.InitialLoginActivity;
import in.elvalin.app.activities.ItemGalleryActivity;
import in.elvalin.app.activities.MenuActivity;
import in.elvalin.app.activities.PublishActivity;
import in.elvalin.app.activities.VehicleDetailActivity;
import in.elvalin.app.activities.VehicleMenuActivity;
import in.elvalin.app.database.LocationDetailsTable;
import in.elvalin.app.providers.VehicleListAdapter;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.Utils;
import in.elvalin.backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Job 15: a vehicle listing from home, its cities and distance, its vehicles, and publishing it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class VehicleJobsTest {

    /**
     * The one user name every test signs in with; openDraft registers it, and the home screen and
     * listings are made for it.
     */
    private static final String USER = "rider";

    /**
     * Assigned by startFromHome or at the top of a test; openDraft and every server assertion read
     * it, so it must be set first.
     */
    private BackendServer backend;

    @Test
    public void vehicleListingFromHomeWithCitiesFromTheListAndDistance() {
        VehicleMenuActivity menu = startFromHome();
        JsonObject listing = backend.object(Cache.orderDetails.getListingID());
        JsonObject contact = backend.object(Cache.orderDetails.getContactID());
        assertEquals("Vehicle", listing.get("type").getAsString());
        assertEquals("Vehicle", contact.get("type").getAsString());
        assertEquals("initiated", contact.get("status").getAsString());
        // Exactly one owner connection, made when the new listing was set up.
        assertEquals(1, backend.connections("owner").size());
        // All five entry buttons show at once, while no check mark shows until its step is done.
        for (int id : new int[] {R.id.origin_button, R.id.destination_button, R.id.move_date_button,
                R.id.add_vehicle_button, R.id.add_contacts_button}) {
            assertTrue(menu.findViewById(id).isShown());
        }
        assertFalse(menu.findViewById(R.id.origin_check).isShown());

        chooseCity(menu, R.id.origin_button, "Pune");
        chooseCity(menu, R.id.destination_button, "Delhi");
        assertEquals("Pune", text(menu, R.id.origin_text));
        assertEquals("Delhi", text(menu, R.id.destination_text));
        assertTrue(menu.findViewById(R.id.destination_check).isShown());
        // Addresses are stored in the order they were chosen, so index 0 is the origin Pune and
        // index 1 is the destination Delhi.
        List<JsonObject> addresses = backend.objects("address");
        assertEquals("Pune", addresses.get(0).get("city").getAsString());
        assertEquals("Maharashtra", addresses.get(0).get("state").getAsString());
        assertEquals("Delhi", addresses.get(1).get("city").getAsString());
        assertEquals(1, backend.connections("from_address").size());
        assertEquals(1, backend.connections("to_address").size());
        String id = Cache.orderDetails.getListingID();
        // The distance is written only after the distance lookup answers, so the test waits for
        // the field instead of reading it at once.
        Host.idleUntil(() -> backend.object(id).has("distance"));
        // Stored as the float's string in kilometres, from Host's metre distance divided by 1000;
        // for example, 1400000 m is stored as "1400.0".
        assertEquals(Float.toString(Host.distanceMetres("Pune", "Delhi") / 1000.0f), backend.object(id).get("distance").getAsString());
        assertEquals("Vehicle", backend.object(id).get("type").getAsString());
    }

    @Test
    public void cityListIsWholeAfterAFailedPageOrALeftScreenAndALateDistanceClosesNothing() throws InterruptedException {
        VehicleMenuActivity menu = startFromHome();
        // 200 more master locations make the city list long enough to be fetched in more than one
        // page.
        for (int i = 0; i < 200; i++) {
            backend.createObject("master_location", fields("name", "Town " + i, "state", "Goa"));
        }
        // The second page of two fails.
        menu.findViewById(R.id.origin_button).performClick();
        // Built by hand from the intent the origin button started, so the same screen can be left
        // with onBackPressed after its load fails.
        DetailsActivity failed = Robolectric.buildActivity(DetailsActivity.class, shadowOf(menu).getNextStartedActivity()).create().start().resume().get();
        // Polls up to 500 times at 20 ms, about 10 s, until the first page request reaches the
        // server. This way the failure armed next lands on the later page request.
        for (int i = 0; i < 500 && !backend.requests().contains("GET /object/master_location/find/all"); i++) {
            Thread.sleep(20);
        }
        backend.failNext("GET /object/master_location", 500);
        // Once nothing is busy, the failed load has ended; back then leaves the screen with only
        // part of the list.
        Host.idleUntil(() -> !Host.busy());
        failed.onBackPressed();

        // Left at once while the pages load.
        menu.findViewById(R.id.origin_button).performClick();
        // Runs the whole lifecycle through destroy in one go, so the screen is gone while its
        // pages are still loading.
        Robolectric.buildActivity(DetailsActivity.class, shadowOf(menu).getNextStartedActivity()).create().start().resume().pause().stop().destroy();
        Host.idleUntil(() -> !Host.busy());
        // The local table still ends up holding every city: the 200 added towns plus the 12 other
        // locations, so neither the failed page nor the early exit lost rows.
        assertEquals(212, LocationDetailsTable.count(LocationDetailsTable.class, null, null));

        chooseCity(menu, R.id.origin_button, "Pune");
        menu.findViewById(R.id.destination_button).performClick();
        ActivityController<DetailsActivity> destination = Robolectric.buildActivity(DetailsActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        ListView cities = (ListView) destination.get().findViewById(R.id.location_list);
        // The destination screen lists the same whole set from the table.
        assertEquals(212, cities.getAdapter().getCount());
        cities.performItemClick(null, 0, 0);
        shadowOf(destination.get()).clickMenuItem(R.id.action_accept);
        destination.pause().stop().destroy();    // the screen goes before the distance answer
        // Waits until the distance request has reached the server and all work has ended. The test
        // passes if the answer arriving after the screen's destruction raises nothing.
        Host.idleUntil(() -> backend.requests().contains("GET /maps/api/distancematrix/json") && !Host.busy());
    }

    @Test
    public void addEditAndDeleteVehicles() throws IOException {
        VehicleMenuActivity menu = startFromHome();
        ItemGalleryActivity gallery = openVehicles(menu);

        // A 4 wheeler by the add button: no type, then no segment, each refused with its message.
        gallery.findViewById(R.id.add_list_item_button).performClick();
        VehicleDetailActivity add = Host.follow(gallery, VehicleDetailActivity.class);
        // Accept with nothing chosen is refused with the type message; after the 4 wheeler is
        // picked, it is refused again with the segment message.
        shadowOf(add).clickMenuItem(R.id.action_accept);
        assertEquals(add.getString(R.string.select_vehicle_type_text), Host.snackBarText());
        add.findViewById(R.id.four_w_click).performClick();
        shadowOf(add).clickMenuItem(R.id.action_accept);
        assertEquals(add.getString(R.string.select_vehicle_segment_text), Host.snackBarText());
        // Neither refused accept stored a vehicle on the server.
        assertTrue(backend.objects("vehicle").isEmpty());
        // Type -1 keeps the 4 wheeler already clicked; segment row 1 is the one read back below as
        // Executive.
        save(gallery, add, -1, 1, "Sedan X");

        // A 2 wheeler from a photo taken with the camera; the first upload URL asked for is refused.
        CameraActivity camera = HostCamera.open(gallery);
        // A 32 by 24 picture from the camera; done then opens the vehicle screen from the gallery.
        HostCamera.shoot(camera, 32, 24);
        camera.findViewById(R.id.done_preview).performClick();
        VehicleDetailActivity photoScreen = Host.follow(gallery, VehicleDetailActivity.class);
        // The next upload-URL request answers 400, so the first accept ends in the Request failed
        // toast and the screen stays open.
        backend.failNext("GET /file/uploadurl", 400);
        choose(photoScreen, R.id.two_w_click, 0, "Bike Z");
        shadowOf(photoScreen).clickMenuItem(R.id.action_accept);
        Host.idleUntil(() -> !Host.busy());
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast());
        // Type and segment are already on the screen from the failed try, so both are kept with -1
        // and only the model is filled again.
        save(gallery, photoScreen, -1, -1, "Bike Z");
        Host.idleUntil(() -> !backend.fileNames().isEmpty());
        String photo = backend.fileNames().get(0);
        // The uploaded file's bytes must equal the photo saved under the same name in the app's
        // file directory.
        assertArrayEquals(Files.readAllBytes(new File(Utils.getAppFileDir(), photo).toPath()), backend.file(photo));
        // Index 1 is the bike, the second vehicle stored.
        assertTrue(backend.objects("vehicle").get(1).get("image_url").getAsString().endsWith(photo));

        // The 4 wheeler's model edited, the 2 wheeler deleted.
        VehicleDetailActivity edit = openRow(gallery, VehicleListAdapter.VALUE_NO_IMAGE);
        assertEquals("Sedan X", text(edit, R.id.select_model_et));
        assertEquals("Executive", text(edit, R.id.select_segment_tv));
        save(gallery, edit, -1, -1, "Sedan Y");
        VehicleDetailActivity bike = openRow(gallery, backend.objects("vehicle").get(1).get("image_url").getAsString());
        // The menu is built and prepared by hand so the visibility of the delete item, as set
        // during preparation, can be read.
        RoboMenu options = new RoboMenu(bike);
        bike.onCreateOptionsMenu(options);
        bike.onPrepareOptionsMenu(options);
        assertTrue(options.findItem(R.id.action_delete).isVisible());
        shadowOf(bike).clickMenuItem(R.id.action_delete);
        // Delete finishes the screen first; services are run and the result handed back before the
        // vehicle count is awaited.
        Host.idleUntil(bike::isFinishing);
        Host.runServices();
        deliver(bike, gallery);
        Host.idleUntil(() -> backend.objects("vehicle").size() == 1);

        JsonObject car = backend.objects("vehicle").get(0);
        assertEquals("Sedan Y", car.get("model").getAsString());
        assertEquals("Executive", car.get("category").getAsString());
        assertEquals("4 Wheeler", car.get("type").getAsString());
        List<JsonObject> links = backend.connections("listing_vehicle");
        assertEquals(1, links.size());
        // The one listing_vehicle link has the remaining car's id as its endpoint b.
        assertEquals(car.get("__id").getAsString(), links.get(0).getAsJsonObject("__endpointb").get("objectid").getAsString());

        // Accept on the vehicles screen opens the vehicle menu, which counts what remains.
        shadowOf(gallery).clickMenuItem(R.id.action_accept);
        VehicleMenuActivity updated = Host.follow(gallery, VehicleMenuActivity.class);
        // The menu's count text changes only after its reload, so the test waits for both the text
        // and an idle Host.
        Host.idleUntil(() -> text(updated, R.id.add_vehicle_text).equals("1 Vehicle Added") && !Host.busy());
    }

    @Test
    public void vehicleRowUsedAgainShowsOnlyItsOwnGroupsPicture() throws IOException {
        backend = Host.backend();
        // The photo is uploaded, but its first download answers 500, so the car's picture fails to
        // load at first.
        String photo = Host.upload("car-row.jpg", HostCamera.jpeg(40, 30));
        backend.failNext("GET /files/car-row.jpg", 500);
        VehicleMenuActivity menu = openDraft(fields("type", "4 Wheeler", "category", "Executive", "model", "Sedan X",
                "image_url", photo), fields("type", "2 Wheeler", "category", "Standard", "model", "Bike Z"));
        menu.findViewById(R.id.add_vehicle_button).performClick();
        ItemGalleryActivity gallery = Host.follow(menu, ItemGalleryActivity.class);

        // The car's picture fails to load at first, and its row asks for a download URL.
        Host.stepUntil(() -> Host.logged(VehicleListAdapter.TAG, "not found in Heap"));
        ListView list = (ListView) gallery.findViewById(R.id.gallery_list);
        // The car's row is 0 if the first group's key is the photo, and 1 otherwise.
        Host.reuseRowOfPicture(list, photo.equals(((VehicleListAdapter) list.getAdapter()).getGroupedItemList(0).getKey()) ? 0 : 1, photo);
    }

    @Test
    public void vehiclesMarkedDoneThenPublishCompletesTheListing() {
        backend = Host.backend();
        VehicleMenuActivity menu = openDraft();
        shadowOf(menu).clickMenuItem(R.id.action_publish);
        // Publishing with no vehicles is refused with the pending-items message, and the vehicle
        // check mark stays hidden.
        assertEquals(menu.getString(R.string.text_add_Items_pending), Host.snackBarText());
        assertFalse(menu.findViewById(R.id.add_vehicle_check).isShown());

        ItemGalleryActivity gallery = openVehicles(menu);
        gallery.findViewById(R.id.add_list_item_button).performClick();
        // A 2 wheeler with segment row 1 and the model Cruiser, saved from the add button.
        save(gallery, Host.follow(gallery, VehicleDetailActivity.class), R.id.two_w_click, 1, "Cruiser");
        gallery.onBackPressed();
        // Back from the gallery returns its result to the menu, which reloads and now counts one
        // vehicle with its check mark.
        deliver(gallery, menu);
        assertEquals("1 Vehicle Added", text(menu, R.id.add_vehicle_text));
        assertTrue(menu.findViewById(R.id.add_vehicle_check).isShown());

        shadowOf(menu).clickMenuItem(R.id.action_publish);
        PublishActivity publish = Host.follow(menu, PublishActivity.class);
        Host.idleUntil(() -> publish.findViewById(R.id.publish_container).isShown());
        publish.findViewById(R.id.publish_button).performClick();
        Host.idleUntil(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // The listing's status is stored as Completed and the contact's as completed; the case
        // differs between the two objects.
        assertEquals("Completed", backend.object(Cache.orderDetails.getListingID()).get("status").getAsString());
        assertEquals("completed", backend.object(Cache.orderDetails.getContactID()).get("status").getAsString());
    }

    @Test
    public void newListingsWhoseSetUpFailsTellTheUserAndTheirMenusStillClose() {
        backend = Host.backend();
        InitialLoginActivity home = Host.home(USER);
        // The vehicle menu, and the house menu, its twin.
        for (Class<? extends Activity> type : Arrays.asList(VehicleMenuActivity.class, MenuActivity.class)) {
            // Each menu type is reached by its own home button.
            int button = type == MenuActivity.class ? R.id.move_your_home : R.id.move_your_vehicle;
            // The new listing's details do not come: publish and back find no model of its own.
            backend.failNext("POST /search/listing/project", 500);
            Activity menu = failedListing(home, button, type);
            shadowOf(menu).clickMenuItem(R.id.action_publish);
            menu.onBackPressed();
            assertTrue(menu.isFinishing());
            // The owner link fails on the way: no lead is made either.
            backend.failNext("PUT /connection/owner", 500);
            failedListing(home, button, type);
            assertTrue(backend.connections("lead").isEmpty());
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The home button's new listing whose set-up fails: its menu, once the user is told. */
    private static Activity failedListing(InitialLoginActivity home, int button, Class<? extends Activity> type) {
        // Cleared first, so the toast read below can only come from this tap.
        ShadowToast.reset();
        Host.tap(home.findViewById(button));
        Activity menu = Host.follow(home, type);
        // Waits for the failed set-up to end before the error toast is read.
        Host.idleUntil(() -> !Host.busy());
        assertEquals(menu.getString(R.string.common_error_message), ShadowToast.getTextOfLatestToast());
        return menu;
    }

    /** Home of a new user, then Move your vehicle: the vehicle menu once its listing is set up. */
    private VehicleMenuActivity startFromHome() {
        backend = Host.backend();
        // Host creates the new user's listing from the vehicle button and returns the menu once it
        // is set up.
        return Host.newListing(USER, R.id.move_your_vehicle, VehicleMenuActivity.class);
    }

    /**
     * A vehicle draft whose cities, move date and contact details (jobs 10 and 13) are saved, with
     * the given vehicles (none yet when none are given), opened from its row on the home screen.
     * Call Host.backend() first.
     */
    private VehicleMenuActivity openDraft(JsonObject... vehicles) {
        backend.addUser(USER, "secret123", USER + "@example.com", "Ravi");
        String listing = Host.listing(USER, "Vehicle", "InProgress", "initiated", "2030-05-01");
        Host.attach("from_address", listing, "address", fields("city", "Pune", "state", "Maharashtra", "line1", "12 MG Road"));
        Host.attach("to_address", listing, "address", fields("city", "Delhi", "state", "Delhi", "line1", "4 Ring Road"));
        // With no vehicles given, nothing is attached, and the wait below expects "0 Vehicle
        // Added".
        for (JsonObject vehicle : vehicles) {
            Host.attach("listing_vehicle", listing, "vehicle", vehicle);
        }
        VehicleMenuActivity menu = Host.openRow(Host.home(USER), VehicleMenuActivity.class);
        // The count comes from the vehicles given; for example, two vehicles give "2 Vehicle
        // Added".
        Host.idleUntil(() -> text(menu, R.id.add_vehicle_text).equals(vehicles.length + " Vehicle Added"));
        return menu;
    }

    /** Picks the city from the list on the origin or destination screen, and accepts it. */
    private void chooseCity(VehicleMenuActivity menu, int button, String city) {
        menu.findViewById(button).performClick();
        DetailsActivity details = Host.follow(menu, DetailsActivity.class);
        ListView cities = (ListView) details.findViewById(R.id.location_list);
        Host.idleUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        int position = 0;
        // Matches the first row that starts with the city and a comma, so a town whose name merely
        // begins with the city name is not picked.
        while (!((String) cities.getAdapter().getItem(position)).startsWith(city + ",")) {
            position++;
        }
        cities.performItemClick(null, position, position);
        shadowOf(details).clickMenuItem(R.id.action_accept);
        // Waits for the screen to finish and runs services, then waits for the chosen side's
        // address to reach the cache before the result is handed back.
        Host.idleUntil(details::isFinishing);
        Host.runServices();
        Host.idleUntil(() -> (button == R.id.origin_button ? Cache.orderDetails.getFromAddress()
                : Cache.orderDetails.getToAddress()) != null);
        deliver(details, menu);
    }

    /** The vehicles screen, from the vehicle menu. */
    private ItemGalleryActivity openVehicles(VehicleMenuActivity menu) {
        menu.findViewById(R.id.add_vehicle_button).performClick();
        ItemGalleryActivity gallery = Host.follow(menu, ItemGalleryActivity.class);
        Host.idleUntil(() -> !Host.busy());
        return gallery;
    }

    /** The vehicle screen for the row of the vehicles with this image URL. */
    private static VehicleDetailActivity openRow(ItemGalleryActivity gallery, String imageUrl) {
        ListView list = (ListView) gallery.findViewById(R.id.gallery_list);
        VehicleListAdapter adapter = (VehicleListAdapter) list.getAdapter();
        int position = 0;
        // Searches linearly for the group whose key equals the image URL; the position found is
        // also the row clicked.
        while (!adapter.getGroupedItemList(position).getKey().equals(imageUrl)) {
            position++;
        }
        list.performItemClick(null, position, position);
        return Host.follow(gallery, VehicleDetailActivity.class);
    }

    /** Chooses type (a button id, or -1 to keep it), segment (row, or -1) and model; saves. */
    private void save(ItemGalleryActivity gallery, VehicleDetailActivity screen, int type, int segment, String model) {
        choose(screen, type, segment, model);
        shadowOf(screen).clickMenuItem(R.id.action_accept);
        Host.idleUntil(screen::isFinishing);
        Host.runServices();
        deliver(screen, gallery);
    }

    /** Chooses type (a button id, or -1 to keep it), segment (row, or -1) and model. */
    private static void choose(VehicleDetailActivity screen, int type, int segment, String model) {
        // -1 keeps whatever type the screen already holds.
        if (type != -1) {
            screen.findViewById(type).performClick();
        }
        // -1 skips the segment list and keeps the current segment.
        if (segment != -1) {
            screen.findViewById(R.id.select_segment_tv).performClick();
            ((ListView) screen.findViewById(R.id.selection_list)).performItemClick(null, segment, segment);
            // The segment panel slides back before the screen can close.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Host.fill(screen, R.id.select_model_et, model);
    }

    /** Hands a finished screen's result to the screen that started it, and waits for its reload. */
    private static void deliver(Activity from, Activity to) {
        // After handing back the result, waits until Host reports nothing busy, which covers the
        // reload the result starts.
        Host.returnResult(from, to);
        Host.idleUntil(() -> !Host.busy());
    }
}
