package in.elvalin.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import in.elvalin.app.activities.CameraActivity;
import in.elvalin.app.activities.ItemGalleryActivity;
import in.elvalin.app.fragments.ImagePreviewFragment;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.Utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host's camera, as a device gives it: Robolectric's camera, handing each capture the JPEG
 * set in {@link #picture}, later on the main looper as a device camera does. As on a device, a
 * capture stops the preview, and a capture while the preview is stopped fails. Test classes that
 * take photos name it in {@code @Config(shadows = HostCamera.class)}.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

    static byte[] picture;

    @RealObject
    private Camera realCamera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (!isPreviewing()) {
            throw new RuntimeException("takePicture failed");
        }
        stopPreview();
        byte[] data = picture;
        new Handler(Looper.getMainLooper()).post(() -> {
            shutter.onShutter();
            jpeg.onPictureTaken(data, realCamera);
        });
    }

    /** The gallery's camera button, on a device that has this camera. */
    static CameraActivity open(ItemGalleryActivity gallery) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        gallery.findViewById(R.id.camera_button).performClick();
        return Host.follow(gallery, CameraActivity.class);
    }

    /**
     * Presses the camera screen's shutter with a JPEG of the given size in the camera and waits for
     * the preview; returns the photo's file. The camera screen names files by the second, so a
     * second photo waits for the next second.
     */
    static File shoot(CameraActivity camera, int width, int height) {
        Host.idleUntil(() -> !new File(Utils.getAppFileDir(),
                "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg").exists());
        picture = jpeg(width, height);
        camera.findViewById(R.id.camera_click).performClick();
        Host.idleUntil(() -> preview(camera) != null && preview(camera).isResumed());
        return new File(Cache.imagePreviewList.get(Cache.imagePreviewList.size() - 1).getFileURL());
    }

    /** The camera screen's photo preview, or null while none shows. */
    static ImagePreviewFragment preview(CameraActivity camera) {
        return (ImagePreviewFragment) camera.getSupportFragmentManager().findFragmentByTag(ImagePreviewFragment.TAG);
    }

    /** A plain JPEG of the given size, as a camera writes it. */
    static byte[] jpeg(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }
}
