/*
 * Builds the text price, txtSave, a space, then savings, and shows the part after the price in
 * bold red.
 */
package com.melsavia.deals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.melsavia.R;

public class SavingsBuilder extends SpannableStringBuilder {
	private int savingsColor = Color.parseColor("#FFFF0000");

	public SavingsBuilder(Context context, String originalPrice, String savings) {
		super(new StringBuilder(originalPrice).append(context.getString(R.string.txtSave))
				.append(" ").append(savings).toString());
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(savingsColor);
		StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
		// Styling skips three characters after the price and runs to the end; a price "10.00" (5
		// characters) puts the start at index 8. The inclusive flags let text typed at either edge
		// take the style.
		setSpan(colorSpan, originalPrice.length() + 3, length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		setSpan(styleSpan, originalPrice.length() + 3, length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}
}
