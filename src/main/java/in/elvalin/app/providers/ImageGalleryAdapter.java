package in.elvalin.app.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.elvalin.app.R;
import in.elvalin.app.utilities.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for selecting more pictures from the gallery
 */
public class ImageGalleryAdapter extends BaseAdapter
{
    private static final String TAG = ImageGalleryAdapter.class.getName();
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> mList;
    private int reqWidth;
    private int reqHeight;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Maps row position to checked state; a position that was never touched reads as false.
     */
    private SparseBooleanArray sparseBooleanArray;
    /**
     * This will be checked and there appropriate state will be saved in array.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
        {
            // The checkbox tag holds the row position set in getView, so the state is recorded
            // against whichever row the view shows now.
            sparseBooleanArray.put((Integer)compoundButton.getTag(), isChecked);
        }
    };

    public ImageGalleryAdapter(Context context, ArrayList<String> path, ImageLoader imageLoader,
            DisplayImageOptions options, int widthPixel)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        sparseBooleanArray = new SparseBooleanArray();
        this.mList = path;
        this.imageLoader = imageLoader;
        this.options = options;

        // reqWidth is a third of widthPixel and reqHeight is six pixels less, by integer division;
        // for 1080 this gives 360 and 354.
        this.reqWidth = widthPixel / 3;
        this.reqHeight = (widthPixel / 3) - 6;
    }

    /**
     * Walks every position of mList in order and keeps those whose flag is true, so the result
     * follows list order and is empty when nothing is ticked.
     */
    public ArrayList<File> getCheckedImage()
    {
        ArrayList<File> checkedFiles = new ArrayList<File>();
        for (int index = 0; index < mList.size(); index++)
        {
            if (sparseBooleanArray.get(index))
            {
                File file = new File(mList.get(index));
                checkedFiles.add(file);
            }
        }

        return checkedFiles;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public String getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertedView, ViewGroup parent)
    {
        final String imageUrl = getItem(position);
        ImageGalleryViewHolder viewHolder;

        if (convertedView == null)
        {
            convertedView = inflater.inflate(R.layout.row_gallery_images, null);
            viewHolder = new ImageGalleryViewHolder(convertedView);
            convertedView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ImageGalleryViewHolder)convertedView.getTag();
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(reqWidth,
                reqHeight);
        viewHolder.galleryImageView.setLayoutParams(layoutParams);

        // The path is turned into a file URI for the loader; the listener crops and animates once
        // the bitmap arrives, through the holder captured for this binding.
        imageLoader.displayImage("file://" + imageUrl, viewHolder.galleryImageView, options,
                new SimpleImageLoadingListener()
                {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                        Logger.i(TAG, "image uri = " + imageUri);
                        if (loadedImage != null)
                        {
                            // Both target sides are reqWidth, giving a square bitmap.
                            Bitmap croppedImage = scaleCenterCrop(loadedImage, reqWidth, reqWidth);
                            viewHolder.galleryImageView.setImageBitmap(croppedImage);
                        }
                        Animation animation = AnimationUtils.loadAnimation(context,
                                R.anim.abc_fade_in);
                        viewHolder.galleryImageView.setAnimation(animation);
                        animation.start();
                    }
                });

        // The tag is set before setChecked so that, if setChecked fires the listener left from an
        // earlier binding, that listener writes the value just read back to this row's position
        // rather than to the old one.
        viewHolder.galleryImageCheckbox.setTag(position);

        viewHolder.galleryImageCheckbox.setChecked(sparseBooleanArray.get(position));
        // The one shared listener is reattached on each bind; it takes the position from the tag,
        // not from this call.
        viewHolder.galleryImageCheckbox.setOnCheckedChangeListener(onCheckedChangeListener);

        return convertedView;
    }

    /**
     * Scales source up or down so it covers newWidth by newHeight, then draws it centered so the
     * overflow on one axis is cut off. For a 400x300 source and a 150x150 target, the scales are
     * 0.375 and 0.5; the larger, 0.5, gives 200x150, and left is -25, so 25 pixels are trimmed
     * from each side.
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

        return dest;
    }

    static class ImageGalleryViewHolder
    {
        @InjectView(R.id.gallery_image) protected ImageView galleryImageView;
        @InjectView(R.id.gallery_image_checkbox) protected CheckBox galleryImageCheckbox;

        public ImageGalleryViewHolder(View view)
        {
            ButterKnife.inject(this, view);
        }
    }
}
