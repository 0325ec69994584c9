package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gc.materialdesign.utils.Utils;

/**
 * Stand-in for the MaterialDesign library's ButtonFlatIcon, which cannot be had here: a ButtonFlat
 * that also shows the layout's android:src as an icon at its left edge.
 */
public class ButtonFlatIcon extends ButtonFlat {

    protected ImageView icon;

    public ButtonFlatIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = iconFrom(attrs);
        int size = Utils.dpToPx(24, getResources());
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_LEFT, TRUE);
        params.addRule(CENTER_VERTICAL, TRUE);
        addView(icon, params);
    }
}
