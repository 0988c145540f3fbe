package com.melsavia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

/**
 * A gallery of full-width pages whose content may scroll vertically. A horizontal drag is taken
 * from the page and moves the gallery; a vertical one stays with the page. A fling turns one page.
 */
public class ScrollViewGallery extends Gallery {

	private final int touchSlop;
	private float downX;
	private float downY;

	public ScrollViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// The gallery sees the start of every gesture, so it can carry on a drag it takes
				// over later.
				onTouchEvent(event);
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(event.getX() - downX);
				float dy = Math.abs(event.getY() - downY);
				return dx > touchSlop && dx > dy;
			default:
				return false;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int next = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
		if (next >= 0 && next < getCount()) {
			setSelection(next, true);
		}
		return true;
	}
}
