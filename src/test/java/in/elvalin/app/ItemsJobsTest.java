/*
 * Robolectric tests that drive the items screens of a new moving listing against the in-process
 * BackendServer and then check both the screens and the server's stored objects, links and files.
 * Most tests start in itemsSection, which creates a fresh backend, stores it in the server field
 * and opens the items gallery. Later calls such as failNext, object or connections then read that
 * same server. The tests cover adding, re-quantifying and deleting items, shooting and previewing
 * photos, picking device photos through the DeviceMedia provider, and the item types screen's
 * server list and filter. Some results are read from the static Cache fields the screens share.
 */
package in.elvalin.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.elvalin.app.activities.AddItemsActivity;
import in.elvalin.app.activities.CameraActivity;
import in.elvalin.app.activities.ImageGalleryActivity;
import in.elvalin.app.activities.ItemGalleryActivity;
import in.elvalin.app.activities.MenuActivity;
import in.elvalin.app.activities.TagImagesActivity;
import in.elvalin.app.models.ImageItem;
import in.elvalin.app.models.ImageItemListContainer;
import in.elvalin.app.models.ItemDetail;
import in.elvalin.app.models.TagItem;
import in.elvalin.app.providers.ItemListAdapter;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.Utils;
import in.elvalin.backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 11, 12, 18 and 20: items, photos, the item types screen and the photo preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class ItemsJobsTest {

    /**
     * Account name used both to seed the server and to open the listing through Host, the same in
     * every test.
     */
    private static final String USER = "items2";

    /**
     * Set anew by itemsSection or by Host.backend() at the start of each test; failNext, object,
     * objects, connections and file all read it, so it must be assigned before any of them.
     */
    private BackendServer server;

    /**
     * Runs one listing's items through the tagging screen: a blank name is refused, and two items
     * add their volumes to the listing. The sofa's quantity is refused twice and then accepted,
     * and the chair is deleted. The result is grouped in the gallery, and the last item is deleted
     * from there.
     */
    @Test
    public void itemsAddedByNameRaisedDeletedAndListedGrouped() {
        ItemGalleryActivity gallery = itemsSection();
        gallery.findViewById(R.id.add_list_item_button).performClick();
        TagImagesActivity tag = Host.follow(gallery, TagImagesActivity.class);
        ListView tags = (ListView) tag.findViewById(R.id.tag_list_view);
        // The tagging list gets its adapter later, so counts are read only once it exists.
        Host.idleUntil(() -> tags.getAdapter() != null);

        // Two spaces count as no name: the screen shows the empty-item snackbar and adds no row,
        // so the count stays 0.
        enter(tag, "  ");
        assertEquals(tag.getString(R.string.empty_item_text), Host.snackBarText());
        assertEquals(0, tags.getCount());

        // Each add queues its own volume update; they run one at a time, as they would one tap apart.
        String listingId = Cache.orderDetails.getListingID();
        enter(tag, "Sofa");
        Host.runServices();
        // Host.str reads a field of the listing as stored on the server; the sofa alone brings the
        // total to 40.0.
        Host.idleUntil(() -> "40.0".equals(Host.str(server.object(listingId), "total_volume")));
        enter(tag, "Chair");
        Host.runServices();
        // The chair adds 5, giving 45.0, which also fixes the figures further on: the sofa at 3
        // gives 3 × 40 + 5 = 125.0, and without the chair the total is 3 × 40 = 120.0.
        Host.idleUntil(() -> "45.0".equals(Host.str(server.object(listingId), "total_volume")));
        // Rows are read by adapter position, in the order the names were entered: 0 is the sofa
        // and 1 the chair.
        String sofa = ((TagItem) tags.getAdapter().getItem(0)).getId();
        String chair = ((TagItem) tags.getAdapter().getItem(1)).getId();

        // The sofa: selected, its slider moved to 2 twice, refused by the server and then failing
        // on the way, each time put back to 1; then moved to 3 and let go. The chair: its delete
        // icon, which takes its volume off the total.
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        // The condition holds from the start, so no state is awaited; the call only lets the
        // click's queued work run before the slider is read.
        Host.idleUntil(() -> true);
        SeekBar slider = (SeekBar) tags.getChildAt(0).findViewById(R.id.slider);
        // The slider sits in a container that turns visible once its row is selected.
        assertEquals(View.VISIBLE, ((View) slider.getParent()).getVisibility());
        // The same row object is kept so that the loop checks both its own quantity and its item's
        // string quantity after each refused change.
        TagItem sofaRow = (TagItem) tags.getAdapter().getItem(0);
        // failNext makes only the next POST to the sofa's object fail; a 400 and then a 500 must
        // each leave the row at quantity 1.
        for (int code : new int[] {400, 500}) {
            server.failNext("POST /object/item/" + sofa, code);
            slide(tags, 0, 2);
            assertEquals(1, sofaRow.getQuantity());
            assertEquals("1", sofaRow.getItem().getQuantity());
        }
        // No failure is queued this time, so the move to 3 is saved and the total becomes 125.0.
        slide(tags, 0, 3);
        Host.runServices();
        Host.idleUntil(() -> "125.0".equals(Host.str(server.object(listingId), "total_volume")));
        // The chair is row 1; its delete icon drops the row at once, and the service run
        // afterwards removes the object and lowers the total to 120.0.
        tags.getChildAt(1).findViewById(R.id.delete_item).performClick();
        Host.idleUntil(() -> tags.getCount() == 1);
        Host.runServices();
        Host.idleUntil(() -> server.object(chair) == null);
        Host.idleUntil(() -> "120.0".equals(Host.str(server.object(listingId), "total_volume")));

        // Only the sofa's link is left in listing_items; endpoint a holds the listing and endpoint
        // b the item.
        assertEquals(1, server.connections("listing_items").size());
        JsonObject link = server.connections("listing_items").get(0);
        assertEquals(listingId, Host.str(link.getAsJsonObject("__endpointa"), "objectid"));
        assertEquals(sofa, Host.str(link.getAsJsonObject("__endpointb"), "objectid"));
        assertEquals("3", Host.str(server.object(sofa), "quantity"));

        // Accept: the gallery gets the result and lists the sofa in the group of items without a photo.
        select(tag, R.id.action_accept);
        // Hands the tagging screen's result to the gallery, which then reloads its list.
        Host.returnResult(tag, gallery);
        ListView list = (ListView) gallery.findViewById(R.id.gallery_list);
        // The gallery is read only once its adapter exists and the loading dialog is gone.
        Host.idleUntil(() -> list.getAdapter() != null && !Host.busy());
        assertEquals(1, list.getCount());
        // Groups are keyed by image URL, and items with no photo fall under VALUE_NO_IMAGE, as the
        // sofa does here.
        Map.Entry<String, ArrayList<ItemDetail>> group = ((ItemListAdapter) list.getAdapter()).getGroupedItemList(0);
        assertEquals(ItemListAdapter.VALUE_NO_IMAGE, group.getKey());
        // A gallery row shows the item's name and then its quantity.
        assertEquals(Arrays.asList("Sofa", "3"), Host.texts(list.getChildAt(0)));

        // The sofa opened from the gallery and deleted there: the reloaded gallery lists and counts none.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TagImagesActivity update = Host.follow(gallery, TagImagesActivity.class);
        ListView rows = (ListView) update.findViewById(R.id.tag_list_view);
        // Opened from the gallery, the tagging screen lists only the item tapped.
        Host.idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.delete_item).performClick();
        Host.idleUntil(() -> rows.getCount() == 0);
        Host.runServices();
        Host.idleUntil(() -> server.object(sofa) == null);
        select(update, R.id.action_accept);
        Host.returnResult(update, gallery);
        Host.idleUntil(() -> !Host.busy());
        assertEquals(0, list.getCount());
        gallery.onBackPressed();
        // The back press leaves a result whose return_data counts the items left, here 0.
        assertEquals("0 items Added", shadowOf(gallery).getResultIntent().getStringExtra("return_data"));
    }

    /**
     * A gallery rebuilt from its intent with the cache cleared still carries the listing id from
     * that intent, both in the result of a back press and in the next screen started by Accept.
     */
    @Test
    public void galleryBroughtBackInANewProcessLeadsBackToItsListing() {
        // itemsSection sets up the server and the listing; only its intent, which holds
        // listing_ID, is kept.
        Intent intent = itemsSection().getIntent();
        String listingId = intent.getStringExtra("listing_ID");
        // The system brings the screen back from its intent in a new process: nothing is cached.
        Cache.orderDetails = null;
        // setup() takes the new screen through create, start and resume, as the system does when
        // it restores it.
        ItemGalleryActivity gallery = Robolectric.buildActivity(ItemGalleryActivity.class, intent).setup().get();
        Host.idleUntil(() -> !Host.busy());
        gallery.onBackPressed();
        assertEquals(listingId, shadowOf(gallery).getResultIntent().getStringExtra("listing_ID"));

        // A second screen is built from the same intent, with the cache still empty, for the
        // Accept path.
        ItemGalleryActivity accepted = Robolectric.buildActivity(ItemGalleryActivity.class, intent).setup().get();
        Host.idleUntil(() -> !Host.busy());
        select(accepted, R.id.action_accept);
        // Accept starts the next screen instead of returning a result, so the listing id is read
        // from that intent.
        assertEquals(listingId, shadowOf(accepted).getNextStartedActivity().getStringExtra("listing_ID"));
    }

    /**
     * Two photos are shot and the tagging screen is opened with them. An item is named and the
     * upload is run. The first photo then reaches the server byte for byte, is set as the item's
     * image URL and keys the item's group in the gallery.
     */
    @Test
    public void photosTakenTaggedUploadedAndShownInTheGallery() throws IOException {
        CameraActivity camera = HostCamera.open(itemsSection());
        // shoot returns the saved photo file; only this first one is compared with the upload.
        File first = HostCamera.shoot(camera, 64, 48);
        closePreview(camera);
        HostCamera.shoot(camera, 48, 36);
        closePreview(camera);
        camera.findViewById(R.id.done_preview).performClick();
        TagImagesActivity tag = Host.follow(camera, TagImagesActivity.class);
        Host.idleUntil(() -> ((ListView) tag.findViewById(R.id.tag_list_view)).getAdapter() != null && !Host.busy());

        enter(tag, "Sofa");
        // The sofa is the only item on the server, so it is the first object of the item
        // collection, and its id sits in the __id field.
        String sofa = server.objects("item").get(0).get("__id").getAsString();
        ((ViewGroup) tag.findViewById(R.id.bt_doneAdding)).getChildAt(0).performClick();
        // Runs the queued services, which carry out the upload.
        Host.runServices();
        // Expected URL: the server's base URL, /files/ and the first photo's file name.
        String url = server.baseUrl() + "/files/" + first.getName();
        Host.idleUntil(() -> url.equals(Host.str(server.object(sofa), "image_url")));
        assertArrayEquals(Files.readAllBytes(first.toPath()), server.file(first.getName()));

        // The tagging screen itself starts the gallery after the upload.
        ItemGalleryActivity gallery = Host.follow(tag, ItemGalleryActivity.class);
        ListView list = (ListView) gallery.findViewById(R.id.gallery_list);
        Host.idleUntil(() -> list.getAdapter() != null && !Host.busy());
        // The group key is the uploaded photo's URL, not VALUE_NO_IMAGE.
        assertEquals(url, ((ItemListAdapter) list.getAdapter()).getGroupedItemList(0).getKey());
        assertEquals(Arrays.asList("Sofa", "1"), Host.texts(list.getChildAt(0)));
    }

    /**
     * After Add Another opens the camera and the user comes back without shooting, the next item
     * named still takes the photo that was shown.
     */
    @Test
    public void itemAddedAfterComingBackFromAddAnotherCarriesThePhotoShown() {
        CameraActivity camera = HostCamera.open(itemsSection());
        File photo = HostCamera.shoot(camera, 64, 48);
        camera.findViewById(R.id.done_preview).performClick();
        TagImagesActivity tag = Host.follow(camera, TagImagesActivity.class);
        Host.idleUntil(() -> ((ListView) tag.findViewById(R.id.tag_list_view)).getAdapter() != null && !Host.busy());

        enter(tag, "Sofa");
        Host.tap(tag.findViewById(R.id.bt_addAnother));
        // Add Another starts the camera screen; the test stays on the tagging screen as if it had
        // come back.
        assertEquals(CameraActivity.class.getName(), shadowOf(tag).getNextStartedActivity().getComponent().getClassName());
        // Back from the camera screen without a new photo, the same photo still shows.
        enter(tag, "Chair");
        // The chair is the second item object; its image URL is built from the base URL, /upload/
        // and the photo's file name.
        assertEquals(server.baseUrl() + "/upload/" + photo.getName(), Host.str(server.objects("item").get(1), "image_url"));
    }

    /**
     * A listing item that was attached only on the server, with no local link row, is set to 0 on
     * the tagging screen. The result must be the common error toast with the loading dialog gone.
     */
    @Test
    public void itemNotLinkedOnThisDeviceSetToZeroTellsAndFreesTheScreen() {
        // This test does not call itemsSection, because the item must be attached before the
        // gallery first loads.
        server = Host.backend();
        MenuActivity menu = Host.newListing(USER, R.id.move_your_home, MenuActivity.class);
        // The listing's sofa was added elsewhere, so no link row of it is stored here.
        Host.attach("listing_items", Cache.orderDetails.getListingID(), "item", Host.fields("type", "Sofa", "quantity", "2", "volume", "40"));
        menu.findViewById(R.id.add_items_button).performClick();
        ItemGalleryActivity gallery = Host.follow(menu, ItemGalleryActivity.class);
        ListView list = (ListView) gallery.findViewById(R.id.gallery_list);
        // Waits for the gallery to list the one attached item.
        Host.idleUntil(() -> list.getAdapter() != null && list.getCount() == 1 && !Host.busy());
        list.performItemClick(list.getChildAt(0), 0, 0);
        TagImagesActivity tag = Host.follow(gallery, TagImagesActivity.class);
        ListView tags = (ListView) tag.findViewById(R.id.tag_list_view);
        // The tagging screen opened from the gallery shows that single item.
        Host.idleUntil(() -> tags.getChildCount() == 1 && !Host.busy());

        tags.performItemClick(tags.getChildAt(0), 0, 0);
        Host.idleUntil(() -> true);
        // The slide waits for the loading dialog to go.
        slide(tags, 0, 0);
        // The toast shows the common error message.
        assertEquals(tag.getString(R.string.common_error_message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Three photos are recorded in the fake media store and two are picked. The tagging screen
     * must then receive exactly two images, each copied into the app's file folder.
     */
    @Test
    public void devicePhotosPickedAreCopiedIntoTheAppFolderAndOpenForTagging() throws IOException {
        ItemGalleryActivity gallery = itemsSection();
        // Three photos on the device, recorded in its media store.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        // The public DCIM folder may not exist in a fresh test sandbox, so it is created first.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        for (String name : Arrays.asList("beach.jpg", "garden.jpg", "hall.jpg")) {
            File photo = new File(dcim, name);
            Files.write(photo.toPath(), HostCamera.jpeg(40, 30));
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
            // Each insert records the photo's path, and DeviceMedia numbers the rows 1, 2 and 3.
            gallery.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        select(gallery, R.id.action_gallery);
        ImageGalleryActivity picker = Host.follow(gallery, ImageGalleryActivity.class);
        GridView grid = (GridView) picker.findViewById(R.id.gallery_image_grid_view);
        Host.idleUntil(() -> grid.getChildCount() == 3 && !Host.busy());
        // The first and third photos are checked, leaving the middle one out.
        grid.getChildAt(0).findViewById(R.id.gallery_image_checkbox).performClick();
        grid.getChildAt(2).findViewById(R.id.gallery_image_checkbox).performClick();
        select(picker, R.id.gallery_image_done);
        // The picker is done once it is finishing, after which the gallery starts the tagging
        // screen.
        Host.idleUntil(picker::isFinishing);

        TagImagesActivity tag = Host.follow(gallery, TagImagesActivity.class);
        // The image_list extra is JSON of an ImageItemListContainer.
        List<ImageItem> images = new Gson().fromJson(tag.getIntent().getStringExtra("image_list"),
                ImageItemListContainer.class).getImageItems();
        assertEquals(2, images.size());
        for (ImageItem image : images) {
            // Each copy lies directly in the app's file folder and is not empty.
            assertEquals(Utils.getAppFileDir(), new File(image.getFileURL()).getParentFile());
            assertTrue(new File(image.getFileURL()).length() > 0);
        }
        // The folder holds only the two copies, so nothing was copied for the unpicked photo.
        assertEquals(2, Utils.getAppFileDir().list().length);
        Host.idleUntil(() -> !Host.busy());
    }

    /**
     * Only real images in the photo folder get a thumbnail. The list that opens holds every master
     * item on the server, and the search filter narrows it.
     */
    @Test
    public void itemTypesScreenShowsTakenPhotosAndListsAndFiltersTheServersTypes() throws IOException {
        ItemGalleryActivity gallery = itemsSection();
        CameraActivity camera = HostCamera.open(gallery);
        HostCamera.shoot(camera, 64, 48);
        closePreview(camera);
        // A file in the photo folder that is no image, which a device's decoder gives no bitmap for.
        Files.write(new File(Utils.getAppFileDir(), "notes.txt").toPath(), "no image".getBytes("UTF-8"));
        // With invalid data refused, Robolectric's BitmapFactory returns no bitmap for the text
        // file, as a device does.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        select(gallery, R.id.action_item_types);
        AddItemsActivity types = Host.follow(gallery, AddItemsActivity.class);
        AdapterView<?> thumbs = (AdapterView<?>) types.findViewById(R.id.thumb_image_preview);
        // One thumbnail: the photo gets one and the text file none.
        Host.idleUntil(() -> thumbs.getChildCount() == 1);
        assertEquals(1, thumbs.getAdapter().getCount());

        types.findViewById(R.id.add_items).performClick();
        ListView list = (ListView) types.findViewById(R.id.item_list);
        Host.idleUntil(() -> list.getAdapter() != null && !Host.busy());
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list holds one entry for each master_items object on the server.
        assertEquals(server.objects("master_items").size(), list.getCount());

        ((SearchView) types.findViewById(R.id.item_search)).setQuery("BED", false);
        assertEquals(2, list.getCount());
        assertEquals("Double Bed", list.getAdapter().getItem(0));
        assertEquals("Single Bed", list.getAdapter().getItem(1));
    }

    /**
     * A gallery row that is reused for another group must end up showing only the picture of its
     * own group, even after that picture failed to load at first.
     */
    @Test
    public void itemRowUsedAgainShowsOnlyItsOwnGroupsPicture() throws IOException {
        server = Host.backend();
        // A user with the test's account name is added to the server before the listing is made
        // for it.
        server.addUser(USER, "secret123", USER + "@example.com", "Asha");
        String id = Host.listing(USER, "House", "InProgress", "initiated", "2030-05-14");
        // Host.upload stores the file on the server and returns its URL, which is set as the
        // sofa's image_url.
        String photo = Host.upload("sofa-row.jpg", HostCamera.jpeg(40, 30));
        Host.attach("listing_items", id, "item", Host.fields("type", "Sofa", "quantity", "1", "image_url", photo));
        Host.attach("listing_items", id, "item", Host.fields("type", "Chair", "quantity", "4"));
        // The first download of the sofa's picture fails with a 500.
        server.failNext("GET /files/sofa-row.jpg", 500);
        // Opens the listing's row from the home screen.
        MenuActivity menu = Host.openRow(Host.home(USER), MenuActivity.class);
        Host.idleUntil(() -> !Host.busy());
        menu.findViewById(R.id.add_items_button).performClick();
        ItemGalleryActivity gallery = Host.follow(menu, ItemGalleryActivity.class);

        // The sofa's picture fails to load at first, and its row asks for a download URL.
        Host.stepUntil(() -> Host.logged(ItemListAdapter.TAG, "not found in Heap"));
        ListView list = (ListView) gallery.findViewById(R.id.gallery_list);
        // Finds which of the two groups is keyed by the sofa's photo, 0 or 1, and has Host reuse
        // that group's row.
        Host.reuseRowOfPicture(list, photo.equals(((ItemListAdapter) list.getAdapter()).getGroupedItemList(0).getKey()) ? 0 : 1, photo);
    }

    /**
     * The camera keeps a single preview through pause and resume. Done sends the photo at once
     * when tapped as soon as it shows, and a second shot made without Retake holds Done back until
     * that photo is listed.
     */
    @Test
    public void cameraKeepsOnePreviewSendsAPhotoDoneAtOnceAndShootsAgainWithoutRetake() {
        CameraActivity camera = HostCamera.open(itemsSection());
        // Left for another app and back, twice.
        for (int i = 0; i < 2; i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(camera);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(camera);
        }
        assertEquals(1, ((ViewGroup) camera.findViewById(R.id.camera_preview)).getChildCount());

        // Done tapped the moment it shows after a shot.
        HostCamera.picture = HostCamera.jpeg(64, 48);
        camera.findViewById(R.id.camera_click).performClick();
        View done = camera.findViewById(R.id.done_preview);
        Host.idleUntil(() -> done.getVisibility() == View.VISIBLE);
        done.performClick();
        TagImagesActivity tag = Host.follow(camera, TagImagesActivity.class);
        // The tagging screen receives exactly the one photo.
        assertEquals(1, new Gson().fromJson(tag.getIntent().getStringExtra("image_list"),
                ImageItemListContainer.class).getImageItems().size());

        // Back on the camera, the next shot without Retake: Done waits until that photo is listed.
        closePreview(camera);
        camera.findViewById(R.id.camera_click).performClick();
        assertEquals("Done shown before the shot is listed", View.GONE, done.getVisibility());
        // The preview shows once the new photo is listed, and only then does Done show.
        Host.idleUntil(() -> HostCamera.preview(camera) != null);
        assertEquals(View.VISIBLE, done.getVisibility());
    }

    /**
     * After the master item list fails, first with a 500 and then with a 400, opening it again
     * must show an empty list at once, with no loading dialog.
     */
    @Test
    public void itemTypesScreenWhoseListFailedOpensItsEmptyListWithoutWaiting() {
        ItemGalleryActivity gallery = itemsSection();
        for (int code : new int[] {500, 400}) {
            // Only the next GET of the master items fails.
            server.failNext("GET /object/master_items", code);
            select(gallery, R.id.action_item_types);
            AddItemsActivity types = Host.follow(gallery, AddItemsActivity.class);
            types.findViewById(R.id.add_items).performClick();
            Host.idleUntil(() -> !Host.busy());
            // Back closes the open list, so the next tap opens it again from the answer already
            // held.
            types.onBackPressed();
            types.findViewById(R.id.add_items).performClick();
            assertFalse("loading dialog shown after the answer", Host.busy());
            assertEquals(0, ((ListView) types.findViewById(R.id.item_list)).getCount());
        }
    }

    /**
     * Each photo shows on its own preview page, upright, and recreating the screen shows the same
     * pages.
     */
    @Test
    public void previewPagesThroughThePhotosTaken() {
        CameraActivity camera = HostCamera.open(itemsSection());
        HostCamera.shoot(camera, 64, 48);
        // A 64x48 shot shows as 48 wide and 64 tall, and 48x36 shows as 36x48, since the photos
        // are turned upright.
        assertEquals(Arrays.asList("48x64"), pages(camera));
        closePreview(camera);
        HostCamera.shoot(camera, 48, 36);

        // Each page shows its photo as the camera screen saved it, turned upright.
        assertEquals(Arrays.asList("48x64", "36x48"), pages(camera));
        ViewPager pager = (ViewPager) HostCamera.preview(camera).getView().findViewById(R.id.image_preview_pager);
        // Moves to the second page without scrolling, so the state being recreated is on page 1.
        pager.setCurrentItem(1, false);
        Host.idleUntil(() -> pager.getCurrentItem() == 1);

        // Turning the device recreates the screen; its preview shows the same pages again.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(camera), "controller");
        CameraActivity turned = (CameraActivity) screen.recreate().get();
        assertEquals(Arrays.asList("48x64", "36x48"), pages(turned));
        closePreview(turned);
        // Closing the preview empties the shared preview list in Cache.
        assertTrue(Cache.imagePreviewList.isEmpty());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Home, then the house menu's new listing (created on the server), then its items section. */
    private ItemGalleryActivity itemsSection() {
        // A fresh backend for each call, stored in the field that the tests read.
        server = Host.backend();
        MenuActivity menu = Host.newListing(USER, R.id.move_your_home, MenuActivity.class);
        menu.findViewById(R.id.add_items_button).performClick();
        ItemGalleryActivity gallery = Host.follow(menu, ItemGalleryActivity.class);
        // Returns only once the gallery's loading dialog is gone.
        Host.idleUntil(() -> !Host.busy());
        return gallery;
    }

    /** The size of the photo on each page of the preview, once loaded. */
    private static List<String> pages(CameraActivity camera) {
        ViewPager pager = (ViewPager) HostCamera.preview(camera).getView().findViewById(R.id.image_preview_pager);
        // The placeholder's size marks a page whose photo is not loaded yet.
        String placeholder = size(camera.getResources().getDrawable(R.drawable.placeholder_large));
        List<String> sizes = new ArrayList<>();
        // The list is rebuilt on each round; it is done when there is a view for every page of the
        // adapter and none shows the placeholder or no image.
        Host.idleUntil(() -> {
            sizes.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                sizes.add(size(((ImageView) pager.getChildAt(i).findViewById(R.id.item_image)).getDrawable()));
            }
            return sizes.size() == pager.getAdapter().getCount() && !sizes.contains(placeholder) && !sizes.contains(null);
        });
        return sizes;
    }

    private static String size(Drawable drawable) {
        // Gives null when there is no drawable, or else its intrinsic width x height, for example
        // "48x64".
        return drawable == null ? null : drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
    }

    private static void closePreview(CameraActivity camera) {
        // The preview is a fragment; its cancel button removes it, and the helper waits until the
        // camera no longer has one.
        HostCamera.preview(camera).getView().findViewById(R.id.cancel_preview).performClick();
        Host.idleUntil(() -> HostCamera.preview(camera) == null);
    }

    /** Moves the slider of the row to the quantity and lets it go, as a finger does. */
    private static void slide(ListView tags, int row, int quantity) {
        SeekBar slider = (SeekBar) tags.getChildAt(row).findViewById(R.id.slider);
        // Setting the progress from code does not call onStopTrackingTouch, which is where the
        // quantity is saved, so the test calls it directly.
        slider.setProgress(quantity);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // Waits for the loading dialog of the save to go.
        Host.idleUntil(() -> !Host.busy());
    }

    /** Types a name into the tagging screen's search field and presses the keyboard's Done. */
    private static void enter(TagImagesActivity tag, String name) {
        AutoCompleteTextView field = (AutoCompleteTextView) tag.findViewById(R.id.search_view);
        field.setText(name);
        // Done on the keyboard is what adds the item; setting the text alone does not.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.idleUntil(() -> !Host.busy());
    }

    /** Picks an item of the screen's options menu, as inflated by the screen. */
    private static void select(Activity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        // The menu is filled by the screen's own onCreateOptionsMenu, so findItem finds only items
        // that the screen declares.
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    /** The device's media store: the images its gallery app has recorded, each by its path. */
    public static class DeviceMedia extends ContentProvider {

        /**
         * Recorded paths in insert order; a path's index plus 1 is its row id.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A new path gets the list size as its id, so three inserts give 1, 2 and 3.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the projection, selection and sort, and returns every recorded path with its
            // id in insert order.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            for (int i = 0; i < paths.size(); i++) {
                cursor.addRow(new Object[] {paths.get(i), i + 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }
}
