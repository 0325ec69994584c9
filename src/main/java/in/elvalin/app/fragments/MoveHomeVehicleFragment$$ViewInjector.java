/*
 * Looks up each view of the fragment's screen by resource id, stores it in the fragment's matching
 * field, and attaches click listeners that forward to the fragment's callClick and showListingList
 * methods. inject runs when the fragment calls ButterKnife.inject in onCreateView. reset runs from
 * ButterKnife.reset in onDestroyView.
 */
package in.elvalin.app.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.gc.materialdesign.views.ButtonFloat;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import in.elvalin.app.R;

public class MoveHomeVehicleFragment$$ViewInjector {
  /**
   * source is the inflated layout root. Every lookup uses findRequiredView, so a layout missing
   * one of these ids throws here instead of leaving a null field. The quoted text only names the
   * field or method in that error.
   */
  public static void inject(ButterKnife.Finder finder, final MoveHomeVehicleFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.move_your_home, "field 'mMoveYourHome'");
    target.mMoveYourHome = (MaterialRippleLayout) view;
    view = finder.findRequiredView(source, R.id.order_container, "field 'mOrderContainer'");
    target.mOrderContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.listing_scroll, "field 'mListingScroll'");
    target.mListingScroll = (ObservableScrollView) view;
    view = finder.findRequiredView(source, R.id.new_Listing_screen, "field 'mNewListingScreen'");
    target.mNewListingScreen = (RelativeLayout) view;
    // The call button both fills mCallButton and gets a listener that hands the clicked view to
    // callClick.
    view = finder.findRequiredView(source, R.id.call_button, "field 'mCallButton' and method 'callClick'");
    target.mCallButton = (ButtonFloat) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.callClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.float_button_container, "field 'mFloatButtonContainer'");
    target.mFloatButtonContainer = (LinearLayout) view;
    // The back button fills mBackToList and calls showListingList on click; the clicked view is
    // not passed on.
    view = finder.findRequiredView(source, R.id.back_to_list_button, "field 'mBackToList' and method 'showListingList'");
    target.mBackToList = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.showListingList();
        }
      });
    // call_us_layout gets no field, only a listener, so tapping it runs the same callClick as the
    // call button.
    view = finder.findRequiredView(source, R.id.call_us_layout, "method 'callClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.callClick(p0);
        }
      });
  }

  /**
   * Nulls each of the seven fields that inject assigns. The listeners already set on the views are
   * not removed.
   */
  public static void reset(MoveHomeVehicleFragment target) {
    target.mMoveYourHome = null;
    target.mOrderContainer = null;
    target.mListingScroll = null;
    target.mNewListingScreen = null;
    target.mCallButton = null;
    target.mFloatButtonContainer = null;
    target.mBackToList = null;
  }
}
