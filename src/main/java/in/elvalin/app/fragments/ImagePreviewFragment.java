/*
 * Shows a title-less, full-screen dialog with a swipeable pager that has one child page per entry
 * of Cache.imagePreviewList, and each page loads its entry's local file into an ImageView.
 * onCreateView binds the views, gets the analytics tracker and installs the adapter. onResume
 * sends the screen-view hit and sizes the window, and the cancel button sends a click event and
 * dismisses the dialog. Pages find their image by index alone, so the list must still hold every
 * index whenever a page view is created.
 */
package in.elvalin.app.fragments;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gc.materialdesign.views.ButtonFloatSmall;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.io.File;

/**
 * Dialog that pages through the images in the static Cache.imagePreviewList. The list is filled
 * elsewhere before showing and is emptied when this view is destroyed, except on a configuration
 * change.
 */
public class ImagePreviewFragment extends DialogFragment {

    /**
     * Set to this in onCreateView, and cancelPreview dismisses through it, so it stays null until
     * a view has been created.
     */
    private ImagePreviewFragment dialogFragment;

    @InjectView(R.id.image_preview_pager)
    ViewPager mImagePreviewPager;

    @InjectView(R.id.cancel_preview)
    ButtonFloatSmall mCancelPreview;
    /**
     * Assigned in onCreateView, and both onResume and cancelPreview send hits through it, so they
     * depend on onCreateView having run first.
     */
    private Tracker tracker;

    public static final String TAG = ImagePreviewFragment.class.getName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogFragment = this;
        View v = inflater.inflate(R.layout.layout_image_preview, container);
        // Injection must come before the two bound fields are used below, or they would still be
        // null.
        ButterKnife.inject(this, v);

        tracker = ((ElvalinApp)getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_image_preview));

        // The child fragment manager is used because each page is a fragment nested inside this
        // dialog's own view.
        ImagePreviewPagerAdapter imagePreviewPagerAdapter = new ImagePreviewPagerAdapter(getChildFragmentManager());
        mImagePreviewPager.setAdapter(imagePreviewPagerAdapter);

        // requestFeature only works before the dialog's content is set, so the title bar is
        // removed while the view is still being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mCancelPreview.setRippleSpeed(20f);
        return v;
    }

    public class ImagePreviewPagerAdapter extends FragmentPagerAdapter {

        public ImagePreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The page count follows the list size, so an empty list gives a pager with no pages.
            return Cache.imagePreviewList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based, so position 0 reads "page 1".
            return "page " + (position + 1);
        }
    }

    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The index is kept in the arguments Bundle so that a page recreated by the system still
         * knows which entry to show.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.layout_image_preview_fragment, container, false);
            ImageView mItemImage = (ImageView)rootView.findViewById(R.id.item_image);
            // Reads this page's index, takes that entry's file path, and turns it into a file URI
            // string for ImageLoader with the large placeholder options. The list must still hold
            // this index, or get throws.
            ImageLoader.getInstance().displayImage(Uri.fromFile(new File(Cache.imagePreviewList.get(getArguments().getInt(ARG_SECTION_NUMBER)).getFileURL())).toString(),mItemImage, Utils.defaultDisplayOption(R.drawable.placeholder_large));
            return rootView;
        }
    }



    @Override
    public void onResume() {
        tracker.send(new HitBuilders.AppViewBuilder().build());
        int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
        int height = getResources().getDimensionPixelSize(R.dimen.popup_height);

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // The window takes the display's full pixel size, so a 1080 x 1920 screen gives a 1080 x
        // 1920 dialog.
        width = size.x;
        height = size.y;

        getDialog().getWindow().setLayout(width,height);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Clearing the list here ties its lifetime to this view. It must be refilled before the
        // next show, or the pager gets zero pages. A configuration change (rotation) keeps it, as
        // the recreated dialog's pages read it again.
        if (!getActivity().isChangingConfigurations())
            Cache.imagePreviewList.clear();
        // Nulls the bound views so the fragment holds no references to the destroyed hierarchy.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @OnClick(R.id.cancel_preview)
    public void cancelPreview(){
        // Records the cancel tap as a button event before the dialog closes.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_cancel_image_preview))
                .build());
        Logger.i(TAG, "dismiss");
        dialogFragment.dismiss();
    }
}
