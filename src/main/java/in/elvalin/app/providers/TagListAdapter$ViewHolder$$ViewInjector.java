/*
 * Binds the five views of a tag row to the fields of TagListAdapter.ViewHolder, and clears them
 * again. inject runs from the holder's constructor through ButterKnife.inject.
 */
package in.elvalin.app.providers;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;

public class TagListAdapter$ViewHolder$$ViewInjector {
  /**
   * Each id must be in the row layout passed to TagListAdapter, because findRequiredView fails on
   * the first missing one rather than leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, final TagListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tag_title, "field 'mTagTitle'");
    target.mTagTitle = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.quantity_text, "field 'mQuantityText'");
    target.mQuantityText = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.slider, "field 'mSlider'");
    target.mSlider = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.slider_container, "field 'mSliderContainer'");
    target.mSliderContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.delete_item, "field 'mDeleteItem'");
    target.mDeleteItem = (ImageView) view;
  }

  /**
   * Nulls every field so the holder drops its views.
   */
  public static void reset(TagListAdapter.ViewHolder target) {
    target.mTagTitle = null;
    target.mQuantityText = null;
    target.mSlider = null;
    target.mSliderContainer = null;
    target.mDeleteItem = null;
  }
}
