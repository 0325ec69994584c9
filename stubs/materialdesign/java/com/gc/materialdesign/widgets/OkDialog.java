package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.View;

import com.gc.materialdesign.R;

/**
 * Stand-in for the MaterialDesign library's OkDialog, which cannot be had here: a Dialog with a
 * single OK button.
 */
public class OkDialog extends Dialog {

    public OkDialog(Context context, String title, String message) {
        super(context, title, message);
        cancelButton.setVisibility(View.GONE);
        acceptButton.setText(R.string.materialdesign_ok);
    }

    public void setOnOkButtonClickListener(View.OnClickListener onOkButtonClickListener) {
        setOnAcceptButtonClickListener(onOkButtonClickListener);
    }
}
