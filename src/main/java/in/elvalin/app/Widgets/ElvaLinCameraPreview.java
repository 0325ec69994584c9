package in.elvalin.app.Widgets;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import in.elvalin.app.utilities.Logger;

import java.io.IOException;

/**
 * Shows the live picture of an open camera. The owner opens and releases the camera, and removes
 * this callback from the holder when it releases it.
 */
public class ElvaLinCameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    private static final String TAG = ElvaLinCameraPreview.class.getName();
    private Camera camera;

    public ElvaLinCameraPreview(Context context, Camera camera)
    {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }
        catch (IOException e)
        {
            Logger.e(TAG, "IOException", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // The preview is restarted on the resized surface.
        camera.stopPreview();
        surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // The owning activity releases the camera.
    }
}
