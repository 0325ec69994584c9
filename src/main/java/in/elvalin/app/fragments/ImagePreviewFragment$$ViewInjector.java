/*
 * Binds the preview fragment's pager and small floating cancel button by resource id from a view
 * hierarchy, and routes the button's clicks to the fragment's cancelPreview. reset nulls both
 * fields so the fragment keeps no views once its view is gone.
 */
package in.elvalin.app.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ButtonFloatSmall;

import in.elvalin.app.R;

public class ImagePreviewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.fragments.ImagePreviewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_preview_pager, "field 'mImagePreviewPager'");
    target.mImagePreviewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.cancel_preview, "field 'mCancelPreview' and method 'cancelPreview'");
    target.mCancelPreview = (ButtonFloatSmall) view;
    // The target parameter is final so this anonymous listener can capture it, and each click
    // calls cancelPreview on that same fragment.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.cancelPreview();
        }
      });
  }

  public static void reset(in.elvalin.app.fragments.ImagePreviewFragment target) {
    target.mImagePreviewPager = null;
    target.mCancelPreview = null;
  }
}
