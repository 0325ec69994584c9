/*
 * Shrinks the floating action button: the constructor sets a smaller radius and icon size, then
 * runs setDefaultProperties so the minimum size uses them, and centres the icon at the new size.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gc.materialdesign.R;
import com.gc.materialdesign.utils.Utils;

/**
 * View that represents a FloatingActionButoon (small version).
 *
 */
public class ButtonFloatSmall extends ButtonFloat {

	public ButtonFloatSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
			sizeRadius = 20;
			sizeIcon=30;
			// Must follow the two size assignments, since setDefaultProperties reads sizeRadius; a
			// radius of 20 gives a 40 dp square minimum.
			setDefaultProperties();
			 RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(
					 Utils.dpToPx(sizeIcon, getResources()),
					 Utils.dpToPx(sizeIcon, getResources()));
			 params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			icon.setLayoutParams(params);
	}
	@Override
	protected void setDefaultProperties() {
		rippleSpeed = Utils.dpToPx(2, getResources());
		rippleSize = 10;
		this.setMinimumHeight(Utils.dpToPx(sizeRadius*2, getResources()));
		this.setMinimumWidth(Utils.dpToPx(sizeRadius*2, getResources()));
		this.setBackgroundResource(R.drawable.background_button_float);
			setBackgroundColor(backgroundColor);
	}
}
