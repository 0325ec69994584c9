/*
 * Binds six views of an AddItemsActivity layout to the activity's fields by resource id, and wires
 * two of them to activity methods. Each lookup goes through findRequiredView, which fails with the
 * given description when the view is absent, so inject must run after the layout is set. reset
 * nulls the same six fields.
 */
package in.elvalin.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import in.elvalin.app.R;

public class AddItemsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.activities.AddItemsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_search, "field 'mItemSearch'");
    target.mItemSearch = (android.widget.SearchView) view;
    view = finder.findRequiredView(source, R.id.item_list, "field 'mItemList'");
    target.mItemList = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.separator, "field 'separator'");
    target.separator = view;
    view = finder.findRequiredView(source, R.id.show_us_text_layout, "field 'showUsTextLayout'");
    target.showUsTextLayout = (android.widget.RelativeLayout) view;
    // The add_items view is stored in a field and also gets a click listener that forwards to
    // target.onClick.
    view = finder.findRequiredView(source, R.id.add_items, "field 'addItemView' and method 'onClick'");
    target.addItemView = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.thumb_image_preview, "field 'thumbImagePreviewView' and method 'onThumbImageClick'");
    target.thumbImagePreviewView = (in.elvalin.app.Widgets.ElvaLinHorizontalListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          android.widget.AdapterView<?> p0, 
          android.view.View p1, 
          int p2, 
          long p3
        ) {
          target.onThumbImageClick(p2);
        }
      });
  }

  /**
   * Nulls every field that inject assigned. Listeners already set on those views stay attached to
   * them.
   */
  public static void reset(in.elvalin.app.activities.AddItemsActivity target) {
    target.mItemSearch = null;
    target.mItemList = null;
    target.separator = null;
    target.showUsTextLayout = null;
    target.addItemView = null;
    target.thumbImagePreviewView = null;
  }
}
