// Stand-in for com.google.android.maps.MapView of the Google Maps v1 add-on (not served). No tiles: a
// plain ground colour, the overlays drawn on it in a flat projection (256 * 2^zoom pixels round the
// world), child views placed at their points, and a tap offered to the overlays, top first.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = MIN_ZOOM;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean builtInZoomControls;

	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			float scale = pixelsPerE6(zoom);
			out.x = getWidth() / 2 + Math.round((in.getLongitudeE6() - center.getLongitudeE6()) * scale);
			out.y = getHeight() / 2 - Math.round((in.getLatitudeE6() - center.getLatitudeE6()) * scale);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			float scale = pixelsPerE6(zoom);
			return new GeoPoint(center.getLatitudeE6() - Math.round((y - getHeight() / 2) / scale),
					center.getLongitudeE6() + Math.round((x - getWidth() / 2) / scale));
		}
	};

	/**
	 * The key is not checked here.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		setBackgroundColor(0xFFE8E4D8);
	}

	static float pixelsPerE6(int zoom) {
		return 256f * (1 << zoom) / 360e6f;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * Only remembered: this map draws no zoom controls.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		setMeasuredDimension(width, height);
	}

	/**
	 * A child with MapView.LayoutParams in MODE_MAP is aligned on its point; any other sits at the
	 * top left.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.mode == LayoutParams.MODE_MAP && lp.point != null) {
					projection.toPixels(lp.point, p);
					int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
					int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
					x = horizontal == Gravity.CENTER_HORIZONTAL ? p.x - width / 2 : horizontal == Gravity.RIGHT ? p.x - width : p.x;
					y = vertical == Gravity.CENTER_VERTICAL ? p.y - height / 2 : vertical == Gravity.BOTTOM ? p.y - height : p.y;
				}
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * A touch that no child takes is a tap on the map when it ends.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int MODE_MAP = 0;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode = MODE_MAP;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
