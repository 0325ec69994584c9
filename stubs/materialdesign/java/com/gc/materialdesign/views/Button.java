package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the MaterialDesign library's Button, which cannot be had here: the base of its
 * buttons. A clickable RelativeLayout that shows the layout's android:text (and android:textColor)
 * in a centred label and keeps a background colour (a colour given as android:background becomes
 * it) and the ripple settings; no ripple is drawn.
 */
public abstract class Button extends RelativeLayout {

    // obtainStyledAttributes needs the ids in ascending order
    private static final int[] TEXT_ATTRS = {android.R.attr.textColor, android.R.attr.text};
    private static final int[] ICON_ATTRS = {android.R.attr.src};

    protected float rippleSpeed = 10f;
    protected int rippleSize = 3;
    protected int backgroundColor = Color.parseColor("#1E88E5");
    protected TextView textView;

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        if (getBackground() instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) getBackground()).getColor();
        }
        TypedArray values = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        CharSequence text = values.getText(1);
        if (text != null) {
            textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(values.getColor(0, Color.parseColor("#212121")));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT, TRUE);
            addView(textView, params);
        }
        values.recycle();
    }

    /**
     * An ImageView showing the layout's android:src, for the buttons that carry an icon.
     */
    protected ImageView iconFrom(AttributeSet attrs) {
        ImageView icon = new ImageView(getContext());
        TypedArray values = getContext().obtainStyledAttributes(attrs, ICON_ATTRS);
        icon.setImageDrawable(values.getDrawable(0));
        values.recycle();
        return icon;
    }

    /**
     * Sets sizes, ripple values and background; each subclass calls it at the end of its
     * constructor, after its own fields are set.
     */
    protected abstract void setDefaultProperties();

    public void setRippleSpeed(float rippleSpeed) {
        this.rippleSpeed = rippleSpeed;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        super.setBackgroundColor(color);
    }

    /**
     * The label's text, or null for a button without android:text.
     */
    public String getText() {
        return textView == null ? null : textView.getText().toString();
    }
}
