package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

import com.gc.materialdesign.utils.Utils;

/**
 * Stand-in for the MaterialDesign library's ButtonFlat, which cannot be had here: a text button
 * (see Button) with no fill of its own unless the layout gives android:background.
 */
public class ButtonFlat extends Button {

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultProperties();
    }

    @Override
    protected void setDefaultProperties() {
        setMinimumHeight(Utils.dpToPx(36, getResources()));
        setMinimumWidth(Utils.dpToPx(88, getResources()));
    }
}
