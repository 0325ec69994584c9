/*
 * Binds the twelve views of a quote row to the matching fields of QuoteListAdapter.ViewHolder, and
 * clears them again. The holder's constructor calls ButterKnife.inject, which routes to inject
 * here with the row view as the source. reset is the reverse step and drops each reference.
 */
package in.elvalin.app.providers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ButtonFlat;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;

public class QuoteListAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a layout missing any of these ids fails at the
   * first missing one, with the quoted field name in the error, instead of leaving a null field.
   * Each cast throws ClassCastException if an id points at a different widget type.
   */
  public static void inject(ButterKnife.Finder finder, final QuoteListAdapter.ViewHolder target, Object source) {
    View view;
    // Every id below must exist in the row layout that QuoteListAdapter inflates.
    view = finder.findRequiredView(source, R.id.quote_price, "field 'mQuotePrice'");
    target.mQuotePrice = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.accept_button, "field 'mAcceptButton'");
    target.mAcceptButton = (ButtonFlat) view;
    view = finder.findRequiredView(source, R.id.accept_text, "field 'mAcceptText'");
    target.mAcceptText = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.accept_button_container, "field 'mAcceptButtonContainer'");
    target.mAcceptButtonContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.transit_time_text, "field 'mTransitTimeText'");
    target.mTransitTimeText = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.transit_time_container, "field 'mTransitTimeContainer'");
    target.mTransitTimeContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.full_text, "field 'mFullText'");
    target.mFullText = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.shared_text, "field 'mSharedText'");
    target.mSharedText = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.load_type_container, "field 'mLoadTypeContainer'");
    target.mLoadTypeContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.vendor_title, "field 'mVendorTitle'");
    target.mVendorTitle = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'mRatingBar'");
    target.mRatingBar = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.vendor_container, "field 'mVendorContainer'");
    target.mVendorContainer = (LinearLayout) view;
  }

  /**
   * Sets every field back to null so the holder no longer keeps the row's views.
   */
  public static void reset(QuoteListAdapter.ViewHolder target) {
    target.mQuotePrice = null;
    target.mAcceptButton = null;
    target.mAcceptText = null;
    target.mAcceptButtonContainer = null;
    target.mTransitTimeText = null;
    target.mTransitTimeContainer = null;
    target.mFullText = null;
    target.mSharedText = null;
    target.mLoadTypeContainer = null;
    target.mVendorTitle = null;
    target.mRatingBar = null;
    target.mVendorContainer = null;
  }
}
