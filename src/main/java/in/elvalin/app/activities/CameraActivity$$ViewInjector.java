/*
 * Binds CameraActivity's views and clicks through ButterKnife's Finder. inject stores the preview
 * layout and capture button in the target's fields and sends clicks on the capture, done and
 * cancel views to onClick, startTagging and closeCamera. reset clears the two fields again.
 */
package in.elvalin.app.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ButtonFloat;

import in.elvalin.app.R;

public class CameraActivity$$ViewInjector {
  /**
   * Each findRequiredView call passes a description of the field or method being bound, which the
   * Finder uses to report a view it cannot find. The listeners hold target, not the fields.
   */
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.activities.CameraActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.camera_preview, "field 'cameraPreviewLayout'");
    target.cameraPreviewLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.camera_click, "field 'mCameraClick' and method 'onClick'");
    target.mCameraClick = (ButtonFloat) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.done_preview, "method 'startTagging'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.startTagging();
        }
      });
    view = finder.findRequiredView(source, R.id.cancel_preview, "method 'closeCamera'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.closeCamera();
        }
      });
  }

  /**
   * Only the two fields are nulled. The three click listeners stay attached to their views.
   */
  public static void reset(in.elvalin.app.activities.CameraActivity target) {
    target.cameraPreviewLayout = null;
    target.mCameraClick = null;
  }
}
