package in.elvalin.app.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.elvalin.app.R;
import in.elvalin.app.utilities.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * AddItemThumbPreviewAdapter adapts image for preview thumb.
 */
public class AddItemThumbPreviewAdapter extends BaseAdapter
{

    private static final String TAG = AddItemThumbPreviewAdapter.class.getName();
    private static final String IMAGE_DIR_NAME = "ElvaLin";
    private Context context;
    private File mediaStorageDir;
    private LayoutInflater inflater;

    private float scale;
    private static final int TWO_DIP_SCALE = 2;
    private static final int THREE_DIP_SCALE = 3;

    private static final int HIGH_HIGH_IMAGE_WIDTH = 300;
    private static final int MEDIUM_IMAGE_WIDTH = 200;
    private static final int LOW_IMAGE_HEIGHT = 150;

    private static final int HIGH_HIGH_IMAGE_HEIGHT = 300;
    private static final int MEDIUM_IMAGE_HEIGHT = 200;
    private static final int LOW_IMAGE_WIDTH = 150;

    private ArrayList<Bitmap> thumbnailList = new ArrayList<Bitmap>();

    /**
     * Decodes every file in the public Pictures/ElvaLin directory into a fixed-size thumbnail up
     * front, on the calling thread, so getView only hands out ready bitmaps.
     */
    public AddItemThumbPreviewAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIR_NAME);

        // listFiles returns null when the directory is missing or unreadable; the check below then
        // leaves the adapter empty.
        File[] fileList = mediaStorageDir.listFiles();
        int reqHeight = 0, reqWidth = 0;

        scale = context.getResources().getDisplayMetrics().density;

        Logger.i(TAG, "scale " + scale);
        if (fileList != null && fileList.length > 0)
        {
            for (int i = 0; i < fileList.length; i++)
            {
                String imagePath = fileList[i].getAbsolutePath();

                // Thumbnail size follows screen density: up to 2 gives 150x150, above 2 and below
                // 3 gives 200x200, and 3 or more gives 300x300. A density of exactly 2 takes this
                // first branch.
                if (scale <= TWO_DIP_SCALE)
                {
                    reqWidth = LOW_IMAGE_WIDTH;
                    reqHeight = LOW_IMAGE_HEIGHT;
                }
                else if (scale >= TWO_DIP_SCALE && scale < THREE_DIP_SCALE)
                {
                    reqWidth = MEDIUM_IMAGE_WIDTH;
                    reqHeight = MEDIUM_IMAGE_HEIGHT;
                }
                else if (scale >= THREE_DIP_SCALE)
                {
                    reqWidth = HIGH_HIGH_IMAGE_HEIGHT;
                    reqHeight = HIGH_HIGH_IMAGE_WIDTH;
                }
                else
                {
                    reqWidth = LOW_IMAGE_WIDTH;
                    reqHeight = LOW_IMAGE_HEIGHT;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode only fills outWidth and outHeight without allocating pixels;
                // the flag has to be cleared before the second call or that call returns no bitmap
                // either.
                options.inJustDecodeBounds = true;
                Logger.i(TAG, "imagePath " + imagePath);
                BitmapFactory.decodeFile(imagePath, options);
                // The file is decoded at a power-of-two fraction that still covers the thumbnail.
                options.inSampleSize = calculateInSampleSize(options);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                // A file that is no decodable image gets no thumbnail.
                if (bitmap == null)
                {
                    continue;
                }
                Bitmap thumbnail = scaleCenterCrop(bitmap, reqWidth, reqHeight);
                // Thumbnails follow listFiles order, which is not guaranteed to be sorted.
                thumbnailList.add(thumbnail);

            }
        }

    }

    @Override
    public int getCount()
    {
        return thumbnailList.size();
    }

    @Override
    public Bitmap getItem(int position)
    {
        return thumbnailList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertedView, ViewGroup parent)
    {
        AddItemThumbPreviewViewHolder viewHolder;
        Bitmap imageBitmap = getItem(position);

        if (convertedView == null)
        {
            convertedView = inflater.inflate(R.layout.row_add_item_preview_adapter, null);
            viewHolder = new AddItemThumbPreviewViewHolder(convertedView);
            convertedView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (AddItemThumbPreviewViewHolder)convertedView.getTag();
        }

        // A null entry leaves whatever image the recycled view already showed.
        if (imageBitmap != null)
        {
            viewHolder.thumbImagePreview.setImageBitmap(imageBitmap);
        }

        return convertedView;
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the density-based
     * target. Example: 1200x1200 with a 150x150 target has halves of 600; 600/1 and 600/2 exceed
     * 150, 600/4 does not, so the result is 4.
     */
    public int calculateInSampleSize(BitmapFactory.Options options)
    {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        int reqHeight = 0, reqWidth = 0;
        if (scale <= TWO_DIP_SCALE)
        {
            reqWidth = LOW_IMAGE_WIDTH;
            reqHeight = LOW_IMAGE_HEIGHT;
        }
        else if (scale >= TWO_DIP_SCALE && scale < THREE_DIP_SCALE)
        {
            reqWidth = MEDIUM_IMAGE_WIDTH;
            reqHeight = MEDIUM_IMAGE_HEIGHT;
        }
        else if (scale >= THREE_DIP_SCALE)
        {
            reqWidth = HIGH_HIGH_IMAGE_HEIGHT;
            reqHeight = HIGH_HIGH_IMAGE_WIDTH;
        }
        else
        {
            reqWidth = LOW_IMAGE_WIDTH;
            reqHeight = LOW_IMAGE_HEIGHT;
        }
        if (height > reqHeight || width > reqWidth)
        {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
            {
                inSampleSize *= 2;
            }
        }

        Logger.i(TAG, "in sample size " + inSampleSize);
        return inSampleSize;
    }

    /**
     * scaleCenterCrop scale images center to crop uneven part.
     */
    private Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight)
    {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width,
        // respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float)newWidth / sourceWidth;
        float yScale = (float)newHeight / sourceHeight;
        // Example: 400x300 into 150x150 gives xScale 0.375 and yScale 0.5, so scale is 0.5, the
        // source becomes 200x150 at left -25, and 25 px on each side fall outside dest and are
        // clipped.
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scalledWidth = scale * sourceWidth;
        float scalledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scalledWidth) / 2;
        float top = (newHeight - scalledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        // will now
        // be
        RectF targetRect = new RectF(left, top, left + scalledWidth, top + scalledHeight);

        // Finally, we create a new bitmap of the specified size and draw our
        // new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        // The result is a new bitmap; source is not recycled here.
        return dest;
    }

    /**
     * Holds the row's ImageView so recycled rows skip the id lookup.
     */
    static class AddItemThumbPreviewViewHolder
    {
        @InjectView(R.id.thumb_image) protected ImageView thumbImagePreview;

        public AddItemThumbPreviewViewHolder(View view)
        {
            ButterKnife.inject(this, view);
        }
    }

}
