// Stand-in for com.google.android.maps.Projection of the Google Maps v1 add-on (not served): turns
// points into the pixels of a MapView and back.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
