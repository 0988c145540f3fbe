/*
 * Shows a timestamp such as "2012-03-03T10:00:00Z" as a short date such as "MAR 03rd 2012". The
 * trailing Z is matched as a literal, so the time is read in the device's default zone. Parse
 * failures are logged, and the text already shown stays.
 */
package com.melsavia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melsavia.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateView extends TextView {

	public final static String TAG = DateView.class.getSimpleName();

	private String sourceFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	private String destinationFormat = "MMM dd'%s' yyyy";

	public DateView(Context context) {
		super(context);
	}

	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDate(String text) {
		StringBuilder sb = null;
		try {
			SimpleDateFormat sdfSource = new SimpleDateFormat(sourceFormat);
			SimpleDateFormat sdfDestination = new SimpleDateFormat(
					destinationFormat);

			// Null is parsed as an empty string, which throws ParseException, so it leaves the
			// view unchanged like any other unparseable input.
			Date date = sdfSource.parse(text==null?"":text);
			// The pattern yields "Mar 03%s 2012", and the %s is then filled with the day suffix,
			// giving "Mar 03rd 2012"; the month is upper-cased below.
			sb = new StringBuilder(String.format(sdfDestination.format(date), daySuffix(date.getDate())));

		} catch (ParseException e) {
			L.e(TAG, e.getMessage(), e);
		}
		// unparseable date: leave the current text
		if (sb == null) {
			return;
		}
		sb.replace(0, sb.indexOf(" "), sb.substring(0, sb.indexOf(" "))
				.toUpperCase());
		setText(sb.toString());
	}

	private static String daySuffix(int day) {
		// Days 10 to 19 all take "th" (11th, 12th, 13th); otherwise the last digit decides, so 21
		// gives "st", 22 "nd" and 23 "rd".
		if (day / 10 == 1) {
			return "th";
		}
		switch (day % 10) {
		case 1:
			return "st";
		case 2:
			return "nd";
		case 3:
			return "rd";
		default:
			return "th";
		}
	}

}
