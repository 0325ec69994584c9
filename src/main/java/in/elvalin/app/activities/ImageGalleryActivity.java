/*
 * Lists the device's images, newest first, in a grid filled on a background task. When the done
 * menu item is chosen, it empties an app directory, copies the images the adapter reports as
 * checked into it and re-encodes each file there as JPEG at quality 80. The resulting list of
 * files goes as JSON to a next screen that depends on the listing type in Cache.orderDetails. That
 * screen is started from Cache.galleryActivity, and this activity then finishes. The inherited
 * imageLoader is shared by the adapter and the scroll listener. It pauses during a fling and stops
 * in onStop.
 */
package in.elvalin.app.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.models.ImageItem;
import in.elvalin.app.models.ImageItemListContainer;
import in.elvalin.app.providers.ImageGalleryAdapter;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageGalleryActivity extends BaseActivity {

    private static final String TAG = ImageGalleryActivity.class.getName();
    private static final int ROTATE_CAMERA_ANGLE = 90;
    @InjectView(R.id.gallery_image_grid_view)
    protected GridView galleryImageGridView;
    /**
     * Built in showImageGallery's background step and attached to the grid in onPostExecute;
     * onGalleryDoneClick reads the checked images from it.
     */
    private ImageGalleryAdapter adapter;
    /**
     * Set in the done task's onPreExecute on the main thread; AsyncTask runs that before
     * doInBackground, which reads it.
     */
    private File mediaStorageDir;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        ButterKnife.inject(this);
        tracker = ((ElvalinApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_image_gallery));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showImageGallery();
    }

    @Override
    protected void onResume() {
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the loader's pending work while the screen is not visible.
        if (imageLoader != null) {
            imageLoader.stop();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            case R.id.gallery_image_done:
                tracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_accept_image_gallery)).build());
                onGalleryDoneClick();
                result = true;
                break;
            default:
        }
        // Items handled above return true; anything else is passed to super.
        return result ? result : super.onOptionsItemSelected(item);
    }

    private void showImageGallery() {
        // The dialog stays up until onPostExecute hides it after the adapter is attached.
        Utils.showProgressDialog(this, false);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The screen width in pixels is passed to the adapter.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                ArrayList<String> imageUrls = getAllImageUrls();
                // One placeholder covers loading, empty URI and failure. Images are cached in
                // memory and on disk, and EXIF orientation is applied. RGB_565 uses 2 bytes per
                // pixel instead of ARGB_8888's 4.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.img_placeholder)
                        .showImageForEmptyUri(R.drawable.img_placeholder)
                        .showImageOnFail(R.drawable.img_placeholder)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                adapter = new ImageGalleryAdapter(ImageGalleryActivity.this, imageUrls, imageLoader, options, screenWidth);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread, so touching the grid is allowed here and not in
                // doInBackground.
                galleryImageGridView.setAdapter(adapter);
                galleryImageGridView.setOnScrollListener(new GalleryScrollListener());
                Utils.hideProgressDialog();
            }
        }.execute();
    }

    private ArrayList<String> getAllImageUrls() {
        ArrayList<String> imageUrls = new ArrayList<>();
        String[] column = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        String orderBy = MediaStore.Images.Media.DATE_TAKEN;
        // No selection returns every external image; DATE_TAKEN DESC puts the newest first.
        Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, null, null, orderBy + " DESC");
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = imagecursor.getString(dataColumnIndex);
            File file = new File(path);
            // Keeps only paths that exist on disk and end in lower-case .jpg, .jpeg or .png; the
            // checks are case-sensitive, so a path ending in .JPG is skipped.
            if (file.exists() && (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png"))) {
                imageUrls.add(imagecursor.getString(dataColumnIndex));
            }
        }
        imagecursor.close();
        return imageUrls;
    }


    private void onGalleryDoneClick() {
        new AsyncTask<Void, Void, ArrayList<File>>() {

            // Collects the files the task returns from doInBackground.
            private ArrayList<File> imageFiles = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mediaStorageDir = Utils.getAppFileDir();
                mediaStorageDir.mkdirs();
                // Emptying the directory first means the later listFiles pass sees only this
                // selection's copies.
                Utils.removeAllFilesFromCameraDir(mediaStorageDir);
                Utils.showProgressDialog(ImageGalleryActivity.this, false);
            }

            @Override
            protected ArrayList<File> doInBackground(Void... params) {
                ArrayList<File> imageFileList = adapter.getCheckedImage();
                Logger.i(TAG, "do in background " + imageFileList.size());
                try {
                    for (int i = 0; i < imageFileList.size(); i++) {
                        // The millisecond timestamp names each copy EZM_<stamp>.jpg, whatever the
                        // source format.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
                        File dest = new File(mediaStorageDir.getPath() + File.separator + "EZM_" + timeStamp + ".jpg");
                        Logger.i(TAG, "file path " + imageFileList.get(i).getAbsolutePath() + " new path " + dest.getAbsolutePath());
                        imageFileList.get(i).setWritable(true);
                        imageFileList.get(i).setReadable(true);
                        // Files no longer on disk are skipped without notice.
                        if (imageFileList.get(i).exists()) {
                            Logger.i(TAG, "file exists");
                            // copy the file and save it
                            FileInputStream fInputStream = new FileInputStream(imageFileList.get(i));
                            FileChannel src = fInputStream.getChannel();
                            FileOutputStream fOutputStream = new FileOutputStream(dest);
                            FileChannel dst = fOutputStream.getChannel();
                            // Copies src.size() bytes starting at position 0 of the destination.
                            dst.transferFrom(src, 0, src.size());
                            src.close();
                            dst.close();
                        }
                    }
                } catch (FileNotFoundException e) {
                    Logger.e(TAG, "FileNotFound", e);
                } catch (IOException e) {
                    Logger.e(TAG, "IOEx", e);
                }


                // re-encode the images in the app dir and collect them
                File[] files = mediaStorageDir.listFiles();
                // listFiles gives null when the path is not a readable directory; the task then
                // returns null and the snackbar is shown.
                if (files != null) {
                    Logger.i(TAG, "total files in dir " + files.length);
                    for (int i = 0; i < files.length; i++) {
                        Logger.i(TAG, "before decoding file");
                        // The file is added to the result whether or not decoding succeeded.
                        getDecodedImages(files[i]);
                        imageFiles.add(files[i]);
                    }
                    return imageFiles;
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<File> result) {
                Utils.hideProgressDialog();
                // A null and an empty result both lead to the snackbar instead of moving on.
                if (result != null && !result.isEmpty()) {
                    Logger.i(TAG, "result list size " + result.size());
                    redirectToTagScreen(result);
                } else {
                    // The OK button does nothing extra; the bar dismisses itself after 3000 ms.
                    SnackBar mSnackBar = new SnackBar(ImageGalleryActivity.this, getString(R.string.no_image_text), getString(R.string.ok_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    mSnackBar.setDismissTimer(3000);
                    mSnackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
                    mSnackBar.show();
                }
            }
        }.execute();
    }

    private void getDecodedImages(File file) {
        // First decode reads only the dimensions, which feed calculateInSampleSize. With an
        // inSampleSize of 2, the second decode yields half the width and half the height.
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
        bmOptions.inSampleSize = Utils.calculateInSampleSize(bmOptions);
        bmOptions.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
        // Null results and images 1 pixel wide or high are left on disk as copied.
        if (bitmap != null && bitmap.getHeight() > 1 && bitmap.getWidth() > 1) {
            Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            OutputStream stream;
            try {
                // Overwrites the copied file in place with the JPEG-encoded bitmap.
                stream = new FileOutputStream(file);
                bitmapNew.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                // The decoded bitmap is recycled only after compress has used its copy.
                bitmap.recycle();
                stream.flush();
                stream.close();
            } catch (FileNotFoundException e) {
                Logger.e(TAG, "FileNotFoundException", e);
            } catch (IOException e) {
                Logger.e(TAG, "IOException", e);
            }
        }
    }

    private void redirectToTagScreen(ArrayList<File> result) {
        ArrayList<ImageItem> imageItemArray = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            // Each ImageItem carries the file's name and absolute path.
            ImageItem item = new ImageItem(result.get(i).getName(), result.get(i).getAbsolutePath());
            imageItemArray.add(item);
        }
        Gson gson = new Gson();
        ImageItemListContainer imageItemListContainer = new ImageItemListContainer();
        imageItemListContainer.setImageItems(imageItemArray);
        // The whole list is sent as one JSON string under the image_list extra.
        String imageList = gson.toJson(imageItemListContainer);
        Intent intent;
        // Vehicle listings go to VehicleDetailActivity with access_type IMAGE. All other types, named
        // here or not, go to TagImagesActivity with is_list false. The comparisons are exact and
        // case-sensitive.
        if (Cache.orderDetails.getListingModel().getListingType().equals("InterCity") || Cache.orderDetails.getListingModel().getListingType().equals("IntraCity") || Cache.orderDetails.getListingModel().getListingType().equals("House")) {
            // The three named types open TagImagesActivity with is_list false; the intent is built
            // from Cache.galleryActivity rather than this activity.
            intent = new Intent(Cache.galleryActivity, TagImagesActivity.class);
            intent.putExtra("is_list", false);
        } else {
            if (Cache.orderDetails.getListingModel().getListingType().equals("Vehicle")) {
                intent = new Intent(Cache.galleryActivity, VehicleDetailActivity.class);
                intent.putExtra("access_type", "IMAGE");
            } else {
                intent = new Intent(Cache.galleryActivity, TagImagesActivity.class);
                intent.putExtra("is_list", false);
            }
        }
        intent.putExtra("image_list", imageList);
        // Launching from Cache.galleryActivity returns the result to that activity, since this one
        // finishes on the next line.
        Cache.galleryActivity.startActivityForResult(intent, ItemGalleryActivity.RES_GALLERY_UPDATE);
        finish();
    }

    /**
     * An inner class, so it reaches the outer activity's imageLoader.
     */
    class GalleryScrollListener implements AbsListView.OnScrollListener {


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any state other than a fling (idle or touch scrolling) resumes loading.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                imageLoader.pause();
            } else {
                imageLoader.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


        }
    }

}
