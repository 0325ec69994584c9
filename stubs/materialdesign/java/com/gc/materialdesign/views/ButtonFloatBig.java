package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

import com.gc.materialdesign.utils.Utils;

/**
 * Stand-in for the MaterialDesign library's ButtonFloatBig, which cannot be had here: a ButtonFloat
 * with a larger face (40dp radius) and icon (48dp).
 */
public class ButtonFloatBig extends ButtonFloat {

    public ButtonFloatBig(Context context, AttributeSet attrs) {
        super(context, attrs);
        sizeRadius = 40;
        sizeIcon = 48;
        setDefaultProperties();
        LayoutParams params = new LayoutParams(Utils.dpToPx(sizeIcon, getResources()),
                Utils.dpToPx(sizeIcon, getResources()));
        params.addRule(CENTER_IN_PARENT, TRUE);
        icon.setLayoutParams(params);
    }
}
