/*
 * A button that can look disabled: disable() makes its background and compound drawables half
 * transparent (alpha 128 of 255) and dims the text. enable() restores full alpha and the text's
 * default colour, which is captured once at construction. Only the look changes; the button's
 * enabled state is never touched.
 */
package com.melsavia.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class TranslucentButton extends Button {
	
	private int initialColor=0;
	private static final int DISABLEDALPHA = 128;
	private static final int DISABLEDALPHAHEX = -2147483648;
	
	public TranslucentButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		saveInitialAttributes();
	}

	public TranslucentButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		saveInitialAttributes();
	}

	public void disable() {
		getBackground().setAlpha(DISABLEDALPHA);
		// -2147483648 is 0x80000000, so subtracting it from opaque black 0xFF000000 gives
		// 0x7F000000, whose alpha is 127.
		setTextColor(initialColor - DISABLEDALPHAHEX);
		
		setDrawablesAlpha(DISABLEDALPHA);
	}
	
	public void enable() {
		getBackground().setAlpha(255);
		setTextColor(initialColor);
		
		setDrawablesAlpha(255);
	}
	
	private void saveInitialAttributes() {
		initialColor  = getTextColors().getDefaultColor();
	}
	
	private void setDrawablesAlpha(int alphaValue) {
		Drawable[] drawables = getCompoundDrawables();
		for (Drawable drawable : drawables) {
			if (null != drawable) drawable.setAlpha(alphaValue);
		}
	}
}
