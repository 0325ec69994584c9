package com.gc.materialdesign.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.R;
import com.gc.materialdesign.utils.Utils;

/**
 * Stand-in for the MaterialDesign library's Dialog, which cannot be had here: a window with a
 * title, a message and Cancel / Accept buttons. Either button runs its listener, if one is set,
 * and closes the dialog.
 */
public class Dialog extends android.app.Dialog {

    protected Button acceptButton;
    protected Button cancelButton;
    private View.OnClickListener onAcceptButtonClickListener;
    private View.OnClickListener onCancelButtonClickListener;

    public Dialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Utils.dpToPx(24, context.getResources());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding / 2);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        content.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        content.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.materialdesign_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCancelButtonClickListener != null)
                    onCancelButtonClickListener.onClick(v);
            }
        });
        buttons.addView(cancelButton);
        acceptButton = new Button(context);
        acceptButton.setText(R.string.materialdesign_accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onAcceptButtonClickListener != null)
                    onAcceptButtonClickListener.onClick(v);
            }
        });
        buttons.addView(acceptButton);
        content.addView(buttons);

        setContentView(content);
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener onAcceptButtonClickListener) {
        this.onAcceptButtonClickListener = onAcceptButtonClickListener;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener onCancelButtonClickListener) {
        this.onCancelButtonClickListener = onCancelButtonClickListener;
    }
}
