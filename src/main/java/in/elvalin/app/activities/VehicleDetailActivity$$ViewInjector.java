/*
 * Binds the views of VehicleDetailActivity's layout to its package-visible fields and connects
 * their click handlers to the activity's methods. inject looks up each id through the ButterKnife
 * Finder, which fails when a required view is absent, casts it to the field's type and, for four
 * of the nine views, attaches a listener. reset clears the same nine fields so the activity stops
 * holding the views.
 */
package in.elvalin.app.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ButtonFloatBig;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinEditText;
import in.elvalin.app.Widgets.ElvaLinTextView;

public class VehicleDetailActivity$$ViewInjector {
  /**
   * target is final so the anonymous listeners below can call back into the same activity
   * instance; source is the object the Finder searches, so the layout must already be set on it.
   */
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.activities.VehicleDetailActivity target, Object source) {
    View view;
    // The third argument only names the field and method for the error raised when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.two_w_click, "field 'mTwoWClick' and method 'twoWheelerSelected'");
    target.mTwoWClick = (ButtonFloatBig) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // The clicked view is ignored; each button maps to one fixed activity method.
          target.twoWheelerSelected();
        }
      });
    view = finder.findRequiredView(source, R.id.four_w_click, "field 'mFourWClick' and method 'fourWheelerSelected'");
    target.mFourWClick = (ButtonFloatBig) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.fourWheelerSelected();
        }
      });
    view = finder.findRequiredView(source, R.id.vehicle_select_container, "field 'mVehicleSelectContainer'");
    target.mVehicleSelectContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.edit_layout, "field 'mEditLayout'");
    target.mEditLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.main_container, "field 'mMainContainer'");
    target.mMainContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.select_segment_tv, "field 'mSelectSegmentTv' and method 'selectSegmentClicked'");
    target.mSelectSegmentTv = (ElvaLinTextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.selectSegmentClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.translation_view, "field 'mTranslationView'");
    // Kept as a plain View with no cast, since only its height is read.
    target.mTranslationView = view;
    view = finder.findRequiredView(source, R.id.select_model_et, "field 'mSelectModelEt'");
    target.mSelectModelEt = (ElvaLinEditText) view;
    view = finder.findRequiredView(source, R.id.selection_list, "field 'mSelectionList' and method 'itemSelected'");
    target.mSelectionList = (ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // Only the row position is forwarded; the parent, row view and row id are dropped, so
          // itemSelected must index its own segment array.
          target.itemSelected(p2);
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners set in inject stay on the views.
   */
  public static void reset(in.elvalin.app.activities.VehicleDetailActivity target) {
    target.mTwoWClick = null;
    target.mFourWClick = null;
    target.mVehicleSelectContainer = null;
    target.mEditLayout = null;
    target.mMainContainer = null;
    target.mSelectSegmentTv = null;
    target.mTranslationView = null;
    target.mSelectModelEt = null;
    target.mSelectionList = null;
  }
}
