package com.gc.materialdesign.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Stand-in for the MaterialDesign library's Utils, which cannot be had here: converts density
 * independent pixels to pixels for its views.
 */
public class Utils {

    public static int dpToPx(float dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
