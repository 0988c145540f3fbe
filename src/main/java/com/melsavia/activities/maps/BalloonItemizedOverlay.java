/*
 * Shows listing markers on a map and, when one is tapped, a single reused balloon above it. Items
 * are added with addOverlayItem, which calls populate so the base class re-reads size and
 * createItem. onTap creates the balloon view on first use and notifies the tab listener. It also
 * hides the balloons of other overlays of this class on the same map, then fills and places the
 * balloon at the item's point and pans there. Touching the balloon's inner region shows a pressed
 * state and, on release, opens DetailsActivity with the listing serialized to JSON.
 */
package com.melsavia.activities.maps;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.melsavia.Dip;
import com.melsavia.Jackson;
import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.DetailsActivity;
import com.melsavia.activities.ShowOnMapActivity;
import com.melsavia.models.listing.Listing;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class BalloonItemizedOverlay<Item> extends ItemizedOverlay<ListingOverlayItem> {
	
	private final static String TAG = BalloonItemizedOverlay.class.getSimpleName();
	/**
	 * One mapper shared by all instances, used only to turn a tapped listing into the JSON extra.
	 */
	private final static ObjectMapper mapper = Jackson.getMapper();
	private ArrayList<ListingOverlayItem> overlayItems = new ArrayList<ListingOverlayItem>();
	private MapView mapView;
	private BalloonOverlayView balloonView;
	private View clickRegion;
	/**
	 * Offset handed to the balloon view when it is created: the marker's intrinsic height less the
	 * value Dip.toPx returns for 8.
	 */
	private int viewOffset;
	private final MapController mc;
    private ShowOnMapActivity.OnTabClickListener listenerTab;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView, ShowOnMapActivity.OnTabClickListener _listenerTab) {
		// boundCenterBottom anchors each marker so its bottom centre sits on the item's point.
		super(boundCenterBottom(defaultMarker));
	    this.mapView = mapView;
	    viewOffset = defaultMarker.getIntrinsicHeight() - Dip.toPx(mapView.getContext(),8);
	    mc = mapView.getController();
	    listenerTab = _listenerTab;
	}
	
	/**
	 * Only takes effect for a balloon not yet built, since viewOffset is read solely when the
	 * first tap creates the balloon view.
	 */
	public void setBalloonBottomOffset(int pixels) {
		viewOffset = pixels;
	}

	/**
	 * Handles a "tap" on a balloon by opening the details screen for the
	 * tapped listing.
	 * 
	 * @param index The index of the item whose balloon is tapped.
	 * @return true, the tap is always handled.
	 */
	protected boolean onBalloonTap(int index) {
		Intent intent = new Intent();
		intent.setClass(this.mapView.getContext(), DetailsActivity.class);
		String listingJson = null;
		// The index follows overlayItems, which keeps insertion order from addOverlayItem.
		Listing listing = overlayItems.get(index).getListing();
		
		// If serialization throws, the error is logged and listingJson stays null, but the intent
		// is still sent with the id and a null listing extra.
		try {
			listingJson = mapper.writeValueAsString(listing);
		} catch (Exception e) {
			L.ex(TAG, e);
		}
		
		intent.putExtra("listing_id", listing.getId());
        intent.putExtra("listing", listingJson);
        intent.putExtra("current_location_search", true);
        this.mapView.getContext().startActivity(intent);
		
		return true;
	}
	
    final public boolean onTap(int index) {
	    boolean isRecycled;
	    GeoPoint point = createItem(index).getPoint();
	    
	    // The first tap builds the balloon and looks up clickRegion; later taps reuse both, so
	    // isRecycled decides between adding the view and only moving it.
	    if (balloonView == null) {
	        balloonView = new BalloonOverlayView(mapView.getContext(), viewOffset);
	        clickRegion = (View) balloonView.findViewById(R.id.balloon_inner_layout);
	        isRecycled = false;
	    } else {
	        isRecycled = true;
	    }
	    // The tab listener hears the index, is unselected while the balloon is hidden and
	    // refilled, and is selected again once the balloon is visible.
	    listenerTab.onClick(index);
	    listenerTab.setUnSelected();
        balloonView.setVisibility(View.GONE);
	        
	    List<Overlay> mapOverlays = mapView.getOverlays();
	    // With only one overlay on the map there are no other balloons to hide.
	    if (mapOverlays.size() > 1) {
	        hideOtherBalloons(mapOverlays);
	    }
	    
	    balloonView.setData(createItem(index));
	    
	    MapView.LayoutParams params = new MapView.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT,
                    point,
                    MapView.LayoutParams.BOTTOM_CENTER);
	    // MODE_MAP ties the balloon to the geo point, so it moves with the map when panned.
	    params.mode = MapView.LayoutParams.MODE_MAP;
	    setBalloonTouchListener(index);
	    balloonView.setVisibility(View.VISIBLE);
        listenerTab.setSelected();
        // A recycled balloon is already a child of mapView; adding it a second time would throw,
        // so it only gets new layout params.
        if (isRecycled) {
                balloonView.setLayoutParams(params);
        } else {
                mapView.addView(balloonView, params);
        }	    
	    mc.animateTo(point);
	    return true;
	}
	
	private void hideBalloon() {
		if (balloonView != null) {
			balloonView.setVisibility(View.GONE);
		}
	}
	
	private void hideOtherBalloons(List<Overlay> overlays) {
		
		for (Overlay overlay : overlays) {
			if (overlay instanceof BalloonItemizedOverlay<?> && overlay != this) {
				((BalloonItemizedOverlay<?>) overlay).hideBalloon();
			}
		}
		
	}
	
	/**
	 * Sets the onTouchListener for the balloon being displayed, calling the
	 * overridden {@link BalloonItemizedOverlay#onBalloonTap(int)}
	 * @param thisIndex Passed from {@link BalloonItemizedOverlay#onTap(int)}
	 */
	private void setBalloonTouchListener(final int thisIndex) {
		try {
			// getDeclaredMethod searches only the runtime class itself: a plain
			// BalloonItemizedOverlay finds onBalloonTap here, but a subclass that does not declare
			// it throws NoSuchMethodException and its balloon gets no touch listener.
			this.getClass()
			    .getDeclaredMethod("onBalloonTap", int.class);
			
			clickRegion.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				                // The pressed look is applied to the main layout's background,
				                // found through the click region's parent.
				                View mainLayout =  ((View) v.getParent()).findViewById(R.id.balloon_main_layout);
                                Drawable d = mainLayout.getBackground();
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        int[] states = {android.R.attr.state_pressed};
                                        // setState returns true only when the drawable's look
                                        // changes, so redrawing is skipped otherwise.
                                        if (d.setState(states)) {
                                                d.invalidateSelf();
                                        }
                                        // Consuming ACTION_DOWN is what lets this listener receive
                                        // the later UP or CANCEL of the same gesture.
                                        return true;
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                        int newStates[] = {};
                                        if (d.setState(newStates)) {
                                                d.invalidateSelf();
                                        }
                                        // call overridden method
                                        onBalloonTap(thisIndex);
                                        return true;
                                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                        // A cancelled touch, as when the map starts panning, only
                                        // clears the pressed state.
                                        if (d.setState(new int[] {})) {
                                                d.invalidateSelf();
                                        }
                                        return true;
                                } else {
                                        // Other actions, such as moves, are left unconsumed.
                                        return false;
                                }
				}
			});
			
		} catch (SecurityException e) {
			Log.e("BalloonItemizedOverlay", "setBalloonTouchListener reflection SecurityException");
		} catch (NoSuchMethodException e) {
			// method not overridden - do nothing
		} 
	}
		
	public void addOverlayItem(ListingOverlayItem overlayItem) {
	    overlayItems.add(overlayItem);
	    // populate must follow every change so the base class re-reads size() and createItem; each
	    // call walks all items again.
	    populate();
	}
	
	@Override
	protected ListingOverlayItem createItem(int i) {
	    return overlayItems.get(i);
	}
	
	@Override
	public int size() {
	    return overlayItems.size();
	}


    /**
     * The shadow flag passed in is ignored.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            // Draw all markers, never their shadows.
            super.draw(canvas, mapView, false);
    }
}
