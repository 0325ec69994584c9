/*
 * Binds PublishActivity's four view fields to the views found in the given source by their ids,
 * casting each to its field's type, and makes clicks on the publish button call publishListing;
 * reset sets the same four fields back to null. Each lookup passes a description naming the field,
 * and for the button also the method, that the finder can use when the view is required but
 * absent.
 */
package in.elvalin.app.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ButtonFlat;

import in.elvalin.app.R;

public class PublishActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.activities.PublishActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_list, "field 'mItemList'");
    target.mItemList = (ListView) view;
    view = finder.findRequiredView(source, R.id.no_items_screen, "field 'mNoItemsScreen'");
    target.mNoItemsScreen = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.publish_button, "field 'mPublishButton' and method 'publishListing'");
    target.mPublishButton = (ButtonFlat) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.publishListing();
        }
      });
    view = finder.findRequiredView(source, R.id.publish_container, "field 'mPublishContainer'");
    target.mPublishContainer = (RelativeLayout) view;
  }
  public static void reset(in.elvalin.app.activities.PublishActivity target) {
    target.mItemList = null;
    target.mNoItemsScreen = null;
    target.mPublishButton = null;
    target.mPublishContainer = null;
  }
}
