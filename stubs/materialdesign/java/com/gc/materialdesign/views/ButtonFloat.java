package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gc.materialdesign.R;
import com.gc.materialdesign.utils.Utils;

/**
 * Stand-in for the MaterialDesign library's ButtonFloat, which cannot be had here: a round button
 * (R.drawable.background_button_float in its background colour) with a centred icon, taken from
 * the layout's android:src or set with setDrawableIcon. ButtonFloatSmall and ButtonFloatBig change
 * sizeRadius and sizeIcon and apply the defaults again.
 */
public class ButtonFloat extends Button {

    protected int sizeRadius = 28;
    protected int sizeIcon = 24;
    protected ImageView icon;

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = iconFrom(attrs);
        LayoutParams params = new LayoutParams(Utils.dpToPx(sizeIcon, getResources()),
                Utils.dpToPx(sizeIcon, getResources()));
        params.addRule(CENTER_IN_PARENT, TRUE);
        addView(icon, params);
        setDefaultProperties();
    }

    @Override
    protected void setDefaultProperties() {
        rippleSpeed = Utils.dpToPx(3, getResources());
        rippleSize = Utils.dpToPx(5, getResources());
        setMinimumHeight(Utils.dpToPx(sizeRadius * 2, getResources()));
        setMinimumWidth(Utils.dpToPx(sizeRadius * 2, getResources()));
        setBackgroundResource(R.drawable.background_button_float);
        setBackgroundColor(backgroundColor);
    }

    public void setDrawableIcon(Drawable drawableIcon) {
        icon.setImageDrawable(drawableIcon);
    }

    /**
     * Colours the round face instead of filling the whole view.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        ((GradientDrawable) getBackground().mutate()).setColor(color);
    }
}
