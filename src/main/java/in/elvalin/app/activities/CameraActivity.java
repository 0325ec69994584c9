/*
 * Camera screen with the action bar hidden: it takes photos, saves each one as a rotated JPEG in
 * the app file directory and collects them as ImageItems. The camera and its ElvaLinCameraPreview
 * are opened in onResume and released in onPause. A tap on the capture button calls takePicture.
 * The picture callback then restarts the preview, picks a timestamped file and hands the bytes to
 * rotateImage. Its AsyncTask writes the file, decodes it downsampled, rotates it, writes it again,
 * and then records the item and shows ImagePreviewFragment. Done serializes the collected items to
 * JSON and opens a screen chosen by the listing type held in Cache.
 */
package in.elvalin.app.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gc.materialdesign.views.Button;
import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinCameraPreview;
import in.elvalin.app.fragments.ImagePreviewFragment;
import in.elvalin.app.models.ImageItem;
import in.elvalin.app.models.ImageItemListContainer;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CameraActivity extends BaseActivity  {


    /**
     * Degrees applied to every decoded capture in rotateImage before it is written back.
     */
    private static final int ROTATE_CAMERA_ANGLE = 90;
    private static final String TAG = CameraActivity.class.getName();
    private int imagePreviewTime = 2000;
    /**
     * Non-null only between a successful getCameraInstance and the next releaseCameraAndPreview.
     * onClick and closeCamera call it directly.
     */
    private Camera camera;
    @InjectView(R.id.camera_preview) protected FrameLayout cameraPreviewLayout;
    /**
     * A new one is added to cameraPreviewLayout each time the camera opens, and it is removed
     * again on release.
     */
    private ElvaLinCameraPreview cameraPreview;
    @InjectView(R.id.camera_click) ButtonFloat mCameraClick;
    /**
     * Resolved once in onCreate from Utils.getAppFileDir. getOutputMediaFile creates it when it is
     * missing and names each capture inside it.
     */
    private File mediaStorageDir;
    /**
     * Captures recorded by this activity instance, in the order they were taken. startTagging
     * serializes the whole list for the next screen.
     */
    ArrayList<ImageItem> imageItemArray = new ArrayList<ImageItem>();
    /**
     * Gate for takePicture. It is set true when the preview starts and once each capture has been
     * handled, and cleared on click, so only one capture is pending at a time.
     */
    private boolean safeToTakePicture = false;
    /**
     * Retake and Done are looked up with findViewById rather than injected. They are hidden while
     * a capture is pending and shown once the list is non-empty.
     */
    private Button cancelBtn;
    Button doneBtn;
    /**
     * Bitmap of the latest decoded capture. onPostExecute recycles the previous one before
     * replacing it.
     */
    Bitmap previewBitmap;
    /**
     * Analytics tracker, used for the screen view in onResume and for the button events.
     */
    private Tracker tracker;

    /**
     * Runs once per takePicture call. safeToTakePicture is set back to true on both paths (for a
     * saved picture, in onPostExecute); returning without it would make onClick ignore every later
     * press.
     */
    Camera.PictureCallback picture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Logger.i(TAG, "onPictureTaken");
            // takePicture stops the preview, and takePicture is refused while it is stopped.
            camera.startPreview();
            // Type 1 is the only value getOutputMediaFile turns into a file. A null here means the
            // directory could not be made, so the capture bytes are dropped.
            File pictureFile = getOutputMediaFile(1);
            if (pictureFile == null) {
                safeToTakePicture = true;
                return;
            } else {
                // Writing, decoding and rotating run in an AsyncTask. The ImageItem is added, the
                // buttons appear and the next capture is allowed only later in onPostExecute.
                rotateImage(pictureFile, data);
            }

        }
    };
    /**
     * Passed as the first argument to takePicture, so the key-click sound plays when the shutter
     * fires.
     */
    private final android.hardware.Camera.ShutterCallback shutterCallback = new android.hardware.Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        cancelBtn = (Button) findViewById(R.id.cancel_preview);
        doneBtn = (Button) findViewById(R.id.done_preview);
        // ButterKnife.inject fills cameraPreviewLayout and mCameraClick and attaches the three
        // click listeners. It must run before mCameraClick is used below.
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        tracker = ((ElvalinApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_camera));
        mediaStorageDir = Utils.getAppFileDir();
        mCameraClick.setRippleSpeed(20);
    }

    @Override
    protected void onResume() {
        // The screen name was set in onCreate, so every resume sends one screen-view hit for the
        // camera screen.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
        // The camera is reopened on every resume because onPause releases it, with its preview
        // view.
        getCameraInstance();

    }



    @Override
    protected void onPause() {
        super.onPause();
        // The camera is freed and the preview detached on every pause; onResume opens both again.
        releaseCameraAndPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the two fields that ButterKnife.inject set.
        ButterKnife.reset(this);
    }

    @OnClick(R.id.camera_click)
    public void onClick(View v) {
        // Taps are ignored without any feedback while safeToTakePicture is false, that is before
        // the camera has opened or while a capture is still being handled.
        if (v.getId() == R.id.camera_click && safeToTakePicture) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.button_category))
                    .setAction(getString(R.string.button_action))
                    .setLabel(getString(R.string.event_label_take_picture))
                    .build());
            // Arguments are the shutter sound callback, no raw-data callback, and the JPEG
            // callback picture that receives the encoded bytes.
            camera.takePicture(shutterCallback, null, picture);
            // Cleared right after the call so a second tap before onPictureTaken cannot start
            // another capture. Retake and Done hide until this capture has been handled, so Done
            // cannot send the list without it.
            safeToTakePicture = false;
            cancelBtn.setVisibility(View.GONE);
            doneBtn.setVisibility(View.GONE);
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request and result codes are, a new CameraActivity is started on top, and
        // it begins with an empty imageItemArray.
        Intent addItemIntent = new Intent(this, CameraActivity.class);
        startActivity(addItemIntent);
    }


    private void getCameraInstance()  {

        // An exception from opening the camera, building the preview or starting it is caught and
        // reported with a toast. safeToTakePicture then stays false, so capture taps are ignored
        // until a later resume succeeds.
        try {
            camera = Camera.open();
            cameraPreview = new ElvaLinCameraPreview(this, camera);
            cameraPreviewLayout.addView(cameraPreview);
            camera.startPreview();
            safeToTakePicture = true;
        } catch (Exception e) {
            Utils.showToast(this, getString(R.string.camera_open_error), Toast.LENGTH_LONG);
        }


    }



    private void releaseCameraAndPreview() {
        // The null check makes a repeated call, or a call after Camera.open threw, do nothing.
        if (camera != null) {
            camera.release();
            camera = null;
            // The preview's surface callback is unregistered before the view is removed, so it
            // gets no more surface events for the released camera.
            cameraPreview.getHolder().removeCallback(cameraPreview);
            cameraPreviewLayout.removeView(cameraPreview);
        }
    }

    /**
     * Returns the file for a new capture, or null when the directory can't be created or type is
     * not 1. The name has the form IMG_yyyyMMdd_HHmmss.jpg at one-second resolution, so two
     * captures within the same second get the same path.
     */
    private File getOutputMediaFile(int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");

        } else {

            return null;
        }

        return mediaFile;
    }



    private void rotateImage(final File pictureFile, final byte[] bytes) {
        Logger.i(TAG, "show image file after picture " + pictureFile.getAbsolutePath());
        new AsyncTask<Void, Void, Bitmap>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the thread that called execute, so the raw JPEG bytes are
                // on disk before doInBackground starts reading the file.
                try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                    fos.write(bytes);
                } catch(IOException e){
                    // A failed write is only logged, and the task goes on to decode whatever the
                    // file holds.
                    Logger.e(TAG, "IOException", e);
                }

            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                     // The first decode reads only the image size into options.
                     // Utils.calculateInSampleSize turns that size into the downsampling factor
                     // used by the real decode.
                     options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), options);
                    options.inSampleSize = Utils.calculateInSampleSize(options);
                    options.inJustDecodeBounds = false;
                    Bitmap mBitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), options);
                    Matrix matrix = new Matrix();
                    // A 90-degree rotation swaps the sides, so a 1600x1200 decoded bitmap becomes
                    // 1200x1600.
                    matrix.postRotate(ROTATE_CAMERA_ANGLE);
                    Bitmap rotatedBitmap = null;
                    // A bitmap that fails to decode, or is 1 pixel wide or tall, is skipped. The
                    // file then keeps the unrotated bytes and null is returned.
                    if(mBitmap != null && mBitmap.getHeight() > 1 && mBitmap.getWidth() > 1 ) {
                        // filter=true smooths the rotated pixels. The source is recycled right
                        // away because only the rotated copy is kept.
                        rotatedBitmap = Bitmap.createBitmap(mBitmap,
                                0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                        mBitmap.recycle();
                        try (OutputStream outStream = new FileOutputStream(pictureFile)) {
                            // The downsampled, rotated image replaces the capture file at JPEG
                            // quality 80.
                            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                            outStream.flush();
                        } catch (FileNotFoundException e) {
                            Logger.e(TAG, "FileNotFoundException", e);
                        } catch (IOException e) {
                            Logger.e(TAG, "IOException", e);
                        }
                    }

                    return rotatedBitmap;

            }

            @Override
            protected void onPostExecute(Bitmap rotatedBitmap) {
                super.onPostExecute(rotatedBitmap);
                // Only a decoded capture is recorded. A null result leaves imageItemArray and the
                // cache unchanged, although the file stays on disk.
                if(rotatedBitmap != null) {
                    if(previewBitmap != null) {
                       previewBitmap.recycle();
                    }
                    previewBitmap = rotatedBitmap;
                    Logger.i(TAG, "Showing preview");
                    Logger.i(TAG, pictureFile.getName());
                    ImageItem item = new ImageItem(pictureFile.getName(), pictureFile.getAbsolutePath());
                    imageItemArray.add(item);
                    Cache.imagePreviewList.addAll(imageItemArray);
                    new ImagePreviewFragment().show(getSupportFragmentManager(), ImagePreviewFragment.TAG);
                } else {
                    Logger.i(TAG, "Not showing preview");
                }
                // Retake and Done show again once a photo is listed, also after a capture that
                // could not be read.
                if (!imageItemArray.isEmpty()) {
                    cancelBtn.setVisibility(View.VISIBLE);
                    doneBtn.setVisibility(View.VISIBLE);
                }
                safeToTakePicture = true;

            }
        }.execute();

    }

    /**
     * Done handler. With no captures it shows only a 5-second snackbar whose OK action does
     * nothing more. Otherwise the list is wrapped in ImageItemListContainer and turned into JSON
     * for the "image_list" extra. Cache.orderDetails and its listing model are read without null
     * checks.
     */
    @OnClick(R.id.done_preview)
    public void startTagging() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_finish_taking_pictures))
                .build());

        if (imageItemArray.isEmpty()) {
            SnackBar errorSnackBar = new SnackBar(this, getString(R.string.no_image_text), getString(R.string.ok_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }});
            errorSnackBar.setDismissTimer(5000);
            errorSnackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
            errorSnackBar.show();
            return;
        }
        Gson gson = new Gson();
        ImageItemListContainer imageItemListContainer = new ImageItemListContainer();
        imageItemListContainer.setImageItems(imageItemArray);
        String json = gson.toJson(imageItemListContainer);

        Intent intent;

        // The listing type in Cache.orderDetails picks the next screen. House, InterCity and
        // IntraCity go to TagImagesActivity, Vehicle goes to VehicleDetailActivity, and any other
        // type goes to TagImagesActivity with Cache.galleryActivity as the intent context.
        if (Cache.orderDetails.getListingModel().getListingType().equals("House") ||
                Cache.orderDetails.getListingModel().getListingType().equals("InterCity") ||
                Cache.orderDetails.getListingModel().getListingType().equals("IntraCity")) {

            intent = new Intent(this, TagImagesActivity.class);
            intent.putExtra("is_list", false);
        } else if (Cache.orderDetails.getListingModel().getListingType().equals("Vehicle")) {
            // For Vehicle, the intent is built from Cache.galleryActivity and started there, so
            // the result goes to that activity and this one finishes.
            intent = new Intent(Cache.galleryActivity, VehicleDetailActivity.class);
            intent.putExtra("access_type", "IMAGE");
            intent.putExtra("image_list", json);
            Cache.galleryActivity.startActivityForResult(intent, ItemGalleryActivity.RES_GALLERY_UPDATE);
            finish();
            return;
        } else {
            intent = new Intent(Cache.galleryActivity, TagImagesActivity.class);
            intent.putExtra("is_list", false);
        }
        intent.putExtra("image_list", json);
        // The tagging screen reports back to this activity, and onActivityResult then starts a
        // fresh CameraActivity.
        startActivityForResult(intent, ItemGalleryActivity.RES_GALLERY_UPDATE);

    }

    @OnClick(R.id.cancel_preview)
    public void closeCamera() {
        cancelBtn.setVisibility(View.GONE);
        doneBtn.setVisibility(View.GONE);
        // Retake: hides the review buttons. The preview stops at takePicture and onPictureTaken
        // has already started it again, so this start changes nothing. The file and ImageItem
        // already recorded are kept.
        camera.startPreview();
    }

    @Override
    public void onBackPressed() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_back_press))
                .build());
        // super.onBackPressed finishes this activity. A new ItemGalleryActivity is then opened for
        // the listing in Cache.orderDetails, and the captures in imageItemArray are not passed on.
        super.onBackPressed();

        Intent itemGallAct = new Intent(this,ItemGalleryActivity.class);
        itemGallAct.putExtra("listing_ID",Cache.orderDetails.getListingID());
        itemGallAct.putExtra("listing_type",Cache.orderDetails.getListingDetail().getListingType());

        startActivity(itemGallAct);
    }
}
