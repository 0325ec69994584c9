package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.utils.Utils;

/**
 * Stand-in for the MaterialDesign library's SnackBar, which cannot be had here: a bar at the
 * bottom of the screen, in a window of its own, with a text and one button. The button runs its
 * listener and closes the bar; otherwise the bar closes itself after the dismiss timer. The screen
 * behind stays usable.
 */
public class SnackBar extends android.app.Dialog {

    private final Button button;
    private int dismissTimer = 3000;

    public SnackBar(Activity activity, String text, String buttonText, final View.OnClickListener onClickListener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Utils.dpToPx(16, activity.getResources());
        LinearLayout content = new LinearLayout(activity);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(Color.parseColor("#323232"));
        content.setPadding(padding, padding / 2, padding, padding / 2);

        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        content.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        button = new Button(activity);
        button.setText(buttonText);
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onClickListener.onClick(v);
            }
        });
        content.addView(button);

        setContentView(content);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    /**
     * Milliseconds the bar stays after show().
     */
    public void setDismissTimer(int time) {
        dismissTimer = time;
    }

    public void setColorButton(int color) {
        button.setBackgroundColor(color);
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, dismissTimer);
    }
}
